package unnamed;

/**
 * What a widget does when it is fired: enter() then exit(), if isReady().
 */
public class Action
{
	public boolean enter()
	{
		return false;
	}

	public void exit()
	{
	}

	public boolean isReady()
	{
		return true;
	}

	public static void fire( Action action )
	{
		if( action != null && action.isReady() )
		{
			action.enter();
			action.exit();
		}
	}
}
