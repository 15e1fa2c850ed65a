/*
 * Serves as the native extension context that maps ActionScript function names to function objects
 * and owns a single camera device view. getFunctions builds that name table. getCameraDevice
 * creates the device on first use, attaches it to the activity's content frame and keeps returning
 * it afterwards. release and dispose both tear the device down and clear the shared _cameraDevice
 * reference, so the next getCameraDevice call builds a new one. Only release also detaches the
 * view from the layout; dispose does not.
 */
package com.elsarix.extensions.camera;

import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extensions.camera.functions.CameraCaptureImageFunction;
import com.elsarix.extensions.camera.functions.CameraGetAvailableDevicesFunction;
import com.elsarix.extensions.camera.functions.CameraGetAvailableImageFormatsFunction;
import com.elsarix.extensions.camera.functions.CameraGetCapturedImageFunction;
import com.elsarix.extensions.camera.functions.CameraGetCapturedImageHeightFunction;
import com.elsarix.extensions.camera.functions.CameraGetCapturedImageOrientationFunction;
import com.elsarix.extensions.camera.functions.CameraGetCapturedImageWidthFunction;
import com.elsarix.extensions.camera.functions.CameraGetFrameBufferFunction;
import com.elsarix.extensions.camera.functions.CameraGetModesFunction;
import com.elsarix.extensions.camera.functions.CameraImplementationFunction;
import com.elsarix.extensions.camera.functions.CameraInitialiseFunction;
import com.elsarix.extensions.camera.functions.CameraIsExposureSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraIsFlashSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraIsFocusSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraIsModeSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraIsSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraIsTorchSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraIsWhiteBalanceSupportedFunction;
import com.elsarix.extensions.camera.functions.CameraReleaseFunction;
import com.elsarix.extensions.camera.functions.CameraSetDeviceFunction;
import com.elsarix.extensions.camera.functions.CameraSetExposureModeFunction;
import com.elsarix.extensions.camera.functions.CameraSetExposurePointOfInterestFunction;
import com.elsarix.extensions.camera.functions.CameraSetFlashModeFunction;
import com.elsarix.extensions.camera.functions.CameraSetFocusModeFunction;
import com.elsarix.extensions.camera.functions.CameraSetFocusPointOfInterestFunction;
import com.elsarix.extensions.camera.functions.CameraSetModeFunction;
import com.elsarix.extensions.camera.functions.CameraSetWhiteBalanceModeFunction;
import com.elsarix.extensions.camera.functions.CameraStartRecordingVideoFunction;
import com.elsarix.extensions.camera.functions.CameraStopRecordingVideoFunction;
import com.elsarix.extensions.camera.functions.CameraVersionFunction;
import com.elsarix.extensions.camera.functions.VDKFunction;
import com.elsarix.extensions.camera.util.FREUtils;

import java.util.HashMap;
import java.util.Map;

public class CameraContext extends FREContext 
{
	//	NATIVE CONTEXT INFO
	/**
	 * the tag used for outputting trace information
	 */
	public static String TAG = CameraContext.class.getSimpleName();
	
	/**
	 * Static record of the current version of the extension
	 */
	public static String VERSION = "2.6";
	
	/**
	 * Static records of the current implementation of the extension
	 */
	public static String IMPLEMENTATION = "Android";

	
	
	
	//	DATA
	
	public boolean v = false;
	
	
	
	/************************************************************************
	 * CAMERA MANAGEMENT
	 ************************************************************************/	
    /**
     * The camera device 
     */
    private CameraDevice _cameraDevice = null;
    
    
    
    
    public CameraContext()
	{
		super();
		
		// The device is left unset here so that no view is created until getCameraDevice first
		// needs it.
		_cameraDevice = null;
	}
    
    
    
	/**
	 * Called when the extension is unloaded. The context should clean up any
	 * data it created during its operation inside this method. (For example,
	 * disposing bitmaps and BitmapData objects.)
	 */
	public void dispose()
	{
		// Only disposes the device and drops the reference; unlike release, it does not call
		// release on the device or remove it from the content frame.
		if (_cameraDevice!=null)
		{
			_cameraDevice.dispose();
			_cameraDevice = null;
		}
	}

	/**
	 * Called by the runtime in order to populate a map that contains as keys
	 * the set of API functions (as seen from ActionScript) supported by an
	 * extension context, with their associated values that reference the
	 * instantiation of FREFunction wrappers performed by the extension.
	 * 
	 * @return Map that contains as keys function names (seen from ActionScript)
	 *         that are supported by this extension context instance.
	 */
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A fresh map with new function objects is built on each call. Keys are the names
		// ActionScript calls, so changing a key string breaks callers that use it, and putting the
		// same key twice would keep only the later function.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		
		
		//	DIAGNOSTIC
		
