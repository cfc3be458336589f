// Rules behind live viewing: tuning numbers to channels, reading a channel list, and the last channel.
package com.master;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.context.SingletonContext;
import com.master.master.dal.ConfigXMLDao;
import com.master.master.dal.ProgramScheduleDao;
import com.master.master.memcache.ProgramCache;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.model.program.ProgramCategory;
import com.master.model.program.TvUrl;
import com.master.parser.ProgramXmlParser;
import com.master.tvmaster.bll.LastPlayUrlBLL;
import com.master.utils.PlayHistoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
	private Context app;

	@Before
	public void context() {
		// Every test gets the Robolectric application as context, including code that reads it
		// through SingletonContext.
		app = RuntimeEnvironment.getApplication();
		SingletonContext.setActivityContext(app);
		// Cleared so the settings object is built again for each test.
		ConfigXMLDao.mConfigXMLDao = null;
	}

	@Test
	public void numbersMapToCategoryRangesWithFavouritesLast() throws Exception {
		ChannelTable table = new ChannelTable();
		// Numbers follow category order with favourites last: 央视 1–6, 卫视 7–10, the empty category
		// none, 高清 11–12, then favourites 13–14. channels() sets each _serId to its number, so
		// getting _serId n back for number n checks the mapping.
		table.addChannels(0, 0, "收藏列表", channels(13, 2));
		table.addChannels(1, 1, "央视频道", channels(1, 6));
		table.addChannels(2, 2, "卫视频道", channels(7, 4));
		table.addChannels(3, 9, "空", new ArrayList<Channel>());
		table.addChannels(4, 3, "高清频道", channels(11, 2));
		// Called once every category is added and before any lookup.
		table.initChannelNumberHelper();
		for (int n : new int[] {1, 6, 7, 10, 11, 12, 13, 14}) {
			assertEquals(n, table.getChannelByNumber(n)._serId);
		}
		// 0, 15 and 99 lie outside 1–14, so each lookup must throw rather than return a channel.
		for (int n : new int[] {0, 15, 99}) {
			try {
				table.getChannelByNumber(n);
				fail("number " + n + " found a channel");
			} catch (Exception e) {
				// OnlineTV toasts video_channel_not_exist
			}
		}
	}

	@Test
	public void channelListKeepsChannelsWithUrlsAndFallsBackToTheBundledList() {
		ProgramScheduleDao dao = new ProgramScheduleDao();
		// The parser fills the DAO it is given.
		ProgramXmlParser parser = new ProgramXmlParser(dao);
		// Channel 52 has no url and is dropped, so 新闻 keeps A and C. Category 6 loses its only
		// channel but stays listed, which gives two categories.
		parser.load(xml("<response><version>7</version>"
				+ "<liveType id=\"5\" name=\"新闻\">"
				+ "<channel id=\"51\" name=\"A\" aliasname=\"a\" voiceTag=\"a\"><url id=\"1\" src=\"http://h/a1\" tag=\"0\"/><url id=\"2\" src=\"http://h/a2\" tag=\"1\"/></channel>"
				+ "<channel id=\"52\" name=\"NoUrl\" aliasname=\"n\" voiceTag=\"n\"></channel>"
				+ "<channel id=\"53\" name=\"C\" aliasname=\"c\" voiceTag=\"c\"><url id=\"1\" src=\"http://h/c1\" tag=\"0\"/></channel>"
				+ "</liveType>"
				+ "<liveType id=\"6\" name=\"空\"><channel id=\"61\" name=\"NoUrl2\" aliasname=\"\" voiceTag=\"\"/></liveType>"
				+ "</response>"));
		List<ProgramCategory> categories = dao._programServer._programCategorys;
		assertEquals(2, categories.size());
		ProgramCategory news = categories.get(0);
		assertEquals(5, news._id);
		assertEquals("新闻", news._name);
		assertEquals(2, news._programChannels.size());
		Channel a = news._programChannels.get(0);
		assertEquals("A", a._name);
		assertEquals(5, a._categoryId);
		assertEquals("http://h/a1", a._tvUrls.get(0)._srcUrl);
		// tag 0 maps to hard decoding, tag 1 to soft.
		assertTrue(a._tvUrls.get(0)._isHardDecode);
		assertFalse(a._tvUrls.get(1)._isHardDecode);
		assertEquals("C", news._programChannels.get(1)._name);
		assertEquals(0, categories.get(1)._programChannels.size());
		// The list version goes to the ProgramCache singleton's version DAO, not to dao.
		assertEquals("7", ProgramCache.getInstance().getProgramLiveListVersionDao()._locatXmlVersion);

		// no categories, a broken list (also one cut off after a whole category), no list at all: the bundled default.xml
		for (InputStream in : new InputStream[] {xml("<response><version>8</version></response>"),
				xml("<response><liveType id=\"1\" name=\"x\"><channel id=\"oops\""),
				xml("<response><liveType id=\"9\" name=\"半\"><channel id=\"91\" name=\"Z\" aliasname=\"z\" voiceTag=\"z\"><url id=\"1\" src=\"http://h/z\" tag=\"0\"/></channel></liveType><liveType id=\"1\" name=\"x\"><channel id=\"oops\""), null}) {
			// Each load refills the same category list, and every input gives the three bundled
			// categories headed by CCTV-1 with two URLs. Even the input with one whole category
			// before the break keeps none of it.
			parser.load(in);
			assertEquals(3, categories.size());
			assertEquals("CCTV-1", categories.get(0)._programChannels.get(0)._name);
			assertEquals(2, categories.get(0)._programChannels.get(0)._tvUrls.size());
		}
	}

	@Test
	public void lastChannelComesFromHistoryElsePreferencesElseBuiltIn() {
		LastPlayUrlBLL bll = new LastPlayUrlBLL();
		// With no history and no saved preferences, the built-in CCTV-1 (id 1001, category 1) is
		// returned.
		Channel none = bll.getLastPlayChannel();
		assertEquals("CCTV-1", none._name);
		assertEquals(1001, none._id);
		assertEquals(1, none._categoryId);
		assertEquals("http://www.tvservice.example/iptv/iptv_url/cctv/cntv.php?channel_id=1", none._tvUrls.get(0)._srcUrl);

		SharedPreferences last = app.getSharedPreferences("com.garveren.onlinetv.prefs", 0);
		last.edit().putString("lastplayurl", "http://h/x").putString("lastplayname", "X").putInt("lastplaychannelnumber", 9).commit();
		Channel pref = bll.getLastPlayChannel();
		assertEquals("X", pref._name);
		assertEquals("http://h/x", pref._tvUrls.get(0)._srcUrl);
		// The saved channel number becomes _serId.
		assertEquals(9, pref._serId);

		bll.setLastPlayUrl(channel(2001, 2, "湖南卫视", 7, "http://h/hunan", "http://h/hunan2"));
		bll.setLastPlayUrl(channel(1005, 1, "CCTV-5", 3, "http://h/cctv5"));
		bll.setLastPlayUrl(channel(1010, 1, "", 4, "http://h/noname"));
		bll.setLastPlayUrl(channel(1011, 1, "NoUrl", 5));
		// CCTV-5 stays last: the later channel with an empty name and the one without URLs do not
		// replace it. The history is also preferred over the preferences, which still hold X.
		assertEquals("CCTV-5", bll.getLastPlayChannel()._name);
		// Setting 湖南卫视 again makes it last with id, category, number and both URLs intact.
		bll.setLastPlayUrl(channel(2001, 2, "湖南卫视", 7, "http://h/hunan", "http://h/hunan2"));
		Channel hunan = bll.getLastPlayChannel();
		assertEquals("湖南卫视", hunan._name);
		assertEquals(2001, hunan._id);
		assertEquals(2, hunan._categoryId);
		assertEquals(7, hunan._serId);
		assertEquals(2, hunan._tvUrls.size());
		assertEquals("http://h/hunan2", hunan._tvUrls.get(1)._srcUrl);

		// the history keeps the 10 newest channels
		for (int i = 0; i < 12; i++) {
			// Twelve inserts, so the two oldest must be dropped.
			new PlayHistoryUtil(app).insertPlayHistoryItem(channel(3000 + i, 3, "C" + i, 20 + i, "http://h/" + i));
		}
		try (android.database.Cursor c = app.getContentResolver().query(
				android.net.Uri.parse("content://com.garveren.onlinetv/playhistory"), null, null, null, "_ID desc")) {
			// Newest first by _ID, so the first row is the twelfth insert, C11.
			assertEquals(10, c.getCount());
			c.moveToFirst();
			assertEquals("C11", c.getString(c.getColumnIndexOrThrow("channelName")));
		}
	}

	private static List<Channel> channels(int firstNumber, int count) {
		List<Channel> list = new ArrayList<Channel>();
		for (int i = 0; i < count; i++) {
			list.add(channel(firstNumber + i, 0, "N" + (firstNumber + i), firstNumber + i, "http://h/" + i));
		}
		return list;
	}

	private static Channel channel(int id, int category, String name, int number, String... urls) {
		Channel c = new Channel();
		c._id = id;
		c._categoryId = category;
		c._name = name;
		c._serId = number;
		// With no urls given, the channel keeps an empty _tvUrls list.
		for (String u : urls) {
			TvUrl url = new TvUrl();
			url._srcUrl = u;
			c._tvUrls.add(url);
		}
		return c;
	}

	private static InputStream xml(String s) {
		// Adds the XML declaration and encodes as UTF-8 to match it.
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s).getBytes(StandardCharsets.UTF_8));
	}
}
