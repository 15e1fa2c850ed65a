/*
 * Holds one static event name for extension-level errors; unlike the CameraEvent codes it is not
 * final.
 */
package com.elsarix.extensions.camera.events;

public class ExtensionEvent {
    public static String ERROR = "extension:error";
}
