// The next URL MasterController plays when the player reports a failure (event 3, mediaInfo 257).
package com.master.controller;

import android.os.Message;

import box.Box;

import com.garveren.onlinetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlFailoverTest {
	private static final String LIVE = "http://www.tvservice.example/live/";
	private static final String LIVE2 = "http://www.tvservice.example/live2/";

	@Test
	public void aSourceThatPlayedIsKeptAndItsFailureWrapsToTheFirstSource() {
		RuntimeEnvironment.getApplication().getSharedPreferences("OnlineTVInfo", 0).edit()
				.putBoolean("first_strat", false).putBoolean("show_poster", false).commit();
		Box.start();
		Box.waitFor(() -> Box.tv.getCurrentChannelTable().getCategoryCount() == 4, Box.WAIT);
		tune("7");
		plays(LIVE + "hunan.m3u8");
		Box.press("DPAD_RIGHT");
		Box.click("视频源2");
		plays(LIVE2 + "hunan.m3u8");
		tune("8");
		plays(LIVE + "zhejiang.m3u8");
		tune("7");
		plays(LIVE2 + "hunan.m3u8");

		playerFails();
		plays(LIVE + "hunan.m3u8");
		String s = Box.screen();
		assertTrue(s, s.contains("toast: " + Box.tv.getString(R.string.data_source) + "-1") && s.contains("视频源：1/2"));
		assertFalse(s, s.contains(Box.tv.getString(R.string.play_error)));
	}

	/** What the player sends when its URL does not play. */
	private static void playerFails() {
		Message m = Message.obtain();
		m.getData().putInt("mediaInfo", 257);
		MasterController.getInstance().onEvent(3, m);
	}

	/** Waits for the player's thread to play url. */
	private static void plays(String url) {
		Box.waitFor(() -> url.equals(Box.playingUrl()), Box.WAIT);
		assertEquals(url, Box.playingUrl());
	}

	private static void tune(String digits) {
		for (char c : digits.toCharArray()) {
			Box.press(String.valueOf(c));
		}
		Box.pass(2200); // the number panel tunes 2 s after the last digit
	}
}
