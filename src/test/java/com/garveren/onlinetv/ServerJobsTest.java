// Jobs 11-19 (server-backed) of JOBS.md through OnlineTV and the boot receiver, on the stand-ins.
package com.garveren.onlinetv;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.ali.oss.APKUpdateMachine;
import com.master.controller.MasterController;
import com.master.epg.DateUtil;
import com.master.master.dal.ConfigXMLDao;
import com.master.master.memcache.ConfigureDataCache;
import com.master.master.memcache.ProgramCache;
import com.master.pack.DeviceInfoPacket;
import com.master.pack.ResgisterSerPacket;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.NetworkTimeBLL;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.master.tvmaster.bll.ProgramScheduleBLL;
import com.master.view.keyevent.DispatchKeyEventMachine;
import com.master.view.outline.ComponentFactory;
import com.master.view.outline.CurrentKeyEventDealer;
import com.master.view.outline.PlayTypeSwitcher;
import com.garveren.module.PlayLinkProviderProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import box.Box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static box.Box.WAIT;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests run in name order against local HTTP test servers whose registry lives in a system
 * property; all tests of the class share one JVM, so each resets the process singletons itself
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class ServerJobsTest {
	/**
	 * Release folders the update tests change; each holds a release.properties that release()
	 * extends and restore() puts back.
	 */
	private static final Path RELEASES = Paths.get("stubs/servers/data/releases");
	private Application app;
	private SharedPreferences prefs;

	/** Surefire runs this class in one JVM: put the app's process-wide singletons back, as a fresh process has them. */
	@Before
	public void freshProcess() {
		// For each listed class, every static field whose type is that class itself is set to
		// null, which drops a kept single instance so the next access builds a new one.
		for (Class<?> c : new Class<?>[] {MasterController.class, ConfigXMLDao.class, ProgramCache.class, ConfigureDataCache.class,
				DynamicServerBLL.class, PlaylinkParseLibInfoBll.class, APKUpdateMachine.class, PlayLinkProviderProxy.class,
				DispatchKeyEventMachine.class, CurrentKeyEventDealer.class, ComponentFactory.class, PlayTypeSwitcher.class})
			for (java.lang.reflect.Field f : c.getDeclaredFields())
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) ReflectionHelpers.setStaticField(c, f.getName(), null);
		// Both packets' retry counters and the stored network date start empty again, as in a new
		// process.
		ResgisterSerPacket._tryIndex = 0;
		DeviceInfoPacket._tryIndex = 0;
		ReflectionHelpers.setStaticField(NetworkTimeBLL.class, "nowDate", "");
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("OnlineTVInfo", 0);
		// No poster, so a start goes straight to playback; job 17 turns it on again for its second
		// start.
		prefs.edit().putBoolean("show_poster", false).commit();
	}

	@After
	public void leaveApp() {
		// Stops the activity if a test started one and drops the handle so the next test starts
		// anew.
		if (Box.controller != null) Box.controller.pause().stop();
		Box.controller = null;
		Map<?, ?> registry = (Map<?, ?>) System.getProperties().get("standin.registry");
		// Every address a test marked down leaves the registry, so the next test finds all servers
		// again.
		if (registry != null) registry.values().removeIf("down"::equals);
	}

	@Test
	public void job11_regionAndIspComeFromTheIpLocationThenLogin() {
		Box.start();
		assertBeijingUnicomSavedAndSentWithTheLogin();
	}

	@Test
	public void job11_sinaFails_regionAndIspComeFromIpCnThenLogin() {
		// With the first IP lookup service marked down, the same region and network must come from
		// the second one.
		down("counter.sina.com.cn");
		Box.start();
		assertBeijingUnicomSavedAndSentWithTheLogin(); // from www.ip.cn's page: 来自：北京 联通
	}

	/** iplocation.txt: 127.0.0.1 北京 联通 -> area_item 华北 (4), network 联通 (2). */
	private void assertBeijingUnicomSavedAndSentWithTheLogin() {
		// An earlier login may carry no region, so the wait is for one whose regionid field, index
		// 6, is 4.
		Box.waitFor(() -> login() != null && "4".equals(login()[6]), WAIT); // the login that carries the region
		assertEquals(4, prefs.getInt("local_area", -1));
		assertEquals(2, prefs.getInt("local_nettype", -1));
		String[] box = login();
		// Indexes follow login(): 5 is networkid and 6 is regionid.
		assertEquals("2", box[5]);
		assertEquals("4", box[6]);
	}

	@Test
	public void job11_addressTheIpServicesDoNotKnow_noRegionSavedButLoginGoesAhead() throws Exception {
		Path table = Paths.get("stubs/servers/data/iplocation.txt");
		String old = new String(Files.readAllBytes(table), StandardCharsets.UTF_8);
		// Removes this machine's address line from the lookup table so neither service knows it;
		// finally writes the old table back once a login is recorded.
		Files.write(table, old.replaceAll("(?m)^127\\.0\\.0\\.1\\s.*$", "").getBytes(StandardCharsets.UTF_8));
		try {
			Box.start();
			Box.waitFor(() -> login() != null, WAIT);
		} finally {
			Files.write(table, old.getBytes(StandardCharsets.UTF_8));
		}
		String[] box = login();
		assertNotNull("no login after the lookups failed", box);
		// An unknown region and network are sent as 0 and nothing is saved, so local_area keeps
		// its -1 default.
		assertEquals("0", box[5]);
		assertEquals("0", box[6]);
		assertEquals(-1, prefs.getInt("local_area", -1));
	}

	@Test
	public void job12_loginSendsTheBoxAndKeepsTheAnswer_reserveWhenMainIsDown() throws Exception {
		saveArea();
		// With the main app server down the login goes to the reserve host, which field 8 records.
		down("127.0.0.1:8080");
		Box.start();
		Box.waitFor(() -> login() != null, WAIT);
		String[] box = login();
		assertEquals("reserve.tvservice.example", box[8]);
		// The box id sent is the uuid kept in the same preferences file.
		assertEquals(prefs.getString("uuid", ""), box[0]);
		assertEquals(Build.MODEL, box[2]);
		assertEquals("onlinetv", box[3]);
		assertEquals("1", box[4]);
		assertEquals("2", box[5]);
		assertEquals("4", box[6]);
		// The poster and update data from the login answer arrive later; once the poster URL is
		// set, it must point at the reserve host's download path.
		Box.waitFor(() -> ConfigureDataCache.getInstance().getPosterDao().get()._posterUrl.startsWith("http"), WAIT);
		assertEquals("Stand-in release", ConfigureDataCache.getInstance().getMasterUpdateDao().getUpdateInfo()); // releases/apk msg
		assertTrue(ConfigureDataCache.getInstance().getPosterDao().get()._posterUrl.startsWith("http://reserve.tvservice.example:8080/download/"));
		// The remote list version from the answer is kept as "0".
		assertEquals("0", ProgramCache.getInstance().getProgramLiveListVersionDao()._remoteXmlVersion);
	}

	@Test
	public void job12_loginFailsOnBothServers_toast() throws Exception {
		saveArea();
		// Both servers down: a connection-failure toast appears and no login is recorded.
		down("127.0.0.1:8080", "127.0.0.2:8080");
		Box.start();
		Box.waitFor(() -> Box.screen().contains("连接服务器失败"), WAIT);
		assertTrue(Box.screen(), Box.screen().contains("toast: 连接服务器失败"));
		assertNull(login());
	}

	@Test
	public void job13_networkDateIsStored() {
		saveArea();
		Box.start();
		// The stored network date must equal this machine's date in yyyy-MM-dd.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Box.waitFor(() -> today.equals(prefs.getString("now_network_date", "")), WAIT);
		assertEquals(today, prefs.getString("now_network_date", ""));
	}

	@Test
	public void job14_epgOfThePlayingAndTheHighlightedChannel_bannerListAndTable() throws Exception {
		saveArea();
		Box.start();
		// Expected programme names come from schedule.txt for the current clock time, through
		// nowAndNext.
		String[] cctv1 = nowAndNext("cctv1");
		Box.waitFor(() -> Box.screen().contains(cctv1[0]), WAIT);
		assertTrue(Box.screen(), Box.screen().contains(cctv1[0]));
		if (cctv1[1] != null) assertTrue(Box.screen(), Box.screen().contains(cctv1[1]));
		// Before the channel's first programme ends nothing of today is finished, so the table
		// check runs only after that time.
		if (after("06:01")) assertTrue(programmes("cctv1").contains(cctv1[0])); // the table keeps a day that has a finished programme
		Box.press("DPAD_CENTER");
		// With the list open, the highlighted channel's programme must show along with its list
		// entry.
		Box.press("DPAD_DOWN"); // the list's cursor moves from CCTV-1 to CCTV-2
		String[] cctv2 = nowAndNext("cctv2");
		Box.waitFor(() -> Box.screen().contains(cctv2[0]), WAIT);
		assertTrue(Box.screen(), Box.screen().contains("2.CCTV-2") && Box.screen().contains(cctv2[0]));
		if (after("08:01")) assertTrue(programmes("cctv2").contains(cctv2[0]));
	}

	@Test
	public void job14_afterHomeAndBack_aTunedChannelsBannerShowsItsProgrammeOnAir() {
		saveArea();
		Box.start();
		Box.waitFor(() -> Box.screen().contains(nowAndNext("cctv1")[0]), WAIT);
		Box.controller.pause().stop(); // HOME: leaving the app empties the channel list
		Box.controller.restart().resume(); // back: the last channel plays before the login brings the list back
		// The categories must be back from the server before tuning by number.
		Box.waitFor(() -> new ProgramScheduleBLL().hadGetSerCategory(), WAIT);
		Box.press("3");
		String cctv5 = nowAndNext("cctv5")[0];
		Box.waitFor(() -> Box.screen().contains(cctv5), WAIT);
		// The banner shows the tuned channel's name followed by spaces, and its programme on air.
		assertTrue(Box.screen(), Box.screen().contains("playing: CCTV-5") && Box.screen().contains("CCTV-5   ") && Box.screen().contains(cctv5));
	}

	@Test
	public void job15_pastProgrammePlaysItsItemsInSequence_panelPausesAndSeeksAcrossItems() {
		saveArea();
		Box.start();
		Box.waitFor(() -> Box.screen().contains(nowAndNext("cctv1")[0]), WAIT);
		Box.press("DPAD_CENTER");
		Box.waitFor(() -> Box.screen().contains("节目单"), 7000); // the list shows CCTV-1's EPG
		Box.press("DPAD_RIGHT"); // into the EPG column
		Box.press("DPAD_RIGHT"); // into the date column: yesterday, all of it finished
		String yesterday = DateUtil.getDateBefore(DateUtil.getNowDate(), 1);
		// Yesterday's EPG arrives on another thread; the wait ends when the current channel holds
		// it.
		Box.waitFor(() -> MasterController.getInstance().getCurrentChannel().getEpgFromList(yesterday) != null, 7000);
		Box.pass(100); // and shows it
		Box.press("DPAD_LEFT"); // back to the EPG column: yesterday's first programme
		Box.press("DPAD_CENTER");
		Box.waitFor(() -> String.valueOf(Box.playingUrl()).contains("/lookback/"), WAIT);
		String first = Box.playingUrl();
		Box.waitFor(() -> MasterController.getInstance().isPlaying(), WAIT);
		// A lookback URL ends in a 12-digit yyyyMMddHHmm start time.
		assertTrue(first, first.matches("http://www\\.tvservice\\.example/lookback/cctv1/\\d{12}\\.m3u8"));
		// The first UP pauses lookback playback and the second resumes it.
		Box.press("DPAD_UP");
		assertFalse(MasterController.getInstance().isPlaying());
		Box.press("DPAD_UP");
		assertTrue(MasterController.getInstance().isPlaying());
		// the player counts every item as 5 min: 11 x 30 s ahead is the second item, 30 s in
		int before = MasterController.getInstance().getHasTime();
		for (int i = 0; i < 11; i++) Box.press("DPAD_RIGHT");
		// The start stamp is the 12 digits before .m3u8, e.g. one ending 0600 gives a second item
		// ending 0605.
		String start = first.replaceAll(".*/(\\d{12})\\.m3u8", "$1");
		String second = item(first, start, 1);
		Box.waitFor(() -> second.equals(Box.playingUrl()) && MasterController.getInstance().isPlaying(), WAIT); // the seek is made 2 s after the last key
		assertEquals(second, Box.playingUrl());
		int at = MasterController.getInstance().getHasTime();
		// The play time must be 330 s further on, with under 5 s of playing in between, e.g. from
		// 12000 to somewhere in 342000-346999.
		assertTrue(before + " -> " + at, at >= before + 330000 && at < before + 335000);
		int offset = ((MediaPlayer) ReflectionHelpers.getField(MasterController.getInstance().getMediaplayer(), "mMediaPlayer")).getCurrentPosition();
		// The media player's own position is the offset inside the current item: the overall play
		// time minus the first 5 min item.
		assertEquals(at - 300000, offset);
		TextView shown = Box.tv.findViewById(R.id.textView_playtime);
		// The on-screen HH:mm:ss time must follow the play time within 1.5 s.
		Box.waitFor(() -> Math.abs(seconds(shown.getText()) * 1000 - MasterController.getInstance().getHasTime()) < 1500, 3000);
		assertTrue(shown.getText() + " at " + MasterController.getInstance().getHasTime(), Math.abs(seconds(shown.getText()) * 1000 - MasterController.getInstance().getHasTime()) < 1500);
		// the second item ends (its playlist: 5 min): the third follows
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
		Box.waitFor(() -> item(first, start, 2).equals(Box.playingUrl()), WAIT);
		assertEquals(item(first, start, 2), Box.playingUrl());
	}

	/** The URL of lookback item n (0 first), five minutes apart. */
	private static String item(String first, String start, int n) {
		// Replaces the stamp in the first URL with start + n × 5 min, e.g. n 2 adds 600000 ms.
		return first.replace(start, new SimpleDateFormat("yyyyMMddHHmm").format(new Date(parse(start).getTime() + n * 300000L)));
	}

	/** HH:mm:ss in seconds. */
	private static int seconds(CharSequence hms) {
		String[] f = hms.toString().split(":");
		// e.g. 01:02:03 gives 3723.
		return Integer.parseInt(f[0]) * 3600 + Integer.parseInt(f[1]) * 60 + Integer.parseInt(f[2]);
	}

	@Test
	public void job16_newerApk_dialogUpdateDownloadsUnpacksAndInstalls() throws Exception {
		saveArea();
		// A higher version code in the apk release makes the login answer offer an update; the old
		// text goes back once the login is recorded.
		String old = release("apk", "vercode=2\nvername=2.0");
		try {
			Box.start();
			Box.waitFor(() -> login() != null, WAIT);
		} finally {
			restore("apk", old);
		}
		Box.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message names the new version, 2.0.
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("2.0"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting leads to an ACTION_VIEW install with the APK mime type on the unpacked
		// OnlineTV.apk, whose bytes must equal the release's file.
		Box.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, WAIT);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("OnlineTV.apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(RELEASES.resolve("apk/OnlineTV.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void job16_apkWhoseMd5DoesNotMatch_isDroppedAndNotInstalled() throws Exception {
		saveArea();
		// An md5 line that does not match the file is added after any earlier one; later keys win,
		// so the download's checksum check must fail.
		String old = release("apk", "vercode=2\nvername=2.0\nmd5=0123456789abcdef0123456789abcdef");
		try {
			Box.start();
			Box.waitFor(() -> login() != null, WAIT);
		} finally {
			restore("apk", old);
		}
		Box.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download task logs the mismatch; then no install starts, neither the archive nor the
		// APK stays in external storage, and the progress panel stays shown.
		Box.waitFor(() -> ShadowLog.getLogsForTag("DownloadFileTask").stream().anyMatch(l -> l.msg.startsWith("MD5 mismatch")), WAIT);
		assertNull(shadowOf(app).peekNextStartedActivity());
		File dir = Environment.getExternalStorageDirectory();
		assertFalse(new File(dir, "tvmaster_apk.apk.tar.gz").exists());
		assertFalse(new File(dir, "OnlineTV.apk").exists());
		assertTrue("the download panel waits at 0", Box.tv.findViewById(R.id.circleProgressBar1).isShown());
	}

	@Test
	public void job17_newPosterIsDownloadedAndShownAtTheNextStart() throws Exception {
		saveArea();
		// A version unique to this run, so the poster counts as new even if an earlier run stored
		// one.
		String version = "h2-" + System.nanoTime();
		File jpg = new File(app.getFilesDir(), "onlinetvpicture.jpg");
		String old = release("poster", "vercode=" + version);
		try {
			Box.start();
			Box.waitFor(() -> jpg.exists() && version.equals(prefs.getString("poster_timestamp", "")), WAIT);
		} finally {
			restore("poster", old);
		}
		assertEquals(version, prefs.getString("poster_timestamp", ""));
		// Leaving and resetting the singletons is like a new process; the preferences and files
		// stay, as on a device.
		leaveApp();
		freshProcess();
		prefs.edit().putBoolean("show_poster", true).commit();
		Box.start();
		ImageView poster = Box.tv.findViewById(R.id.imageView_ad);
		assertTrue(poster.isShown());
		Bitmap shown = ((BitmapDrawable) poster.getDrawable()).getBitmap();
		assertEquals(160, shown.getWidth()); // the stand-in's picture, not the bundled default_poster
		assertEquals(90, shown.getHeight());
	}

	@Test
	public void job18_newerPlayLinkLibraryIsUnpackedIntoFilesAndItsVersionStored() throws Exception {
		saveArea();
		// vername carries the library file name and version 52; the test expects the archive,
		// named as that plus .tar.xz, to be unpacked into files, the name and version stored and
		// the archive deleted.
		String old = release("lib", "vername=libPlayLinkParser.so.52");
		try {
			Box.start();
			Box.waitFor(() -> "52".equals(prefs.getString("playlink_lib_version", "")) && "libPlayLinkParser.so".equals(prefs.getString("playlink_lib_filename", ""))
					&& new File(app.getFilesDir(), "libPlayLinkParser.so").exists() && !new File(app.getFilesDir(), "libPlayLinkParser.so.52.tar.xz").exists(), WAIT);
		} finally {
			restore("lib", old);
		}
		assertEquals("52", prefs.getString("playlink_lib_version", ""));
		assertEquals("libPlayLinkParser.so", prefs.getString("playlink_lib_filename", ""));
		assertArrayEquals(Files.readAllBytes(RELEASES.resolve("lib/libPlayLinkParser.so")),
				Files.readAllBytes(new File(app.getFilesDir(), "libPlayLinkParser.so").toPath()));
		assertFalse(new File(app.getFilesDir(), "libPlayLinkParser.so.52.tar.xz").exists());
	}

	@Test
	public void job19_bootCompletedStartsOnlineTvOnceTheServerHostIsReachable() throws Exception {
		// With boot autoplay on, the boot broadcast must start the main activity once the server
		// host is reachable; the loop polls every 200 ms up to WAIT, idling the main looper so
		// posted work runs.
		prefs.edit().putBoolean("auto_play_onboot", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (long t = 0; t < WAIT && shadowOf(app).peekNextStartedActivity() == null; t += 200) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent start = shadowOf(app).getNextStartedActivity();
		assertNotNull(start);
		assertEquals(OnlineTV.class.getName(), start.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, start.getAction());
		// The start comes from a broadcast receiver, not an activity, so it carries
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** The programme on air now on a channel of the stand-in's schedule, and the one after it (or null). */
	private static String[] nowAndNext(String alias) {
		try {
			// Lines read as alias, HH:mm, name; now ends as the last matching line at or before
			// the current time and next as the first later one. Zero-padded HH:mm strings compare
			// in time order, e.g. "08:00" < "10:30".
			String hm = new SimpleDateFormat("HH:mm").format(new Date()), now = null, next = null;
			for (String line : Files.readAllLines(Paths.get("stubs/servers/data/epg/schedule.txt"), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+", 3);
				// Lines with fewer than three fields or for another channel are skipped.
				if (f.length < 3 || !f[0].equals(alias)) continue;
				if (f[1].compareTo(hm) <= 0) now = f[2];
				else if (next == null) next = f[2];
			}
			return new String[] {now, next};
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Today has finished programmes (lookback items) once its first one has ended: 06:00 on CCTV-1, 08:00 on CCTV-2. */
	private static boolean after(String hhmm) {
		// Compares zero-padded HH:mm strings, so after("06:01") is true at 06:01 and false at
		// 05:59.
		return new SimpleDateFormat("HH:mm").format(new Date()).compareTo(hhmm) >= 0;
	}

	/** The programme names the playback table holds for a channel today. */
	private String programmes(String alias) {
		StringBuilder names = new StringBuilder();
		// Filters by channel alias and today's date in yyyy-MM-dd; names are joined with '|' so
		// contains can find one of them.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.garveren.onlinetv/playback"), new String[] {"programName"},
				"channelAliasName=? and epgdate=?", new String[] {alias, new SimpleDateFormat("yyyy-MM-dd").format(new Date())}, null)) {
			while (c.moveToNext()) names.append(c.getString(0)).append('|');
		}
		return names.toString();
	}

	private static Date parse(String yyyyMMddHHmm) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmm").parse(yyyyMMddHHmm);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds lines to a stand-in release for this test (later keys win); the old text goes back with restore() within seconds. */
	private static String release(String name, String lines) throws Exception {
		// Appends the lines after the old text, so they override its keys, and returns the old
		// text for restore().
		Path p = RELEASES.resolve(name).resolve("release.properties");
		String old = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		Files.write(p, (old + "\n" + lines + "\n").getBytes(StandardCharsets.UTF_8));
		return old;
	}

	private static void restore(String name, String old) throws Exception {
		Files.write(RELEASES.resolve(name).resolve("release.properties"), old.getBytes(StandardCharsets.UTF_8));
	}

	/** What the stand-in app server recorded of this box's login: userid, username, boxtypename, appname, version, networkid, regionid, caller, host, time. */
	private static String[] login() {
		Map<?, ?> reg = (Map<?, ?>) System.getProperties().get("standin.registry");
		// The app server's handler is registered as "handler 8080"; its boxes map is keyed by uuid
		// and holds one tab-separated line per box.
		Object app = reg == null ? null : reg.get("handler 8080");
		if (app == null) return null;
		Map<?, ?> boxes = ReflectionHelpers.getField(app, "boxes");
		// Read under the map's lock, as the server side writes it from its own thread.
		synchronized (boxes) {
			Object line = boxes.get(RuntimeEnvironment.getApplication().getSharedPreferences("OnlineTVInfo", 0).getString("uuid", "-"));
			// Splitting with -1 keeps empty trailing fields, so the field indexes stay fixed.
			return line == null ? null : line.toString().split("\t", -1);
		}
	}

	/** Takes stand-in servers (ip:port) or services (host name) down until the test ends, Box.start included: StandIns.up() skips an address its registry holds. */
	@SuppressWarnings("unchecked")
	private static void down(String... addresses) {
		// Makes sure the servers and the registry exist first; a running HttpServer at a listed
		// address is stopped and its entry replaced with "down".
		standin.StandIns.up();
		Map<String, Object> registry = (Map<String, Object>) System.getProperties().get("standin.registry");
		for (String address : addresses)
			if (registry.put(address, "down") instanceof HttpServer s) s.stop(0);
	}

	private void saveArea() {
		// Area 4 and network 2 are saved up front, so tests not about the IP lookup start from a
		// known region.
		prefs.edit().putInt("local_area", 4).putInt("local_nettype", 2).commit();
	}
}
