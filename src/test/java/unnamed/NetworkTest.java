/*
 * Exercises the online code: the login and download pages are driven with key presses against a
 * game server started as a separate Java process, while lower-level tests point a NetworkSession
 * or ServerRequest at an in-process HttpServer with scripted replies. The recorder turns each
 * result into a text in events, and the HttpServer records the command field of each request in
 * commands, so tests assert on the order of both. Replies arrive on other threads, so every check
 * waits by polling with await.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.*;
import org.junit.*;

/** The online part through the program's own classes: pages 5 and 6 against the stand-in, and their rules. */
public class NetworkTest {
    /**
     * The game server process, shared by all tests and destroyed after the class.
     */
    static Process server;
    /**
     * The scripted HttpServer of the current test, stopped and cleared after each test so the next
     * one binds a fresh port.
     */
    static HttpServer stub;
    static String url;
    /**
     * Vector is synchronized, which matters as the HTTP handler and request threads add to these
     * lists while the test thread reads them.
     */
    static final Vector<String> events = new Vector<>(), commands = new Vector<>();
    /**
     * Only these two forms are overridden; the others keep ResponseListener's empty bodies, so
     * such events leave no entry.
     */
    static final ResponseListener recorder = new ResponseListener() {
        // Status and payload are joined with a colon; a null payload shows as the text null.
        public void onEvent(int status, byte[] data) { events.add(status + ":" + (data == null ? null : new String(data))); }
        public void onEvent(int status, int id, String text) { events.add(status + ":" + id + ":" + text); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        Emulator.start();
        int port = freePort();
        url = "http://127.0.0.1:" + port + "/";
        // The server runs from its source file on the same JVM as the tests, its output going to
        // target/gameserver.log, which log() reads.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/gameserver.log")).start();
        // Ready once a socket connects to the port, with up to 30 seconds allowed.
        await(() -> { try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (IOException e) { return false; } }, 30000);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void stopStub() {
        // Only tests that call stub() create one, so it may be null here.
        if (stub != null) stub.stop(0);
        stub = null;
    }

    @Test
    public void loginFromPage5GivesEachNameItsPlayerId() throws Exception {
        session(url);
        // type() enters the first letter of each digit's key, so 23 gives the name ad and 46 below
        // gives gm.
        login("23", "45");
        await(() -> GameEngine.profile.name.equals("ad"), 5000);
        int first = GameEngine.profile.id;
        // A successful login leaves the main menu showing.
        assertSame(GameEngine.menuPages[1], GameEngine.navigator.current);
        // a pause and resume send the last request, the 124, again: with the player's key, as the first time
        await(() -> !RequestThread.isBusy(), 5000);
        GameEngine.canvas.onPause();
        GameEngine.canvas.onResume();
        // A regular expression for the server's log line of that 124: the player's own id, a
        // token, the player's key and the name as data, answered with status 0.
        String named = "124  app \\d+  version " + first + "  token \\S+  \\[key of player " + first + "\\]  data \"ad\"  -> status 0";
        // split with limit -1 gives one more piece than there are matches, so 3 pieces mean the
        // line appears exactly twice: the login and the resend.
        await(() -> log().split(named, -1).length == 3, 5000);
        login("46", "45");
        await(() -> GameEngine.profile.name.equals("gm"), 5000);
        int second = GameEngine.profile.id;
        // Each name must get its own positive player id.
        assertTrue(first > 0 && second > 0 && first != second);
        // the 124 carried the new id and token, ciphered with the new key
        assertTrue(log()
                .matches("(?s).*124  app \\d+  version " + second + "  token \\S+  \\[key of player " + second + "\\]  data \"gm\"  -> status 0.*"));
    }

    @Test
    public void downloadFromPage6ShowsTheTrack() throws Exception {
        session(url);
        login("78", "1");
        await(() -> GameEngine.profile.name.equals("pt"), 5000);
        download("T01");
        await(() -> GameEngine.navigator.current == MenuState.dataScreen, 5000);
        assertEquals("T01", GameEngine.lastCode);
        // The stored track must equal the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/tracks/T01.w3t")), GameEngine.trackData);
        // Holding the stack's lock, as show() does, keeps close and the top check together against
        // other code that locks the same stack.
        synchronized (GameEngine.navigator.stack) {
            GameEngine.navigator.close(); // the progress overlay went with the reply
            assertSame(GameEngine.baseLayer, GameEngine.navigator.stack.top());
        }
    }

    @Test
    public void errorStatusesShowTheirScreens() throws Exception {
        session(url);
        download("T01"); // before login: 25
        await(() -> GameEngine.navigator.current == MenuState.mainScreen, 5000);
        // Each error status picks its screen and text: the main screen with text 26 here, the
        // error screen with texts 4 and 3 below.
        assertEquals(Texts.get(26), message(MenuState.mainScreen));
        login("", "1"); // empty name: the login fails, the 124 gets 25
        await(() -> GameEngine.navigator.current == MenuState.errorScreen, 5000);
        assertEquals(Texts.get(4), message(MenuState.errorScreen));
        login("99", "1");
        await(() -> GameEngine.profile.name.equals("ww"), 5000);
        download("ABC"); // unknown code: 904
        await(() -> GameEngine.navigator.current == MenuState.errorScreen, 5000);
        assertEquals(Texts.get(3), message(MenuState.errorScreen));
        // Nothing listens on a port just freed, so every attempt fails; 15 seconds leave time for
        // the retries to run out.
        session("http://127.0.0.1:" + freePort() + "/");
        download("T01"); // server down: the retries run out
        await(() -> GameEngine.navigator.current == MenuState.errorScreen, 15000);
        assertEquals(Texts.get(4), message(MenuState.errorScreen));
    }

    @Test
    public void busyServerIsAskedAgain() throws Exception {
        // The first request gets the busy reply, later ones the reply carrying X; two 146 commands
        // but a single event show the busy reply was answered by asking again, not passed on.
        new NetworkSession(1, stub(n -> n == 0 ? "0&903&" : "5&0&1&1&X", null), recorder, null).send(146, "T01".getBytes());
        await(() -> !events.isEmpty(), 5000);
        assertEquals(List.of("146", "146"), commands);
        assertEquals(List.of("0:X"), events);
    }

    @Test
    public void requestRunningAtPauseIsSentAgainOnResume() throws Exception {
        // hold keeps the first reply back until after onPause, so the request is still running
        // when the session pauses.
        CountDownLatch hold = new CountDownLatch(1);
        new NetworkSession(1, stub(n -> "5&0&1&1&X", hold), recorder, null).send(146, "T01".getBytes());
        await(() -> commands.size() == 1, 5000);
        GameEngine.canvas.onPause();
        hold.countDown();
        await(() -> !RequestThread.isBusy(), 5000);
        assertTrue(events.isEmpty()); // the cancelled request's reply is dropped
        GameEngine.canvas.onResume();
        await(() -> events.size() == 1, 5000);
        // Both sends reached the server: the cancelled one and the resend after onResume.
        assertEquals(List.of("146", "146"), commands);
    }

    @Test
    public void urgentRequestRunningAtPauseIsSentAgainOnResume() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        new NetworkSession(1, stub(n -> "0&900&", hold), recorder, null).enqueueUrgent(801, "n1".getBytes(), 0);
        await(() -> commands.size() == 1, 5000);
        GameEngine.canvas.onPause();
        hold.countDown();
        await(() -> !RequestThread.isBusy(), 5000);
        GameEngine.canvas.onResume();
        await(() -> commands.size() == 2, 5000);
        // The urgent message is resent after resume just like a queued one.
        assertEquals(List.of("801", "801"), commands);
    }

    @Test
    public void abortBeforeAnyReplyEndsTheRequestWithStatus900() throws Exception {
        // Nothing listens on the freed port, so the request keeps failing and retrying; abort()
        // from another thread half a second later must end it.
        ServerRequest request = new ServerRequest("http://127.0.0.1:" + freePort() + "/", 1, 0, new ResponseCallback(new ServerMessageHandler(null, recorder)));
        new Thread(() -> {
            try { Thread.sleep(500); } catch (InterruptedException e) { }
            request.abort(); // while the request waits to try again
        }).start();
        // reply[0] holds the status as text, the same field RequestThread parses with
        // Integer.parseInt.
        assertEquals("900", new String(request.sendRequest(146, "T01".getBytes(), "k".getBytes())[0]));
    }

    @Test
    public void urgentMessageGoesBeforeWaitingOnes() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        NetworkSession session = new NetworkSession(1, stub(n -> "0&900&", hold), recorder, null);
        session.send(146, "T01".getBytes());
        session.send(124, "a".getBytes());
        session.send(146, "T02".getBytes());
        // While the first 146 is held, the rest wait; the urgent messages must go out next in the
        // order queued, ahead of the 124 and second 146 queued before them.
        session.enqueueUrgent(801, "n1".getBytes(), 0);
        session.enqueueUrgent(800, "n2".getBytes(), 0);
        hold.countDown();
        await(() -> commands.size() == 5 && events.size() == 3, 5000);
        assertEquals(List.of("146", "801", "800", "124", "146"), commands);
    }

