/*
 * Sets the active exposure mode on the context's camera device from a mode name, translated by
 * CameraHelper.GetExposureModeFromMode. Reading the argument, applying the mode and building the
 * result each sit in their own try, so a failure in one stage is handled and the next stage still
 * runs. If the argument can't be read, requestedMode stays empty and is still converted and
 * applied.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraHelper;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetExposureModeFunction implements FREFunction {
    public static String TAG = CameraSetExposureModeFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        String requestedMode = "";

        try {
            requestedMode = args[0].getAsString();
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        // Starts false, so a device call that throws leads to false being returned rather than
        // null.
        Boolean success = false;

        try {
            CameraContext ctx = (CameraContext) context;
            success = ctx.getCameraDevice().setExposureMode(CameraHelper.GetExposureModeFromMode(requestedMode));
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        try {
            result = FREObject.newObject(success);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
