// Live viewing (JOBS.md 1-10): each job once through OnlineTV on the stand-in box.
package com.garveren.onlinetv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import box.Box;

import com.master.controller.MasterController;
import com.master.master.dal.ConfigXMLDao;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static box.Box.WAIT;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the app through Box, sends key presses, lets time pass and then checks the
 * screen text, the URL the player was given or stored data.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // job 9 leaves the app (MasterController.destroy) last
public class LiveViewingTest {
	/**
	 * Base URLs of the two sources each channel has; the live checks compare Box.playingUrl() with
	 * one of these plus the channel's file name.
	 */
	private static final String LIVE = "http://www.tvservice.example/live/";
	private static final String LIVE2 = "http://www.tvservice.example/live2/";

	@Before
	public void freshSettings() {
		// the settings singleton keeps the previous test's preferences file otherwise
		ConfigXMLDao.mConfigXMLDao = null;
	}

	@Test
	public void job1_startShowsPosterThenPlaysLastChannelWithPanels() {
		// first_strat false skips the introduction that job 2 sees, so only the poster comes
		// first.
		prefs().edit().putBoolean("first_strat", false).commit();
		Box.start();
		View poster = Box.tv.findViewById(R.id.imageView_ad);
		assertEquals(View.VISIBLE, poster.getVisibility());
		assertTrue(((ImageView) poster).getDrawable() != null);
		// The poster counts down from 4 seconds and nothing plays meanwhile; 4.5 s later it is
		// gone and the last channel, channel 1 here, plays from its first source.
		assertTrue(Box.screen().contains("剩余时间：4 秒"));
		assertNull(Box.playingUrl());
		Box.pass(4500);
		assertEquals(View.GONE, poster.getVisibility());
		waitFor(() -> (LIVE + "cctv1.m3u8").equals(Box.playingUrl()), WAIT);
		String s = Box.screen();
		assertTrue(s, s.contains("1 CCTV-1"));
		// 1/2 is the first of the channel's two sources.
		assertTrue(s, s.contains("视频源：1/2"));
	}

	@Test
	public void job2_firstStartShowsIntroductionAndItsButtonClosesIt() {
		Box.start();
		// Five seconds carries past the poster's countdown; on a first start the introduction then
		// shows instead of playback.
		Box.pass(5000);
		View intro = Box.tv.findViewById(R.id.introduction_root);
		assertEquals(View.VISIBLE, intro.getVisibility());
		assertTrue(Box.screen().contains("我知道了"));
		assertNull(Box.playingUrl());
		Box.press("DPAD_CENTER");
		assertEquals(View.GONE, intro.getVisibility());
		waitFor(() -> Box.playingUrl() != null, WAIT);
		// Closing the introduction clears the first-start flag, so later starts skip it.
		assertFalse(ConfigXMLDao.getInstance().getFistStart());
	}

	@Test
	public void job3_okOpensClassicListAndItHidesAfter8s() {
		startPlaying();
		Box.press("DPAD_CENTER");
		// 7000 ms stays under the list's 8 s hide delay, so the guide's arrival is seen while the
		// list is still open.
		waitFor(() -> Box.screen().contains("节目单"), 7000); // the guide, from the stand-in on another thread, before the list hides
		Box.press("DPAD_RIGHT");
		Box.press("DPAD_RIGHT");
		// The hide delay counts from the last key, so its time is taken here.
		long lastKey = SystemClock.uptimeMillis();
		String[] shown = {"收藏列表", "央视频道", "卫视频道", "高清频道", "1.CCTV-1", "6.CCTV-13", "节目单", "新闻联播", "回看日期"};
		Box.waitFor(() -> Arrays.stream(shown).allMatch(Box.screen()::contains), 6000);
		String s = Box.screen();
		for (String t : shown) {
			assertTrue(t + " in\n" + s, s.contains(t));
		}
		// Runs to 6.5 s after the last key, when the list must still show; 1.5 s more reaches 8 s
		// and it must be gone.
		Box.pass(6500 - (SystemClock.uptimeMillis() - lastKey));
		assertTrue(Box.screen().contains("1.CCTV-1"));
		Box.pass(1500);
		assertFalse(Box.screen().contains("1.CCTV-1"));
	}

