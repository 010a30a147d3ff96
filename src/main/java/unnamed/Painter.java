/*
 * Fills a rectangle and outlines it within the same area. drawRect gets w-1 and h-1 because a MIDP
 * outline spans one pixel more than the size it is given.
 */
package unnamed;

public final class Painter
{
	public static void fillRect( int x, int y, int w, int h, int fill, int border )
	{
		GameEngine.graphics.setColor( fill );
		GameEngine.graphics.fillRect( x, y, w, h );
		GameEngine.graphics.setColor( border );
		GameEngine.graphics.drawRect( x, y, w - 1, h - 1 );
	}
}
