package listserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's list server (outside code), on 127.0.0.1: POST gcw/getList with the form
 * fields page (from 1) and pagesize answers {"total": N, "datas": [...]} with that page of
 * catalogue.tsv; other paths are files under files/. Paths in the catalogue become URLs on this
 * server. Run: java -cp target/classes listserver.ListServer [port] (8888 unless told another).
 */
public class ListServer {
	private final Path dir;
	private final List<String[]> catalogue = new ArrayList<>();

	public ListServer(Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				catalogue.add(line.split("\t"));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		start(port);
		System.out.println("list server on http://127.0.0.1:" + port + "/");
	}

	/** Starts the server on 127.0.0.1:port with the catalogue in stubs/listserver. */
	public static HttpServer start(int port) throws IOException {
		ListServer server = new ListServer(Path.of(System.getProperty("listserver.dir", "stubs/listserver")));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", server::handle);
		http.start();
		return http;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/gcw/getList") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			send(exchange, 200, "application/json; charset=utf-8",
					page(host, number(form.get("page")), number(form.get("pagesize"))).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path file = dir.resolve("files").resolve(path.substring(1)).normalize();
		if (file.startsWith(dir.resolve("files")) && Files.isRegularFile(file)) {
			String type = file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
			send(exchange, 200, type, Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One page of the catalogue as the app reads it; a page outside it has no entries. */
	String page(String host, int page, int pageSize) {
		StringBuilder json = new StringBuilder("{\"total\": " + catalogue.size() + ", \"datas\": [");
		int from = (page - 1) * pageSize;
		for (int i = Math.max(from, 0); i < Math.min(from + pageSize, catalogue.size()); i++) {
			String[] v = catalogue.get(i);
			if (json.charAt(json.length() - 1) == '}') {
				json.append(", ");
			}
			json.append("{\"name\": ").append(quote(v[0])).append(", \"count\": ").append(v[1])
					.append(", \"orgs\": ").append(v[2]).append(", \"imgurl\": ").append(quote(host + v[3]))
					.append(", \"imgurl1\": ").append(quote(host + v[4])).append(", \"resurl\": ")
					.append(quote(host + v[5])).append('}');
		}
		return json.append("]}").toString();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
