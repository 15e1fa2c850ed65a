/*
 * Translates the extension's colon-separated mode strings into android.hardware.Camera.Parameters
 * values, returning the empty string for unmatched modes.
 */
package com.elsarix.extensions.camera;

import android.hardware.Camera;

/**
 * Helper methods for the camera
 */
public class CameraHelper 
{
	
	public static String GetFocusModeFromMode( String mode )
	{
		String returnMode = "";

	
		// A null mode throws NullPointerException here, since equals is called on it.
		if (mode.equals("focus:mode:locked"))
		{
			returnMode = Camera.Parameters.FOCUS_MODE_FIXED;
		}
		else if (mode.equals("focus:mode:auto"))
		{
			returnMode = Camera.Parameters.FOCUS_MODE_AUTO;
		}
		else if (mode.equals("focus:mode:continuous"))
		{
			returnMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;		
		}
		return returnMode;
	}
	
	
	public static String GetWhiteBalanceModeFromMode( String mode )
	{
		String returnMode = "";

	
		if (mode.equals("white:balance:mode:locked"))
		{
			// The locked mode is returned unchanged rather than as a Camera.Parameters constant.
			returnMode = mode;
		}
		else if (mode.equals("white:balance:mode:auto"))
		{
			returnMode = Camera.Parameters.WHITE_BALANCE_AUTO;
		}
		else if (mode.equals("white:balance:mode:continuous"))
		{
			// Continuous maps to the same auto value as auto.
			returnMode = Camera.Parameters.WHITE_BALANCE_AUTO;		
		}
		return returnMode;
	}

	
	
	public static String GetExposureModeFromMode( String mode )
	{
		return mode;
	}
}
