/*
 * Returns the width from the context's CameraDevice, or null after an extension:error event on any
 * exception; after the default preset:photo initialise, it returns 800.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

/**
 * Returns the captured picture's width as an int.
 */
public class CameraGetCapturedImageWidthFunction implements FREFunction {
    public static String TAG = CameraGetCapturedImageWidthFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;

            result = FREObject.newObject(ctx.getCameraDevice().getPictureWidth());
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
