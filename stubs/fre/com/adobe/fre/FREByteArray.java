// Stand-in for the AIR runtime's FREByteArray (the AIR SDK's Java API, which no registry serves):
// the host makes an empty one; setting "length" resizes it, and acquire gives its bytes until
// release.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FREByteArray extends FREObject
{
	private byte[] _bytes = new byte[0];

	private ByteBuffer _buffer;

	public FREByteArray()
	{
		super( null );
	}

	@Override
	public void setProperty( String name, FREObject value )
	{
		if ("length".equals( name )) _bytes = Arrays.copyOf( _bytes, value.getAsInt() );
		else super.setProperty( name, value );
	}

	public void acquire()
	{
		_buffer = ByteBuffer.wrap( _bytes );
	}

	public ByteBuffer getBytes()
	{
		return _buffer;
	}

	public void release()
	{
		_buffer = null;
	}
}
