/*
 * Always ready to run; on exit it clears the keys, closes the navigator, then passes its stored
 * index to the listener.
 */
package unnamed;

public final class ActivateAction extends Action{
	private SelectionListener target;
	private int index;

	public ActivateAction(SelectionListener target, int index){
		this.target = target;
		this.index = index;
	}

	public final boolean enter(){
		return true;
	}

	public final void exit(){
		GameEngine.resetKeys();
		GameEngine.navigator.close();

		this.target.onSelect(this.index);
	}

	public final boolean isReady(){
		return true;
	}
}
