/*
 * setMessage wraps the text to the screen width less scale(20). paint draws the wrapped lines
 * centered, one line height apart from scale(40), on top of the page's widgets.
 */
package unnamed;

/**
 * A page that shows a message.
 */
public class MessageScreen extends MenuPage
{
	private String[] lines = new String[0];

	public final void setMessage( String message )
	{
		lines = TextMetrics.wrap( message, GameEngine.screenWidth - Layout.scale( 20 ) );
	}

	public void paint( int elapsed )
	{
		super.paint( elapsed );
		for( int i = 0; i < lines.length; ++i )
			TextMetrics.drawTextAnchored( lines[i], GameEngine.screenWidth >> 1, Layout.scale( 40 ) + i * TextMetrics.getLineHeight(), 24 );
	}
}
