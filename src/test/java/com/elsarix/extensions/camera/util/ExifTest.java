/*
 * Tests Exif.getOrientation on hand-built JPEG headers in both TIFF byte orders, mapping
 * orientation tag values to degrees, and expects 0 for empty, marker-only, truncated and non-JPEG
 * input.
 */
package com.elsarix.extensions.camera.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class ExifTest
{
	/** A JPEG header with an APP0 block, then an APP1 EXIF block whose IFD holds a width tag and the orientation tag. */
	private static byte[] jpeg( boolean littleEndian, int orientation )
	{
		byte[] tiff = littleEndian
				? new byte[] { 'I', 'I', 42, 0, 8, 0, 0, 0, 2, 0, 0, 1, 3, 0, 1, 0, 0, 0, 64, 0, 0, 0, 0x12, 1, 3, 0, 1, 0, 0, 0, (byte) orientation, 0, 0, 0, 0, 0, 0, 0 }
				: new byte[] { 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 2, 1, 0, 0, 3, 0, 0, 0, 1, 0, 64, 0, 0, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0 };
		// APP0's length of 4 counts its two length bytes and two empty bytes; APP1's length is the
		// TIFF block plus its two length bytes and six of Exif header, so 38 + 8 = 46.
		byte[] head = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 4, 0, 0, (byte) 0xFF, (byte) 0xE1, 0, (byte) (tiff.length + 8), 'E', 'x', 'i', 'f', 0, 0 };
		byte[] out = Arrays.copyOf( head, head.length + tiff.length + 2 );
		System.arraycopy( tiff, 0, out, head.length, tiff.length );
		out[out.length - 2] = (byte) 0xFF;
		out[out.length - 1] = (byte) 0xDA;
		return out;
	}

	@Test
	public void readsTheOrientationInBothByteOrders()
	{
		// Each pair is an orientation tag value and its expected degrees; value 2 is expected to
		// give 0.
		int[][] cases = { { 1, 0 }, { 6, 90 }, { 3, 180 }, { 8, 270 }, { 2, 0 } };
		for (int[] c : cases)
		{
			assertEquals( c[1], Exif.getOrientation( jpeg( true, c[0] ) ) );
			assertEquals( c[1], Exif.getOrientation( jpeg( false, c[0] ) ) );
		}
	}

	@Test
	public void givesZeroWithoutExif()
	{
		assertEquals( 0, Exif.getOrientation( new byte[0] ) );
		assertEquals( 0, Exif.getOrientation( new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA, 0, 2 } ) );
		// Cutting the 58-byte file to 30 bytes keeps the 18-byte head and only 12 TIFF bytes,
		// which end before the orientation entry.
		assertEquals( 0, Exif.getOrientation( Arrays.copyOf( jpeg( false, 6 ), 30 ) ) );
		assertEquals( 0, Exif.getOrientation( new byte[] { 1, 2, 3, 4 } ) );
	}
}