    @Test
    public void byteUtilsSplitsFields() {
        // With a limit of 3 the third field keeps the rest, separators included; without a limit
        // every separator splits, giving 4 fields, and too few separators for the limit throw.
        assertEquals("a&b", new String(ByteUtils.split("1&2&a&b".getBytes(), '&', 3)[2]));
        assertEquals(4, ByteUtils.split("1&2&a&b".getBytes(), '&').length);
        assertThrows(IllegalArgumentException.class, () -> ByteUtils.split("1&2".getBytes(), '&', 3));
        // Consecutive pieces of the given lengths: 2 gives ab, 0 an empty piece, 3 gives cde.
        byte[][] parts = ByteUtils.splitByCounts(new int[] {2, 0, 3}, "abcde".getBytes());
        assertEquals("ab||cde", new String(parts[0]) + "|" + new String(parts[1]) + "|" + new String(parts[2]));
    }

    @Test
    public void malformedRepliesBecomeStatus900() {
        events.clear();
        ServerMessageHandler handler = new ServerMessageHandler(null, recorder);
        handler.dispatch(146, 0, "7&1&T&D".getBytes());
        handler.dispatch(146, 0, "7&T".getBytes());
        handler.dispatch(124, 0, "3&ann".getBytes());
        handler.dispatch(124, 0, "x&ann".getBytes());
        // The well-formed 146 and 124 replies pass their payload on with status 0; the shorter 146
        // reply and the 124 reply with a non-numeric first field become status 900 with a null
        // payload, and -1 as the id for the 124.
        assertEquals(List.of("0:T&D", "900:null", "0:3:ann", "900:-1:null"), events);
    }

