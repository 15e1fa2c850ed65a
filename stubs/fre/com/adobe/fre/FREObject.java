// Stand-in for the AIR runtime's FREObject (the AIR SDK's Java API, which no registry serves):
// a boolean, int, String or property bag value. As the runtime converts strings across the
// boundary, getAsString gives a new String object on every call.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
	private final Object _value;

	protected FREObject( Object value )
	{
		_value = value;
	}

	public static FREObject newObject( boolean value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( int value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( String value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	/**
	 * The class name and arguments are ignored: this gives an empty property bag, not an instance
	 * of that class.
	 */
	public static FREObject newObject( String className, FREObject[] constructorArgs ) throws FREWrongThreadException
	{
		return new FREObject( new HashMap<String, FREObject>() );
	}

	public String getAsString()
	{
		return new String( as( String.class ) );
	}

	public boolean getAsBool()
	{
		return as( Boolean.class );
	}

	public int getAsInt()
	{
		return as( Integer.class );
	}

	public double getAsDouble()
	{
		return as( Number.class ).doubleValue();
	}

	/**
	 * Gives null for a property that the object does not have.
	 */
	public FREObject getProperty( String name )
	{
		return properties().get( name );
	}

	public void setProperty( String name, FREObject value )
	{
		properties().put( name, value );
	}

	@SuppressWarnings("unchecked")
	private Map<String, FREObject> properties()
	{
		return as( Map.class );
	}

	private <T> T as( Class<T> type )
	{
		if (!type.isInstance( _value )) throw new IllegalStateException( "not a " + type.getSimpleName() + ": " + _value );
		return type.cast( _value );
	}
}
