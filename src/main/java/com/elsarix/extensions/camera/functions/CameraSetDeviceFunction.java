/*
 * Switches the open session to another camera: the first argument is parsed as a camera id, ""
 * meaning -1, and the Boolean from CameraDevice.setDevice is returned. Before initialise, the
 * tests get false for "1".
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetDeviceFunction implements FREFunction {
    public static String TAG = CameraSetDeviceFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            // A non-numeric id such as "back" throws NumberFormatException, which is reported as
            // an error, and null is returned.
            String deviceId = args[0].getAsString();
            int camera = -1;
            if (!deviceId.equals(""))
            {
                camera = Integer.parseInt(deviceId);
            }

            CameraContext ctx = (CameraContext) context;

            Boolean success = ctx.getCameraDevice().setDevice(camera);

            result = FREObject.newObject(success);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
