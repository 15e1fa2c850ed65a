package com.elsarix.extensions.camera.util;

/**
 * Converts camera preview frames into 4 byte a pixel buffers.
 */
public class ImageConversion
{
	/**
	 * Converts an NV21 frame (a full Y plane, then interleaved V and U at half resolution) with
	 * the BT.601 video range formula into blue, green, red, alpha 255 per pixel, the order in which
	 * DecodeImageTask writes a picture.
	 */
	public static void YUV_NV21_TO_RGB( byte[] out, byte[] nv21, int width, int height )
	{
		int frameSize = width * height;
		for (int j = 0; j < height; j++)
		{
			// Each chroma row serves two luma rows and holds width / 2 V,U pairs, which is width
			// bytes.
			int uv = frameSize + (j >> 1) * width;
			for (int i = 0; i < width; i++)
			{
				// Fixed point, scaled by 1024: 1.164 (Y-16), 1.596 V, 0.813 V, 0.391 U, 2.018 U.
				int y = 1192 * Math.max( (nv21[j * width + i] & 0xFF) - 16, 0 );
				// i & ~1 gives a pixel pair the same V,U. NV21 stores V before U.
				int v = (nv21[uv + (i & ~1)] & 0xFF) - 128;
				int u = (nv21[uv + (i & ~1) + 1] & 0xFF) - 128;
				int p = (j * width + i) * 4;
				// For Y 81, V 240, U 90: y = 77480, v = 112 and u = -38. Blue comes out as 0,
				// green as 0 and red as 254, as the frame test expects.
				out[p]     = clamp( y + 2066 * u );
				out[p + 1] = clamp( y - 833 * v - 400 * u );
				out[p + 2] = clamp( y + 1634 * v );
				out[p + 3] = (byte) 255;
			}
		}
	}


	/**
	 * Rounds a value scaled by 1024 to a byte, clamped to 0..255.
	 */
	private static byte clamp( int value )
	{
		// Adding 512 rounds half up. 262143 is 255 * 1024 + 1023, so the shift never exceeds 255.
		return (byte) (Math.min( Math.max( value + 512, 0 ), 262143 ) >> 10);
	}
}
