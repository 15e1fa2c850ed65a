/*
 * Copies the camera device's current frame into the ByteArray that the caller passes as the first
 * argument. It sizes that ByteArray to the device's frame buffer length and acquires it. It then
 * positions a little-endian view at offset 0, lets the device write the bytes and releases it. It
 * returns 0 on success, or null after FREUtils.handleException if any step throws.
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

public class CameraGetFrameBufferFunction implements FREFunction {
    public static String TAG = CameraGetFrameBufferFunction.class.getSimpleName();


    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        FREObject result = null;

        try {
            CameraContext ctx = (CameraContext) context;
            CameraDevice device = ctx.getCameraDevice();
            int length = device.getFrameBufferLength();

            FREByteArray freByteArray = (FREByteArray) args[0];
            // The length is set before acquiring, so the buffer from getBytes spans exactly the
            // frame length the device reported.
            freByteArray.setProperty("length", FREObject.newObject(length));
            freByteArray.acquire();
            // Release follows every acquire, even when the copy throws.
            try {
                ByteBuffer buffer = freByteArray.getBytes();
                ((Buffer) buffer).position(0);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                device.getFrameBytes(buffer);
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
