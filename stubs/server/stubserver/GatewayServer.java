package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the app's backend, which can't be had: an HTTP server on loopback that answers
 * the gateway requests the app posts (dispatched by their "Method" parameter) with the ResultNet
 * envelope the app reads, and serves the pages and files the app fetches. The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort, so the app's URLs stay as written. Its data
 * lives in memory, seeded from seed.json beside this file.
 */
public class GatewayServer {
	/** A gateway call: its form parameters in, the answer's Data out. */
	public interface Call {
		Object answer(Map<String, String> params) throws Fail;
	}

	/** A plain answer for a path: its content type and bytes. */
	public interface Page {
		byte[] serve(String path, Map<String, String> params, String[] contentType) throws IOException;
	}

	/** A refused call: the app shows the message. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	/** An answer's Data with its own Message in place of "成功". */
	public static class Said {
		final Object data;
		final String message;

		public Said(Object data, String message) {
			this.data = data;
			this.message = message;
		}
	}

	public final JsonObject data;
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	private final Gson gson = new Gson();
	private HttpServer server;
	private TlsProxy tls;

	public GatewayServer() throws IOException {
		try (Reader seed = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(seed).getAsJsonObject();
		}
		// Each part of the backend registers its calls and pages here.
		new Query(this);
		new Users(this);
		new RoadShows(this);
		new Home(this);
		new Room(this);
		new Projects(this);
		new Person(this);
		new News(this);
	}

	public void on(String method, Call call) {
		calls.put(method, call);
	}

	/** Serves every path that starts with prefix. */
	public void page(String prefix, Page page) {
		pages.put(prefix, page);
	}

	/** The first of the seed's users whose key has that value, or null. */
	public static JsonObject user(JsonObject data, String key, String value) {
		for (JsonElement user : data.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Page PageIndex (from 0) of PageSize rows under key, with PageCount. With newestFirst the pages
	 * count from the end: page 0 holds the last PageSize rows, in their order.
	 */
	static JsonObject page(String key, JsonArray rows, Map<String, String> params, boolean newestFirst) {
		int index = Integer.parseInt(params.get("PageIndex")), size = Integer.parseInt(params.get("PageSize"));
		int first = newestFirst ? rows.size() - (index + 1) * size : index * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, first); i < Math.min(rows.size(), first + size); i++) {
			page.add(rows.get(i));
		}
		JsonObject data = new JsonObject();
		data.add(key, page);
		data.addProperty("PageCount", (rows.size() + size - 1) / size);
		return data;
	}

	/** Starts on a free loopback port and returns it. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		tls = new TlsProxy(server.getAddress().getPort());
		return server.getAddress().getPort();
	}

	/** The port of the proxy for https URLs (https.proxyPort). */
	public int httpsPort() {
		return tls.port();
	}

	public void stop() throws IOException {
		server.stop(0);
		tls.stop();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(form(new String(body, StandardCharsets.UTF_8)));
		} else {
			params.put("@body", new String(java.util.Base64.getEncoder().encode(body), StandardCharsets.US_ASCII));
		}
		String[] contentType = { "application/json; charset=utf-8" };
		byte[] answer;
		int status = 200;
		synchronized (this) {
			Page page = null;
			for (Map.Entry<String, Page> entry : pages.entrySet()) {
				if (path.startsWith(entry.getKey())) {
					page = entry.getValue();
				}
			}
			if (page != null) {
				answer = page.serve(path, params, contentType);
				if (answer == null) {
					status = 404;
					answer = new byte[0];
				}
			} else {
				answer = gson.toJson(result(params)).getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", contentType[0]);
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private Map<String, Object> result(Map<String, String> params) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Call call = calls.get(params.get("Method"));
		try {
			if (call == null) {
				throw new Fail("未知的请求：" + params.get("Method"));
			}
			result.put("ResultCode", 0);
			result.put("IsSuccess", true);
			Object answer = call.answer(params);
			result.put("Data", answer instanceof Said ? ((Said) answer).data : answer);
			result.put("Message", answer instanceof Said ? ((Said) answer).message : "成功");
		} catch (Fail fail) {
			result.put("ResultCode", 1);
			result.put("IsSuccess", false);
			result.put("Data", null);
			result.put("Message", fail.getMessage());
		}
		return result;
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
