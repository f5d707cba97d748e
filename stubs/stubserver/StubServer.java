/*
 * Stand-in for the app's servers, which cannot be had here: one HTTP server on 127.0.0.1 that
 * answers every host the app names. The JVM settings http.proxyHost/http.proxyPort point the
 * app at it. Its state is kept in memory, seeded from data.json beside this file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

	/** One request: its host, path, query and form parameters, and its raw body. */
	public static class Request {
		public String host;
		public String path;
		public String body;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	/** Answers one path: the body to send, or null for 404. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	static final Gson GSON = new Gson();
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	private static HttpServer server;
	/** Every request to a route (the app's own calls, not pictures or pages), newest last, for checks on what the app sent. */
	public static final java.util.List<Request> LOG = new java.util.concurrent.CopyOnWriteArrayList<Request>();

	/** Starts the server once, points the JVM's HTTP at it, and returns its port. */
	public static synchronized int start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
			reset();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/** Puts the state back as data.json has it. */
	public static synchronized void reset() {
		JsonObject data = JsonParser.parseReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		ROUTES.clear();
		LOG.clear();
		Members.register(data);
		Cart.register(data);
		Catalog.register(data);
		Activities.register(data);
		Search.register(data);
		Products.register(data);
		Places.register(data);
		Orders.register(data);
		MyOrders.register(data);
		Notes.register(data);
		OldSite.register(data);
		OldSearch.register(data);
		Upload.register(data);
	}

	public static void route(String path, Route route) {
		ROUTES.put(path, route);
	}

	/** The app's envelope for success, with extra keys. */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		return o;
	}

	public static JsonObject fail(String errorInfo) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("errorInfo", errorInfo);
		return o;
	}

	private static void handle(HttpExchange ex) {
		try {
			Request req = new Request();
			URI uri = ex.getRequestURI();
			req.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			req.path = uri.getRawPath();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			req.body = buf.toString("UTF-8");
			parse(uri.getRawQuery(), req.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(req.body, req.params);
			}
			byte[] out;
			String contentType = "application/json; charset=UTF-8";
			int status = 200;
			Route route;
			synchronized (StubServer.class) {
				route = ROUTES.get(req.path);
			}
			if (route != null) {
				LOG.add(req);
				Object answer;
				synchronized (StubServer.class) {
					answer = route.answer(req);
				}
				if (answer == null) {
					status = 404;
					out = new byte[0];
				} else {
					String text = answer instanceof JsonElement ? GSON.toJson((JsonElement) answer) : answer.toString();
					if (!(answer instanceof JsonElement) && !text.startsWith("{") && !text.startsWith("[")) {
						contentType = "text/html; charset=UTF-8";
					}
					out = text.getBytes(StandardCharsets.UTF_8);
				}
			} else if (req.path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				contentType = "image/png";
				out = picture(req.path.hashCode());
			} else if (req.path.endsWith(".htm") || req.path.endsWith(".html")) {
				contentType = "text/html; charset=UTF-8";
				out = ("<html><body><h3>" + req.host + req.path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				out = new byte[0];
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	/** k=v pairs split on &amp; and the first =, each decoded once. */
	static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A small plain PNG of one colour, picked from the seed. */
	static byte[] picture(int seed) throws Exception {
		int w = 16, h = 16;
		int rgb = 0x404040 | (seed & 0xBFBFBF);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xFF);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		while (!d.finished()) {
			z.write(b, 0, d.deflate(b));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
		ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(png, "IHDR", ihdr.array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		png.write(t);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** A path of HttpUrls, e.g. "/app/login.html" for USER_LOGIN. */
	public static String app(String name) {
		return "/app/" + name + ".html";
	}
}
