/*
 * Answers whether a camera has a torch by asking the context's camera device. The only argument is
 * the device id string: empty passes -1 and digits are parsed, so "0" checks camera 0. The Boolean
 * answer is returned. A non-numeric id or a failing device call goes to FREUtils.handleException,
 * and the call yields null.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

// This is a lot of duplicate code from CameraIsFlashSupportedFunction
public class CameraIsTorchSupportedFunction implements FREFunction {
    public static String TAG = CameraIsTorchSupportedFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            String deviceId = args[0].getAsString();
            int camera = -1;
            if (!deviceId.equals(""))
            {
                camera = Integer.parseInt(deviceId);
            }

            CameraContext ctx = (CameraContext) context;

            Boolean hasTorch = ctx.getCameraDevice().isTorchSupported(camera);

            result = FREObject.newObject(hasTorch);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
