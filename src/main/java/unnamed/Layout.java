package unnamed;

public final class Layout
{
	// the art is made for screens 240 pixels wide
	public static int scale( int value )
	{
		return value * GameEngine.screenWidth / 240;
	}
}
