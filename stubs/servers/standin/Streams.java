// Stands for the stream host www.tvservice.example (and reserve.tvservice.example) port 80: HLS for the first channel (E3), the channel list's live URLs (E17) and lookback segments (E8).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Streams implements HttpHandler {
	private static final Pattern LIVE = Pattern.compile("/live/([\\w-]+)\\.m3u8");
	private static final Pattern LOOKBACK = Pattern.compile("/lookback/([\\w-]+)/(\\d{12})\\.m3u8");
	private static final int SEGMENT = 10; // seconds

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher m;
		if (path.equals("/iptv/iptv_url/cctv/cntv.php")) {
			String id = StandIns.query(ex).getOrDefault("channel_id", "");
			if (id.matches("\\d+")) live(ex, "cctv" + id);
			else StandIns.send(ex, 404, "text/plain", "no channel".getBytes());
		} else if ((m = LIVE.matcher(path)).matches()) {
			live(ex, m.group(1));
		} else if ((m = LOOKBACK.matcher(path)).matches()) {
			// one lookback item (five minutes) as a finished playlist
			StringBuilder s = head(0);
			for (int i = 0; i < Cntv.ITEM / SEGMENT; i++)
				s.append("#EXTINF:").append(SEGMENT).append(".0,\n/lookback/").append(m.group(1)).append('/').append(m.group(2)).append('/').append(i).append(".ts\n");
			playlist(ex, s.append("#EXT-X-ENDLIST\n"));
		} else if (path.endsWith(".ts")) {
			// a segment of MPEG-TS null packets
			byte[] ts = new byte[188 * 8];
			for (int i = 0; i < ts.length; i += 188) {
				ts[i] = 0x47; ts[i + 1] = 0x1f; ts[i + 2] = (byte) 0xff; ts[i + 3] = 0x10;
				java.util.Arrays.fill(ts, i + 4, i + 188, (byte) 0xff);
			}
			StandIns.send(ex, 200, "video/mp2t", ts);
		} else {
			StandIns.send(ex, 404, "text/plain", "not found".getBytes());
		}
	}

	/** Sliding live window of three segments, numbered by the current time. */
	private static void live(HttpExchange ex, String channel) throws IOException {
		long seq = System.currentTimeMillis() / 1000 / SEGMENT - 2;
		StringBuilder s = head(seq);
		for (long i = seq; i < seq + 3; i++)
			s.append("#EXTINF:").append(SEGMENT).append(".0,\n/live/").append(channel).append('/').append(i).append(".ts\n");
		playlist(ex, s);
	}

	private static StringBuilder head(long seq) {
		return new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT + "\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
	}

	private static void playlist(HttpExchange ex, StringBuilder s) throws IOException {
		StandIns.send(ex, 200, "application/vnd.apple.mpegurl", s.toString().getBytes(StandardCharsets.UTF_8));
	}
}
