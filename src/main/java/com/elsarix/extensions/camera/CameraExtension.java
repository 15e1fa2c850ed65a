package com.elsarix.extensions.camera;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Runtime entry point for the extension. Each createContext call returns a new CameraContext and
 * stores the most recent one in a static field.
 */
public class CameraExtension implements FREExtension {

	
	//	NATIVE EXTENSION INFO
	/**
	 * the extension ID as used in the native manifest
	 */
	public static String ID = "com.elsarix.Camera";
	
	
	
	
	/**
	 * Default unnamed constructor.
	 */
	public CameraExtension()
	{
		super();
		
	}
	
	
	
	//	METHODS
	
	
	/**
	 * Called by the runtime when the extension is first created, before the runtime calls any other extension methods and before any context instances are created. 
	 * There is no corresponding call to dispose the extension.
	 */
	public void initialize()
	{
	}
	
	
	
	//	CONTEXT
	/**
	 * This extension itself is only responsible for creating extension context 
	 * instances though which the bulk of the interaction with the extension is 
	 * carried out. Native extension contexts expose a set of named actions, 
	 * implemented as C functions which may take as input and return data 
	 * using FREObjects.
	 * 
	 * @param contextType an identificator for the type of the context to be instantiated. 
	 *  It serves the purpose to enable an extension to expose different sets of 
	 *  functions depending on the given contextType value.
	 */
	public FREContext createContext(String contextType)
	{
		//	A new context is created on every request; the static
		//	variable keeps a reference to the most recent one.
        context = new CameraContext();
        return context;
	}
	
	
	
	/**
	 * Holds only the most recently created context. Earlier contexts are no longer reachable from
	 * here.
	 */
	public static CameraContext context = null;
	@Override
	public void dispose()
	{
		// Reaches only the stored context, which in turn disposes its camera device if it has one.
		context.dispose();
	}


}
