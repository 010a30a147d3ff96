/*
 * Action that selects a sound mode on entry and stores it in GameEngine.currentMode; the loop flag
 * decides both enter's return value and whether exit returns to a menu or quits.
 */
package unnamed;

public final class SceneState extends Action {
    private int mode;
    private boolean loop;

    public SceneState(int mode, boolean loop) {
        this.mode = mode;
        this.loop = loop;
    }

    public SceneState(int mode) {
        this.mode = mode;
        this.loop = false;
    }

    /**
     * Mode 0 stops all sound; otherwise, unless looping, layout 0 is used while menu page 3 is
     * current and layout 1 otherwise.
     */
    public final boolean enter() {
        if (mode == 0) {
            GameEngine.soundPlayer.select(mode);
            GameEngine.soundPlayer.stopAll();
        } else {
            GameEngine.soundPlayer.select(mode);
            if (!loop) {
                if (GameEngine.navigator.current == GameEngine.menuPages[3])
                    GameEngine.setLayout(0);
                else
                    GameEngine.setLayout(1);
            }
        }
        GameEngine.currentMode = mode;
        return loop;
    }

    public final boolean isReady() {
        return true;
    }

    /**
     * Looping scenes go back to menu page 1; others quit the midlet.
     */
    public final void exit() {
        if (loop) {
            GameEngine.navigator.show(GameEngine.menuPages[1]);
            return;
        }
        GameEngine.midlet.quit();
    }

}
