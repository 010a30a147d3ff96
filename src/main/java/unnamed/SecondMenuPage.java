/*
 * Each item but the last opens another page through onSelect. The labels 14 to 17 are the title
 * texts of pages 6, 5, 4 and 3, which are the indices their ActivateActions carry.
 */
package unnamed;

/**
 * Page 1: the main menu.
 */
public final class SecondMenuPage extends MenuPage implements SelectionListener
{
	public SecondMenuPage()
	{
		title = Texts.get( 30 );
		add( new MenuItem( 13, new ActivateAction( this, 2 ) ) );
		add( new MenuItem( 14, new ActivateAction( this, 6 ) ) );
		add( new MenuItem( 15, new ActivateAction( this, 5 ) ) );
		add( new MenuItem( 16, new ActivateAction( this, 4 ) ) );
		add( new MenuItem( 17, new ActivateAction( this, 3 ) ) );
		add( new MenuItem( 18, new SceneState( 0 ) ) );
	}

	public final void onSelect( int index )
	{
		// The index indexes GameEngine.menuPages, and Navigator.show resets the page before
		// pushing it.
		GameEngine.navigator.show( GameEngine.menuPages[index] );
	}

	public final void paint( int elapsed )
	{
		super.paint( elapsed );
		// The greeting appears only once a profile id has been set; the default id is -1.
		if( GameEngine.profile.id >= 0 )
			TextMetrics.drawTextAnchored( GameEngine.profile.getText( 31 ), GameEngine.screenWidth >> 1, GameEngine.screenHeight - TextMetrics.getLineHeight(), 24 );
	}
}
