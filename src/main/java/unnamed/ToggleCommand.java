/*
 * Each entry flips the engine's shared option flag and requests a refresh.
 */
package unnamed;

public final class ToggleCommand extends Action
{
	public final boolean enter()
	{
		GameEngine.optionFlag = !GameEngine.optionFlag;

		SystemControl.refresh();

		return false;
	}

	public final void exit()
	{
	}

	public final boolean isReady()
	{
		return true;
	}
}
