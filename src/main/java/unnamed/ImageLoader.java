/*
 * Loads an image resource by path. A missing or unreadable resource throws IOException.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	public static Image load( String path ) throws IOException
	{
		return Image.createImage( path );
	}
}
