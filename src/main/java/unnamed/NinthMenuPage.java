package unnamed;

/**
 * The page that shows errors.
 */
public final class NinthMenuPage extends MessageScreen
{
	public NinthMenuPage()
	{
		MenuState.errorScreen = this;
	}
}
