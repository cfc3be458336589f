package com.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The lookback seek bar of video_play_lookback_control. SimpleLookbackControlPanel drives it and
 * places the time label over the thumb itself.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
