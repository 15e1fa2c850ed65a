// Stand-in for the AIR runtime's FREContext (the AIR SDK's Java API, which no registry serves).
// The host hands it the Activity; status events are printed as "code level" and kept in order
// for the host to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private static Activity _activity;

	private final List<String[]> _events = new ArrayList<String[]>();

	public static void setActivity( Activity activity )
	{
		_activity = activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return _activity;
	}

	public void dispatchStatusEventAsync( String code, String level )
	{
		// This prints and records the event at once, rather than dispatching it asynchronously to
		// ActionScript.
		System.out.println( code + " " + level );
		synchronized ( _events )
		{
			_events.add( new String[] { code, level } );
		}
	}

	public List<String[]> getEvents()
	{
		synchronized ( _events )
		{
			return new ArrayList<String[]>( _events );
		}
	}
}
