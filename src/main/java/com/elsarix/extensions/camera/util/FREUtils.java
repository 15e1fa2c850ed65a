package com.elsarix.extensions.camera.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.elsarix.extensions.camera.events.ExtensionEvent;

/**
 * Logging, error reporting and view helpers shared by the functions and the device.
 */
public class FREUtils
{
	public static String TAG = FREUtils.class.getSimpleName();


	public static void log( String tag, String message )
	{
		Log.d( tag, message );
	}


	/**
	 * Logs the exception and, when there is a context, reports its message ("" when it has none)
	 * as an extension:error event.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		Log.d( TAG, "exception", e );
		// With no context, the exception is only logged.
		if (context != null)
			context.dispatchStatusEventAsync( ExtensionEvent.ERROR, e.getMessage() == null ? "" : e.getMessage() );
	}


	/**
	 * Moves the view to the first place of its parent, behind its siblings.
	 */
	public static void moveToBack( View view )
	{
		ViewGroup parent = (ViewGroup) view.getParent();
		// A view with no parent, or one that is already first, is left alone rather than removed
		// and added again.
		if (parent != null && parent.indexOfChild( view ) > 0)
		{
			parent.removeView( view );
			// Index 0 is drawn first, so the view is drawn behind every sibling.
			parent.addView( view, 0 );
		}
	}
}
