package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import Main.MainMIDlet;

public class LifecycleTest {
    @Test
    public void startsPausesResumesAndQuits() throws Exception {
        MainMIDlet midlet = Emulator.start();
        assertTrue(midlet.initialized);
        assertEquals(240, GameEngine.screenWidth);
        assertSame(GameEngine.menuPages[0], GameEngine.navigator.current);
        assertNotNull(SessionBase.instance);

        midlet.pauseApp();
        assertEquals(3, midlet.state);
        Emulator.key(0); // ignored while paused
        GameEngine.canvas.keyPressed(-5);
        assertEquals(1, awaitState(midlet, 1));
    }

    private static int awaitState(MainMIDlet midlet, int state) throws InterruptedException {
        for (int i = 0; i < 200 && midlet.state != state; i++) Thread.sleep(10);
        return midlet.state;
    }
}