		functionMap.put( "version",						new CameraVersionFunction() );
		functionMap.put( "implementation",				new CameraImplementationFunction() );
		functionMap.put( "isSupported",					new CameraIsSupportedFunction() );
		// Registered under the key vV2, the exact name ActionScript must use to reach this
		// function.
		functionMap.put( "vV2",							new VDKFunction() );
		
		
		
		
		//	CHECKS
		
		functionMap.put( "isFlashSupported",			new CameraIsFlashSupportedFunction() );
		functionMap.put( "isTorchSupported",			new CameraIsTorchSupportedFunction() );
		functionMap.put( "isModeSupported",				new CameraIsModeSupportedFunction() );
		functionMap.put( "isExposureSupported",			new CameraIsExposureSupportedFunction() );
		functionMap.put( "isFocusSupported",			new CameraIsFocusSupportedFunction() );
		functionMap.put( "isWhiteBalanceSupported",		new CameraIsWhiteBalanceSupportedFunction() );

		
		
		
		//	SETUP
		functionMap.put( "initialise",					new CameraInitialiseFunction() );
		functionMap.put( "release",						new CameraReleaseFunction() );
		functionMap.put( "startRecordingVideo",			new CameraStartRecordingVideoFunction() );
		functionMap.put( "stopRecordingVideo",			new CameraStopRecordingVideoFunction() );
		functionMap.put( "getFrameBuffer",				new CameraGetFrameBufferFunction() );
		
		
		
		//	CAPTURING
		
		functionMap.put( "captureImage",				new CameraCaptureImageFunction() );
		functionMap.put( "getCapturedImage",			new CameraGetCapturedImageFunction() );
		functionMap.put( "getCapturedImageWidth",		new CameraGetCapturedImageWidthFunction() );
		functionMap.put( "getCapturedImageHeight",		new CameraGetCapturedImageHeightFunction() );
		functionMap.put( "getCapturedImageOrientation",	new CameraGetCapturedImageOrientationFunction() );
		
		
		
		//	DEVICE CONFIGURATION
		functionMap.put( "setDevice",					new CameraSetDeviceFunction() );
		functionMap.put( "setMode",						new CameraSetModeFunction() );
		functionMap.put( "getModes",					new CameraGetModesFunction() );
		functionMap.put( "getAvailableImageFormats",	new CameraGetAvailableImageFormatsFunction() );
		functionMap.put( "getAvailableDevices",			new CameraGetAvailableDevicesFunction() );
		
		
		
		
		//	ADVANCED DEVICE SETTINGS
		functionMap.put( "setFlashMode",				new CameraSetFlashModeFunction() );
		functionMap.put( "setFocusMode",				new CameraSetFocusModeFunction() );
		functionMap.put( "setWhiteBalanceMode",			new CameraSetWhiteBalanceModeFunction() );
		functionMap.put( "setExposureMode",				new CameraSetExposureModeFunction() );
		functionMap.put( "setFocusPointOfInterest",		new CameraSetFocusPointOfInterestFunction() );
		functionMap.put( "setExposurePointOfInterest",	new CameraSetExposurePointOfInterestFunction() );
		
		
				
		return functionMap;
	}
	
	
	
	public CameraDevice getCameraDevice()
	{
		// The device is created lazily: it is built once, and the same instance is returned until
		// release or dispose sets the field back to null.
		if (_cameraDevice == null)
		{
			FREUtils.log( TAG, "getCameraDevice(): Creating the camera device handler" );
			
			// The device is passed to addView below, so it is a View built against the host
			// activity.
			_cameraDevice = new CameraDevice( getActivity() );
			// Gives the view a layout size of 16 by 16 pixels, so it occupies only a tiny area of
			// the screen.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( 16, 16 );   
			// This is the activity's content frame; addView without an index appends the device as
			// its last, topmost child.
			ViewGroup rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
			rootView.addView (_cameraDevice, params);
			
			// Applied straight after addView, while the device is still the last child of the
			// content frame.
			FREUtils.moveToBack( _cameraDevice );
		}
		return _cameraDevice;
	}
    
    
    
    /**
     * Returns true after tearing down an existing device, or false when none exists, for example
     * before any getCameraDevice call or after a previous release.
     */
    public Boolean release()
    {
    	if (_cameraDevice != null)
    	{
    		// The device's own release runs first, while it is still attached to the layout.
    		_cameraDevice.release();
    		
    		// The view is hidden before it is detached from the content frame.
    		_cameraDevice.setVisibility( View.GONE );
			ViewGroup rootView = (ViewGroup)getActivity().findViewById(android.R.id.content);
			// A view can have only one parent, so at most one child matches; removing it shifts
			// the later indices, but no later child can match.
			for (int i=0; i<rootView.getChildCount(); ++i)
			{
				if (rootView.getChildAt(i) == _cameraDevice) rootView.removeViewAt(i);
			}
    		
			
			// The device is disposed only after it has been released and detached, and the
			// reference is then cleared so that getCameraDevice creates a fresh device.
			_cameraDevice.dispose();
			_cameraDevice = null;
			return true;
    	}
    	return false;
    }
    
    


}
