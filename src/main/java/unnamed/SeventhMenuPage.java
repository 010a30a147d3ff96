/*
 * Takes over the arrow keys so they edit the code widget instead of moving focus. Other keys,
 * including FIRE and BACK, go through MenuPage.
 */
package unnamed;

/**
 * Page 6: track code; LEFT/RIGHT choose a character, UP/DOWN change it, FIRE downloads the track.
 */
public final class SeventhMenuPage extends MenuPage implements SelectionListener
{
	private CodeEntryWidget code = new CodeEntryWidget();

	public SeventhMenuPage()
	{
		title = Texts.get( 14 );
		code.setAction( new ActivateAction( this, 0 ) );
		add( code );
	}

	public final void keyInput( int key )
	{
		if( key == MainCanvas.KEY_LEFT )
			code.selectPrevious();
		else if( key == MainCanvas.KEY_RIGHT )
			code.selectNext();
		else if( key == MainCanvas.KEY_UP )
			code.incrementChar();
		else if( key == MainCanvas.KEY_DOWN )
			code.decrementChar();
		else
			super.keyInput( key );
	}

	public final void onSelect( int index )
	{
		// The code is stored in GameEngine.lastCode before the request. The progress overlay then
		// stays on top until it is hidden, and BACK on it cancels.
		GameEngine.lastCode = code.getCode();
		GameEngine.progress.show();
		// Request 146 carries the code in the platform's default charset.
		SessionBase.instance.send( 146, GameEngine.lastCode.getBytes() );
	}
}
