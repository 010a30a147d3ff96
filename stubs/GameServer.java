/*
 * Stand-in for the game's online server (a game's server is not rebuilt). It speaks the layouts that
 * unnamed.ServerRequest writes and reads: an HTTP POST whose body is
 * ['0' if ciphered]length&command&app&version&token&data, answered (always HTTP 200, with a Session header)
 * by ['0' if ciphered]length&status&content; length counts the plain bytes, ciphering is data[i] ^ key[i % n].
 * 101/100 log in or register name&password and answer nonce&name&playerId&token&key; 801/800 carry the
 * nonce (ciphered with src/main/resources/Connected/flabso/key) and activate that token and key; 124 sets the
 * player's name (id&name); 146 answers a track by its 3-character code (id&version&bytes) from a folder of
 * <CODE>.w3t files, 904 for an unknown code, 25 without a logged-in token; anything else 900.
 * Players, tokens and keys live in memory only. Every request is logged to stdout.
 * Run from the project folder: java stubs/GameServer.java 8090 [tracks folder, default stubs/tracks]
 */
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;

public class GameServer {
	static final byte[] DEFAULT_KEY = "www.studio.example".getBytes(StandardCharsets.US_ASCII);
	static final SecureRandom RANDOM = new SecureRandom();
	static final int SESSION = 1 + RANDOM.nextInt(1 << 30);

	static class Player { int id; String name, password; String token = ""; byte[] key; }
	record Pending(Player player, String token, byte[] key) {}

	static byte[] resourceKey;
	static Path tracks;
	static final Map<String, Player> byName = new HashMap<>();
	static final Map<String, Player> byToken = new HashMap<>();
	static final Map<String, Pending> pending = new HashMap<>();
	static int nextId = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		tracks = Paths.get(args.length > 1 ? args[1] : "stubs/tracks");
		resourceKey = Files.readAllBytes(Paths.get("src/main/resources/Connected/flabso/key"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			byte[] reply;
			try {
				reply = handle(ex.getRequestBody().readAllBytes());
			} catch (Exception e) {
				System.out.println("  error: " + e);
				reply = "0&900&".getBytes(StandardCharsets.US_ASCII);
			}
			ex.getResponseHeaders().set("Session", String.valueOf(SESSION));
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		System.out.println("Game server on 127.0.0.1:" + port + ", session " + SESSION + ", tracks in " + tracks.toAbsolutePath());
	}

	static byte[] xor(byte[] key, byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ key[i % key.length]);
		return out;
	}

	static String random(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			char c = (char) (33 + RANDOM.nextInt(94));
			if (c != '&') sb.append(c);
		}
		return sb.toString();
	}

	static synchronized byte[] handle(byte[] body) {
		boolean ciphered = body.length > 1 && body[0] == '0' && body[1] != '&';
		String[] head = new String[5];
		int start = ciphered ? 1 : 0;
		for (int i = 0; i < 5; i++) {
			int end = start;
			while (end < body.length && body[end] != '&') end++;
			if (end == body.length) throw new IllegalArgumentException("fewer than 5 '&' in request");
			head[i] = new String(body, start, end - start, StandardCharsets.US_ASCII);
			start = end + 1;
		}
		int length = Integer.parseInt(head[0]), command = Integer.parseInt(head[1]);
		String token = head[4];
		Player caller = byToken.get(token);
		byte[] key;
		String keyName;
		if (command == 800 || command == 801) { key = resourceKey; keyName = "resource key"; }
		else if (caller != null) { key = caller.key; keyName = "key of player " + caller.id; }
		else { key = DEFAULT_KEY; keyName = "default key"; }
		byte[] data = Arrays.copyOfRange(body, start, body.length);
		if (ciphered) data = xor(key, data);
		else keyName = "plain";

		int status = 0;
		byte[] content = new byte[0];
		String text = new String(data, StandardCharsets.UTF_8);
		if (data.length != length) status = 900;
		else if (command == 100 || command == 101) {
			int amp = text.indexOf('&');
			String name = amp < 0 ? "" : text.substring(0, amp), password = amp < 0 ? "" : text.substring(amp + 1);
			Player p = byName.get(name);
			if (name.isEmpty() || (p != null && !p.password.equals(password))) status = 900;
			else {
				if (p == null) {
					p = new Player();
					p.id = nextId++;
					p.name = name;
					p.password = password;
					byName.put(name, p);
				}
				String nonce = random(12), newToken = random(8), newKey = random(16);
				pending.put(nonce, new Pending(p, newToken, newKey.getBytes(StandardCharsets.US_ASCII)));
				content = utf8(nonce + "&" + p.name + "&" + p.id + "&" + newToken + "&" + newKey);
			}
		} else if (command == 800 || command == 801) {
			Pending login = pending.remove(text);
			if (login == null) status = 900;
			else {
				Player p = login.player();
				byToken.remove(p.token);
				p.token = login.token();
				p.key = login.key();
				byToken.put(p.token, p);
			}
		} else if (command == 124) {
			if (caller == null || !head[3].equals(String.valueOf(caller.id))) status = 25;
			else if (text.isEmpty() || (byName.containsKey(text) && byName.get(text) != caller)) status = 900;
			else {
				byName.remove(caller.name);
				caller.name = text;
				byName.put(text, caller);
				content = utf8(caller.id + "&" + caller.name);
			}
		} else if (command == 146) {
			Path file = tracks.resolve(text + ".w3t");
			if (caller == null) status = 25;
			else if (!text.matches("[A-Za-z0-9]{3}") || !Files.isRegularFile(file)) status = 904;
			else {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					out.write(utf8(Math.abs(text.hashCode() % 10000) + "&1&"));
					out.write(Files.readAllBytes(file));
					content = out.toByteArray();
				} catch (Exception e) { status = 904; }
			}
		} else status = 900;

		System.out.println("command " + command + "  app " + head[2] + "  version " + head[3] + "  token " + token
				+ "  [" + keyName + "]  data " + (data.length <= 80 ? "\"" + text + "\"" : data.length + " bytes")
				+ "  -> status " + status + (content.length == 0 ? "" : content.length <= 80
				? " \"" + new String(content, StandardCharsets.UTF_8) + "\"" : ", " + content.length + " bytes"));
		byte[] prefix = utf8((content.length > 0 ? "0" : "") + content.length + "&" + status + "&");
		byte[] reply = Arrays.copyOf(prefix, prefix.length + content.length);
		System.arraycopy(xor(key, content), 0, reply, prefix.length, content.length);
		return reply;
	}

	static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
