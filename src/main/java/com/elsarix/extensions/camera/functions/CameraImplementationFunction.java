/*
 * Returns CameraContext.IMPLEMENTATION to the caller without touching the camera device. Only
 * FREWrongThreadException is caught, the one checked exception this newObject call declares, and
 * in that case null is returned.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraImplementationFunction implements FREFunction {
    public static String TAG = CameraImplementationFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] passedArgs) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            result = FREObject.newObject(CameraContext.IMPLEMENTATION);
        } catch (FREWrongThreadException e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
