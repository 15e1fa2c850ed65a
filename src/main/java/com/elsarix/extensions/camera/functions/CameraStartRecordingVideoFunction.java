/*
 * Starts recording through the context's CameraDevice and returns its flag: false before
 * initialise or while a recording runs, true once the preview is up, and true again after a stop.
 * Exceptions give null and an extension:error event.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

/**
 * Starts recording a video from the open camera and returns its success flag.
 */
public class CameraStartRecordingVideoFunction implements FREFunction {
    public static String TAG = CameraStartRecordingVideoFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;

            result = FREObject.newObject(ctx.getCameraDevice().startRecordingVideo());
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
