// The next URL MasterController plays when the player reports a failure (event 3, mediaInfo 257).
package com.master.controller;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
		click("视频源2");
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

	private static void click(String text) {
		for (View root : Box.windows()) {
			View v = find(root, text);
			if (v != null) {
				while (!v.isClickable()) {
					v = (View) v.getParent();
				}
				v.performClick();
				Box.pass(1500);
				return;
			}
		}
		throw new AssertionError("no " + text + " on\n" + Box.screen());
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
