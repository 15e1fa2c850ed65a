package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

/**
 * Stand-in for the developer key check (vV2, the key in args[0]): the real check cannot be had
 * here, so this licence check refuses every key. It leaves CameraContext.v false and returns
 * false; no key, setting or input passes it.
 */
public class VDKFunction implements FREFunction {
    public static String TAG = VDKFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;
            // Every call resets v to false. args[0] is never read, so the key makes no difference.
            ctx.v = false;

            result = FREObject.newObject(ctx.v);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
