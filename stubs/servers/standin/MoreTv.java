// Stands for the MoreTV open API openapi.moretv.com.cn (E10 logon, E11 keyword/fullSearch) and its picture host img.moretv.example (E12), from data/moretv/catalogue.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Search covers only the local catalogue file, using plain substring matches. Each catalogue sid's
 * picture is the same plain grey 120x160 PNG, not a real poster. Logon hands any non-empty MAC a
 * random token that no other request checks.
 */
final class MoreTv implements HttpHandler {
	static final String PICTURE_HOST = "img.moretv.example";
	/** token by MAC, handed out at logon */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private byte[] png;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandIns.query(ex);
		if (StandIns.host(ex).equals(PICTURE_HOST)) {
			String sid = path.matches("/pic/[\\w-]+\\.png") ? path.substring(5, path.length() - 4) : "";
			if (find(sid) != null) StandIns.send(ex, 200, "image/png", png());
			else StandIns.send(ex, 404, "text/plain", "no picture".getBytes());
		} else if (path.equals("/openApi/Service/logon")) {
			String mac = q.getOrDefault("mac", "").trim().toLowerCase();
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("status", mac.isEmpty() ? -1 : 200);
			a.put("token", mac.isEmpty() ? "" : tokens.computeIfAbsent(mac, k -> UUID.randomUUID().toString().replace("-", "")));
			a.put("userId", mac.isEmpty() ? "" : "mt" + mac);
			json(ex, AppServer.json(a));
		} else if (path.equals("/openApi/Service/keyword")) {
			json(ex, search(q.getOrDefault("key", "").trim().toLowerCase(), true));
		} else if (path.matches("/openApi/Service/fullSearch/?")) {
			// the key is Base64 (android Base64.DEFAULT: may end in a newline; '+' may arrive as a space)
			String text;
			try {
				text = new String(Base64.getMimeDecoder().decode(q.getOrDefault("key", "").replace(' ', '+')), StandardCharsets.UTF_8).trim();
			} catch (IllegalArgumentException e) {
				text = "";
			}
			json(ex, search(text.toLowerCase(), false));
		} else {
			StandIns.send(ex, 404, "text/plain", "not found".getBytes());
		}
	}

	/**
	 * Catalogue lines: sid|initials|contentType|title|year|area|tags|episodes|director|actor|score|hd.
	 * keyword: the key is found in the pinyin initials or the title; fullSearch: the text in the title or initials.
	 */
	private String search(String key, boolean keyword) throws IOException {
		StringBuilder items = new StringBuilder();
		for (String l : StandIns.lines("moretv/catalogue.txt")) {
			String[] f = l.split("\\|", -1);
			if (f.length < 12 || key.isEmpty() || !(f[1].toLowerCase().contains(key) || f[3].toLowerCase().contains(key))) continue;
			Map<String, Object> i = new LinkedHashMap<>();
			i.put("item_sid", f[0]);
			i.put("item_title", f[3]);
			i.put("item_contentType", f[2]);
			i.put("item_icon1", "http://" + PICTURE_HOST + "/pic/" + f[0] + ".png");
			i.put("item_isHd", Integer.parseInt(f[11]));
			i.put("item_year", f[4]);
			i.put("item_area", f[5]);
			i.put("item_tag", f[6]);
			i.put("link_data", "{\"sid\":\"" + f[0] + "\",\"contentType\":\"" + f[2] + "\"}");
			if (keyword) {
				i.put("item_tagsCode", "");
				i.put("high", f[11]);
				i.put("item_episodeCount", Integer.parseInt(f[7]));
				i.put("item_episode", Integer.parseInt(f[7]));
				i.put("item_director", f[8]);
				i.put("item_actor", f[9]);
				i.put("item_cast", f[9]);
				i.put("item_score", Double.parseDouble(f[10]));
				i.put("item_videoType", "");
				i.put("item_duration", "");
				i.put("item_host", "");
				i.put("item_toastmaster", "");
				i.put("item_guest", "");
				i.put("item_type", 0);
				i.put("item_station", "");
			}
			items.append(items.length() == 0 ? "" : ",").append(AppServer.json(i));
		}
		return "{\"status\":200,\"items\":[" + items + "]}";
	}

	/** The catalogue line of a sid, or null. */
	private static String find(String sid) throws IOException {
		for (String l : StandIns.lines("moretv/catalogue.txt"))
			if (l.startsWith(sid + "|") && !sid.isEmpty()) return l;
		return null;
	}

	/** A plain 120x160 PNG, made once. */
	private synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
			var g = img.createGraphics();
			g.setColor(new Color(0x80, 0x80, 0x80));
			g.fillRect(0, 0, 120, 160);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		StandIns.send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
