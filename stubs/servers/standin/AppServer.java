// Stands for the app's own server www.tvservice.example:8080 / reserve.tvservice.example:8080: login (E1), feedback (E2), release downloads (E13-E15).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

final class AppServer implements HttpHandler {
	/** Archives built from data/releases/, by download name. Rebuilt at every login. */
	private final Map<String, byte[]> downloads = new ConcurrentHashMap<>();
	/** Registered boxes by userid, mirrored to target/standin/boxes.txt. */
	private final Map<String, String> boxes = new LinkedHashMap<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean post = "POST".equals(ex.getRequestMethod());
		if (post && path.equals("/api/login")) login(ex);
		else if (post && path.equals("/api/feedback")) feedback(ex);
		else if (path.startsWith("/download/")) {
			if (downloads.isEmpty()) releases("http://" + ex.getRequestHeaders().getFirst("Host"), 0);
			byte[] b = downloads.get(path.substring("/download/".length()));
			if (b == null) StandIns.send(ex, 404, "text/plain", "no such file".getBytes());
			else StandIns.send(ex, 200, "application/octet-stream", b);
		} else StandIns.send(ex, 404, "text/plain", "not found".getBytes());
	}

	private void login(HttpExchange ex) throws IOException {
		Map<String, String> f = StandIns.form(ex);
		String box = String.join("\t", f.getOrDefault("userid", ""), f.getOrDefault("username", ""), f.getOrDefault("boxtypename", ""),
				f.getOrDefault("appname", ""), f.getOrDefault("version", ""), f.getOrDefault("networkid", ""), f.getOrDefault("regionid", ""),
				ex.getRemoteAddress().getAddress().getHostAddress(), StandIns.host(ex), LocalDateTime.now().withNano(0).toString());
		synchronized (boxes) {
			boxes.put(f.getOrDefault("userid", ""), box);
			Files.createDirectories(StandIns.RUN);
			Files.write(StandIns.RUN.resolve("boxes.txt"), boxes.values(), StandardCharsets.UTF_8);
		}
		int version;
		try { version = Integer.parseInt(f.getOrDefault("version", "0").trim()); } catch (NumberFormatException e) { version = 0; }
		Map<String, String> answer = releases("http://" + ex.getRequestHeaders().getFirst("Host"), version);
		answer.put("appname", f.getOrDefault("appname", ""));
		StandIns.send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
	}

	private void feedback(HttpExchange ex) throws IOException {
		StringBuilder line = new StringBuilder(LocalDateTime.now().withNano(0) + "\t" + ex.getRemoteAddress().getAddress().getHostAddress() + "\t" + StandIns.host(ex));
		StandIns.form(ex).forEach((k, v) -> line.append('\t').append(k).append('=').append(v.replace('\n', ' ')));
		synchronized (boxes) {
			Files.createDirectories(StandIns.RUN);
			Files.writeString(StandIns.RUN.resolve("feedback.log"), line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		StandIns.send(ex, 200, "text/plain", "ok".getBytes());
	}

	/**
	 * Builds the archives of data/releases/{apk,poster,lib} and the login fields describing them.
	 * The app reads the parser library's version and URL from apkvername/apkupdateurl, so those keys
	 * describe the APK when it is newer than the caller's version, otherwise the library.
	 */
	private synchronized Map<String, String> releases(String base, int clientVersion) throws IOException {
		Properties apk = props("apk"), poster = props("poster"), lib = props("lib"), channels = props("channels");
		Map<String, String> a = new LinkedHashMap<>();
		int apkCode = Integer.parseInt(apk.getProperty("vercode", "0").trim());

		String apkName = "OnlineTV-" + apkCode + ".apk.tar.gz";
		byte[] apkTgz = tgz("OnlineTV.apk", source("apk", apk.getProperty("file", "OnlineTV.apk")));
		downloads.put(apkName, apkTgz);
		byte[] jpg = source("poster", poster.getProperty("file", "onlinetvpicture.jpg"));
		String posterName = "onlinetvpicture-" + poster.getProperty("vercode", "") + ".tar.gz";
		byte[] posterTgz = tgz("onlinetvpicture.jpg", jpg != null ? jpg : placeholderJpeg());
		downloads.put(posterName, posterTgz);
		String libVer = lib.getProperty("vername", "");
		String libName = libVer + ".tar.xz";
		byte[] libTxz = null;
		if (!libVer.isEmpty()) try {
			libTxz = txz(lib.getProperty("entry", "libPlayLinkParser.so"), source("lib", lib.getProperty("file", "libPlayLinkParser.so")));
			downloads.put(libName, libTxz);
		} catch (NoClassDefFoundError e) {
			System.err.println("standin: org.tukaani.xz not on the classpath, no " + libName);
		}

		a.put("appname", "");
		a.put("apkname", apk.getProperty("name", "OnlineTV.apk"));
		if (apkCode > clientVersion) {
			a.put("apkvername", apk.getProperty("vername", ""));
			a.put("apkvercode", String.valueOf(apkCode));
			a.put("apkupdateurl", base + "/download/" + apkName);
			a.put("apkupdateurlmd5", apk.getProperty("md5", md5(apkTgz)));
		} else {
			a.put("apkvername", libVer);
			a.put("apkvercode", String.valueOf(apkCode));
			a.put("apkupdateurl", libTxz == null ? "" : base + "/download/" + libName);
			a.put("apkupdateurlmd5", libTxz == null ? "" : lib.getProperty("md5", md5(libTxz)));
		}
		a.put("apkmsg", apk.getProperty("msg", ""));
		a.put("picturevercode", poster.getProperty("vercode", ""));
		a.put("pictureurl", base + "/download/" + posterName);
		a.put("activelink", poster.getProperty("link", ""));
		a.put("pictureurlmd5", poster.getProperty("md5", md5(posterTgz)));
		a.put("xmlvercode", channels.getProperty("vercode", "0"));
		a.put("xmlupdateurl", channels.getProperty("url", ""));
		a.put("xmlupdateurlmd5", channels.getProperty("md5", ""));
		return a;
	}

	private static Properties props(String release) throws IOException {
		Properties p = new Properties();
		Path f = StandIns.DATA.resolve("releases").resolve(release).resolve("release.properties");
		if (Files.exists(f)) try (var r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) { p.load(r); }
		return p;
	}

	private static byte[] source(String release, String file) throws IOException {
		Path f = StandIns.DATA.resolve("releases").resolve(release).resolve(file);
		return Files.exists(f) ? Files.readAllBytes(f) : null;
	}

	private static byte[] tgz(String entry, byte[] content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) { tar(entry, content, gz); }
		return out.toByteArray();
	}

	private static byte[] txz(String entry, byte[] content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XZCompressorOutputStream xz = new XZCompressorOutputStream(out)) { tar(entry, content, xz); }
		return out.toByteArray();
	}

	/** One-file ustar archive, written directly (read back by the app's commons-compress TarArchiveInputStream). */
	private static void tar(String entry, byte[] content, OutputStream to) throws IOException {
		byte[] c = content == null ? new byte[0] : content, h = new byte[512];
		put(h, 0, entry);
		put(h, 100, "0000644");
		put(h, 108, "0000000");
		put(h, 116, "0000000");
		put(h, 124, String.format("%011o", c.length));
		put(h, 136, "00000000000");
		put(h, 148, "        ");
		h[156] = '0';
		put(h, 257, "ustar");
		put(h, 263, "00");
		int sum = 0;
		for (byte b : h) sum += b & 0xff;
		put(h, 148, String.format("%06o", sum) + "\0 ");
		to.write(h);
		to.write(c);
		to.write(new byte[(512 - c.length % 512) % 512 + 1024]);
	}

	private static void put(byte[] h, int at, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, h, at, b.length);
	}

	/** Used when data/releases/poster holds no picture: a plain 160x90 JPEG. */
	private static byte[] placeholderJpeg() throws IOException {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		var g = img.createGraphics();
		g.setColor(new Color(0x20, 0x40, 0x80));
		g.fillRect(0, 0, 160, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Flat JSON object of strings; non-ASCII written as \\u escapes (the app reads with the default charset). */
	static String json(Map<String, ?> m) {
		StringBuilder s = new StringBuilder("{");
		m.forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(str(k)).append(':').append(v instanceof Number ? v.toString() : str(String.valueOf(v))));
		return s.append('}').toString();
	}

	static String str(String v) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : v.toCharArray()) {
			if (c == '"' || c == '\\') s.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) s.append(String.format("\\u%04x", (int) c));
			else s.append(c);
		}
		return s.append('"').toString();
	}
}
