// Stands for every outside server the app calls: starts them on loopback, routes port 80 by Host header, shared helpers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandIns {
	/** Data files, relative to the working directory (Maven runs in the project's root). */
	static final Path DATA = Paths.get("stubs/servers/data");
	/** Files the servers write (registered boxes, feedback log). */
	static final Path RUN = Paths.get("target/standin");
	static final String MAIN = "127.0.0.1:8080";

	private StandIns() {}

	/** Starts all servers that are not running yet. */
	public static synchronized void up() {
		Map<String, Object> reg = registry();
		HttpHandler web = (HttpHandler) reg.computeIfAbsent("handler 80", k -> new Router());
		HttpHandler app = (HttpHandler) reg.computeIfAbsent("handler 8080", k -> new AppServer());
		start("127.0.0.1:80", web);
		start("127.0.0.2:80", web);
		start(MAIN, app);
		start("127.0.0.2:8080", app);
	}

	/** Stops all servers started in this JVM. */
	public static synchronized void down() {
		Map<String, Object> reg = registry();
		for (String k : new ArrayList<>(reg.keySet())) {
			Object o = reg.remove(k);
			if (o instanceof HttpServer) ((HttpServer) o).stop(0);
		}
	}

	/** Takes the main app server (www.tvservice.example:8080 = 127.0.0.1:8080) down or back up; the reserve stays. */
	public static synchronized void mainServer(boolean on) {
		Map<String, Object> reg = registry();
		if (on) start(MAIN, (HttpHandler) reg.computeIfAbsent("handler 8080", k -> new AppServer()));
		else if (reg.get(MAIN) instanceof HttpServer) ((HttpServer) reg.remove(MAIN)).stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		up();
		System.out.println("stand-in servers up; data " + DATA.toAbsolutePath());
		Thread.currentThread().join();
	}

	/**
	 * Tests run in several class loaders, each with its own copy of this class, so the running servers
	 * are kept in one map that all of them see: a non-String value in the system properties.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> registry() {
		synchronized (System.getProperties()) {
			return (Map<String, Object>) System.getProperties().computeIfAbsent("standin.registry", k -> new ConcurrentHashMap<String, Object>());
		}
	}

	private static void start(String addr, HttpHandler handler) {
		Map<String, Object> reg = registry();
		if (reg.containsKey(addr)) return;
		String[] hp = addr.split(":");
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 0);
			s.createContext("/", ex -> {
				try {
					handler.handle(ex);
				} catch (Throwable t) { // answer 500 rather than leave the caller hanging
					try { send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); } catch (Throwable ignored) { ex.close(); }
					t.printStackTrace();
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin " + addr); t.setDaemon(true); return t; }));
			s.start();
			reg.put(addr, s);
		} catch (BindException e) {
			// bound by an earlier start (other class loader or process): count it as up
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Port 80 on 127.0.0.1 / 127.0.0.2: one handler per host name. */
	static final class Router implements HttpHandler {
		private final HttpHandler streams = new Streams(), ip = new IpLocation(), cntv = new Cntv(), moretv = new MoreTv();

		@Override
		public void handle(HttpExchange ex) throws IOException {
			if ("down".equals(registry().get(host(ex)))) { // a service that a test takes down
				send(ex, 503, "text/plain", "down".getBytes());
				return;
			}
			switch (host(ex)) {
				case "www.tvservice.example", "reserve.tvservice.example" -> streams.handle(ex);
				case "counter.sina.com.cn", "www.ip.cn" -> ip.handle(ex);
				case "tv.cntv.cn", "vdn.apps.cntv.cn" -> cntv.handle(ex);
				case "openapi.moretv.com.cn", MoreTv.PICTURE_HOST -> moretv.handle(ex);
				// www.bjtime.cn (E9): the app reads only the Date header, which HttpServer adds to every answer
				case "www.bjtime.cn" -> send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + java.time.LocalDateTime.now().withNano(0) + "</body></html>").getBytes(StandardCharsets.UTF_8));
				default -> send(ex, 404, "text/plain", "unknown host".getBytes());
			}
		}
	}

	// ---- helpers shared by the servers ----

	static String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
	}

	static Map<String, String> query(HttpExchange ex) {
		return decode(ex.getRequestURI().getRawQuery());
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		return decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> decode(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return m;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Lines of a data file, without blank lines and # comments; missing file = no lines. */
	static List<String> lines(String file) throws IOException {
		Path p = DATA.resolve(file);
		List<String> out = new ArrayList<>();
		if (!Files.exists(p)) return out;
		for (String l : Files.readAllLines(p, StandardCharsets.UTF_8))
			if (!l.isBlank() && !l.trim().startsWith("#")) out.add(l.trim());
		return out;
	}
}
