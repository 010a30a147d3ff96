/*
 * Both fields carry an ActivateAction on this page with index 0, so either one leads to the same
 * onSelect.
 */
package unnamed;

/**
 * Page 5: online; FIRE logs in with the name and password and sends the player's name.
 */
public final class SixthMenuPage extends MenuPage implements SelectionListener
{
	private TextInput name;
	private TextInput password;

	public SixthMenuPage()
	{
		title = Texts.get( 15 );
		// The fields start lower than the default scale(40), and a further scale(20) separates
		// them.
		nextY = Layout.scale( 60 );
		name = new TextInput( new ActivateAction( this, 0 ), false, "" );
		password = new TextInput( new ActivateAction( this, 0 ), true, "" );
		add( name );
		nextY += Layout.scale( 20 );
		add( password );
		name.setMargin( Layout.scale( 20 ) );
		password.setMargin( Layout.scale( 20 ) );
	}

	public final void onSelect( int index )
	{
		try
		{
			MenuState.busy = true;
			// Request 101 carries the name and the password joined by '&' in UTF-8, and it is sent
			// before request 124 with the name alone.
			SessionBase.instance.send( 101, ( name.getText() + '&' + password.getText() ).getBytes( "UTF-8" ) );
			SessionBase.instance.send( 124, name.getText().getBytes( "UTF-8" ) );
		}
		catch( java.io.UnsupportedEncodingException e )
		{
		}
		// The main menu is shown after the sends, even if encoding threw.
		GameEngine.navigator.show( GameEngine.menuPages[1] );
	}
}
