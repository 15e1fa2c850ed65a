/*
 * Lists the capture modes that the context's camera device reports for one camera, as an array of
 * plain objects with mode, type, width and height. The first argument is the device id string. An
 * empty id passes -1 to getModes; otherwise the id is parsed as an integer, so "0" selects camera
 * 0.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraMode;
import com.elsarix.extensions.camera.util.FREUtils;

import java.util.ArrayList;

public class CameraGetModesFunction implements FREFunction {
    public static String TAG = CameraGetModesFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREArray result = null;

        try {
            String deviceId = args[0].getAsString();
            int camera = -1;
            if (!deviceId.equals(""))
            {
                // Non-numeric text such as "front" throws NumberFormatException, which is caught
                // below, so null is returned.
                camera = Integer.parseInt(deviceId);
            }

            CameraContext ctx = (CameraContext) context;

            ArrayList<CameraMode> modes = ctx.getCameraDevice().getModes(camera);

            // Sized to the list, so an empty mode list gives an empty array rather than null.
            result = FREArray.newArray(modes.size());

            for (int i = 0; i < modes.size(); i++) {
                FREObject freMode = FREObject.newObject("Object", null);
                freMode.setProperty("mode", FREObject.newObject(modes.get(i).mode));
                freMode.setProperty("type", FREObject.newObject(modes.get(i).type));
                freMode.setProperty("width", FREObject.newObject(modes.get(i).width));
                freMode.setProperty("height", FREObject.newObject(modes.get(i).height));
                result.setObjectAt(i, freMode);
            }
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
