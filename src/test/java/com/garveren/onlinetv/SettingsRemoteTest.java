/*
 * Drives the OnlineTV app end to end under Robolectric through the Box harness, acting as a user
 * (keys, menu rows) or as another app (broadcasts, provider calls, injected keys). It then checks
 * preferences, provider rows, toasts and the playing URL. Every test except the content-provider
 * one calls boot() first, which resets the app's process-wide singletons and waits until the app
 * is ready. window(), texts() and row() read the on-screen view trees as text, so assertions can
 * match visible strings. The BoxInput shadow turns injected input events into key events posted to
 * OnlineTV on the main looper. voiceService is static state shared by voice() calls and reset by
 * the voice test.
 */
package com.garveren.onlinetv;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.input.InputManagerGlobal;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import box.Box;

import com.garveren.model.remotevoice.RemoteVoiceService;
import com.master.controller.MasterController;
import com.master.epg.DateUtil;
import com.master.epg.FilterString;
import com.master.epg.PinyinConv;
import com.master.master.dal.ConfigXMLDao;
import com.master.master.dal.ProgramScheduleDao;
import com.master.master.service.MasterTaskManager;
import com.master.master.memcache.ProgramCache;
import com.master.moretv.RequestResultInfo;
import com.master.moretv.SearchMoreTV;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.view.outline.BasicUI;
import com.master.view.outline.CurrentSerialNumberEditWay;
import com.master.view.outline.PreviewStyleUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static box.Box.WAIT;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-27 (JOBS.md): settings and remote, each through OnlineTV as the user or another app reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsRemoteTest.BoxInput.class)
public class SettingsRemoteTest {

	/** OnlineTV without the start-up poster, once its channel list has come and CCTV-1 plays. */
	static void boot() {
		// the app's singletons outlive a test (one JVM per class): settings on this test's preferences,
		// no lists cached and the numbering way unread, as in a fresh process
		ConfigXMLDao.mConfigXMLDao = null;
		// Server data, the custom live list and favourite channels left by an earlier test would
		// add categories or shift channel numbers, so all three are emptied.
		ProgramScheduleDao cache = ProgramCache.getInstance().getProgramScheduleDao();
		cache.clearData();
		cache.clearCustomLive();
		cache._FavoriteLive._programChannels.clear();
		// The field is reached by name through reflection, so renaming mCurrentSerialNumberEditWay
		// breaks this only when the test runs.
		ReflectionHelpers.setStaticField(CurrentSerialNumberEditWay.class, "mCurrentSerialNumberEditWay", null);
		// commit() writes synchronously, so the flag is stored before the app starts rather than
		// at some later point.
		prefs().edit().putBoolean("show_poster", false).commit();
		// Must come after the resets above, since the app reads these singletons and preferences
		// as it starts.
		Box.start();
		// ready: this start's channel list has come, CCTV-1 plays, and the login (which loads the list again) has answered
		Box.waitFor(() -> Box.tv.getCurrentChannelTable().getCategoryCount() > 1 && Box.playingUrl() != null && loggedIn(), WAIT);
		// the login queued a reload of the list on the app's daemon task thread: ready once that thread has run it
		AtomicBoolean reloaded = new AtomicBoolean();
		// The marker task is queued after the login's reload, so its flag is set only once the
		// daemon thread has reached it.
		MasterTaskManager.getInstance().getDaemonTaskManager().scheduleTask(() -> reloaded.set(true));
		Box.waitFor(reloaded::get, WAIT);
		// A short further interval for work that the reload posted back.
		Box.pass(100);
	}

