/*
 * Handles the white-balance call: the first argument is read as a mode string, converted by
 * CameraHelper.GetWhiteBalanceModeFromMode, and passed to setWhiteBalanceMode on the
 * CameraContext's device. The device's boolean is returned as an FREObject. A failure in any step
 * is reported through FREUtils while the later steps continue.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.CameraHelper;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetWhiteBalanceModeFunction implements FREFunction
{
	public static String TAG = CameraSetWhiteBalanceModeFunction.class.getSimpleName(); 
	
	/**
	 * SetWhiteBalanceModeFunction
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
		try {
			mode = args[0].getAsString();
		} catch (Exception e) {
			FREUtils.handleException(context,e);
		}
		
		// Remains false if the cast, the lookup or the device call throws.
		Boolean   success = false;
		try 
		{
			CameraContext ctx       = ((CameraContext)context);
			success = ctx.getCameraDevice().setWhiteBalanceMode( CameraHelper.GetWhiteBalanceModeFromMode(mode) );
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