	@Test
	public void job4_okOnChannelPlaysItsFirstUrl() {
		startPlaying();
		Box.press("DPAD_CENTER");
		// Two steps down from channel 1 land on channel 3; OK then plays its first source and the
		// banner replaces the list.
		Box.press("DPAD_DOWN");
		Box.press("DPAD_DOWN");
		Box.press("DPAD_CENTER");
		waitFor(() -> (LIVE + "cctv5.m3u8").equals(Box.playingUrl()), WAIT);
		String s = Box.screen();
		assertFalse(s, s.contains("1.CCTV-1"));
		assertTrue(s, s.contains("3 CCTV-5"));
		assertTrue(s, s.contains("视频源：1/2"));
	}

	@Test
	public void job5_failingUrlGivesNextUrlThenErrorPanel() {
		// The player fails on these three URLs: channel 7's first source and both sources of
		// channel 3.
		for (String url : new String[] {LIVE + "hunan.m3u8", LIVE + "cctv5.m3u8", LIVE2 + "cctv5.m3u8"}) {
			ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
		}
		startPlaying();
		tune("7");
		// The move to the next source waits for the player's watchdog, so that watchdog is run at
		// once.
		skipPlayerWatchdog();
		waitFor(() -> (LIVE2 + "hunan.m3u8").equals(Box.playingUrl()), WAIT);
		// A toast names source 2 when the app moves on to it.
		assertTrue(Box.screen().contains("toast: " + Box.tv.getString(R.string.data_source) + "-2"));
		tune("3");
		skipPlayerWatchdog();
		// Channel 3's first source fails and 2/2 plays; the error panel must not show until the
		// next watchdog finds that source failing too.
		waitFor(() -> Box.screen().contains("playing: CCTV-5") && Box.screen().contains("视频源：2/2"), WAIT);
		assertFalse(Box.screen(), Box.screen().contains(Box.tv.getString(R.string.play_error)));
		skipPlayerWatchdog();
		waitFor(() -> Box.screen().contains(Box.tv.getString(R.string.play_error)), WAIT);
	}

	@Test
	public void job6_upDownZapAcrossCategoriesAndTheSettingFlipsThem() {
		startPlaying();
		Box.press("DPAD_UP");
		// With the default setting UP plays the next channel and DOWN the previous one; DOWN from
		// channel 1 wraps to a channel of another category.
		waitFor(() -> (LIVE + "cctv2.m3u8").equals(Box.playingUrl()), WAIT);
		Box.pass(1000);
		Box.press("DPAD_DOWN");
		waitFor(() -> (LIVE + "cctv1.m3u8").equals(Box.playingUrl()), WAIT);
		Box.pass(1000);
		Box.press("DPAD_DOWN");
		waitFor(() -> (LIVE + "hunanhd.m3u8").equals(Box.playingUrl()), WAIT);
		Box.pass(1000);
		Box.press("DPAD_UP");
		waitFor(() -> (LIVE + "cctv1.m3u8").equals(Box.playingUrl()), WAIT);
		Box.pass(1000);
		// over_up_down_key reverses the keys, so DOWN from channel 1 now goes where UP did.
		prefs().edit().putBoolean("over_up_down_key", true).commit();
		Box.press("DPAD_DOWN");
		waitFor(() -> (LIVE + "cctv2.m3u8").equals(Box.playingUrl()), WAIT);
	}

	@Test
	public void job7_digitsTuneTwoSecondsAfterTheLastOne() {
		startPlaying();
		Box.press("1");
		Box.press("0");
		// The typed number and its channel's name show at once, but tuning waits 2 s after the
		// last digit, so at 1.5 s the old channel still plays.
		assertTrue(Box.screen().contains("10 东方卫视"));
		Box.pass(1500);
		assertTrue(Box.screen().contains("playing: CCTV-1"));
		waitFor(() -> (LIVE + "dongfang.m3u8").equals(Box.playingUrl()), WAIT);
		tune("99");
		// An unknown number gives a toast and leaves playback unchanged.
		assertTrue(Box.screen().contains("toast: " + Box.tv.getString(R.string.video_channel_not_exist)));
		assertEquals(LIVE + "dongfang.m3u8", Box.playingUrl());
		tune("4294967297"); // past the int range: no channel, not the one it wraps round to (1)
		assertEquals(LIVE + "dongfang.m3u8", Box.playingUrl());
	}

	@Test
	public void job8_leftRightOpensSourcePopupAndChoicePlaysThatUrl() {
		startPlaying();
		// RIGHT opens the source picker listing both sources; choosing the second plays the LIVE2
		// URL and closes the picker.
		Box.press("DPAD_RIGHT");
		String s = Box.screen();
		assertTrue(s, s.contains("视频源1") && s.contains("视频源2"));
		Box.click("视频源2");
		waitFor(() -> (LIVE2 + "cctv1.m3u8").equals(Box.playingUrl()), WAIT);
		assertFalse(Box.screen().contains("视频源1"));
	}

