/*
 * Answers whether a camera supports a focus mode. The first argument is the mode name, which
 * CameraHelper.GetFocusModeFromMode converts before the device check. The second is the device id:
 * empty gives -1 and digits are parsed, so "1" checks camera 1. The Boolean answer is returned; if
 * reading an argument, parsing the id or the check throws, the exception is handled and null is
 * returned.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraHelper;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraIsFocusSupportedFunction implements FREFunction {
    public static String TAG = CameraIsFocusSupportedFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        String requestedMode = "";

        try {
            requestedMode = args[0].getAsString();
            String deviceId = args[1].getAsString();
            int camera = -1;
            if (!deviceId.equals(""))
            {
                camera = Integer.parseInt(deviceId);
            }

            CameraContext ctx = (CameraContext) context;

            Boolean hasMode = ctx.getCameraDevice().isFocusSupported(CameraHelper.GetFocusModeFromMode(requestedMode), camera);

            result = FREObject.newObject(hasMode);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
