/*
 * Returns a fixed one-element String array holding "jpeg", without consulting the camera device.
 * If creating or filling the array throws, the exception is handled and null is returned.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraGetAvailableImageFormatsFunction implements FREFunction {
    public static String TAG = CameraGetAvailableImageFormatsFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREArray result = null;

        try {

            FREObject formatString = FREObject.newObject("jpeg");
            // The array is typed String with one slot, and passing false for fixed leaves its
            // length growable.
            result = FREArray.newArray("String", 1, false);
            result.setObjectAt(0, formatString);

        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