    static NetworkSession session(String u) {
        // Replies go to a ResponseHandler that shows results on the real navigator and the main
        // and error message screens.
        return new NetworkSession(1, u, new ResponseHandler(GameEngine.navigator, MenuState.mainScreen, MenuState.errorScreen, null, null), null);
    }

    static String log() {
        try {
            // ISO-8859-1 maps every byte to one char, so any bytes in the log decode without error
            // and can be matched.
            return new String(Files.readAllBytes(Paths.get("target/gameserver.log")), "ISO-8859-1");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void show(int page) {
        // Synchronized with other code that locks the same stack, so the page change doesn't
        // interleave with it.
        synchronized (GameEngine.navigator.stack) {
            GameEngine.navigator.show(GameEngine.menuPages[page]);
        }
    }

    /** Clears the focused field and types one multi-tap letter a digit. */
    static void type(String digits) throws Exception {
        // Twenty STAR presses clear the focused field, which may still hold text from an earlier
        // login.
        for (int i = 0; i < 20; i++) Emulator.key(MainCanvas.KEY_STAR);
        for (char c : digits.toCharArray()) {
            // 1 << d is the key bit for digit d; RIGHT commits the letter at once instead of
            // waiting out the multi-tap pause.
            Emulator.key(1 << (c - '0'));
            Emulator.key(MainCanvas.KEY_RIGHT);
        }
    }

    static void login(String name, String password) throws Exception {
        show(5);
        type(name);
        // DOWN moves the focus from the name field to the password field.
        Emulator.key(MainCanvas.KEY_DOWN);
        type(password);
        Emulator.key(MainCanvas.KEY_FIRE);
    }

    /** Page 6 from "AAA": UP/DOWN change a cell, RIGHT goes on, FIRE downloads. */
    static void download(String code) throws Exception {
        // The key counts below assume each cell starts at A, and the code page reads lastCode when
        // shown.
        GameEngine.lastCode = "AAA";
        show(6);
        for (char c : code.toCharArray()) {
            boolean letter = c >= 'A';
            // Letters take c - 'A' UP presses from A; digits go down past the dash, where one DOWN
            // gives the dash and two give 9, so '9' - c + 2 presses: T01 needs 19 UP, then 11
            // DOWN, then 10 DOWN.
            for (int i = letter ? c - 'A' : '9' - c + 2; i > 0; i--) Emulator.key(letter ? MainCanvas.KEY_UP : MainCanvas.KEY_DOWN);
            Emulator.key(MainCanvas.KEY_RIGHT);
        }
        Emulator.key(MainCanvas.KEY_FIRE);
    }

    static String message(MessageScreen screen) throws Exception {
        Field lines = MessageScreen.class.getDeclaredField("lines");
        lines.setAccessible(true);
        // The screen's text lines are read by reflection and joined with spaces, to compare with
        // one Texts entry.
        return String.join(" ", (String[]) lines.get(screen));
    }

    /** A test server recording the commands; it answers request n with reply(n), the first after hold. */
    static String stub(IntFunction<String> reply, CountDownLatch hold) throws IOException {
        events.clear();
        commands.clear();
        stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", ex -> {
            // n is read before the add, so it is this request's 0-based index.
            int n = commands.size();
            // The body's second &-separated field is recorded as the command.
            commands.add(new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1").split("&")[1]);
            try {
                // Only the first request waits on hold, blocking this handler thread until the
                // test counts it down.
                if (n == 0 && hold != null) hold.await();
                byte[] body = reply.apply(n).getBytes();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } catch (Exception e) {
            }
            // close() runs whether or not the reply was written, as errors in the try are
            // swallowed.
            ex.close();
        });
        stub.start();
        // Port 0 let the system pick a free port; the URL uses the one it got.
        return "http://127.0.0.1:" + stub.getAddress().getPort() + "/";
    }

    static int freePort() throws IOException {
        // Binding port 0 yields a free port, which the socket closes again so a server can take
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls every 10 ms until the condition holds or ms pass, then asserts it, so a timeout fails
     * the test.
     */
    static void await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }
}
