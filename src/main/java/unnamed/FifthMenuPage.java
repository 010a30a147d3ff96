package unnamed;

/**
 * Page 4: trophies, one panel for each of the modes 0, 1 and 3.
 */
public final class FifthMenuPage extends MenuPage
{
	public FifthMenuPage()
	{
		reset();
	}

	public final void reset()
	{
		widgets.removeAllElements();
		nextY = Layout.scale( 40 );
		title = Texts.get( 16 );
		add( new StatusPanel( null, 0 ) );
		add( new StatusPanel( null, 1 ) );
		add( new StatusPanel( null, 3 ) );
		super.reset();
	}
}
