package unnamed;

/**
 * The player's online identity.
 */
public final class Profile
{
	public int    id   = -1;
	public String name = "";

	public final void update( int id, String name )
	{
		this.id = id;
		this.name = name;
	}

	/**
	 * A text for the player: '%' in it stands for the player's name.
	 */
	public final String getText( int textId )
	{
		String text = Texts.get( textId );
		int i = text.indexOf( '%' );
		return i < 0 ? text : text.substring( 0, i ) + name + text.substring( i + 1 );
	}
}
