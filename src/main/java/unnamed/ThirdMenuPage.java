package unnamed;

/**
 * Page 2: the race.
 */
public final class ThirdMenuPage extends MenuPage
{
	public ThirdMenuPage()
	{
	}
}
