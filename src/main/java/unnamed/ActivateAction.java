package unnamed;

public final class ActivateAction extends Action{
	private SelectionListener target;
	private int index;

	public ActivateAction(SelectionListener target, int index){
		this.target = target;
		this.index = index;
	}

	public final boolean isFocusable(){
		return true;
	}

	public final void execute(){
		Game.resetKeys();
		Menu.close();

		this.target.onSelect(this.index);
	}

	public final boolean isActive(){
		return true;
	}
}
