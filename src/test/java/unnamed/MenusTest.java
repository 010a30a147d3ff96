/*
 * Drives the menu pages with key presses handed to the top layer, and checks smaller pieces
 * directly: Action.fire's call order, SceneState, StatusPanel's texts, CodeEntryWidget's cycling
 * and TextBuffer's multi-tap entry. Each press reaches whatever page Navigator pushed last.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class MenusTest {
    private static final int UP = MainCanvas.KEY_UP, DOWN = MainCanvas.KEY_DOWN, FIRE = MainCanvas.KEY_FIRE;

    @Test
    public void soundQuestionLeadsToMenusWhoseEntriesOpenTheirPages() throws Exception {
        Emulator.start();
        GameEngine.navigator.show(GameEngine.menuPages[0]);
        // One DOWN moves the focus from the first answer to the second, the one that turns sound
        // off.
        Emulator.key(DOWN);
        Emulator.key(FIRE); // "no sound"
        assertFalse(GameEngine.soundEnabled);
        assertSame(GameEngine.menuPages[1], GameEngine.navigator.current);

        // pages[entry] is the page the main menu opens after entry DOWN presses and FIRE; index 0
        // is skipped, and for entry 3 three presses must open menuPages[4].
        int[] pages = {2, 6, 5, 4, 3};
        for (int entry = 1; entry < pages.length; entry++) {
            GameEngine.navigator.show(GameEngine.menuPages[1]);
            for (int i = 0; i < entry; i++) Emulator.key(DOWN);
            Emulator.key(FIRE);
            assertSame(GameEngine.menuPages[pages[entry]], GameEngine.navigator.current);
        }
        // The loop leaves menuPages[3] showing; its focused entry flips optionFlag on each FIRE,
        // so two presses restore the old value.
        boolean flag = GameEngine.optionFlag;
        Emulator.key(FIRE);
        assertEquals(!flag, GameEngine.optionFlag);
        Emulator.key(FIRE);
        assertEquals(flag, GameEngine.optionFlag);
        Emulator.key(MainCanvas.KEY_BACK);
        assertSame(GameEngine.menuPages[1], GameEngine.navigator.current);
    }

    @Test
    public void firingRunsEnterThenExitOnlyWhenReady() {
        StringBuilder calls = new StringBuilder();
        // Recording logs each call in order: with ready false fire stops after isReady, with ready
        // true it runs isReady, enter, then exit.
        class Recording extends Action {
            boolean ready;
            public boolean isReady() { calls.append("ready "); return ready; }
            public boolean enter() { calls.append("enter "); return true; }
            public void exit() { calls.append("exit"); }
        }
        Recording action = new Recording();
        Action.fire(action);
        assertEquals("ready ", calls.toString());
        action.ready = true;
        Action.fire(action);
        assertEquals("ready ready enter exit", calls.toString());
    }

    @Test
    public void sceneStateLoopShowsTheMainMenu() throws Exception {
        Emulator.start();
        GameEngine.navigator.show(GameEngine.menuPages[0]);
        Action.fire(new SceneState(1, true));
        assertTrue(GameEngine.soundEnabled);
        assertSame(GameEngine.menuPages[1], GameEngine.navigator.current);
    }

    @Test
    public void statusPanelShowsTheBestEntryOfEachMode() throws Exception {
        Emulator.start();
        // A fresh row keeps scores left by other tests in the shared static array from changing
        // the result.
        GameEngine.modeScores[0] = new int[27];
        GameEngine.modeScores[0][11] = 5; // second tier, third trophy
        StatusPanel panel = new StatusPanel(null, 0);
        assertEquals(Texts.get(70) + " 03", field(panel, "subtitle"));
        assertEquals(Texts.get(56), field(panel, "footer"));
        GameEngine.modeScores[3] = new int[27];
        GameEngine.modeScores[3][2] = 1;
        // For mode 3 the subtitle follows entry 2: a nonzero value gives text 171, zero gives text
        // 169.
        assertEquals(Texts.get(171), field(new StatusPanel(null, 3), "subtitle"));
        GameEngine.modeScores[3][2] = 0;
        assertEquals(Texts.get(169), field(new StatusPanel(null, 3), "subtitle"));
    }

    @Test
    public void codeEntryWrapsAroundLettersDigitsAndDash() throws Exception {
        Emulator.start();
        // The cells cycle A to Z, 0 to 9, then the dash and back to A, so one step up turns Z into
        // 0, 9 into the dash and the dash into A, and one step down reverses each.
        GameEngine.lastCode = "Z9-";
        CodeEntryWidget code = new CodeEntryWidget();
        code.reset();
        code.incrementChar();
        code.selectNext();
        code.incrementChar();
        code.selectNext();
        code.incrementChar();
        code.selectNext();
        assertEquals("0-A", code.getCode());
        code.decrementChar();
        code.selectPrevious();
        code.decrementChar();
        code.selectPrevious();
        code.decrementChar();
        assertEquals("Z9-", code.getCode());
    }

    @Test
    public void multiTapCommitsAfterThePauseAndSwitchesCase() {
        TextBuffer buffer = new TextBuffer(20);
        // 1 << 2 is the key bit for digit 2: one press gives a, two give b. A letter is committed
        // once 1000 ms pass in total, so 999 then 1 commits b; POUND switches case, so key 3 gives
        // D, which RIGHT commits at once, and LEFT removes the last letter.
        buffer.handleKey(1 << 2);
        buffer.advance(1000);
        buffer.handleKey(1 << 2);
        buffer.handleKey(1 << 2);
        assertEquals("a", buffer.text);
        assertEquals('b', buffer.current);
        buffer.advance(999);
        assertEquals("a", buffer.text);
        buffer.advance(1);
        assertEquals("ab", buffer.text);
        buffer.handleKey(MainCanvas.KEY_POUND);
        buffer.handleKey(1 << 3);
        buffer.handleKey(MainCanvas.KEY_RIGHT);
        buffer.handleKey(MainCanvas.KEY_POUND);
        assertEquals("abD", buffer.text);
        buffer.handleKey(MainCanvas.KEY_LEFT);
        assertEquals("ab", buffer.text);
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own class, not inherited
        // ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
