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
		for (int t = 0; t < 250 && Box.tv.getCurrentChannelTable().getCategoryCount() < 4; t++) {
			Box.pass(100);
		}
		tune("7");
		assertEquals(LIVE + "hunan.m3u8", Box.playingUrl());
		Box.press("DPAD_RIGHT");
		Box.click("视频源2");
		Box.pass(1400);
		assertEquals(LIVE2 + "hunan.m3u8", Box.playingUrl());
		tune("8");
		assertEquals(LIVE + "zhejiang.m3u8", Box.playingUrl());
		tune("7");
		assertEquals(LIVE2 + "hunan.m3u8", Box.playingUrl());

		playerFails();
		assertEquals(LIVE + "hunan.m3u8", Box.playingUrl());
		String s = Box.screen();
		assertTrue(s, s.contains("toast: " + Box.tv.getString(R.string.data_source) + "-1") && s.contains("视频源：1/2"));
		assertFalse(s, s.contains(Box.tv.getString(R.string.play_error)));
	}

	/** What the player sends when its URL does not play. */
	private static void playerFails() {
		Message m = Message.obtain();
		m.getData().putInt("mediaInfo", 257);
		MasterController.getInstance().onEvent(3, m);
		Box.pass(1500);
	}

	private static void tune(String digits) {
		for (char c : digits.toCharArray()) {
			Box.press(String.valueOf(c));
		}
		Box.pass(3500);
	}
}
