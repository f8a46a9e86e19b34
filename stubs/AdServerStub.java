/*
 * Stand-in for the ad servers and the map geocoder, which can't be had here. It answers on this
 * machine's port 80, and with TLS on port 443, the requests that the ad library's URLs make
 * (stubs/hosts points their host names here):
 *   /GetConfig.ashx          the config in stubs/config.json, or ["empty"] when the request's
 *                            timestamp equals that config's
 *   /ShowCount.ashx, /ClickCount.ashx, /RecordData.ashx, /Audiance.ashx   200
 *   /Update.ashx             stubs/update.json
 *   /files/NAME              the file stubs/NAME (the update download, the ad image)
 *   /maps/api/geocode/json   the place in stubs/places.txt nearest to latlng, in the geocoder's
 *                            JSON shape
 * Every request is kept in REQUESTS, for the tests to read.
 * The TLS key is made by keytool into target/stub-tls.p12 on the first start; the tests trust it
 * (javax.net.ssl.trustStore in surefire's argLine).
 * Start: java stubs/AdServerStub.java (as root, for ports 80 and 443)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServerStub {

	/**
	 * One request as it came: method, path, query parameters, headers (lower case), body, and
	 * whether it came over TLS.
	 */
	public static class Request {
		public final boolean secure;
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final Map<String, String> headers = new TreeMap<String, String>();
		public final String body;

		Request(HttpExchange exchange) throws IOException {
			secure = exchange instanceof HttpsExchange;
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			params = parse(exchange.getRequestURI().getRawQuery());
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
			}
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static final List<Request> REQUESTS = new CopyOnWriteArrayList<Request>();

	private static final Path DIR = Paths.get("stubs");
	private static final Path KEYSTORE = Paths.get("target", "stub-tls.p12");
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static HttpServer server;
	private static HttpsServer secureServer;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("ad server stand-in on ports 80 and 443");
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", AdServerStub::handle);
		server.start();
		secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secureServer.createContext("/", AdServerStub::handle);
		secureServer.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			secureServer.stop(0);
			secureServer = null;
		}
	}

	/** A TLS context with the key of KEYSTORE, made first with keytool for the ad servers' names. */
	private static SSLContext tls() throws IOException {
		try {
			if (!Files.exists(KEYSTORE)) {
				Files.createDirectories(KEYSTORE.getParent());
				String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
				Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", KEYSTORE.toString(),
						"-storepass", new String(PASSWORD), "-alias", "stub", "-keyalg", "RSA", "-validity", "3650",
						"-dname", "CN=cfg.adsmogo.example.com", "-ext", "SAN=dns:cfg.adsmogo.example.com,"
								+ "dns:cfg.adsmogo.example.net,dns:cfg.adsmogo.example.org").inheritIO().start();
				if (process.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(KEYSTORE)) {
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** application/x-www-form-urlencoded or query text as a map. */
	public static Map<String, String> parse(String text) {
		Map<String, String> map = new TreeMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		REQUESTS.add(request);
		String path = request.path;
		try {
			if (path.equalsIgnoreCase("/GetConfig.ashx")) {
				String config = read("config.json");
				Matcher m = Pattern.compile("\"timestamp\"\\s*:\\s*\"([^\"]*)\"").matcher(config);
				boolean same = m.find() && m.group(1).equals(request.params.get("timestamp"));
				send(exchange, 200, same ? "[\"empty\"]" : config, "application/json");
			} else if (path.equalsIgnoreCase("/Update.ashx")) {
				send(exchange, 200, read("update.json"), "application/json");
			} else if (path.startsWith("/files/")) {
				byte[] file = Files.readAllBytes(DIR.resolve(path.substring(7)).normalize());
				send(exchange, 200, file, path.endsWith(".png") ? "image/png" : "application/octet-stream");
			} else if (path.equals("/maps/api/geocode/json")) {
				send(exchange, 200, geocode(request.params.get("latlng")), "application/json");
			} else if (path.matches("(?i)/(ShowCount|ClickCount|RecordData|Audiance)\\.ashx")) {
				send(exchange, 200, "", "text/plain");
			} else {
				send(exchange, 404, "not found", "text/plain");
			}
		} catch (IOException | RuntimeException e) {
			send(exchange, 500, String.valueOf(e), "text/plain");
		}
	}

	/**
	 * The place of places.txt (latitude,longitude,country,province,city a line) nearest to
	 * "lat,lng", as one result whose components are city, province, country.
	 */
	static String geocode(String latlng) throws IOException {
		String[] at = latlng.split(",");
		double lat = Double.parseDouble(at[0]);
		double lng = Double.parseDouble(at[1]);
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String line : read("places.txt").split("\n")) {
			String[] p = line.trim().split(",");
			if (p.length < 5 || line.startsWith("#")) {
				continue;
			}
			double d = Math.pow(Double.parseDouble(p[0]) - lat, 2) + Math.pow(Double.parseDouble(p[1]) - lng, 2);
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		if (nearest == null) {
			return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		}
		return "{\"results\":[{\"address_components\":["
				+ component(nearest[4], "locality") + ","
				+ component(nearest[3], "administrative_area_level_1") + ","
				+ component(nearest[2], "country")
				+ "]}],\"status\":\"OK\"}";
	}

	private static String component(String name, String type) {
		return "{\"long_name\":\"" + name + "\",\"short_name\":\"" + name
				+ "\",\"types\":[\"" + type + "\",\"political\"]}";
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(DIR.resolve(name)), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
