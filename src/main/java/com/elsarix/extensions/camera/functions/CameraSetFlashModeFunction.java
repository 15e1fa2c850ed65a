/*
 * Handles the flash-mode call: the first argument is read as a string and passed unchanged to
 * setFlashMode on the device held by the CameraContext. The device's boolean answer is returned as
 * an FREObject. Each step has its own try block, so a failure goes to FREUtils and the later steps
 * still run, with an unreadable argument leaving the mode as an empty string.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetFlashModeFunction implements FREFunction
{
	public static String TAG = CameraSetFlashModeFunction.class.getSimpleName(); 
	
	/**
	 * SetFlashModeFunction
	 * 
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREUtils.log(TAG,"call");
		FREObject result = null;
		String flashMode = "";
		try {
			flashMode = args[0].getAsString();
		} catch (Exception e) {
			FREUtils.handleException(context,e);
		}
	
		// Stays false if the cast or the device call throws, so the caller then receives false.
		Boolean   success = false;
		try 
		{
			CameraContext ctx       = ((CameraContext)context);
			success = ctx.getCameraDevice().setFlashMode(flashMode);
		} 
		catch (Exception e) {
			FREUtils.handleException(context,e);
		}
		
		try 
		{
			result = FREObject.newObject( success );
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context,e);
		}
		
		return result;
	}

}
