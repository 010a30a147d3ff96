/*
 * Lays widgets out top to bottom and routes keys to focus moves, the focused widget's action, or
 * the focused widget itself. Navigator.show calls reset before pushing a page, so every showing
 * starts with the first widget focused.
 */
package unnamed;

import java.util.Vector;

/**
 * A page of widgets in a column, one of them focused: UP/DOWN move the focus,
 * FIRE fires its action, BACK shows the main menu, other keys go to the focused widget.
 */
public class MenuPage extends Layer
{
	protected Vector widgets = new Vector();
	protected int    focus;
	protected String title;
	protected int    nextY = Layout.scale( 40 );

	public final void add( Widget widget )
	{
		// Each widget gets a left margin of scale(20) and an equal right margin, and the next
		// widget starts scale(10) below it.
		widget.x = Layout.scale( 20 );
		widget.y = nextY;
		widget.setWidth( GameEngine.screenWidth - ( widget.x << 1 ) );
		nextY += widget.height + Layout.scale( 10 );
		widgets.addElement( widget );
		// Reapplying the current focus sets the new widget's flag, so only the widget at index
		// focus is marked.
		setFocus( focus );
	}

	public final Widget focused()
	{
		// This throws on a page with no widgets, which is why keyInput checks for emptiness first.
		return (Widget) widgets.elementAt( focus );
	}

	private void setFocus( int index )
	{
		focus = index;
		for( int i = 0; i < widgets.size(); ++i )
			( (Widget) widgets.elementAt( i ) ).focused = i == index;
	}

	public boolean isOpaque()
	{
		return true;
	}

	public void paint( int elapsed )
	{
		GameEngine.graphics.setColor( 0x1E2B25 );
		GameEngine.graphics.fillRect( 0, 0, GameEngine.screenWidth, GameEngine.screenHeight );
		if( title != null )
			TextMetrics.drawTextAnchored( title, GameEngine.screenWidth >> 1, Layout.scale( 10 ), 24 );
		for( int i = 0; i < widgets.size(); ++i )
			( (Widget) widgets.elementAt( i ) ).paint( elapsed );
	}

	public void keyInput( int key )
	{
		// BACK is handled before the empty check, so it also works on pages without widgets.
		if( key == MainCanvas.KEY_BACK )
			GameEngine.navigator.show( GameEngine.menuPages[1] );
		else if( widgets.isEmpty() )
			return;
		else if( key == MainCanvas.KEY_UP )
			setFocus( ( focus + widgets.size() - 1 ) % widgets.size() );
		else if( key == MainCanvas.KEY_DOWN )
			setFocus( ( focus + 1 ) % widgets.size() );
		else if( key == MainCanvas.KEY_FIRE )
			Action.fire( focused().action );
		else
			focused().keyInput( key );
	}

	public void reset()
	{
		for( int i = 0; i < widgets.size(); ++i )
			( (Widget) widgets.elementAt( i ) ).reset();
		setFocus( 0 );
	}
}
