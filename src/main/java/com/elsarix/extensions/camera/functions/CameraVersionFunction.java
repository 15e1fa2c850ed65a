/*
 * Returns CameraContext.VERSION wrapped as an FREObject and ignores any arguments passed in.
 */
package com.elsarix.extensions.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extensions.camera.CameraContext;
import com.elsarix.extensions.camera.util.FREUtils;

public class CameraVersionFunction implements FREFunction
{

	public static String TAG = CameraVersionFunction.class.getSimpleName(); 
	
	
	public CameraVersionFunction()
	{
	}
	
	
	/**
	 * CameraVersionFunction
	 * 
	 * Simple function to return the version number
	 * 
	 * <code>
	 * public function version():String
	 * </code>
	 * 
	 * @return String version
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs)
	{
		FREUtils.log(TAG,"call");
		FREObject result = null;
	    
		try {
			// Only FREWrongThreadException is caught; it is reported through FREUtils and the call
			// then returns null.
			result = FREObject.newObject( CameraContext.VERSION );
		} catch (FREWrongThreadException e) {
			FREUtils.handleException(context,e);
		}
	    
	    return result;
	}
	
}
