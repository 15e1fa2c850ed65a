/*
 * Holds the string codes used as event names for camera focus start and completion, image capture
 * and save results, device errors and video frames. Each value is colon-separated text that
 * senders and listeners must match exactly.
 */
package com.elsarix.extensions.camera.events;

public class CameraEvent {
    public static final String FOCUS_COMPLETE = "camera:focus:complete";
    public static final String FOCUS_START = "camera:focus:start";
    public static final String IMAGE_CAPTURE_COMPLETE = "image:capture:complete";
    public static final String IMAGE_SAVE_COMPLETE = "image:save:complete";
    public static final String IMAGE_CAPTURE_ERROR = "image:capture:error";
    public static final String IMAGE_SAVE_ERROR = "image:save:error";
    public static final String DEVICE_ERROR = "camera:device:error";
    public static final String VIDEO_FRAME = "camera:video:frame";

}
