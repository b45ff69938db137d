import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the level palettes and the palette-indexed images packed in one file.
 *
 * Palette: raw RGB triplets, 3 bytes per colour index.
 * Packed file (big-endian): u16 count, then count times
 * { u16 width, u16 height, width * height u8 colour indexes, row by row }.
 * Index 0 is transparent.
 */
final class ResourceLoader
{
	/**
	 * 
	 * @param file - resource name, with or without a leading "/"
	 * @param off - first byte to read
	 * @param len - number of bytes to read
	 * @return the palette bytes, or null if loading failed
	 */
	final byte[] loadPalette( String file, int off, int len )
	{
		byte[] palette = null;
		InputStream is = null;
		
		try
		{
			is = open( file );
			final DataInputStream dataInputStream = new DataInputStream( is );
			
			dataInputStream.skipBytes( off );
			palette = new byte[len];
			// readFully throws when fewer than len bytes remain; the catch then returns null
			// instead of a short palette.
			dataInputStream.readFully( palette );
		}
		catch( Throwable e )
		{
			palette = null;
			System.out.println("loadPalette failed : " + file + " " + e.toString());
		}
		
		close( is );
		
		return palette;
	}

	/**
	 * 
	 * @param file - resource name, with or without a leading "/"
	 * @param palette - RGB triplets for the colour indexes
	 * @return the images in file order, or null if loading failed
	 */
	final Image[] loadPackedImages( String file, byte[] palette )
	{
		Image[] images = null;
		InputStream is = null;
		
		try
		{
			is = open( file );
			final DataInputStream dataInputStream = new DataInputStream( is );
			
			// The count, width and height are unsigned 16-bit values, up to 65535.
			final int count = dataInputStream.readUnsignedShort();
			images = new Image[count];
			
			for( int i = 0; i < count; i++ )
			{
				final int width = dataInputStream.readUnsignedShort();
				final int height = dataInputStream.readUnsignedShort();
				
				final byte[] pixels = new byte[width * height];
				dataInputStream.readFully( pixels );
				
				final int[] argb = new int[pixels.length];
				
				for( int p = pixels.length - 1; p >= 0; p-- )
				{
					// Each index selects 3 palette bytes, so index 5 reads bytes 15 to 17. Index 0
					// leaves the pixel at 0, fully transparent, since new arrays are zeroed. An
					// index past the palette end throws and fails the whole file.
					final int c = ( pixels[p] & 0xFF ) * 3;
					
					if( c != 0 )
					{
						argb[p] = 0xFF000000 | ( ( palette[c] & 0xFF ) << 16 ) | ( ( palette[c + 1] & 0xFF ) << 8 ) | ( palette[c + 2] & 0xFF );
					}
				}
				
				// processAlpha is true, so the index-0 pixels stay transparent.
				images[i] = Image.createRGBImage( argb, width, height, true );
			}
		}
		catch( Throwable e )
		{
			// Any failure discards all images, including those already built.
			images = null;
			System.out.println("loadImage failed : " + file + " " + e.toString());
		}
		
		close( is );
		
		System.gc();
		
		return images;
	}

	private InputStream open( String file ) throws Exception
	{
		// A leading '/' is added so the name is resolved from the resource root.
		final InputStream is = getClass().getResourceAsStream( file.startsWith( "/" ) ? file : "/" + file );
		
		if( is == null )
		{
			throw new Exception( "not found" );
		}
		
		return is;
	}

	private static void close( InputStream is )
	{
		if( is != null )
		{
			try
			{
				is.close();
			}
			catch( Throwable e )
			{
			}
		}
	}
}