	@Test
	public void job9_leavingRecordsHistoryAndTheNextStartPlaysTheLastChannel() {
		startPlaying();
		// Two UPs 1.5 s apart visit channel 2 and then channel 3, so the history holds three
		// channels.
		Box.press("DPAD_UP");
		Box.pass(1500);
		Box.press("DPAD_UP");
		waitFor(() -> (LIVE + "cctv5.m3u8").equals(Box.playingUrl()), WAIT);
		// Pausing and stopping the activity is leaving the app; the last channel and the history
		// must be saved by then.
		Box.controller.pause().stop();
		SharedPreferences last = Box.tv.getSharedPreferences("com.garveren.onlinetv.prefs", 0);
		assertEquals(LIVE + "cctv5.m3u8", last.getString("lastplayurl", null));
		assertEquals("CCTV-5", last.getString("lastplayname", null));
		assertEquals(3, last.getInt("lastplaychannelnumber", 0));
		// Newest first by _ID desc: channel 3, then 2, then the starting channel 1.
		assertEquals("CCTV-5,CCTV-2,CCTV-1", column("playhistory", "channelName", null, "_ID desc"));
		// Both of channel 3's sources are stored, in source order, under its channel id.
		assertEquals(LIVE + "cctv5.m3u8," + LIVE2 + "cctv5.m3u8", column("urls", "channelURL", "channelID=1005 and channeltype=1", "_ID"));
		// Restarting the same activity must play the saved last channel again.
		Box.controller.restart().resume();
		waitFor(() -> (LIVE + "cctv5.m3u8").equals(Box.playingUrl()), WAIT);
	}

	@Test
	public void job10_backAsksAndYesEndsTheActivity() {
		startPlaying();
		// BACK only asks; the activity finishes once the dialog's negative button, the confirming
		// answer here, is clicked.
		Box.press("BACK");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Box.tv.getString(R.string.str_isexit), shadowOf(dialog).getMessage().toString());
		assertFalse(Box.tv.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A short pass lets the click's work run before finishing is checked.
		Box.pass(100);
		assertTrue(Box.tv.isFinishing());
	}

	private static SharedPreferences prefs() {
		// OnlineTVInfo is the preferences file that holds the settings keys these tests set.
		return RuntimeEnvironment.getApplication().getSharedPreferences("OnlineTVInfo", 0);
	}

	/** A started box, no poster, not the first start, the channel list read and CCTV-1 playing. */
	private static void startPlaying() {
		// show_poster false skips the countdown; the wait needs four categories loaded and a URL
		// playing.
		prefs().edit().putBoolean("first_strat", false).putBoolean("show_poster", false).commit();
		Box.start();
		waitFor(() -> Box.tv.getCurrentChannelTable().getCategoryCount() == 4 && Box.playingUrl() != null, WAIT);
		// One more second lets the start settle before keys are sent.
		Box.pass(1000);
	}

	private static void tune(String digits) {
		for (char c : digits.toCharArray()) {
			Box.press(String.valueOf(c));
		}
		// 2.2 s is past the 2 s the app waits after the last digit before it tunes.
		Box.pass(2200);
	}

	/** The player's 15 s watch on a URL that does not start, passed at once on the box's clock once the player's thread has set it. */
	private static void skipPlayerWatchdog() {
		// The watchdog Runnable and its Handler are read from the player's fields; once the
		// Runnable is queued, 15 s of main-looper time are run so it fires without a real wait.
		Object player = MasterController.getInstance().getMediaplayer();
		Handler watch = ReflectionHelpers.getField(player, "mBufferHandler");
		Runnable watchdog = ReflectionHelpers.getField(player, "mRunnable");
		waitFor(() -> watch.hasCallbacks(watchdog), WAIT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
	}

	private static void waitFor(BooleanSupplier done, long ms) {
		// A failing wait reports the screen text as its message.
		assertTrue(Box.screen(), Box.waitFor(done, ms));
	}

	/**
	 * Reads one column of a content provider table in the given order, rows joined with commas,
	 * e.g. three rows give "A,B,C" and none gives "".
	 */
	private static String column(String table, String column, String where, String order) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = Box.tv.getContentResolver().query(Uri.parse("content://com.garveren.onlinetv/" + table), null, where, null, order)) {
			while (c.moveToNext()) {
				sb.append(sb.length() > 0 ? "," : "").append(c.getString(c.getColumnIndexOrThrow(column)));
			}
		}
		return sb.toString();
	}
}
