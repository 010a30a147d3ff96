/*
 * Registers itself as MenuState.dataScreen and places its single button at scale(200), below the
 * message.
 */
package unnamed;

/**
 * Page 9: a track was downloaded; FIRE races it.
 */
public final class TenthMenuPage extends MessageScreen implements SelectionListener
{
	public TenthMenuPage()
	{
		MenuState.dataScreen = this;
		setMessage( Texts.get( 24 ) );
		nextY = Layout.scale( 200 );
		add( new MenuItem( 27, new ActivateAction( this, 2 ) ) );
	}

	public final void onSelect( int index )
	{
		// Index 2 is the race page, since GameEngine.reset casts menuPages[2] to ThirdMenuPage.
		GameEngine.navigator.show( GameEngine.menuPages[index] );
	}
}
