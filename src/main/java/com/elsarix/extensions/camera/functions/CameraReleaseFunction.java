/*
 * Releases the camera through CameraContext.release rather than through the camera device
 * directly, and it takes no arguments. The Boolean result is returned to the caller, or null if
 * the cast or the release throws.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraReleaseFunction implements FREFunction {
    public static String TAG = CameraReleaseFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] passedArgs) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {

            CameraContext ctx = (CameraContext) context;
            Boolean success = ctx.release();

            result = FREObject.newObject(success);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }
        return result;
    }

}
