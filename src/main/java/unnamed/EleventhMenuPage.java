/*
 * An empty page: only the background is painted, and BACK returns to the main menu.
 */
package unnamed;

public final class EleventhMenuPage extends MenuPage
{
	public EleventhMenuPage()
	{
	}
}
