// Stands for CNTV: the EPG page tv.cntv.cn/index.php?action=zhibo-jiemu2 (E7) and the lookback list vdn.apps.cntv.cn/api/liveback.do (E8), from data/epg/schedule.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Cntv implements HttpHandler {
	/** starttime/endtime format, the same the app builds for pages older than 7 days. */
	private static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
	static final int ITEM = 300; // seconds per lookback item: the app's player counts every item as five minutes

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StandIns.query(ex);
		String host = StandIns.host(ex), path = ex.getRequestURI().getPath();
		try {
			if (host.equals("tv.cntv.cn") && path.equals("/index.php") && "zhibo-jiemu2".equals(q.get("action")))
				html(ex, epg(q.getOrDefault("channel", ""), LocalDate.parse(q.getOrDefault("date", ""))));
			else if (host.equals("vdn.apps.cntv.cn") && path.equals("/api/liveback.do"))
				html(ex, lookback(q.getOrDefault("channel", ""), LocalDateTime.parse(q.getOrDefault("starttime", ""), T), LocalDateTime.parse(q.getOrDefault("endtime", ""), T)));
			else StandIns.send(ex, 404, "text/plain", "not found".getBytes());
		} catch (DateTimeParseException e) {
			StandIns.send(ex, 400, "text/plain", "bad date".getBytes());
		}
	}

	/** The template day of a channel: {HH:mm, name} sorted by time; unknown channel = empty. */
	private static List<String[]> day(String channel) throws IOException {
		List<String[]> d = new ArrayList<>();
		for (String l : StandIns.lines("epg/schedule.txt")) {
			String[] f = l.split("\\s+", 3);
			if (f.length == 3 && f[0].equals(channel)) d.add(new String[] {f[1], f[2]});
		}
		d.sort(Comparator.comparing((String[] p) -> p[0]));
		return d;
	}

	/**
	 * Dates from 7 days ago to today: finished items as a.play (lookback), the one on air as a.zhibo,
	 * later ones as plain li starting with HH:mm. Other dates: li with span.sp_1 (the app's parser for them).
	 */
	private static String epg(String channel, LocalDate date) throws IOException {
		List<String[]> d = day(channel);
		LocalDateTime now = LocalDateTime.now();
		boolean recent = !date.isAfter(now.toLocalDate()) && !date.isBefore(now.toLocalDate().minusDays(7));
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ul>\n");
		for (int i = 0; i < d.size(); i++) {
			String hm = d.get(i)[0], name = esc(d.get(i)[1]);
			LocalDateTime start = date.atTime(LocalTime.parse(hm));
			LocalDateTime end = i + 1 < d.size() ? date.atTime(LocalTime.parse(d.get(i + 1)[0])) : date.plusDays(1).atStartOfDay();
			if (!recent) s.append("<li><span class=\"sp_1\">").append(hm).append("</span> ").append(name).append("</li>\n");
			else if (!end.isAfter(now))
				s.append("<li><a class=\"play\" index=\"").append(i).append("\" starttime=\"").append(T.format(start)).append("\" endtime=\"").append(T.format(end))
						.append("\">").append(hm).append(" 回看").append(name).append("</a></li>\n");
			else if (!start.isAfter(now)) s.append("<li><a class=\"zhibo\">").append(hm).append(" live").append(name).append("</a></li>\n");
			else s.append("<li>").append(hm).append(' ').append(name).append("</li>\n");
		}
		return s.append("</ul></body></html>\n").toString();
	}

	/**
	 * One item per 5 minutes of the range that has already been aired, written without quotes:
	 * the app's parser (PlaybackURLUtil) needs {url:http://...,duration:N}, as jsoup 1.18 keeps
	 * JSON quotes in body text as they are (the parser only strips &quot;).
	 */
	private static String lookback(String channel, LocalDateTime start, LocalDateTime end) throws IOException {
		StringBuilder s = new StringBuilder("{videoList:[");
		LocalDateTime stop = end.isBefore(LocalDateTime.now()) ? end : LocalDateTime.now();
		if (!day(channel).isEmpty())
			for (LocalDateTime t = start; t.isBefore(stop); t = t.plusSeconds(ITEM)) {
				long dur = Math.min(ITEM, Duration.between(t, end).getSeconds());
				s.append(t.equals(start) ? "" : ",").append("{url:http://www.tvservice.example/lookback/").append(channel).append('/').append(T.format(t))
						.append(".m3u8,duration:").append(dur).append('}');
			}
		return s.append("]}").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void html(HttpExchange ex, String body) throws IOException {
		StandIns.send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
