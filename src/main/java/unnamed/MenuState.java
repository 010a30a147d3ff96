/*
 * Static state shared by pages: a busy flag and the three message pages, each stored by its page's
 * own constructor.
 */
package unnamed;

public final class MenuState
{
	public static boolean       busy;
	public static MessageScreen mainScreen;
	public static MessageScreen dataScreen;
	public static MessageScreen errorScreen;
}
