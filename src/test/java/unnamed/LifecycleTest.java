/*
 * Starts the MIDlet once on the headless emulator and checks its pause, resume and exit cycle, the
 * texture and mesh ids that init records in ResourceRegistry, and what loadTrack adds for the
 * shipped track. Registry checks go through findTexture and findMesh, where -1 means no entry for
 * that key.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import Main.MainMIDlet;

public class LifecycleTest {
    @Test
    public void startsPausesResumesAndQuits() throws Exception {
        MainMIDlet midlet = Emulator.start();
        assertTrue(midlet.initialized);
        // The emulator device is 240 pixels wide, the width Layout.scale is made for, so scale(40)
        // gives 40 here.
        assertEquals(240, GameEngine.screenWidth);
        assertNotNull(GameEngine.menuPages[10]);
        assertNotNull(SessionBase.instance);

        midlet.pauseApp();
        assertEquals(3, midlet.state);
        GameEngine.canvas.keyPressed(-5); // any key resumes
        // The state may change after keyPressed returns, so it is polled every 10 ms for up to 2
        // seconds.
        for (int i = 0; i < 200 && midlet.state != 1; i++) Thread.sleep(10);
        assertEquals(1, midlet.state);

        // exit: the sound is stopped and the MIDlet quits (the class runs in a JVM of its own)
        GameEngine.soundEnabled = true;
        Action.fire(new SceneState(0));
        assertFalse(GameEngine.soundEnabled);
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(midlet));
    }

    @Test
    public void initRegistersTexturesAndMeshes() throws Exception {
        Emulator.start();
        String tex = ResourceLoader.texturePath, mesh = ResourceLoader.meshPath;
        // Car n's textures sit at carResIds[2n-2] for _a and carResIds[2n-1] for _b, so car 4 uses
        // indices 6 and 7.
        for (int car = 1; car <= 4; car++) {
            assertEquals(ResourceLoader.carResIds[2 * car - 2], ResourceRegistry.findTexture(tex + "car" + car + "_a"));
            assertEquals(ResourceLoader.carResIds[2 * car - 1], ResourceRegistry.findTexture(tex + "car" + car + "_b"));
        }
        assertEquals(ResourceLoader.skidResId, ResourceRegistry.findTexture(tex + "ps/ps_skid"));
        assertEquals(-1, ResourceRegistry.findTexture(tex + "car5_a"));
        assertNotEquals(-1, ResourceRegistry.findMesh(mesh + "ter01_straight_h", ResourceLoader.textureId2));
        assertNotEquals(-1, ResourceRegistry.findMesh(mesh + "car01_hood", ResourceLoader.carResIds[0]));
        // Meshes are keyed by path and texture id together, so the hood under the first terrain
        // texture is a different key with no entry.
        assertEquals(-1, ResourceRegistry.findMesh(mesh + "car01_hood", ResourceLoader.textureId1));
    }

    @Test
    public void loadTrackRegistersTheShippedTrack() throws Exception {
        Emulator.start();
        String mesh = ResourceLoader.meshPath;
        // As in ThirdMenuPage.reset, the track bytes go into GameEngine.trackData before
        // loadTrack(0) is called.
        GameEngine.trackData = Texts.read("/data/jsr/tracks/t1.w3t");
        ResourceLoader.loadTrack(0);
        int snow = ResourceRegistry.findTexture(ResourceLoader.texturePath + "track_snow");
        assertNotEquals(-1, snow);
        // meshes on the first terrain texture get a twin on the second one
        assertNotEquals(-1, ResourceRegistry.findMesh(mesh + "etc_start", ResourceLoader.textureId2));
        assertNotEquals(-1, ResourceRegistry.findMesh(mesh + "ter04_snow_curve_tw", ResourceLoader.textureId2));
        assertNotEquals(-1, ResourceRegistry.findMesh(mesh + "ter04_snow_straight", snow));
        // the mesh entry was registered by init already, so no variants are added
        assertEquals(-1, ResourceRegistry.findMesh(mesh + "ter01_straight_h_b", ResourceLoader.textureId1));
    }
}
