/*
 * Lazily reads the text resource on the first get into a table keyed by integer id, and gives ""
 * for any id not found. Lines with no '=', or with '=' first, are skipped; an id that is not a
 * number ends parsing, keeping the entries already read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read from the UTF-8 resource of "id=text" lines.
 */
public final class Texts
{
	private static Hashtable texts;

	public static String get( int id )
	{
		if( texts == null )
			load();
		String text = (String) texts.get( new Integer( id ) );
		return text == null ? "" : text;
	}

	/**
	 * The whole of a resource of the suite.
	 */
	public static byte[] read( String path ) throws IOException
	{
		InputStream in = Texts.class.getResourceAsStream( path );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		// Copies one byte at a time until end of stream.
		while( ( b = in.read() ) != -1 )
			out.write( b );
		in.close();
		return out.toByteArray();
	}

	private static void load()
	{
		texts = new Hashtable();
		try
		{
			String all = new String( read( "/data/texts.txt" ), "UTF-8" );
			int start = 0;
			while( start < all.length() )
			{
				int end = all.indexOf( '\n', start );
				if( end < 0 )
					end = all.length();
				String line = all.substring( start, end );
				int eq = line.indexOf( '=' );
				if( eq > 0 )
					texts.put( Integer.valueOf( line.substring( 0, eq ).trim() ), line.substring( eq + 1 ).trim() );
				// Steps past the newline; a trailing '\r' on a line is removed by trim.
				start = end + 1;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
