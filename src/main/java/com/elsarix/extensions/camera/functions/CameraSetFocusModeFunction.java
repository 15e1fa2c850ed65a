/*
 * Handles the focus-mode call by reading the first argument as a mode string, translating it
 * through CameraHelper.GetFocusModeFromMode and passing the result to the CameraContext's camera
 * device. Separate try blocks mean a failed read still sends an empty string through the lookup,
 * and a failed device call returns false.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraHelper;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetFocusModeFunction implements FREFunction
{
	public static String TAG = CameraSetFocusModeFunction.class.getSimpleName(); 
	
	/**
	 * SetFocusModeFunction
	 * 
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREUtils.log(TAG,"call");
		FREObject result = null;
		
		//
		// Which Mode?
		//
		String mode = "";
		try
		{
			mode = args[0].getAsString();
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context,e);
		}
		
		Boolean success = false;
		try 
		{
			CameraContext    ctx = ((CameraContext)context);
			
			// The device never sees the raw string, only whatever GetFocusModeFromMode returns for
			// it.
			success = ctx.getCameraDevice().setFocusMode( CameraHelper.GetFocusModeFromMode(mode) );
		}
		catch (Exception e)
		{
			FREUtils.handleException(context,e);
		}

		
		//
		// Return
		//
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
