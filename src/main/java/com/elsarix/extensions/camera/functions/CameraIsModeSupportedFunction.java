/*
 * Answers whether a camera supports a given capture mode. The first argument is an object whose
 * mode, type, width and height fill a CameraMode. These are the same four fields that
 * CameraGetModesFunction writes out, so an entry from that list can be passed straight back. The
 * second argument is the device id, where empty means -1. The device's Boolean answer is returned,
 * or null if a property is missing or the id is not numeric.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraMode;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraIsModeSupportedFunction implements FREFunction {
    public static String TAG = CameraIsModeSupportedFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {

            CameraMode mode = new CameraMode();
            FREObject freMode = args[0].getProperty("mode");
            mode.mode = freMode.getAsString();

            freMode = args[0].getProperty("type");
            mode.type = freMode.getAsString();

            freMode = args[0].getProperty("width");
            mode.width = freMode.getAsInt();

            freMode = args[0].getProperty("height");
            mode.height = freMode.getAsInt();

            String deviceId = args[1].getAsString();
            int camera = -1;
            if (!deviceId.equals(""))
            {
                camera = Integer.parseInt(deviceId);
            }

            CameraContext ctx = (CameraContext) context;

            Boolean isSupported = ctx.getCameraDevice().isModeSupported(mode, camera);

            result = FREObject.newObject(isSupported);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
