// Stand-in for the AIR runtime's FREArray (the AIR SDK's Java API, which no registry serves):
// an Array or Vector of a given length; getLength and getObjectAt are for the host to read.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private final FREObject[] _items;

	private FREArray( int length )
	{
		super( null );
		_items = new FREObject[length];
	}

	public static FREArray newArray( int length )
	{
		return new FREArray( length );
	}

	/**
	 * The class name and the fixed flag are ignored here, unlike AIR.
	 */
	public static FREArray newArray( String classname, int length, boolean fixed )
	{
		return new FREArray( length );
	}

	public void setObjectAt( long index, FREObject value )
	{
		_items[(int) index] = value;
	}

	public long getLength()
	{
		return _items.length;
	}

	public FREObject getObjectAt( long index )
	{
		return _items[(int) index];
	}
}
