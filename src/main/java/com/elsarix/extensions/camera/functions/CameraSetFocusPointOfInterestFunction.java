/*
 * Handles the focus-point call: two numeric arguments become x and y and are passed to
 * setFocusPoint on the CameraContext's device. The boolean result is returned wrapped as an
 * FREObject. A failure in any step is reported through FREUtils without stopping the later steps.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraSetFocusPointOfInterestFunction implements FREFunction
{
	public static String TAG = CameraSetFocusPointOfInterestFunction.class.getSimpleName(); 
	
	/**
	 * SetFocusPointOfInterestFunction
	 * 
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREUtils.log(TAG,"call");
		FREObject result = null;
		
		double x = 0;
		double y = 0;
		try 
		{
			// One try covers both reads, so if the second read fails, x keeps the passed value
			// while y stays 0, and that pair is still sent to the device.
			x = args[0].getAsDouble();
			y = args[1].getAsDouble();
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context,e);
		}
		
		
		Boolean success = false;
		try 
		{
			CameraContext    ctx = ((CameraContext)context);
			
			success = ctx.getCameraDevice().setFocusPoint( x, y );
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
