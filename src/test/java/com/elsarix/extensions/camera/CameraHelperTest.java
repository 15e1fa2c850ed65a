/*
 * Checks that CameraHelper turns the extension's colon-separated mode strings into camera
 * parameter values for focus, white balance and exposure.
 */
package com.elsarix.extensions.camera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraHelperTest
{
	@Test
	public void mapsExtensionModesToCameraModes()
	{
		assertEquals( "fixed", CameraHelper.GetFocusModeFromMode( "focus:mode:locked" ) );
		assertEquals( "auto", CameraHelper.GetFocusModeFromMode( "focus:mode:auto" ) );
		assertEquals( "continuous-video", CameraHelper.GetFocusModeFromMode( "focus:mode:continuous" ) );
		// A mode outside the known set is expected to give an empty string, for focus and white
		// balance alike.
		assertEquals( "", CameraHelper.GetFocusModeFromMode( "macro" ) );
		// Locked white balance and locked exposure come back as the very input string, while
		// continuous white balance maps to auto.
		assertEquals( "white:balance:mode:locked", CameraHelper.GetWhiteBalanceModeFromMode( "white:balance:mode:locked" ) );
		assertEquals( "auto", CameraHelper.GetWhiteBalanceModeFromMode( "white:balance:mode:auto" ) );
		assertEquals( "auto", CameraHelper.GetWhiteBalanceModeFromMode( "white:balance:mode:continuous" ) );
		assertEquals( "", CameraHelper.GetWhiteBalanceModeFromMode( "daylight" ) );
		assertEquals( "exposure:mode:locked", CameraHelper.GetExposureModeFromMode( "exposure:mode:locked" ) );
	}
}
