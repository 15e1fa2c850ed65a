/*
 * Fills a caller's ByteArray with the captured picture. The array's length is set to the device's
 * picture buffer length. The array is then locked, and the CameraDevice writes into its ByteBuffer
 * from position 0 in little-endian order. Any failure, such as a missing or wrong argument, is
 * reported through FREUtils.handleException, and the function returns null instead of 0.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraDevice;
import com.elsarix.extensions.camera.util.FREUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies the captured picture into the ByteArray passed as the first argument and returns 0.
 */
public class CameraGetCapturedImageFunction implements FREFunction {
    public static String TAG = CameraGetCapturedImageFunction.class.getSimpleName();


    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREUtils.log(TAG, "call");

        // Stays null when anything below throws.
        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;
            CameraDevice device = ctx.getCameraDevice();
            // Four bytes per pixel, so an 800x600 picture gives 1,920,000.
            int length = device.getPictureBufferLength();

            // No argument or a non-ByteArray throws here, and the catch below handles it.
            FREByteArray freByteArray = (FREByteArray) args[0];
            // Set before acquire so that the buffer from getBytes has room for the whole picture.
            freByteArray.setProperty("length", FREObject.newObject(length));
            freByteArray.acquire();
            // Release follows every acquire, even when the copy throws.
            try {
                ByteBuffer buffer = freByteArray.getBytes();
                ((Buffer) buffer).position(0);
                // The order affects only the multi-byte writes getPictureBytes may make.
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                device.getPictureBytes(buffer);
            } finally {
                freByteArray.release();
            }

            result = FREObject.newObject(0);

        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
