/*
 * Sends an exposure point of interest, given as two doubles x and y, to the context's camera
 * device. Each stage has its own try. If reading x fails, both coordinates stay 0.0; if only y
 * fails, x keeps its parsed value. The point is still sent in either case. Success stays false
 * when the device call throws, so the caller receives false rather than null.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetExposurePointOfInterestFunction implements FREFunction {
    public static String TAG = CameraSetExposurePointOfInterestFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        double x = 0.0;
        double y = 0.0;

        try {
            x = args[0].getAsDouble();
            y = args[1].getAsDouble();
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        Boolean success = false;

        try {
            CameraContext ctx = (CameraContext) context;
            success = ctx.getCameraDevice().setExposurePoint(x, y);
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
