// Stands for the IP-location services counter.sina.com.cn/ip/ (E5, gb2312 script) and www.ip.cn (E6, HTML): the caller's address looked up in data/iplocation.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class IpLocation implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		String ip = ex.getRemoteAddress().getAddress().getHostAddress();
		String[] row = {ip, "", "", ""}; // address, province, city, ISP; unknown address = blanks
		for (String l : StandIns.lines("iplocation.txt")) {
			String[] f = l.split("\\s+");
			if (f.length >= 4 && f[0].equals(ip)) row = f;
		}
		String path = ex.getRequestURI().getPath();
		if (StandIns.host(ex).equals("counter.sina.com.cn") && path.matches("/ip/?")) {
			String js = "var ILData = new Array(\"" + ip + "\",\"" + (row[1].isEmpty() ? "" : "中国") + "\",\"" + row[1] + "\",\"" + row[2] + "\",\"" + row[3]
					+ "\",\"\",\"\"); if (typeof(ILData_callback) != \"undefined\") { ILData_callback(); }\n";
			StandIns.send(ex, 200, "application/javascript; charset=GB2312", js.getBytes(Charset.forName("GB2312")));
		} else if (StandIns.host(ex).equals("www.ip.cn") && path.equals("/") && !row[1].isEmpty()) {
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>IP</title></head><body><div class=\"well\">"
					+ "<p>您现在的 IP：<code>" + ip + "</code></p><p>来自：" + row[1] + " " + row[3] + "</p></div></body></html>";
			StandIns.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			StandIns.send(ex, 404, "text/plain", "not found".getBytes());
		}
	}
}
