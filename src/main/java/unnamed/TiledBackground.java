/*
 * Covers the screen with one image repeated in a grid, and reports itself opaque and tiled.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TiledBackground extends Layer
{
	private Image texture;

	public TiledBackground( Image pTexture )
	{
		texture = pTexture;
	}

	public final boolean isOpaque()
	{
		return true;
	}

	public final boolean isTiled()
	{
		return true;
	}

	public final void paintTiles()
	{
		if( texture != null )
		{
			// Each step equals the image size, so the last row and column of tiles may overhang
			// the screen.
			for( int i = 0; i < GameEngine.screenWidth; i += texture.getWidth() )
			{
				for( int j = 0; j < GameEngine.screenHeight; j += texture.getHeight() )
					// 20 = top-left anchor
					GameEngine.graphics.drawImage( texture, i, j, 20 );
			}
		}
	}
}
