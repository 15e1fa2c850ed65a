package com.elsarix.extensions.camera;

/**
 * Helper methods for the camera
 */
public class CameraHelper 
{
	
	/**
	 * Maps extension focus modes to camera focus strings; for example, "focus:mode:continuous"
	 * gives "continuous-video". Any other mode gives an empty string, and mode must not be null.
	 */
	public static String GetFocusModeFromMode( String mode )
	{
		String returnMode = "";

	
		if (mode.equals("focus:mode:locked"))
		{
			returnMode = "fixed";
		}
		else if (mode.equals("focus:mode:auto"))
		{
			returnMode = "auto";
		}
		else if (mode.equals("focus:mode:continuous"))
		{
			returnMode = "continuous-video";		
		}
		return returnMode;
	}
	
	
	/**
	 * Auto and continuous both map to "auto". Locked returns the input string unchanged, and any
	 * other value gives an empty string.
	 */
	public static String GetWhiteBalanceModeFromMode( String mode )
	{
		String returnMode = "";

	
		if (mode.equals("white:balance:mode:locked"))
		{
			returnMode = mode;
		}
		else if (mode.equals("white:balance:mode:auto"))
		{
			returnMode = "auto";
		}
		else if (mode.equals("white:balance:mode:continuous"))
		{
			returnMode = "auto";		
		}
		return returnMode;
	}

	
	
	/**
	 * Exposure modes pass through unchanged.
	 */
	public static String GetExposureModeFromMode( String mode )
	{
		String returnMode = mode;

		return returnMode;
	}
}
