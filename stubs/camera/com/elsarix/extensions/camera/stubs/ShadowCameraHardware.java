// Stand-in for the camera hardware, on Robolectric's ShadowCamera (whose takePicture delivers an
// empty array): takePicture delivers a real JPEG of one plain colour at the camera's current
// picture size, with the EXIF orientation of its rotation parameter, and the host hands preview
// frames (NV21 bytes) to the preview callback of the camera opened last.
package com.elsarix.extensions.camera.stubs;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowCameraHardware extends ShadowCamera
{
	/** The colour of every picture, as ARGB. */
	public static final int COLOR = 0xFF3366CC;

	private static Camera _lastOpened;

	@RealObject
	private Camera _camera;

	@Implementation
	protected static Camera open()
	{
		// This always opens camera 0, whereas Android's open() takes the first back-facing camera
		// and gives null if there is none.
		return open( 0 );
	}

	@Implementation
	protected static Camera open( int cameraId )
	{
		_lastOpened = ShadowCamera.open( cameraId );
		return _lastOpened;
	}

	public static Camera lastOpened()
	{
		return _lastOpened;
	}

	/**
	 * Hands a preview frame to the preview callback of the camera opened last.
	 */
	public static void handPreviewFrame( byte[] nv21 )
	{
		((ShadowCamera) Shadow.extract( _lastOpened )).invokePreviewCallback( nv21 );
	}

	@Implementation
	protected void takePicture( Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg )
	{
		super.takePicture( shutter, raw, null );
		Camera.Parameters params = _camera.getParameters();
		Camera.Size size = params.getPictureSize();
		Bitmap bitmap = Bitmap.createBitmap( size.width, size.height, Bitmap.Config.ARGB_8888 );
		bitmap.eraseColor( COLOR );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
		byte[] picture = out.toByteArray();

		// An APP1 EXIF block in big endian order, holding only the orientation tag, after SOI.
		String rotation = params.get( "rotation" );
		int orientation = new int[] { 1, 6, 3, 8 }[rotation == null ? 0 : Integer.parseInt( rotation ) / 90];
		byte[] exif = { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0 };
		ByteArrayOutputStream withExif = new ByteArrayOutputStream();
		withExif.write( picture, 0, 2 );
		withExif.write( exif, 0, exif.length );
		withExif.write( picture, 2, picture.length - 2 );
		if (jpeg != null) jpeg.onPictureTaken( withExif.toByteArray(), _camera );
	}
}
