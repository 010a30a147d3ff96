/*
 * Holds a single item whose ToggleCommand switches the option, and paints the option's current
 * value onto that item.
 */
package unnamed;

/**
 * Page 3: options; the item switches the backlight setting.
 */
public final class FourthMenuPage extends MenuPage
{
	public FourthMenuPage()
	{
		title = Texts.get( 17 );
		add( new MenuItem( 19, new ToggleCommand() ) );
	}

	public final void paint( int elapsed )
	{
		super.paint( elapsed );
		Widget item = focused();
		// Shows text 28 when GameEngine.optionFlag is set and 29 otherwise, 4 pixels in from the
		// item's right edge at its vertical middle.
		TextMetrics.drawTextAnchored( Texts.get( GameEngine.optionFlag ? 28 : 29 ), item.x + item.width - 4, item.y + ( item.height >> 1 ), 6 );
	}
}
