package unnamed;

public final class ToggleCommand extends Action
{
	public final boolean toggleFlag()
	{
		GameEngine.optionFlag = !GameEngine.optionFlag;

		SystemControl.refresh();

		return false;
	}

	public final void onShow()
	{
	}

	public final boolean isEnabled()
	{
		return true;
	}
}
