/*
 * Builds an array with one plain object for each camera index the Android Camera API reports. Each
 * entry carries the index as its id string, a fixed name, a front or back position and the sensor
 * orientation in degrees. It also records torch and flash support, as the context's camera device
 * answers for that index.
 */
package com.elsarix.extensions.camera.functions;

import android.hardware.Camera;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

import java.util.Locale;

public class CameraGetAvailableDevicesFunction implements FREFunction {
    public static String TAG = CameraGetAvailableDevicesFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREArray result = null;

        try {
            CameraContext ctx = (CameraContext) context;

            int cnt = Camera.getNumberOfCameras();

            // The array is created before the loop. If an entry then fails, the exception is
            // handled and the partly filled array is still returned. With no cameras it is empty.
            result = FREArray.newArray(cnt);

            for (int i = 0; i < cnt; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                FREUtils.log(TAG, String.format("%d::%d::%d", i, cameraInfo.facing, cameraInfo.orientation));
                FREObject camera = FREObject.newObject("Object", null);
                // Locale.UK keeps the id as ASCII digits, so index 1 becomes "1", which the other
                // functions parse back with Integer.parseInt.
                camera.setProperty("id", FREObject.newObject(String.format(Locale.UK,"%d", i)));
                camera.setProperty("name", FREObject.newObject("unknown"));
                // Any camera that is not front-facing, including an external one, is reported as
                // back.
                camera.setProperty("position", FREObject.newObject((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")));
                camera.setProperty("orientation", FREObject.newObject(cameraInfo.orientation));
                camera.setProperty("hasTorch", FREObject.newObject(ctx.getCameraDevice().isTorchSupported(i)));
                camera.setProperty("hasFlash", FREObject.newObject(ctx.getCameraDevice().isFlashSupported(i)));

                result.setObjectAt(i, camera);
            }
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
