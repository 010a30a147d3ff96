package unnamed;

/**
 * Keeps the backlight on while the option is set.
 */
public final class SystemControl
{
	public static void initialize()
	{
		refresh();
	}

	public static void refresh()
	{
		GameEngine.midlet.getDisplay().flashBacklight( GameEngine.optionFlag ? Integer.MAX_VALUE : 0 );
	}
}
