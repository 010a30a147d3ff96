package unnamed;

/**
 * The page that shows server messages.
 */
public final class EighthMenuPage extends MessageScreen
{
	public EighthMenuPage()
	{
		MenuState.mainScreen = this;
	}
}
