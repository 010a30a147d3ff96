/*
 * Action that keeps inherited entry behaviour and resets GameEngine on exit.
 */
package unnamed;

public final class SimpleScene extends Action {

    public final boolean enter() {
        return super.enter();
    }

    public final void exit() {
		GameEngine.reset();
    }

}
