/*
 * Reports whether the host has a camera, using the activity's PackageManager check for
 * FEATURE_CAMERA rather than the extension's camera device. FEATURE_CAMERA refers to a camera
 * facing away from the screen, so a device with only a front camera reports false. Null is
 * returned if the lookup or object creation throws.
 */
package com.elsarix.extensions.camera.functions;

import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraIsSupportedFunction implements FREFunction {
    public static String TAG = CameraIsSupportedFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] passedArgs) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {

            if (context.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                result = FREObject.newObject(true);
            } else {
                result = FREObject.newObject(false);
            }

        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
