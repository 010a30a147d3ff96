/*
 * Drives the game through its real classes: it starts the emulator, opens the race from the main
 * menu, and steps frames by calling paint directly while holding the canvas's layers monitor. The
 * other tests exercise single parts: force fields on a one-particle system, track bytes fed
 * through GameEngine.trackData into ResourceLoader, the trail mesh and the snow emitter. All of
 * them share GameEngine's static fields, so each test that changes one (trackData, scene,
 * renderer) clears or restores it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ResourceLoader.meshPath;
import static unnamed.ResourceLoader.texturePath;
import static unnamed.ResourceRegistry.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class RaceTest {
	private static final int UP = MainCanvas.KEY_UP;

	@Test
	public void raceFromTheMainMenuDrivesIntoTheBoundaryAndRecordsTheRun() throws Exception {
		Emulator.start();
		ThirdMenuPage race = (ThirdMenuPage) GameEngine.menuPages[2];
		// loadTrackRegistersTheTextureTableTheMeshEntryAndTheMeshBlock sets this shared static
		// too, so it is cleared before the race loads.
		GameEngine.trackData = null;
		GameEngine.soundEnabled = false;
		// Holding the same monitor as the canvas's layers keeps this change from interleaving with
		// any code that synchronizes on that object.
		synchronized (lock()) { GameEngine.navigator.show(GameEngine.menuPages[1]); }
		Emulator.key(MainCanvas.KEY_FIRE); // the first entry: race
		assertSame(race, GameEngine.navigator.current);
		int tex = findTexture(texturePath + "textur01");
		assertTrue(findMesh(meshPath + "etc_start", tex) >= 0);
		assertTrue(findTexture(texturePath + "track_snow") >= 0);
		assertEquals(0, GameEngine.pendingTrack);
		// Cloned because the recorded run may change this array in place, and then comparing it
		// with itself at the end could never show the change.
		int[] scores = GameEngine.modeScores[GameEngine.currentMode].clone();

		Transform player = GameEngine.scene.player;
		// The largest impact of particle 0 seen in any single frame, since the value may not last
		// until the loop ends.
		int impact = 0;
		synchronized (lock()) {
			GameEngine.keys = UP;
			frames(race, 10);
			assertTrue(player.translateZ > 100); // heading 0 faces +z
			assertEquals(player.translateZ, GameEngine.renderer.lastDrawn.z); // the trail, where the car is
			int[] snow = ((Emitter) GameEngine.scene.objects.elementAt(0)).getPositions();
			assertEquals(ThirdMenuPage.START, snow[0]); // sprayed where the car went
			assertTrue(snow[2] > 0 && snow[2] < player.translateZ);

			GameEngine.keys = UP | MainCanvas.KEY_RIGHT; // towards the outer boundary
			frames(race, 15);
			assertTrue(speed(race.car) > 20);
			GameEngine.keys = UP;
			// Each frame checks that the car's x and z (data[4], data[6]) never get more than 1
			// past the outer radius, so the boundary holds it back on every step and not only at
			// the end.
			for (int i = 0; i < 40; i++) {
				frames(race, 1);
				impact = Math.max(impact, race.car.impacts[0]);
				assertTrue(Math.hypot(race.car.data[4], race.car.data[6]) <= ThirdMenuPage.OUTER + 1);
			}
			assertTrue(speed(race.car) < 2); // stopped there, pressing on it
			assertEquals(ThirdMenuPage.OUTER, Math.hypot(race.car.data[4], race.car.data[6]), 1);
		}
		assertTrue(impact > 0);
		assertTrue(race.distance > 500);

		// Released before the back key so that no further frame keeps accelerating.
		GameEngine.keys = 0;
		Emulator.key(MainCanvas.KEY_BACK);
		assertSame(GameEngine.menuPages[1], GameEngine.navigator.current);
		assertNull(GameEngine.scene);
		assertEquals(-1, GameEngine.pendingTrack);
		assertFalse(Arrays.equals(scores, GameEngine.modeScores[GameEngine.currentMode]));
	}

	@Test
	public void forceFieldsPushBackAcrossTheirEdgeAndGripInTheirMargin() {
		// attract false keeps it inside the radius, true outside
		ParticleSystem p = moving(95, 10, true, field(100, false, 0));
		// 95 + 10 would reach 105 and cross the radius of 100, so the particle is held at 100 and
		// the whole speed of 10 is counted as the impact.
		assertTrue(p.data[4] == 100 && p.collided && p.impacts[0] == 10 && p.contactTypes[0] == -1);
		p = moving(55, -10, true, field(50, true, 0));
		// The attracting field works the other way: 55 - 10 = 45 is below 50, so the particle
		// stops at 50, again with an impact of 10.
		assertTrue(p.data[4] == 50 && p.collided && p.impacts[0] == 10);

		// in the margin the surface takes its share of an affected particle's speed
		ForceField verge = field(100, false, 2);
		p = moving(92, 2, true, verge);
		// From 92 a step of 2 ends at 94, inside the margin, so only the share 1 - strength of
		// type 2 of the step is kept.
		assertEquals(2 * (1 - FieldTypes.strengthOf((byte) 2)), p.data[4] - p.data[7], 1e-4f);
		assertTrue(p.touched[0] && !p.collided && p.contactTypes[0] == 2);
		assertEquals(2, speed(moving(80, 2, true, verge)), 1e-4); // short of the margin
		assertEquals(2, speed(moving(92, 2, false, verge)), 1e-4); // not affected
	}

	@Test
	public void loadTrackRegistersTheTextureTableTheMeshEntryAndTheMeshBlock() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeByte(2); // texture table
		out.writeShort(2);
		out.writeUTF("rt_a");
		out.writeUTF("rt_b");
		out.writeByte(1); // mesh entry
		out.writeUTF("rt_entry");
		out.writeShort(1);
		out.writeByte(3); // mesh block
		out.writeShort(1);
		out.writeUTF("rt_block");
		out.writeBoolean(true);
		// This last short, 1, selects rt_b, the second entry of the table, which is why the mesh
		// lookups below use b.
		out.writeShort(1);
		GameEngine.trackData = bytes.toByteArray();
		ResourceLoader.loadTrack(0);
		// Cleared so that later tests do not load these bytes.
		GameEngine.trackData = null;

		int a = findTexture(texturePath + "rt_a");
		int b = findTexture(texturePath + "rt_b");
		assertTrue(a >= 0 && b >= 0 && a != b);
		for (String suffix : new String[] {"", "_b", "_s", "_s_b"})
			assertTrue(findMesh(meshPath + "rt_entry" + suffix, b) >= 0);
		assertTrue(findMesh(meshPath + "rt_block", b) >= 0);
		assertEquals(-1, findMesh(meshPath + "rt_block", a));
	}

	@Test
	public void trailFollowsTheMovingPlayerAndKeepsItsLastSegments() {
		if (GameEngine.renderer == null)
			GameEngine.renderer = new Renderer(null);
		Scene scene = new Scene();
		TrailRenderer trail = new TrailRenderer(4, new Texture(1), scene);
		trail.initialize();
		for (int z = 50; z <= 500; z += 50) {
			scene.player.setTranslation(100, 0, z);
			scene.cameraTransform.setTranslation(100, 0, z);
			trail.update();
			trail.render();
			assertEquals(100, GameEngine.renderer.lastDrawn.x, 1);
			assertEquals(z, GameEngine.renderer.lastDrawn.z);
		}
		// It starts at 0, so only z values behind the drawn mesh's position can lower it; the
		// trail's vertices are relative to that position.
		int oldest = 0;
		int[] v = GameEngine.renderer.lastDrawn.vertices;
		for (int i = 2; i < v.length; i += 3)
			oldest = Math.min(oldest, v[i]);
		assertEquals(-200, oldest); // 4 segments of 50 behind the player
	}

	@Test
	public void snowIsPlacedOnlyForAMoveOf20OrMoreAndThrownBack() {
		Transform source = new Transform();
		source.setTranslation(5, 6, 7);
		Scene saved = GameEngine.scene;
		GameEngine.scene = new Scene();
		SnowEffect snow = new SnowEffect(4, 8, 64, new Texture(1), 100, 200, 1, 4, source, (byte) 0);
		snow.addToScene();
		int[] pos = ((Emitter) GameEngine.scene.objects.elementAt(0)).getPositions();
		// Restored at once, because addToScene only needs the shared scene to receive the emitter.
		GameEngine.scene = saved;

		snow.setTarget(19, -19, false);
		// A move of 19 in x and z stays below 20, so no particle is placed and the first slot
		// keeps the value it already held.
		assertEquals(0x7ffffffd, pos[0]);
		snow.setTarget(0, 20, false);
		assertArrayEquals(new int[] {5, 6, 7, 0x7ffffffd}, Arrays.copyOf(pos, 4));
		snow.setTarget(-25, 0, false);
		assertEquals(5, pos[3]);
		// Each placed particle is pushed against its move: the move (0, 20) puts z at 7 - 20, and
		// the move (-25, 0) puts x at 5 + 25.
		snow.update(80);
		assertEquals(7 - 20, pos[2]);
		assertEquals(5 + 25, pos[3]);
	}

	private static ParticleSystem moving(float x, float speed, boolean affected, ForceField field) {
		ParticleSystem p = new ParticleSystem(1);
		// With friction 1, the cases that get no push from the field keep their full speed of 2,
		// as the test expects.
		p.friction = 1;
		p.affected[0] = affected;
		p.setPosition(0, x, 0, 0);
		p.accelerate(0, speed, 0, 0);
		p.addEffector(field);
		p.step();
		return p;
	}

	private static ForceField field(int radius, boolean attract, int type) {
		// The bounds from -999 to 999 enclose every position these tests use, so only the radius
		// and the margin decide the outcome.
		return new ForceField(-999, 999, -999, 999, radius, 0, 0, attract, (byte) type, 10);
	}

	private static void frames(ThirdMenuPage race, int n) {
		// Each call advances the race by one TICK on the test's thread, independent of the
		// emulator's own timing.
		for (int i = 0; i < n; i++) race.paint(ThirdMenuPage.TICK);
	}

	private static double speed(ParticleSystem car) {
		// The distance particle 0 moved in x and z during its last step, taken as data[4] and
		// data[6] minus data[7] and data[9].
		return Math.hypot(car.data[4] - car.data[7], car.data[6] - car.data[9]);
	}

	private static Object lock() throws Exception {
		// The monitor is the private layers field of the canvas, so it is reached through
		// reflection.
		Field layers = MainCanvas.class.getDeclaredField("layers");
		layers.setAccessible(true);
		return layers.get(GameEngine.canvas);
	}
}
