// Rules under jobs 13-15: AsyncGetEPG's reading of a guide page (finished, on-air and later
// programmes; the older pages' layout) and its table rows and their 30 days, a coming programme
// without its time, a guide asked for while the channel list reloads, PlaybackURLUtil's segment
// list, and the network date.
package com.master.epg;

import android.os.Looper;

import com.master.context.SingletonContext;
import com.master.master.dal.ConfigXMLDao;
import com.master.master.memcache.ProgramCache;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.parser.ProgramXmlParser;
import com.master.tvmaster.bll.NetworkTimeBLL;
import com.master.utils.PlaybackURLUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpgRulesTest {
	/** What tv.cntv.cn / vdn.apps.cntv.cn answer in this test: the body for a request whose query contains the key. */
	private final java.util.Map<String, String> pages = new java.util.LinkedHashMap<>();
	private HttpServer server;

	@Before
	public void cntv() throws Exception {
		SingletonContext.setActivityContext(RuntimeEnvironment.getApplication());
		ConfigXMLDao.mConfigXMLDao = null; // made for an earlier test's application
		ProgramCache.getInstance().getProgramScheduleDao().clearData(); // an earlier test's channel list
		server = HttpServer.create(new InetSocketAddress("tv.cntv.cn", 80), 0);
		server.createContext("/", ex -> {
			String body = null;
			for (java.util.Map.Entry<String, String> p : pages.entrySet())
				if (String.valueOf(ex.getRequestURI().getQuery()).contains(p.getKey())) body = p.getValue();
			byte[] b = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
	}

	/** Waits, the main looper running, until done holds or 30 s have passed: the guide comes on AsyncGetEPG's thread. */
	private static void until(java.util.function.BooleanSupplier done) {
		for (int t = 0; t < 30000 && !done.getAsBoolean(); t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** CCTV-1 in the channel list, as the guide thread looks it up. */
	private static Channel cctv1() {
		Channel ch = new Channel();
		ch._id = 1001;
		ch._categoryId = 1;
		ch._name = "CCTV-1";
		ch._aliasName = "cctv1";
		ProgramCategory category = new ProgramCategory();
		category._id = 1;
		category._programChannels.add(ch);
		ProgramCache.getInstance().getProgramScheduleDao()._programServer._programCategorys.add(category);
		return ch;
	}

	@Test
	public void guidePageGivesFinishedOnAirAndLaterProgrammes_storedInThePlaybackTable() {
		Channel ch = cctv1();
		String today = DateUtil.getNowDate(), old = DateUtil.getDateBefore(today, 10), oldDay = old.replace("-", "");
		pages.put("date=" + today, "<ul><li><a class=\"play\" index=\"0\" starttime=\"201601010000\" endtime=\"201601010600\">00:00 回看晚间新闻</a></li>"
				+ "<li><a class=\"play\" index=\"1\" starttime=\"201601010600\" endtime=\"201601010900\">06:00 回看朝闻天下</a></li>"
				+ "<li><a class=\"zhibo\">09:00 live红楼梦</a></li><li>12:00 新闻30分</li><li>13:00 今日说法</li></ul>");
		pages.put("date=" + old, "<ul><li><span class=\"sp_1\">00:00</span> 晚间新闻</li><li><span class=\"sp_1\">19:00</span> 新闻联播</li></ul>");

		EPGData data = load(ch, today);
		assertEquals(2, data.getPlaybackItems().size());
		PlaybackItem second = data.getPlaybackItems().get(1);
		assertEquals(1, second.getIndex());
		assertEquals("201601010600", second.getStarttime());
		assertEquals("201601010900", second.getEndtime());
		assertEquals("06:00  朝闻天下", second.getProgramname());
		assertEquals("09:00  红楼梦", data.getZhiboName());
		assertEquals(Arrays.asList("12:00 新闻30分", "13:00 今日说法"), data.getPlaytrailerItems());
		EPGData stored = SqliteUtil.getEPGDataFromDB(ch, today);
		assertEquals(2, stored.getPlaybackItems().size());
		assertEquals("06:00  朝闻天下", stored.getPlaybackItems().get(1).getProgramname());
		assertEquals("201601010900", stored.getPlaybackItems().get(1).getEndtime());
		assertEquals("09:00  红楼梦", stored.getZhiboName());
		assertEquals(data.getPlaytrailerItems(), stored.getPlaytrailerItems());
		// the table keeps 30 days: an older guide goes when the guide thread starts
		String stale = DateUtil.getDateBefore(today, 40);
		SqliteUtil.keepInDB(data, ch, stale);
		SqliteUtil.deleteObsoleteEpg();
		assertEquals(null, SqliteUtil.getEPGDataFromDB(ch, stale));
		assertNotNull(SqliteUtil.getEPGDataFromDB(ch, today));

		// older than a week: the page lists start times only; each programme ends where the next begins
		List<PlaybackItem> older = load(ch, old).getPlaybackItems();
		assertEquals(2, older.size());
		assertEquals(oldDay + "0000", older.get(0).getStarttime());
		assertEquals(oldDay + "1900", older.get(0).getEndtime());
		assertEquals(DateUtil.getDateAfter(old, 1).replace("-", "") + "0000", older.get(1).getEndtime());
	}

	@Test
	public void aComingProgrammeWithoutItsTime_leavesTheGuideThreadRunning() {
		Channel ch = cctv1();
		String today = DateUtil.getNowDate();
		pages.put("date=" + today, "<ul><li><a class=\"zhibo\">09:00 live红楼梦</a></li><li>待定</li></ul>");
		assertEquals(Arrays.asList("待定"), load(ch, today).getPlaytrailerItems());
		load(ch, today); // the guide in memory: its first coming programme tells whether it is out of date
	}

	@Test
	public void lookbackListGivesItsSegmentsInOrder() {
		String url = "http://vdn.apps.cntv.cn/api/liveback.do?channel=cctv1&starttime=201601010600&endtime=201601010620&from=web";
		PlaybackURLUtil util = new PlaybackURLUtil(RuntimeEnvironment.getApplication());
		pages.put("channel=cctv1", "{videoList:[{url:http://www.tvservice.example/lookback/cctv1/201601010600.m3u8,duration:600},"
				+ "{url:http://www.tvservice.example/lookback/cctv1/201601010610.m3u8,duration:540}]}");
		List<LookbackMediaItemData> segments = util.parseMediaURL(url);
		assertEquals(2, segments.size());
		assertEquals("http://www.tvservice.example/lookback/cctv1/201601010600.m3u8", segments.get(0).getItemUrl());
		assertEquals(600, segments.get(0).getItemTime());
		assertEquals("http://www.tvservice.example/lookback/cctv1/201601010610.m3u8", segments.get(1).getItemUrl());
		assertEquals(540, segments.get(1).getItemTime());
		pages.put("channel=cctv1", "{videoList:[{url:http://a/1.m3u8,duration:600},{url:http://a/2.m3u8}]}");
		assertEquals("a broken item keeps the ones before it", 1, util.parseMediaURL(url).size());
		pages.put("channel=cctv1", "{videoList:null}");
		assertTrue(util.parseMediaURL(url).isEmpty());
		assertTrue(util.parseMediaURL(url.replace("cctv1", "cctv9")).isEmpty()); // 404
	}

	@Test
	public void networkDateIsKeptWhenValid_theBoxDateOtherwise() {
		String boxDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(NetworkTimeBLL.isValidDate("2014-5-20"));
		assertFalse(NetworkTimeBLL.isValidDate("2013-12-31"));
		assertFalse(NetworkTimeBLL.isValidDate("2014-05"));
		NetworkTimeBLL.setNowDate("2016-03-04");
		assertEquals("2016-03-04", RuntimeEnvironment.getApplication().getSharedPreferences("OnlineTVInfo", 0).getString("now_network_date", ""));
		assertEquals("2016-03-04", new NetworkTimeBLL().getNowDateFromNetwork());
		NetworkTimeBLL.setNowDate("1970-01-01"); // a time server answer without a Date header
		assertEquals("2016-03-04", RuntimeEnvironment.getApplication().getSharedPreferences("OnlineTVInfo", 0).getString("now_network_date", ""));
		assertEquals(boxDate, new NetworkTimeBLL().getNowDateFromNetwork());
		assertEquals(boxDate, DateUtil.getNowDate()); // the box clock is after 2014: its own date counts
	}

	@Test
	public void guideAskedForWhileTheChannelListReloadsIsAnsweredOnceTheNewListIsIn() throws Exception {
		String today = DateUtil.getNowDate();
		pages.put("date=" + today, "<ul><li>12:00 新闻30分</li></ul>");
		Channel ch = new Channel();
		ch._id = 1001;
		ch._categoryId = 1;
		ch._aliasName = "cctv1";
		// a reload whose list comes slowly: the old list is cleared at once, the new one is in once the rest has come
		PipedOutputStream rest = new PipedOutputStream();
		PipedInputStream list = new PipedInputStream(rest);
		rest.write("<response><version>1</version>".getBytes(StandardCharsets.UTF_8));
		Thread reload = new Thread(() -> new ProgramXmlParser(ProgramCache.getInstance().getProgramScheduleDao()).load(list));
		reload.start();
		until(() -> Arrays.stream(reload.getStackTrace()).anyMatch(f -> f.getClassName().equals(PipedInputStream.class.getName()))); // cleared, waiting for the rest
		AsyncGetEPG epg = new AsyncGetEPG();
		String[] loaded = {null};
		epg.getAsyncGetEPG((d, node) -> loaded[0] = d, false);
		epg.setCurrentChannel(epg.new NodeInfo(ch, today, false));
		until(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("getCategoryById")))); // the guide thread waits for the list
		rest.write(("<liveType id=\"1\" name=\"央视频道\"><channel id=\"1001\" name=\"CCTV-1\" aliasname=\"cctv1\" voiceTag=\"\">"
				+ "<url id=\"1\" src=\"http://h/1\" tag=\"0\"/></channel></liveType></response>").getBytes(StandardCharsets.UTF_8));
		rest.close();
		until(() -> loaded[0] != null);
		epg.stopThread();
		assertEquals(today, loaded[0]);
		assertEquals(Arrays.asList("12:00 新闻30分"), ProgramCache.getInstance().getProgramScheduleDao().getCategoryById(1).getChannelById(1001).getEpgFromList(today).getPlaytrailerItems());
	}

	/** Asks AsyncGetEPG for a channel's guide of one date, as the UI does, and waits for the answer. */
	private static EPGData load(Channel ch, String date) {
		AsyncGetEPG epg = new AsyncGetEPG();
		String[] loaded = {null};
		epg.getAsyncGetEPG((d, node) -> loaded[0] = d, false);
		epg.setCurrentChannel(epg.new NodeInfo(ch, date, false));
		until(() -> loaded[0] != null);
		epg.stopThread();
		assertEquals(date, loaded[0]);
		EPGData data = ch.getEpgFromList(date);
		assertNotNull(data);
		return data;
	}
}
