/*
 * Stops recording through the context's CameraDevice and returns what it gives: in the tests a
 * path in the public Movies directory ending in .mp4, and "" on a second stop. Exceptions give
 * null and an extension:error event.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

/**
 * Stops the recording and returns the saved video's path, "" when nothing was recording.
 */
public class CameraStopRecordingVideoFunction implements FREFunction {
    public static String TAG = CameraStopRecordingVideoFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;

            result = FREObject.newObject(ctx.getCameraDevice().stopRecordingVideo());
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
