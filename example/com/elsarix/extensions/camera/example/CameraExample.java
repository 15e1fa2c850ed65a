/*
 * Drives the extension once from start to finish under Robolectric and prints each answer. It
 * builds a host with an activity, two cameras and the camera feature. It loads CameraExtension,
 * makes a context and calls functions by name from the map that getFunctions returns. The capture
 * ends on its own later, so the main looper is pumped until the context has recorded
 * image:capture:complete, and only then are the picture's size and pixels read.
 */
package com.elsarix.extensions.camera.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Map;

/**
 * Does the AIR runtime's part under Robolectric (the Android host): loads the extension, calls
 * its functions by name as an app would, and prints each result and event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraExample
{
	@Test
	public void run() throws Exception
	{
		// The host: an Activity for the runtime, a back and a front camera, and mounted storage.
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Registered on FREContext as a static value before any context exists, so the context
		// created below is made after the host activity is known.
		FREContext.setActivity( activity );
		// Each facing value is also used as the camera id, so the back camera is id 0 and the
		// front one id 1.
		for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT })
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			info.orientation = 90;
			ShadowCamera.addCameraInfo( facing, info );
		}
		// isSupported follows this feature, as CameraExtensionTest shows by turning it off.
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA, true );
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );

		FREExtension extension = new CameraExtension();
		extension.initialize();
		FREContext context = extension.createContext( "" );
		Map<String, FREFunction> functions = context.getFunctions();

		// Functions that take no arguments still get an empty array, never null.
		System.out.println( "version: " + functions.get( "version" ).call( context, new FREObject[0] ).getAsString() );
		System.out.println( "isSupported: " + functions.get( "isSupported" ).call( context, new FREObject[0] ).getAsBool() );
		// Prints one line per camera registered above, so two lines, back then front.
		FREArray devices = (FREArray) functions.get( "getAvailableDevices" ).call( context, new FREObject[0] );
		for (int i = 0; i < devices.getLength(); i++)
		{
			FREObject device = devices.getObjectAt( i );
			System.out.println( "device " + device.getProperty( "id" ).getAsString() + ": " + device.getProperty( "position" ).getAsString() );
		}

		// The cameraMode object has the same four properties as the mode helper in
		// CameraExtensionTest; width and height 0 go with a preset.
		FREObject mode = FREObject.newObject( "Object", null );
		mode.setProperty( "mode", FREObject.newObject( "preset:photo" ) );
		mode.setProperty( "type", FREObject.newObject( "picture" ) );
		mode.setProperty( "width", FREObject.newObject( 0 ) );
		mode.setProperty( "height", FREObject.newObject( 0 ) );
		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "deviceId", FREObject.newObject( "" ) );
		options.setProperty( "presetMode", FREObject.newObject( "preset:photo" ) );
		// With the frame buffer off, only the captured picture is read below; the frame size
		// options then go unused by this run.
		options.setProperty( "enableFrameBuffer", FREObject.newObject( false ) );
		options.setProperty( "prepareForCapture", FREObject.newObject( true ) );
		options.setProperty( "frameBufferWidth", FREObject.newObject( 640 ) );
		options.setProperty( "frameBufferHeight", FREObject.newObject( 480 ) );
		options.setProperty( "cameraMode", mode );
		System.out.println( "initialise: " + functions.get( "initialise" ).call( context, new FREObject[] { options } ).getAsBool() );

		// The host reports the preview surface ready.
		ShadowSurfaceView surface = shadowOf( ((CameraContext) context).getCameraDevice() );
		// In CameraExtensionTest the preview starts only after this surfaceChanged, so this step
		// must come after initialise and before the capture.
		surface.getFakeSurfaceHolder().emitSurfaceChanged( 0, 640, 480 );

		// In the tests a true first argument goes with image:save:complete and a true third one
		// with an autofocus step, so this call saves the picture and skips the focus wait.
		FREObject[] capture = { FREObject.newObject( true ), FREObject.newObject( "" ), FREObject.newObject( false ) };
		System.out.println( "captureImage: " + functions.get( "captureImage" ).call( context, capture ).getAsBool() );
		// Gives up after 500 rounds, about 5 s of sleeping, and carries on to the reads either
		// way.
		for (int i = 0; i < 500 && !hasEvent( context, "image:capture:complete" ); i++)
		{
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 10 );
		}

		int width = functions.get( "getCapturedImageWidth" ).call( context, new FREObject[0] ).getAsInt();
		int height = functions.get( "getCapturedImageHeight" ).call( context, new FREObject[0] ).getAsInt();
		FREByteArray pixels = new FREByteArray();
		functions.get( "getCapturedImage" ).call( context, new FREObject[] { pixels } );
		// The bytes are reachable only between acquire and release.
		pixels.acquire();
		byte[] first = new byte[4];
		pixels.getBytes().get( first );
		// The & 0xFF turns each signed byte into 0..255; the bytes come in blue, green, red, alpha
		// order, and the capacity is width * height * 4.
		System.out.println( String.format( "picture: %dx%d, %d bytes, first pixel b=%d g=%d r=%d a=%d", width, height,
				pixels.getBytes().capacity(), first[0] & 0xFF, first[1] & 0xFF, first[2] & 0xFF, first[3] & 0xFF ) );
		pixels.release();

		System.out.println( "release: " + functions.get( "release" ).call( context, new FREObject[0] ).getAsBool() );
		extension.dispose();
	}


	/**
	 * Scans every recorded event; element 0 is the event code.
	 */
	private static boolean hasEvent( FREContext context, String code )
	{
		for (String[] event : context.getEvents())
		{
			if (event[0].equals( code )) return true;
		}
		return false;
	}
}
