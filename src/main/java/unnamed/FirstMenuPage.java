package unnamed;

/**
 * Page 0: the sound question; either answer leads to the main menu.
 */
public final class FirstMenuPage extends MenuPage
{
	public FirstMenuPage()
	{
		title = Texts.get( 10 );
		add( new MenuItem( 11, new SceneState( 1, true ) ) );
		add( new MenuItem( 12, new SceneState( 0, true ) ) );
	}
}
