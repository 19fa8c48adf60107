// Stand-in for two servers that can't be had here: the push server that PnoteUtil talks to, and the
// store's app page that AsyncCheck reads. JDK only, on this machine's loopback. Run it alone with
//   java stubs/server/stubserver/StubServer.java [port] [package=version ...]
// Push: POST /device (uuid, regid), /tags (uuid, tags, guid), /unregist (uuid), /open (mid); a GET
// of /device, /tags (uuid) or /open (mid) answers what is held. Store: GET /store?id=package.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	public static final int PORT = 18080;

	/** uuid -> registration id */
	public final Map<String, String> devices = new ConcurrentHashMap<>();
	/** uuid -> "tags guid" */
	public final Map<String, String> tags = new ConcurrentHashMap<>();
	/** mid -> openings */
	public final Map<String, Integer> opens = new ConcurrentHashMap<>();
	/** package -> the version its store page shows */
	public final Map<String, String> versions = new ConcurrentHashMap<>();

	public StubServer(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post) {
			p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String uuid = p.get("uuid");
		String answer = null;
		switch (exchange.getRequestURI().getPath()) {
		case "/device":
			if (post) {
				devices.put(uuid, p.get("regid"));
			}
			answer = devices.get(uuid);
			break;
		case "/tags":
			if (post) {
				tags.put(uuid, p.get("tags") + " " + p.get("guid"));
			}
			answer = tags.get(uuid);
			break;
		case "/unregist":
			if (post) {
				devices.remove(uuid);
				answer = "removed";
			}
			break;
		case "/open":
			String mid = p.get("mid");
			answer = String.valueOf(post ? opens.merge(mid, 1, Integer::sum) : opens.getOrDefault(mid, 0));
			break;
		case "/store":
			String version = versions.get(String.valueOf(p.get("id")));
			if (version != null) {
				answer = "<html><body><h1>" + p.get("id") + "</h1>Current Version<div itemprop=\"softwareVersion\"> "
						+ version + " </div></body></html>";
			}
			break;
		default:
			break;
		}
		byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			server.versions.put(pair[0], pair[1]);
		}
		System.out.println("StubServer on port " + (args.length > 0 ? args[0] : PORT));
	}
}
