/*
 * Tests each feature through the same path the runtime uses, with a fresh host before every test
 * and functions called by name through the call helper. The host has a back camera (id 0,
 * orientation 90), a front camera (id 1, orientation 270), camera and flash features, and mounted
 * storage. Work that finishes later is driven by pumping the main looper and sleeping until an
 * event code shows up in the context's list. Frame worker threads are found by scanning every
 * thread's stack for CameraDevice.run. Tests that need an open camera call initialise first, and
 * surfaceReady before anything that needs a running preview.
 */
package com.elsarix.extensions.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.stubs.ShadowCameraHardware;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each feature as the AIR runtime reaches it: CameraExtension, createContext, then functions by name.
 * The stand-in camera offers picture sizes 320x240, 640x480 and 800x600.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraExtensionTest
{
	private Activity activity;
	private CameraExtension extension;
	private FREContext context;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		FREContext.setActivity( activity );
		// Cleared first so that only the two cameras added below are registered.
		ShadowCamera.clearCameraInfo();
		for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT })
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			// Gives back (0) 90 and front (1) 270; listsEachCamera checks the 270.
			info.orientation = 90 + 180 * facing;
			ShadowCamera.addCameraInfo( facing, info );
		}
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA, true );
		// isFlashSupported follows this feature; checksCapabilities turns it off and gets false.
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_FLASH, true );
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		extension = new CameraExtension();
		extension.initialize();
		context = extension.createContext( "" );
	}

	/**
	 * Looks the function up on each call; an unknown name fails with a NullPointerException,
	 * because the map gives null.
	 */
	private FREObject call( String name, FREObject... args )
	{
		return context.getFunctions().get( name ).call( context, args );
	}

	private static FREObject string( String value ) throws Exception
	{
		return FREObject.newObject( value );
	}

	/**
	 * Builds the cameraMode object that initialise, setMode and isModeSupported read; its type is
	 * always picture.
	 */
	private static FREObject mode( String mode, int width, int height ) throws Exception
	{
		FREObject m = FREObject.newObject( "Object", null );
		m.setProperty( "mode", string( mode ) );
		m.setProperty( "type", string( "picture" ) );
		m.setProperty( "width", FREObject.newObject( width ) );
		m.setProperty( "height", FREObject.newObject( height ) );
		return m;
	}

	/**
	 * The frame buffer size is always 320x240 here; only the device, the frame buffer switch and
	 * the mode vary.
	 */
	private FREObject initialise( String deviceId, boolean frameBuffer, FREObject cameraMode ) throws Exception
	{
		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "deviceId", string( deviceId ) );
		options.setProperty( "presetMode", string( "preset:photo" ) );
		options.setProperty( "enableFrameBuffer", FREObject.newObject( frameBuffer ) );
		options.setProperty( "prepareForCapture", FREObject.newObject( true ) );
		options.setProperty( "frameBufferWidth", FREObject.newObject( 320 ) );
		options.setProperty( "frameBufferHeight", FREObject.newObject( 240 ) );
		options.setProperty( "cameraMode", cameraMode );
		return call( "initialise", options );
	}

	private FREObject initialise() throws Exception
	{
		// preset:photo maps to the largest picture size, so the picture after this is 800x600.
		return initialise( "", false, mode( "preset:photo", 0, 0 ) );
	}

	private void surfaceReady()
	{
		// The device is a SurfaceView; emitting surfaceChanged (format 0, 320x240) on its fake
		// holder is what lets the preview start.
		shadowOf( ((CameraContext) context).getCameraDevice() ).getFakeSurfaceHolder().emitSurfaceChanged( 0, 320, 240 );
	}

	private List<String> events()
	{
		// Codes in the order the context recorded them.
		List<String> codes = new ArrayList<String>();
		for (String[] event : context.getEvents()) codes.add( event[0] );
		return codes;
	}

	private String level( String code )
	{
		// Level of the first event with this code, or null if there is none.
		for (String[] event : context.getEvents()) if (event[0].equals( code )) return event[1];
		return null;
	}

	private void runUntil( String code ) throws InterruptedException
	{
		// Up to 500 rounds of about 10 ms, then it fails with the recorded codes in the message.
		for (int i = 0; i < 500 && !events().contains( code ); i++)
		{
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 10 );
		}
		assertTrue( code + " in " + events(), events().contains( code ) );
	}

	/** The frame workers of any CameraDevice: threads running CameraDevice.run. */
	private static Set<Thread> workers()
	{
		Set<Thread> found = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().equals( CameraDevice.class.getName() ) && frame.getMethodName().equals( "run" )) found.add( thread.getKey() );
		return found;
	}

	/** Waits for a worker outside known to be waiting for a frame. */
	private static Thread newWorker( Set<Thread> known ) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			for (Thread thread : workers())
				if (!known.contains( thread ) && thread.getState() == Thread.State.WAITING) return thread;
			Thread.sleep( 10 );
		}
		throw new AssertionError( "no new frame worker" );
	}

	private static byte[] bytes( FREByteArray array )
	{
		array.acquire();
		ByteBuffer buffer = array.getBytes();
		// Copies from the buffer's current position to its limit.
		byte[] out = new byte[buffer.remaining()];
		buffer.get( out );
		array.release();
		return out;
	}


	@Test
	public void loadsTheExtensionAndDisposeFreesTheCamera() throws Exception
	{
		assertTrue( context instanceof CameraContext );
		// Set equality: exactly these 31 names, with none missing and none extra.
		assertEquals( new HashSet<String>( Arrays.asList( "version", "implementation", "isSupported", "vV2",
				"isFlashSupported", "isTorchSupported", "isModeSupported", "isExposureSupported", "isFocusSupported",
				"isWhiteBalanceSupported", "initialise", "release", "startRecordingVideo", "stopRecordingVideo",
				"getFrameBuffer", "captureImage", "getCapturedImage", "getCapturedImageWidth", "getCapturedImageHeight",
				"getCapturedImageOrientation", "setDevice", "setMode", "getModes", "getAvailableImageFormats",
				"getAvailableDevices", "setFlashMode", "setFocusMode", "setWhiteBalanceMode", "setExposureMode",
				"setFocusPointOfInterest", "setExposurePointOfInterest" ) ), context.getFunctions().keySet() );
		initialise();
		// The shadow is taken before dispose so that its released flag can be checked afterwards.
		ShadowCamera camera = shadowOf( ShadowCameraHardware.lastOpened() );
		extension.dispose();
		assertTrue( camera.isReleased() );
	}

	@Test
	public void reportsVersionAndImplementation() throws Exception
	{
		assertEquals( "2.6", call( "version" ).getAsString() );
		assertEquals( "Android", call( "implementation" ).getAsString() );
	}

	@Test
	public void isSupportedFollowsTheCameraFeature() throws Exception
	{
		assertTrue( call( "isSupported" ).getAsBool() );
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA, false );
		assertFalse( call( "isSupported" ).getAsBool() );
	}

	@Test
	public void licenceCheckRefusesEveryKey() throws Exception
	{
		// Any key is refused, and the context's v flag stays false.
		assertFalse( call( "vV2", string( "any key" ) ).getAsBool() );
		assertFalse( ((CameraContext) context).v );
	}

	@Test
	public void listsEachCamera() throws Exception
	{
		FREArray devices = (FREArray) call( "getAvailableDevices" );
		assertEquals( 2, devices.getLength() );
		// Index 1 is the front camera; it reports hasFlash because of the flash feature, but
		// hasTorch is false.
		FREObject front = devices.getObjectAt( 1 );
		assertEquals( "1", front.getProperty( "id" ).getAsString() );
		assertEquals( "unknown", front.getProperty( "name" ).getAsString() );
		assertEquals( "front", front.getProperty( "position" ).getAsString() );
		assertEquals( "back", devices.getObjectAt( 0 ).getProperty( "position" ).getAsString() );
		assertEquals( 270, front.getProperty( "orientation" ).getAsInt() );
		assertFalse( front.getProperty( "hasTorch" ).getAsBool() );
		assertTrue( front.getProperty( "hasFlash" ).getAsBool() );
	}

	@Test
	public void listsModesAndImageFormats() throws Exception
	{
		FREArray modes = (FREArray) call( "getModes", string( "" ) );
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < modes.getLength(); i++)
		{
			FREObject m = modes.getObjectAt( i );
			listed.add( m.getProperty( "mode" ).getAsString() + " " + m.getProperty( "width" ).getAsInt() + "x" + m.getProperty( "height" ).getAsInt() );
		}
		// One custom entry per picture size, then the presets: photo takes 800x600, high and
		// medium 640x480, and low 320x240.
		assertEquals( Arrays.asList( "custom 320x240", "custom 640x480", "custom 800x600", "preset:photo 800x600",
				"preset:high 640x480", "preset:medium 640x480", "preset:low 320x240", "preset:640x480 640x480" ), listed );
		FREArray formats = (FREArray) call( "getAvailableImageFormats" );
		assertEquals( 1, formats.getLength() );
		assertEquals( "jpeg", formats.getObjectAt( 0 ).getAsString() );
	}

	@Test
	public void checksCapabilities() throws Exception
	{
		// Device ids are strings; both "0" and "" are accepted here.
		assertTrue( call( "isFlashSupported", string( "0" ) ).getAsBool() );
		assertFalse( call( "isTorchSupported", string( "" ) ).getAsBool() );
		assertTrue( call( "isModeSupported", mode( "custom", 640, 480 ), string( "" ) ).getAsBool() );
		assertTrue( call( "isExposureSupported", string( "exposure:mode:auto" ), string( "" ) ).getAsBool() );
		assertFalse( call( "isExposureSupported", string( "exposure:mode:locked" ), string( "" ) ).getAsBool() );
		assertTrue( call( "isFocusSupported", string( "focus:mode:auto" ), string( "0" ) ).getAsBool() );
		assertFalse( call( "isFocusSupported", string( "focus:mode:continuous" ), string( "" ) ).getAsBool() );
		assertFalse( call( "isWhiteBalanceSupported", string( "white:balance:mode:auto" ), string( "" ) ).getAsBool() );
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_FLASH, false );
		assertFalse( call( "isFlashSupported", string( "0" ) ).getAsBool() );
	}

	@Test
	public void initialiseStartsThePreviewOnceTheSurfaceIsReady() throws Exception
	{
		assertTrue( initialise().getAsBool() );
		ShadowCamera camera = shadowOf( ShadowCameraHardware.lastOpened() );
		assertFalse( camera.isPreviewing() );
		surfaceReady();
		assertTrue( camera.isPreviewing() );
	}

	@Test
	public void setDeviceOpensTheOtherCamera() throws Exception
	{
		// Without an open session, setDevice fails.
		assertFalse( call( "setDevice", string( "1" ) ).getAsBool() );
		initialise();
		assertTrue( call( "setDevice", string( "1" ) ).getAsBool() );
		assertEquals( 1, ShadowCamera.getLastOpenedCameraId() );
		// The preset:photo mode is kept across the switch, so the picture is still 800 wide.
		assertEquals( 800, call( "getCapturedImageWidth" ).getAsInt() );
	}

	@Test
	public void setModeSnapsToTheNearestPictureSize() throws Exception
	{
		assertFalse( call( "setMode", mode( "custom", 640, 480 ) ).getAsBool() );
		initialise();
		// 700x500 snaps to 640x480: 700 is 60 away from 640 and 100 away from 800.
		assertTrue( call( "setMode", mode( "custom", 700, 500 ) ).getAsBool() );
		assertEquals( 640, call( "getCapturedImageWidth" ).getAsInt() );
		assertEquals( 480, call( "getCapturedImageHeight" ).getAsInt() );
		assertTrue( call( "setMode", mode( "preset:low", 0, 0 ) ).getAsBool() );
		assertEquals( 320, call( "getCapturedImageWidth" ).getAsInt() );
		// 1280x720 is not among the sizes, so the preset is refused.
		assertFalse( call( "setMode", mode( "preset:1280x720", 0, 0 ) ).getAsBool() );
	}

	@Test
	public void initialiseWithACustomModeTakesTheNearestPictureSize() throws Exception
	{
		assertTrue( initialise( "", false, mode( "custom", 700, 500 ) ).getAsBool() );
		assertEquals( 640, call( "getCapturedImageWidth" ).getAsInt() );
		assertTrue( call( "isModeSupported", mode( "custom", 800, 600 ), string( "" ) ).getAsBool() );
		// isModeSupported wants an exact size, even though initialise accepted 700x500 by snapping
		// it.
		assertFalse( call( "isModeSupported", mode( "custom", 700, 500 ), string( "" ) ).getAsBool() );
		assertFalse( call( "isModeSupported", mode( "preset:1280x720", 0, 0 ), string( "1" ) ).getAsBool() );
	}

	@Test
	public void convertsLiveFramesToFourBytesAPixel() throws Exception
	{
		initialise( "", true, mode( "preset:low", 0, 0 ) );
		surfaceReady();
		// A red NV21 frame: Y 81, V 240, U 90.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		Arrays.fill( frame, 0, 320 * 240, (byte) 81 );
		for (int i = 320 * 240; i < frame.length; i += 2)
		{
			frame[i] = (byte) 240;
			frame[i + 1] = (byte) 90;
		}
		// The frame is handed again every 10 ms until the worker reports one.
		for (int i = 0; i < 500 && !events().contains( "camera:video:frame" ); i++)
		{
			ShadowCameraHardware.handPreviewFrame( frame );
			Thread.sleep( 10 );
		}
		// The level is an XML string with the frame size and a frame count of 1.
		assertEquals( "<data><width>320</width><height>240</height><frame>1</frame></data>", level( "camera:video:frame" ) );
		FREByteArray pixels = new FREByteArray();
		assertEquals( 0, call( "getFrameBuffer", pixels ).getAsInt() );
		byte[] rgba = bytes( pixels );
		assertEquals( 320 * 240 * 4, rgba.length );
		// Traced through the NV21 formula: y = 1192 * (81 - 16) = 77,480, v = 112 and u = -38.
		// Blue is 77,480 - 78,508 and green is 77,480 - 93,296 + 15,200; both are below 0 and
		// clamp to 0. Red is (77,480 + 183,008 + 512) >> 10 = 254, and alpha is 255.
		assertArrayEquals( new byte[] { 0, 0, (byte) 254, (byte) 255 }, Arrays.copyOfRange( rgba, rgba.length - 4, rgba.length ) );
	}

	@Test
	public void capturesAfterFocusAndSavesToPictures() throws Exception
	{
		initialise();
		surfaceReady();
		// Save and focus are requested, so nothing beyond focus:start happens until the autofocus
		// callback fires.
		assertTrue( call( "captureImage", FREObject.newObject( true ), string( "" ), FREObject.newObject( true ) ).getAsBool() );
		assertEquals( Arrays.asList( "camera:focus:start" ), events() );
		Camera camera = ShadowCameraHardware.lastOpened();
		shadowOf( camera ).invokeAutoFocusCallback( true, camera );
		runUntil( "image:save:complete" );
		runUntil( "image:capture:complete" );
		File saved = new File( level( "image:save:complete" ) );
		assertEquals( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), saved.getParentFile() );
		// The file name is a timestamp down to milliseconds with a .jpg ending.
		assertTrue( saved.getName().matches( "\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d-\\d{3}\\.jpg" ) );
		assertTrue( saved.length() > 0 );
	}

	@Test
	public void capturesWhenFocusFailsAndAReleaseDuringDecodingStaysReleased() throws Exception
	{
		initialise();
		surfaceReady();
		assertTrue( call( "captureImage", FREObject.newObject( false ), string( "" ), FREObject.newObject( true ) ).getAsBool() );
		Camera camera = ShadowCameraHardware.lastOpened();
		shadowOf( camera ).invokeAutoFocusCallback( false, camera );
		// Released after the focus callback, while the picture is still being processed; the
		// camera must stay released once the capture completes.
		assertTrue( call( "release" ).getAsBool() );
		runUntil( "image:capture:complete" );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( shadowOf( camera ).isReleased() );
	}

	@Test
	public void eachFrameWorkerEndsWhenCaptureOrReleaseStopsIt() throws Exception
	{
		// Workers left over from earlier tests are excluded.
		Set<Thread> known = workers();
		initialise( "", true, mode( "preset:low", 0, 0 ) );
		surfaceReady();
		Thread first = newWorker( known );
		known.add( first );
		call( "captureImage", FREObject.newObject( false ), string( "" ), FREObject.newObject( false ) );
		runUntil( "image:capture:complete" );
		shadowOf( Looper.getMainLooper() ).idle();
		// The restarted preview has its own worker; the one from before the capture has ended.
		Thread second = newWorker( known );
		// Waits up to 5 s for the old worker to end.
		first.join( 5000 );
		assertFalse( first.isAlive() );
		call( "release" );
		second.join( 5000 );
		assertFalse( second.isAlive() );
	}

	@Test
	public void readsTheCapturedPicture() throws Exception
	{
		Camera camera = Camera.open( 0 );
		// Rotation 90 is set on camera 0's parameters before the extension opens it, and it comes
		// back below as the orientation.
		camera.getParameters().setRotation( 90 );
		camera.release();
		initialise();
		assertTrue( call( "captureImage", FREObject.newObject( false ), string( "" ), FREObject.newObject( false ) ).getAsBool() );
		runUntil( "image:capture:complete" );
		assertEquals( 800, call( "getCapturedImageWidth" ).getAsInt() );
		assertEquals( 600, call( "getCapturedImageHeight" ).getAsInt() );
		assertEquals( 90, call( "getCapturedImageOrientation" ).getAsInt() );
		FREByteArray pixels = new FREByteArray();
		call( "getCapturedImage", pixels );
		byte[] bgra = bytes( pixels );
		assertEquals( 800 * 600 * 4, bgra.length );
		int color = ShadowCameraHardware.COLOR;
		for (int p : new int[] { 0, bgra.length - 4 })
		{
			// Each channel must be within 3 of COLOR's matching byte, read in blue, green, red
			// order.
			assertEquals( color & 0xFF, bgra[p] & 0xFF, 3 );
			assertEquals( (color >> 8) & 0xFF, bgra[p + 1] & 0xFF, 3 );
			assertEquals( (color >> 16) & 0xFF, bgra[p + 2] & 0xFF, 3 );
			assertEquals( 255, bgra[p + 3] & 0xFF );
		}
		// The save argument was false, so no file was written.
		assertFalse( events().contains( "image:save:complete" ) );
	}

	@Test
	public void recordsAVideoIntoMovies() throws Exception
	{
		// No session yet, so recording is refused.
		assertFalse( call( "startRecordingVideo" ).getAsBool() );
		initialise();
		surfaceReady();
		assertTrue( call( "startRecordingVideo" ).getAsBool() );
		assertFalse( call( "startRecordingVideo" ).getAsBool() );
		File video = new File( call( "stopRecordingVideo" ).getAsString() );
		assertEquals( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_MOVIES ), video.getParentFile() );
		assertTrue( video.getName().endsWith( ".mp4" ) );
		// A second stop has nothing to end and returns "".
		assertEquals( "", call( "stopRecordingVideo" ).getAsString() );
		assertTrue( call( "startRecordingVideo" ).getAsBool() );
	}

	@Test
	public void appliesCameraSettingsToTheOpenCamera() throws Exception
	{
		// Settings need an open camera, so this fails before initialise.
		assertFalse( call( "setFlashMode", string( "on" ) ).getAsBool() );
		initialise();
		assertTrue( call( "setFlashMode", string( "on" ) ).getAsBool() );
		assertTrue( call( "setFocusMode", string( "focus:mode:continuous" ) ).getAsBool() );
		assertTrue( call( "setWhiteBalanceMode", string( "white:balance:mode:auto" ) ).getAsBool() );
		assertTrue( call( "setExposureMode", string( "exposure:mode:locked" ) ).getAsBool() );
		assertTrue( call( "setFocusPointOfInterest", FREObject.newObject( 500 ), FREObject.newObject( 400 ) ).getAsBool() );
		assertTrue( call( "setExposurePointOfInterest", FREObject.newObject( 500 ), FREObject.newObject( 400 ) ).getAsBool() );
		Camera.Parameters params = Camera.open( 0 ).getParameters();
		assertEquals( "on", params.getFlashMode() );
		// focus:mode:continuous becomes the camera value continuous-video.
		assertEquals( "continuous-video", params.getFocusMode() );
		assertEquals( "auto", params.getWhiteBalance() );
		// Each area is the 100 wide square around the point.
		for (Camera.Area area : Arrays.asList( params.getFocusAreas().get( 0 ), params.getMeteringAreas().get( 0 ) ))
			assertEquals( "Rect(450, 350 - 550, 450)", area.rect.toString() );
	}

	@Test
	public void releaseClosesTheCameraAndTakesItsViewOutOnce() throws Exception
	{
		// The app's own view; afterwards it is the only child left.
		activity.setContentView( new View( activity ) );
		ViewGroup root = activity.findViewById( android.R.id.content );
		initialise();
		ShadowCamera camera = shadowOf( ShadowCameraHardware.lastOpened() );
		// The device view goes behind the app's own content.
		assertTrue( root.getChildAt( 0 ) instanceof CameraDevice );
		assertTrue( call( "release" ).getAsBool() );
		assertTrue( camera.isReleased() );
		assertEquals( 1, root.getChildCount() );
		assertFalse( root.getChildAt( 0 ) instanceof CameraDevice );
		// A second release has nothing to close and returns false.
		assertFalse( call( "release" ).getAsBool() );
	}

	@Test
	public void reportsCaughtExceptionsAsErrors() throws Exception
	{
		assertNull( call( "isFlashSupported", string( "back" ) ) );
		// "back" is not a number, so the error event carries the NumberFormatException message and
		// the function returns null.
		assertEquals( "For input string: \"back\"", level( "extension:error" ) );

		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "deviceId", string( "" ) );
		assertNull( call( "initialise", options ) );
		// Options with only deviceId make initialise throw; that is the second error event, and
		// there are no other events.
		assertEquals( 2, events().size() );
	}
}
