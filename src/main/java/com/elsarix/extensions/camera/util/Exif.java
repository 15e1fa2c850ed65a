package com.elsarix.extensions.camera.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the orientation tag from a JPEG's EXIF block.
 */
public class Exif
{
	/**
	 * Returns the orientation (tag 0x0112 of the APP1 EXIF block, in either byte order) in degrees:
	 * 1 gives 0, 6 gives 90, 3 gives 180 and 8 gives 270. Any other value, no EXIF block or a
	 * malformed JPEG gives 0.
	 */
	public static int getOrientation( byte[] jpeg )
	{
		try
		{
			ByteBuffer b = ByteBuffer.wrap( jpeg );
			// The data must start with the SOI marker. Reads are big-endian until an "II" TIFF
			// header is found.
			if ((b.getShort( 0 ) & 0xFFFF) != 0xFFD8) return 0;
			int pos = 2;
			while (true)
			{
				int marker = b.getShort( pos ) & 0xFFFF;
				// Start of scan, or anything but a marker, ends the headers.
				if (marker == 0xFFDA || (marker & 0xFF00) != 0xFF00) return 0;
				// APP1 with the "Exif" header: the TIFF block starts after its 6 byte header.
				if (marker == 0xFFE1 && b.getInt( pos + 4 ) == 0x45786966)
				{
					// The TIFF block starts 10 bytes after the marker: 2 bytes of marker, 2 of
					// length, then the 6-byte "Exif" header.
					int tiff = pos + 10;
					// "II" means little-endian, and every later read uses that order. Any other
					// value keeps big-endian.
					if (b.getShort( tiff ) == 0x4949) b.order( ByteOrder.LITTLE_ENDIAN );
					// The IFD0 offset is counted from the start of the TIFF block, not from the
					// start of the file.
					int ifd = tiff + b.getInt( tiff + 4 );
					int count = b.getShort( ifd ) & 0xFFFF;
					for (int i = 0; i < count; i++)
					{
						// Entries are 12 bytes each and follow the 2-byte count. A SHORT value
						// sits in the first 2 bytes of the value field at offset +8.
						int entry = ifd + 2 + i * 12;
						if ((b.getShort( entry ) & 0xFFFF) == 0x0112)
						{
							switch (b.getShort( entry + 8 ))
							{
								case 6: return 90;
								case 3: return 180;
								case 8: return 270;
								default: return 0;
							}
						}
					}
					// Only IFD0 is searched. If the tag is absent there, the result is 0 and no
					// later marker is looked at.
					return 0;
				}
				// The segment length counts itself but not the marker. For example, a length of 16
				// at pos 2 gives the next marker at 20.
				pos += 2 + (b.getShort( pos + 2 ) & 0xFFFF);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			// Reading past the end, including after a bad offset or a truncated file, gives 0.
			return 0;
		}
	}
}