	/**
	 * True once any log entry under tag OnlineTV_Activity starts with "onLogin:"; ShadowLog keeps
	 * every entry of the test, so an earlier login in the same test also counts.
	 */
	static boolean loggedIn() {
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("OnlineTV_Activity")) if (log.msg.startsWith("onLogin:")) return true;
		return false;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// Mode 0 is private; the keys the tests read and write here must match the keys the app
		// uses in this file.
		return app().getSharedPreferences("OnlineTVInfo", 0);
	}

	/** The last window whose visible texts contain text (a dialog has the focus while it shows). */
	static View window(String text) {
		// found is overwritten on every match, so the last window in Box.windows() order wins;
		// null when no window shows the text, which tests use to assert that a dialog has closed.
		View found = null;
		for (View w : Box.windows()) if (texts(w).contains(text)) found = w;
		return found;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is not VISIBLE (GONE or INVISIBLE) contributes nothing, and neither does its
		// subtree.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		// Depth-first in child order. Example: a row whose title TextView shows "A" and value
		// shows "B" gives "A\nB\n", which is why row() matches title + "\n".
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** DOWN in the menu until the row titled title has the focus. */
	static void row(String title) {
		// At most 20 rounds. The focus is checked before each press, so a row that already has
		// focus costs no key. Only DOWN is pressed, so the tests ask for rows in the order they
		// appear going down.
		for (int i = 0; i < 20; i++) {
			View f = window("在线更新").findFocus();
			// The focused view must be an item content view whose parent's text starts with the
			// title plus newline; the newline stops a title from matching a longer title it
			// prefixes.
			if (f != null && f.getId() == R.id.tv_item_content && texts((View) f.getParent()).startsWith(title + "\n")) return;
			Box.press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// Reached after 20 presses without the row, which fails the test.
		throw new AssertionError("no menu row " + title);
	}

	/** Waits until the player plays url. */
	static void assertPlays(String url) {
		Box.waitFor(() -> url.equals(Box.playingUrl()), WAIT);
		// Box.waitFor returns its result rather than failing, so a timeout ends here as an
		// equality failure that shows the URL actually playing.
		assertEquals(url, Box.playingUrl());
	}

	static String toast() {
		String s = Box.screen();
		int i = s.lastIndexOf("toast: ");
		// Takes the text from the last "toast: " marker up to the next newline, and gives "" when
		// no toast is on screen. Box.screen() must end the toast line with a newline for the
		// substring to find its end.
		return i < 0 ? "" : s.substring(i, s.indexOf('\n', i));
	}

	@Test
	public void settingsMenuRowsChangeTheirSettings() {
		boot();
		Box.press("MENU");
		String menu = texts(window("在线更新"));
		// The menu window is found by its 在线更新 row, and it must show version 1.0 and a
		// player-library version starting with "v".
		assertTrue(menu, menu.contains("当前版本：1.0") && menu.contains("播放库版本：v"));
		row("界面风格");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ReflectionHelpers.getField(Box.tv, "mBasicUI") instanceof PreviewStyleUI);
		// Each default given to get... is the opposite of the expected value, so the assertion
		// passes only if the row actually wrote the preference; here the theme changes from 0 to
		// 1.
		assertEquals(1, prefs().getInt("current_ui_theme", 0));
		row("自定义列表");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(false, prefs().getBoolean("show_custom_list", true));
		row("画面比例");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, prefs().getInt("surface_size", 1));
		row("开机自动播放");
		// LEFT rather than RIGHT on this row; either way the stored flag must end up true.
		Box.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(prefs().getBoolean("auto_play_onboot", false));
		row("上下键换台");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(prefs().getBoolean("over_up_down_key", false));
		// Read before the change because login stored them; each RIGHT must then step the stored
		// value by exactly one, e.g. area 3 becomes 4.
		int area = prefs().getInt("local_area", -1), net = prefs().getInt("local_nettype", -1); // 1-based, found at login
		row("所在区域");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Changing the area also shows a toast saying it takes effect after a restart.
		assertTrue(toast().contains("重启程序生效"));
		assertEquals(area + 1, prefs().getInt("local_area", -1));
		row("网络类型");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(net + 1, prefs().getInt("local_nettype", -1));
		row("开机广告");
		Box.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// boot() wrote false, so true here can only come from the row.
		assertTrue(prefs().getBoolean("show_poster", false));
		row("在线更新");
		Box.press(KeyEvent.KEYCODE_DPAD_CENTER);
		// CENTER on 在线更新 triggers an update check; the wait lasts until the toast carries the
		// app's newly_version string.
		Box.waitFor(() -> toast().contains(Box.tv.getString(R.string.newly_version)), WAIT);
		assertTrue(toast(), toast().contains(Box.tv.getString(R.string.newly_version)));
	}

	@Test
	public void favouriteRowAddsAndRemovesThePlayingChannel() {
		boot();
		Box.press("MENU");
		row("频道收藏");
		// CENTER on this row adds the channel that is playing, CCTV-1, to the favourites.
		Box.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(toast(), toast().contains("CCTV-1 " + Box.tv.getString(R.string.str_add_ok)));
		// Category index 0 of the current table holds the favourites, so after the add it starts
		// with CCTV-1.
		assertEquals("CCTV-1", Box.tv.getCurrentChannelTable().getChannelsByIndex(0).get(0)._name);
		// The mylike table behind the provider must hold exactly one row, which checks the stored
		// data as well as the screen.
		Cursor c = app().getContentResolver().query(Uri.parse("content://com.garveren.onlinetv/mylike"), null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		// BACK closes the menu and MENU reopens it, so the row is reached afresh.
		Box.press(KeyEvent.KEYCODE_BACK);
		Box.press("MENU");
		row("频道收藏");
		Box.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(toast(), toast().contains("CCTV-1 " + Box.tv.getString(R.string.str_delete_ok)));
		// The same press on a channel that is already a favourite removes it, leaving category 0
		// empty.
		assertEquals(0, Box.tv.getCurrentChannelTable().getChannelsByIndex(0).size());
		Box.press(KeyEvent.KEYCODE_DPAD_CENTER); // again, the menu still open
		assertTrue(toast(), toast().contains("CCTV-1 " + Box.tv.getString(R.string.str_add_ok)));
		assertEquals(1, Box.tv.getCurrentChannelTable().getChannelsByIndex(0).size());
	}

	@Test
	public void usbStickWithTvlistAddsTheCustomCategoryWhoseChannelsPlay() throws Exception {
		boot();
		// The stick is a plain directory under the app's cache dir, passed as a file URI.
		File stick = new File(app().getCacheDir(), "usb1");
		stick.mkdirs();
		// Written in GBK, so the app must decode tvlist.txt as GBK. Line one separates name and
		// URL with a comma and line three with a space, and a blank line sits between them. Both
		// forms must parse and the blank line must be skipped, giving two channels.
		Files.write(new File(stick, "tvlist.txt").toPath(), ("本地新闻,http://www.tvservice.example/live/local1.m3u8\n\n"
				+ "本地影院 http://www.tvservice.example/live/local2.m3u8\n").getBytes(Charset.forName("GBK")));
		// Robolectric registers manifest receivers by action only (no data scheme): hand the broadcast to them
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + stick.getPath()));
		// Each registered receiver whose filter has ACTION_MEDIA_MOUNTED gets the intent directly,
		// on this thread.
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			if (w.intentFilter.hasAction(mounted.getAction())) w.broadcastReceiver.onReceive(app(), mounted);
		// The custom category lands at index 1, after the favourites at 0.
		Box.waitFor(() -> "自定义列表".equals(Box.tv.getCurrentChannelTable().getCategoryName(1)), WAIT);
		ChannelTable table = Box.tv.getCurrentChannelTable();
		assertEquals("自定义列表", table.getCategoryName(1));
		assertEquals(2, table.getChannelsByIndex(1).size());
		// Channels keep the file's order: the second line becomes the second channel.
		assertEquals("本地影院", table.getChannelsByIndex(1).get(1)._name);
		// numbered after the 12 server channels (favourites are empty): 14 is the second custom channel
		Box.press("1");
		Box.press("4");
		assertPlays("http://www.tvservice.example/live/local2.m3u8");
	}

	@Test
	public void remoteTuneBroadcastPlaysThatChannel() {
		boot();
		// Category 2 and channel id 2001 name the channel whose stream is hunan.m3u8.
		app().sendBroadcast(new Intent("com.garveren.remote.broadcast2").putExtra("channel_category", 2).putExtra("channel_id", 2001));
		assertPlays("http://www.tvservice.example/live/hunan.m3u8");
		app().sendBroadcast(new Intent("com.garveren.remote.broadcast2").putExtra("channel_category", 2).putExtra("channel_id", 9999));
		// An id that matches no channel must change nothing; 1.5 s gives any wrong tune time to
		// happen before the check.
		Box.pass(1500);
		assertEquals("http://www.tvservice.example/live/hunan.m3u8", Box.playingUrl());
	}

	@Test
	public void contentProviderServesTheFiveTables() {
		// Each of the five tables goes through the same cycle: insert channelID 1001, update it to
		// 1002, query one row holding 1002, then delete it. Without boot(), the count checks rely
		// on each table starting empty, and the delete empties it again.
		for (String table : new String[] {"playback", "mylike", "playhistory", "urls", "serialnumber"}) {
			Uri uri = Uri.parse("content://com.garveren.onlinetv/" + table);
			ContentValues v = new ContentValues();
			v.put("channelID", 1001);
			assertTrue(table, app().getContentResolver().insert(uri, v) != null);
			// The same ContentValues is reused, so this put replaces 1001 as the new value for the
			// update.
			v.put("channelID", 1002);
			assertEquals(table, 1, app().getContentResolver().update(uri, v, "channelID=?", new String[] {"1001"}));
			// The projection has only channelID, so getInt(0) reads it.
			Cursor c = app().getContentResolver().query(uri, new String[] {"channelID"}, null, null, null);
			assertEquals(table, 1, c.getCount());
			c.moveToFirst();
			assertEquals(table, 1002, c.getInt(0));
			c.close();
			assertEquals(table, 1, app().getContentResolver().delete(uri, "channelID=?", new String[] {"1002"}));
		}
	}

	/**
	 * Kept across voice() calls so the service is created once and later start commands reach the
	 * same instance. Being static it would outlive a test, so the voice test sets it to null
	 * first.
	 */
	static ServiceController<RemoteVoiceService> voiceService;

	/** A broadcast from the speech app; the receiver starts the service, which the system creates once and keeps. */
	static void voice(Intent speech) {
		app().sendBroadcast(speech);
		Box.pass(100);
		// Robolectric records started services but does not run them, so the intent the receiver
		// started, if any, is fed to the service by hand.
		Intent start = shadowOf(app()).getNextStartedService();
		if (start != null) {
			if (voiceService == null) voiceService = Robolectric.buildService(RemoteVoiceService.class, start).create();
			// Each command goes through onStartCommand with flags 0 and start id 1. When the
			// broadcast started nothing, no command runs; 300 ms then lets the service's work
			// reach OnlineTV.
			voiceService.withIntent(start).startCommand(0, 1);
		}
		Box.pass(300);
	}

	@Test
	public void voiceRemoteTunesToTheSpokenChannel() {
		boot();
		voiceService = null;
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app(), OnlineTV.class); // the box reports OnlineTV on top
		// The shadowed ActivityManager now reports this task list, so code asking for the top
		// activity sees OnlineTV.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		// Speech type 1401 with a channel name tunes straight to that channel.
		voice(new Intent("com.garveren.speechremote.action.NOTIFY_TV_MASTER").putExtra("speech_type", 1401).putExtra("speech_content", "湖南卫视"));
		assertPlays("http://www.tvservice.example/live/hunan.m3u8");
		voice(new Intent("com.garveren.speechremote.action.GENERAL_SPEECH").putExtra("general_text", "湖南卫视"));
		// General speech with the same name opens a choice dialog that numbers every matching
		// channel from 1.
		assertTrue(Box.screen(), texts(window("请选择电视台")).contains("1 湖南卫视\n2 湖南卫视高清\n"));
		ListView choice = window("请选择电视台").findViewById(R.id.dlg_lst_show_channel); // the second: 湖南卫视高清
		// Position 1 is the second list item.
		choice.performItemClick(choice.getChildAt(1), 1, 1);
		assertPlays("http://www.tvservice.example/live/hunanhd.m3u8");
		// A different action with a name that matches no channel opens no dialog and leaves the
		// channel unchanged.
		voice(new Intent("com.garveren.remote.broadcast").putExtra("speech_type", 1401).putExtra("speech_content", "不存在的台"));
		Box.pass(1500);
		assertNull(window("请选择电视台"));
		assertEquals("http://www.tvservice.example/live/hunanhd.m3u8", Box.playingUrl());
		voice(new Intent("com.garveren.speechremote.action.GENERAL_SPEECH").putExtra("general_text", "湖南卫视"));
		voice(new Intent("com.garveren.speechremote.action.GENERAL_SPEECH").putExtra("general_text", "卫视")); // while the choice shows
		// The second speech replaces the open list with the five channels that match 卫视.
		assertTrue(Box.screen(), texts(window("请选择电视台")).contains("1 湖南卫视\n2 浙江卫视\n3 江苏卫视\n4 东方卫视\n5 湖南卫视高清\n"));
		Box.pass(6000); // no key for 5 s: the first channel plays
		assertNull(window("请选择电视台"));
		assertPlays("http://www.tvservice.example/live/hunan.m3u8");
		// Speech type 1301 carries a key code, here DPAD_CENTER.
		voice(new Intent("com.garveren.speechremote.action.REMOTE_KEYCODE").putExtra("speech_type", 1301).putExtra("speech_content", KeyEvent.KEYCODE_DPAD_CENTER));
		// Read after the voice calls, so the check uses the UI object that is current now.
		BasicUI ui = ReflectionHelpers.getField(Box.tv, "mBasicUI");
		Box.waitFor(ui::isChannelListVisible, WAIT);
		assertTrue(ui.isChannelListVisible()); // the key reached OnlineTV: OK opens the channel list
	}

	static void press(String... keys) {
		// Sends each key name in order through Box.press.
		for (String k : keys) Box.press(k);
	}

	/** In the number editor: the digit box at a time, UP sets it (each box starts at 0). */
	static void typeNumber(int... digits) {
		// The first box is entered before the call, and each RIGHT moves one box on. UP is pressed
		// d times from 0, so 8 takes eight presses and 0 none. With the four boxes of 0088,
		// typeNumber(0, 8, 8) fills boxes 2 to 4 and leaves box 1 at 0.
		for (int d : digits) {
			Box.press("DPAD_RIGHT");
			for (int i = 0; i < d; i++) Box.press("DPAD_UP");
		}
		for (int d : digits) Box.press("DPAD_LEFT"); // back to the first box, and LEFT again leaves it
		Box.press("DPAD_LEFT");
	}

	@Test
	public void numberEditorGivesChannelsNumbersThatTune() {
		boot();
		Box.press("MENU");
		row("自编频道号");
		Box.press(KeyEvent.KEYCODE_DPAD_CENTER);
		press("DPAD_LEFT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT"); // manual numbering; 央视频道; its channels
		press("DPAD_DOWN", "DPAD_RIGHT"); // CCTV-2, its number: 0088
		// CCTV-2 gets 88, and the next row gives CCTV-5 the same number, which raises a conflict.
		typeNumber(0, 8, 8);
		press("DPAD_DOWN", "DPAD_RIGHT"); // CCTV-5: 0088 too
		typeNumber(0, 8, 8);
		assertTrue(Box.screen(), texts(window("自动处理冲突")).contains("编号88"));
		// Automatic resolution moves CCTV-2 to 89 and leaves CCTV-5 at 88.
		Box.click("自动处理冲突");
		Box.pass(200);
		assertTrue(Box.screen(), Box.screen().contains("89.CCTV-2\n88.CCTV-5\n"));
		Box.press("BACK");
		// BACK asks whether to save, and yes stores the numbers.
		Box.click(Box.tv.getString(R.string.str_yes));
		Box.pass(200);
		Cursor c = app().getContentResolver().query(Uri.parse("content://com.garveren.onlinetv/serialnumber"), new String[] {"channelID", "serialnumber"}, null, null, "channelID");
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) rows.append(c.getInt(0)).append('=').append(c.getInt(1)).append(' ');
		c.close();
		// Ordered by channelID, the stored table holds just the two edited channels with their new
		// numbers.
		assertEquals("1002=89 1005=88 ", rows.toString());
		// Two digit keys tune by the new numbers.
		press("8", "8");
		assertPlays("http://www.tvservice.example/live/cctv5.m3u8");
		press("8", "9");
		assertPlays("http://www.tvservice.example/live/cctv2.m3u8");
	}

	@Test
	public void greenKeySearchesTheProgrammeOnAir() throws Exception {
		boot();
		Box.press("2"); // CCTV-2; its programme guide comes with it
		assertPlays("http://www.tvservice.example/live/cctv2.m3u8");
		String today = DateUtil.getNowDate();
		// Waits until the playing channel has a guide entry for today.
		Box.waitFor(() -> playing().getEpgFromList(today) != null, WAIT);
		// the channel list reloads (as after a login): the playing channel keeps its guide
		Channel loaded = playing();
		MasterController.getInstance().loadData();
		// loadData() replaces the channel objects, so the wait compares identity until playing()
		// returns a new Channel; today's guide is then read from that new object.
		Box.waitFor(() -> playing() != loaded, WAIT);
		String onAir = FilterString.programnameFilter(playing().getEpgFromList(today).getZhiboName());
		Path catalogue = Paths.get("stubs/servers/data/moretv/catalogue.txt");
		// The stub server's catalogue is read relative to the working directory; finally writes
		// these bytes back, so the added entries never outlive the test, even on failure.
		byte[] saved = Files.readAllBytes(catalogue);
		try {
			String initials = PinyinConv.cn2py(onAir);
			// Two entries keyed by the pinyin of the on-air name are appended: a movie named name
			// + 电影版 and a zongyi entry named name + 精选, with fields separated by "|".
			Files.write(catalogue, (new String(saved, "UTF-8") + "h3mt1|" + initials + "|movie|" + onAir + "电影版|2014|内地|剧情|1|||8.0|1\n"
					+ "h3mt2|" + initials + "|zongyi|" + onAir + "精选|2014|内地|综艺|1|||8.0|0\n").getBytes("UTF-8"));
			green();
			Box.waitFor(() -> window(onAir + "精选") != null, WAIT);
			String film = onAir + "电影版";
			// The popup lists both entries, movie first.
			assertTrue(Box.screen(), texts(window(film)).contains(film + "\n" + onAir + "精选\n"));
			String picture = "http://img.moretv.example/pic/h3mt1.png"; // fetched in the background for the popup
			Box.waitFor(() -> MoreTVSearcher.imagesCache.get(picture) != null, WAIT);
			// The entry's picture is fetched into MoreTVSearcher.imagesCache and must be 160
			// pixels high.
			assertEquals(160, MoreTVSearcher.imagesCache.get(picture).getHeight());
			window(film).findViewWithTag(film).performClick();
			Box.pass(300);
			// With no moretv activity registered, clicking the entry shows an install toast and
			// closes the popup.
			assertTrue(toast(), toast().contains("请安装电视猫2.0！"));
			assertNull(window(film));
			// Registering the package's start activity lets the app find it, so the next click
			// launches it.
			shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.moretv.android", "com.moretv.android.StartActivity"));
			green();
			Box.waitFor(() -> window(film) != null, WAIT);
			window(film).findViewWithTag(film).performClick();
			Intent launch = shadowOf(app()).getNextStartedActivity();
			assertEquals("moretv.action.applaunch", launch.getAction());
			// The launch carries action moretv.action.applaunch and a Data extra naming the entry
			// h3mt1.
			assertTrue(launch.getStringExtra("Data"), launch.getStringExtra("Data").contains("h3mt1"));
			// a name that stays Chinese in pinyin goes to the full search, which keeps TV series too
			RequestResultInfo[] found = new RequestResultInfo[1];
			// The callback stores the result from m.obj and reports the message as handled once
			// the result is non-null; the handler runs on the main looper.
			new SearchMoreTV(Box.tv).GoToSearch("红楼梦", new Handler(Looper.getMainLooper(), m -> (found[0] = (RequestResultInfo) m.obj) != null));
			assertTrue(Box.waitFor(() -> found[0] != null, WAIT));
			// The full search returns both titles, in this key order.
			assertEquals("[红楼梦, 红楼梦 电影版]", found[0].getMediaInfos().keySet().toString());
		} finally {
			Files.write(catalogue, saved);
		}
	}

	static Channel playing() {
		// Read by reflection from OnlineTV's mCurrentPlayChannel field.
		return ReflectionHelpers.getField(Box.tv, "mCurrentPlayChannel");
	}

	static void green() {
		// A down and up pair with KEYCODE_UNKNOWN and scan code 73 goes to OnlineTV directly, so
		// only handling that reads the scan code can react.
		Box.tv.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 73));
		Box.tv.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 73));
		Box.pass(100);
	}

	/** The box's input system: a key another app injects (Instrumentation.sendKeyDownUpSync) reaches OnlineTV's window. */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class BoxInput extends ShadowInputManagerGlobal {
		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			// Rather than going through platform input dispatch, every injected event is posted to
			// the main looper and handed to Box.tv. The cast means only KeyEvents may be injected;
			// true reports the injection as successful.
			new Handler(Looper.getMainLooper()).post(() -> Box.tv.dispatchKeyEvent((KeyEvent) event));
			return true;
		}
	}
}
