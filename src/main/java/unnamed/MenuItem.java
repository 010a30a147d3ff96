package unnamed;

/**
 * A menu entry: one line of text with an action.
 */
public final class MenuItem extends Widget
{
	private String label;

	public MenuItem( int textId, Action action )
	{
		super( action );
		label = Texts.get( textId );
		height = TextMetrics.getLineHeight() + 6;
	}

	public final void paint( int elapsed )
	{
		GameEngine.graphics.setColor( focused ? 0xFF9500 : 0x3B4C45 );
		GameEngine.graphics.fillRect( x, y, width, height );
		TextMetrics.drawTextAnchored( label, x + ( width >> 1 ), y + ( height >> 1 ), 12 );
	}
}
