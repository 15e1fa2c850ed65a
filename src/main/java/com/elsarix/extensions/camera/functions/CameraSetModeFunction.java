/*
 * Handles the mode call by copying the mode, type, width and height properties of the first
 * argument into a new CameraMode and asking the CameraContext's device to apply it.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraMode;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetModeFunction implements FREFunction
{
	public static String TAG = CameraSetModeFunction.class.getSimpleName(); 
	
	/**
	 * SetModeFunction
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREUtils.log(TAG,"call");
		FREObject result = null;
		
		// Unlike the sibling setters, every step shares one try block, so a missing property or a
		// failed setMode skips building the result and the caller receives null instead of false.
		try 
		{
			CameraMode mode = new CameraMode();
			mode.mode   = args[0].getProperty("mode").getAsString();
			mode.type   = args[0].getProperty("type").getAsString();
			mode.width  = args[0].getProperty("width").getAsInt();
			mode.height = args[0].getProperty("height").getAsInt();
			
			
			CameraContext ctx = ((CameraContext)context);
			Boolean success = ctx.getCameraDevice().setMode( mode );
			
			result = FREObject.newObject( success );
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context,e);
		}
		return result;
	}

}
