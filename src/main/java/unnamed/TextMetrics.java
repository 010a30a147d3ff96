/*
 * Draws and measures text with a bitmap font held in static state: loadFont sets the image and
 * cell size, setGraphics must come before any drawText, and setFont picks which row of the image
 * supplies the glyphs. Every character advances by cell width plus character spacing, so
 * stringWidth and wrap are plain arithmetic on string length. drawText clips to one cell and
 * shifts the whole image so that the wanted glyph falls inside it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: each row of the font image is one font of fixed-size cells for the characters 32-127.
 * Anchors: 1 left, 2 right, 4 vertical centre, 8 horizontal centre, 16 top.
 */
public final class TextMetrics
{
	private static Graphics graphics;
	private static Image    fontImage;
	private static int      cellWidth  = 10;
	private static int      cellHeight = 16;
	private static int      charSpacing;
	private static int      lineSpacing;
	private static byte     font;

	public static void setGraphics( Graphics g )
	{
		graphics = g;
	}

	public static void loadFont( String path, byte rows, int width, int height ) throws java.io.IOException
	{
		fontImage = ImageLoader.load( path );
		cellWidth = width;
		cellHeight = height;
	}

	public static void setSpacing( int character, int line )
	{
		charSpacing = character;
		lineSpacing = line;
	}

	public static void setFont( byte f )
	{
		font = f;
	}

	public static int getFontHeight( int f )
	{
		return cellHeight;
	}

	public static int getLineHeight()
	{
		return cellHeight + lineSpacing;
	}

	public static int stringWidth( String s )
	{
		return s.length() * ( cellWidth + charSpacing );
	}

	public static void drawText( String s, int x, int y )
	{
		for( int i = 0; i < s.length(); ++i )
		{
			// Characters outside 32-127 are drawn as '?'; 'A' (65), for example, gives column 33.
			int c = s.charAt( i ) - 32;
			if( c < 0 || c > 95 )
				c = '?' - 32;
			graphics.setClip( x, y, cellWidth, cellHeight );
			// With cell 10x16, font 2 and column 33, the image is placed at (x-330, y-32), so only
			// that glyph shows through the clip; 20 is Graphics.TOP | Graphics.LEFT.
			graphics.drawImage( fontImage, x - c * cellWidth, y - font * cellHeight, 20 );
			x += cellWidth + charSpacing;
		}
		// Restores the full-screen clip; otherwise later drawing would be cut to the last
		// character cell.
		graphics.setClip( 0, 0, GameEngine.screenWidth, GameEngine.screenHeight );
	}

	public static void drawTextAnchored( String s, int x, int y, int anchor )
	{
		// Centring wins over right alignment; a 60-pixel string centred on x=100 starts at 70.
		if( ( anchor & 8 ) != 0 )
			x -= stringWidth( s ) >> 1;
		else if( ( anchor & 2 ) != 0 )
			x -= stringWidth( s );
		if( ( anchor & 4 ) != 0 )
			y -= cellHeight >> 1;
		drawText( s, x, y );
	}

	/**
	 * Breaks the text into lines no wider than width, at spaces where it can.
	 */
	public static String[] wrap( String s, int width )
	{
		Vector lines = new Vector();
		// Width 100 with cell 10 and spacing 2 gives 8 characters; the minimum of 1 keeps the loop
		// shortening s.
		int perLine = Math.max( 1, width / ( cellWidth + charSpacing ) );
		while( s.length() > perLine )
		{
			// Breaks at the last space at or before perLine; if there is none, or it is at index
			// 0, the line is cut hard at perLine, and the trim drops the space at the head of the
			// rest.
			int cut = s.lastIndexOf( ' ', perLine );
			if( cut <= 0 )
				cut = perLine;
			lines.addElement( s.substring( 0, cut ) );
			s = s.substring( cut ).trim();
		}
		lines.addElement( s );
		String[] result = new String[lines.size()];
		lines.copyInto( result );
		return result;
	}
}
