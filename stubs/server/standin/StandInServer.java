/*
 * Stand-in for the app's backend server (which can't be had here): a small HTTP server on this
 * machine that answers the app's form posts to interface.php (app, act, ver, pt, username, pwd)
 * with {"result", "msg", "data"}, keeps what users create in memory and loads what only the
 * backend makes from seed.json. The app reaches it through its fixed hosts by the JVM's
 * http.proxyHost/http.proxyPort, so it answers by host and path. Each area's calls are in an
 * *Api class that puts its handlers into ROUTES.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	/** One call: takes the request, answers the reply's JSON (or a Raw for other content). */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A reply that is not the JSON envelope: an image, a page, a file. */
	public static class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/**
	 * Handlers of interface.php by "app/act", and of other paths by "host/path" or "/path", or by
	 * "host/path*" for all paths that start so.
	 */
	public static final Map<String, Handler> ROUTES = new HashMap<>();

	static {
		AccountApi.register(ROUTES);
		TalkApi.register(ROUTES);
		ScheduleApi.register(ROUTES);
		FriendApi.register(ROUTES);
		MessageApi.register(ROUTES);
		CustomerApi.register(ROUTES);
		OcrApi.register(ROUTES);
		QtbApi.register(ROUTES);
		NewsApi.register(ROUTES);
		BrandApi.register(ROUTES);
	}

	private final HttpServer http;

	private StandInServer(HttpServer http) {
		this.http = http;
	}

	/** Starts on 127.0.0.1 at the port (0 picks a free one). */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", StandInServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return new StandInServer(http);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
		System.out.println("stand-in server on 127.0.0.1:" + port
				+ " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Object reply;
		try {
			Request request = Request.read(exchange);
			String path = exchange.getRequestURI().getPath();
			Handler handler;
			if (path.endsWith("/interface.php")) {
				String key = request.p("app") + "/" + request.p("act");
				handler = ROUTES.get(key);
				log("call " + key + " from " + request.p("username"));
			} else {
				handler = ROUTES.get(request.host + path);
				if (handler == null) {
					handler = ROUTES.get(path);
				}
				for (Map.Entry<String, Handler> route : ROUTES.entrySet()) {
					String key = route.getKey();
					if (handler == null && key.endsWith("*") && (request.host + path).startsWith(key.substring(0, key.length() - 1))) {
						handler = route.getValue();
					}
				}
				if (handler == null && path.startsWith("/files/")) {
					handler = r -> Store.get().file(path.substring("/files/".length()));
				}
				if (handler == null && path.startsWith("/static/")) {
					handler = r -> staticFile(path.substring("/static/".length()));
				}
			}
			reply = handler == null ? null : handler.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail("服务器错误: " + e);
		}
		byte[] body;
		String type;
		int status = 200;
		if (reply == null) {
			status = 404;
			type = "text/plain";
			body = "not found".getBytes(StandardCharsets.UTF_8);
		} else if (reply instanceof Raw) {
			type = ((Raw) reply).type;
			body = ((Raw) reply).body;
		} else {
			type = "text/html; charset=utf-8";
			// One character on each side: the avatar upload's reply parser cuts them off.
			body = ("\n" + reply + "\n").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A file beside seed.json (ad image, pages), or null. */
	static Raw staticFile(String name) throws IOException {
		File file = new File(Store.seedFile().getParentFile(), name);
		if (!name.matches("[\\w.-]+") || !file.isFile()) {
			return null;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		return new Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	public static void log(String line) {
		System.out.println("[stand-in] " + line);
	}

	public static JSONObject ok(Object data) throws Exception {
		return ok(data, "");
	}

	public static JSONObject ok(Object data, String msg) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("result", "1");
		reply.put("msg", msg);
		reply.put("data", data == null ? new JSONObject() : data);
		return reply;
	}

	public static JSONObject fail(String msg) {
		try {
			JSONObject reply = new JSONObject();
			reply.put("result", "0");
			reply.put("msg", msg);
			reply.put("data", new JSONObject());
			return reply;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Seconds since 1970 as the 10-digit string the app reads. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The form fields of one request (url-encoded or multipart) and the user it names. */
	public static class Request {
		public final String host;
		/** The path of the address asked for. */
		public String path = "";
		public final Map<String, List<String>> fields = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		private Request(String host) {
			this.host = host;
		}

		/** A field's value, "" when absent. */
		public String p(String name) {
			List<String> values = fields.get(name);
			return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
		}

		/** A list field sent as repeated name[] or as a JSON array text. */
		public List<String> list(String name) {
			List<String> values = fields.get(name + "[]");
			if (values != null) {
				return values;
			}
			List<String> out = new ArrayList<>();
			String text = p(name);
			if (text.startsWith("[")) {
				try {
					JSONArray array = new JSONArray(text);
					for (int i = 0; i < array.length(); i++) {
						out.add(array.getString(i));
					}
					return out;
				} catch (Exception e) {
					// not a JSON array: a single value
				}
			}
			if (!text.isEmpty()) {
				out.add(text);
			}
			return out;
		}

		/** The user whose username and pwd (the md5 token) the request carries, or null. */
		public Store.User user() {
			return Store.get().login(p("username"), p("pwd"));
		}

		static Request read(HttpExchange exchange) throws IOException {
			String host = exchange.getRequestHeaders().getFirst("Host");
			Request request = new Request(host == null ? "" : host.replaceAll(":\\d+$", ""));
			request.path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				request.parseUrlEncoded(query);
			}
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				request.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
			}
			return request;
		}

		private void add(String name, String value) {
			fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		private void parseUrlEncoded(String text) throws IOException {
			for (String pair : text.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					add(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
