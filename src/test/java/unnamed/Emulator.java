package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import Main.MainMIDlet;

/** Test helper: MicroEmulator's 240x320 device without a window, and the MIDlet started on it. */
final class Emulator {
    static MainMIDlet midlet;

    /** Starts the device and the MIDlet once, and waits until ResourceLoader.init has run. */
    static synchronized MainMIDlet start() throws Exception {
        // Runs once per JVM; later calls return the same MIDlet.
        if (midlet == null) {
            // Headless keeps its emulator private; reflection lets it be set up without a window.
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            Common emulator = (Common) field.get(new Headless());
            // An in-memory record store and a 240x320 device, which the tests' screen assertions
            // rely on.
            emulator.initParams(new ArrayList<>(List.of("--rms", "memory", "--resizableDevice", "240", "320")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            midlet = new MainMIDlet();
            MIDletBridge.setCurrentMIDlet(midlet); // its class loader gives the suite's resources
            midlet.startApp();
            // Waits at most 5 s (500 × 10 ms); callers assert initialized themselves.
            for (int i = 0; i < 500 && !midlet.initialized; i++) Thread.sleep(10);
        }
        return midlet;
    }

    /** Hands a key to the top layer, as MainCanvas does. */
    static void key(int key) {
        GameEngine.navigator.stack.keyInput(key);
    }
}
