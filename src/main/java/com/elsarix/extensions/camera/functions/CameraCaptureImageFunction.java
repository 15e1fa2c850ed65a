/*
 * Reads three positional arguments (a save-to-camera-roll flag, an image data id and a
 * wait-for-adjustments flag) and passes them in that order to the context's camera device to
 * capture a still image. The device's Boolean outcome is wrapped and returned. If an argument is
 * missing or mistyped, or the capture throws, the exception goes to FREUtils.handleException and
 * null is returned.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraCaptureImageFunction implements FREFunction {
    public static String TAG = CameraCaptureImageFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        Boolean saveToCameraRoll = false;
        String imageDataId = "";
        Boolean waitForAdjustments = false;

        try {
            saveToCameraRoll = args[0].getAsBool();
            imageDataId = args[1].getAsString();
            waitForAdjustments = args[2].getAsBool();

            CameraContext ctx = (CameraContext) context;

            Boolean success = ctx.getCameraDevice().captureImage(saveToCameraRoll, imageDataId, waitForAdjustments);

            result = FREObject.newObject(success);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
