package com.elsarix.extensions.camera.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ImageConversionTest
{
	/** Converts a 2x2 frame of one colour and returns its last pixel as blue, green, red, alpha. */
	private static int[] pixel( int y, int u, int v )
	{
		// In NV21 the Y plane comes first, then one V,U pair per 2x2 block, with V first.
		byte[] nv21 = { (byte) y, (byte) y, (byte) y, (byte) y, (byte) v, (byte) u };
		// Each pixel takes four bytes, in blue, green, red, alpha order.
		byte[] out = new byte[16];
		ImageConversion.YUV_NV21_TO_RGB( out, nv21, 2, 2 );
		return new int[] { out[12] & 0xFF, out[13] & 0xFF, out[14] & 0xFF, out[15] & 0xFF };
	}

	@Test
	public void convertsVideoRangeColoursAndClamps()
	{
		assertArrayEquals( new int[] { 0, 0, 0, 255 }, pixel( 16, 128, 128 ) );
		assertArrayEquals( new int[] { 255, 255, 255, 255 }, pixel( 235, 128, 128 ) );
		assertArrayEquals( new int[] { 0, 0, 254, 255 }, pixel( 81, 90, 240 ) );
		assertArrayEquals( new int[] { 255, 0, 0, 255 }, pixel( 41, 240, 110 ) );
		// Luma under 16 clamps to black.
		assertArrayEquals( new int[] { 0, 0, 0, 255 }, pixel( 0, 128, 128 ) );
	}

	@Test
	public void takesEachPixelsOwnLumaAndItsBlocksChroma()
	{
		// A 4x2 frame: the left 2x2 block grey, the right one red; the luma rises left to right.
		byte[] nv21 = { 16, 126, (byte) 81, (byte) 81, 16, 126, (byte) 81, (byte) 81, (byte) 128, (byte) 128, (byte) 240, 90 };
		byte[] out = new byte[32];
		ImageConversion.YUV_NV21_TO_RGB( out, nv21, 4, 2 );
		// Bytes 16 to 27 are the first three pixels of the second row, at luma 16, 126 and 81.
		assertArrayEquals( new byte[] { 0, 0, 0, (byte) 255, (byte) 128, (byte) 128, (byte) 128, (byte) 255, 0, 0, (byte) 254, (byte) 255 },
				java.util.Arrays.copyOfRange( out, 16, 28 ) );
	}
}
