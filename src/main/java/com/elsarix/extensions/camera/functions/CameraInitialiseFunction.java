/*
 * Unpacks one options object from the caller and starts the context's camera device with it. It
 * reads the device id, preset mode, frame buffer flag, capture flag and frame buffer width and
 * height. It also reads a nested cameraMode object with mode, type, width and height. It then
 * calls initialise with the parsed camera index, the frame buffer flag, a CameraMode holding the
 * frame buffer size, the requested mode and the capture flag. The Boolean result is returned, or
 * null if any property is missing or mistyped.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraMode;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraInitialiseFunction implements FREFunction {
    public static String TAG = CameraInitialiseFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        Boolean frameBuffer = false;

        try {
            CameraContext ctx = (CameraContext) context;

            FREObject property = args[0].getProperty("deviceId");
            String deviceId = property.getAsString();

            property = args[0].getProperty("presetMode");
            String presetMode = property.getAsString();

            property = args[0].getProperty("enableFrameBuffer");
            frameBuffer = property.getAsBool();

            property = args[0].getProperty("prepareForCapture");
            Boolean nativeCapture = property.getAsBool();

            property = args[0].getProperty("frameBufferWidth");
            int width = property.getAsInt();

            property = args[0].getProperty("frameBufferHeight");
            int height = property.getAsInt();

            // Only width and height are assigned here; mode and type are left unassigned.
            CameraMode frameBufferMode = new CameraMode();
            frameBufferMode.width = width;
            frameBufferMode.height = height;

            property = args[0].getProperty("cameraMode");
            CameraMode cameraMode = new CameraMode();

            FREObject freMode = property.getProperty("mode");
            cameraMode.mode = freMode.getAsString();

            freMode = property.getProperty("type");
            cameraMode.type = freMode.getAsString();

            freMode = property.getProperty("width");
            cameraMode.width = freMode.getAsInt();

            freMode = property.getProperty("height");
            cameraMode.height = freMode.getAsInt();


            // An empty deviceId gives -1 and "1" gives 1; non-numeric text throws, and the call
            // returns null.
            int camera = -1;
            if (!deviceId.equals("")) {
                camera = Integer.parseInt(deviceId);
            }

            // Logs the parsed index beside the raw id, so an empty id appears as "deviceId=[-1];".
            FREUtils.log(TAG, String.format("deviceId=[%d]%s;" +
                            "presetMode=%s;" +
                            "enableFrameBuffer=%b;" +
                            "width=%d;" +
                            "height=%d",
                    camera, deviceId,
                    presetMode,
                    frameBuffer,
                    width,
                    height));

            Boolean success = ctx.getCameraDevice().initialise(camera, frameBuffer, frameBufferMode, cameraMode, nativeCapture);

            result = FREObject.newObject(success);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
