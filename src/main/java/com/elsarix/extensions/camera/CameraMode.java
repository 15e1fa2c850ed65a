package com.elsarix.extensions.camera;

/**
 * defines the capture mode (height, width) 
 */
public class CameraMode 
{
	/**
	 * Photo preset
	 */
	public static String PRESET_PHOTO = "preset:photo";
	/**
	 * High quality preset
	 */
	public static String PRESET_HIGH = "preset:high";
	/**
	 * Medium quality preset
	 */
	public static String PRESET_MEDIUM = "preset:medium";
	/**
	 * Low quality preset
	 */
	public static String PRESET_LOW = "preset:low";
	/**
	 * Specific resolution capture
	 */
	public static String PRESET_640x480 = "preset:640x480";
	/**
	 * Specific resolution capture
	 */
	public static String PRESET_1280x720 = "preset:1280x720";	
	
	/**
	 * Custom resolution capture
	 */
	public static String CUSTOM = "custom";
	
	/**
	 * Captures images
	 */
	public static String TYPE_PICTURE = "picture";
	
	/**
	 * Captures video
	 */
	public static String TYPE_VIDEO = "video";		
	
	
	/**
	 * mode and type take the string constants above, for example PRESET_640x480 with TYPE_VIDEO.
	 * width and height hold the pixel size.
	 */
	public String mode;
	public int width;
	public int height;
	public String type;
}
