/*
 * Sits on the layer stack above the current page. It is not opaque, so the page is still painted
 * beneath it, and as the top layer it takes the keys.
 */
package unnamed;

/**
 * The "please wait" overlay shown while a request runs; BACK cancels the requests.
 */
public final class Progress extends Layer
{
	public final void show()
	{
		GameEngine.navigator.stack.push( this );
	}

	public final void hide()
	{
		GameEngine.navigator.stack.remove( this );
	}

	public final void paint( int elapsed )
	{
		int h = TextMetrics.getLineHeight() * 2;
		Painter.fillRect( 0, ( GameEngine.screenHeight - h ) >> 1, GameEngine.screenWidth, h, 0x3B4C45, 0xffffffff );
		TextMetrics.drawTextAnchored( Texts.get( 23 ), GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 12 );
	}

	public final void keyInput( int key )
	{
		if( key == MainCanvas.KEY_BACK )
		{
			// This relies on SessionBase.instance being set while the overlay is shown.
			SessionBase.instance.cancel();
			hide();
			GameEngine.navigator.show( GameEngine.menuPages[1] );
		}
	}
}
