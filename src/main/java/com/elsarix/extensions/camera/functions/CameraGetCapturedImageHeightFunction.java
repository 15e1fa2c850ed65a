/*
 * Returns the height from the context's CameraDevice, or null after an extension:error event when
 * the context is not a CameraContext or the call throws; after setMode snaps 700x500 to 640x480,
 * it returns 480.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

/**
 * Returns the captured picture's height as an int.
 */
public class CameraGetCapturedImageHeightFunction implements FREFunction {
    public static String TAG = CameraGetCapturedImageHeightFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;

            result = FREObject.newObject(ctx.getCameraDevice().getPictureHeight());
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
