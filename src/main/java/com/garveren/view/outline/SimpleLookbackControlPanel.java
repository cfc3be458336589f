/*
 * Drives the seek bar shown during lookback playback. While the panel is visible, a Handler
 * runnable polls the UIActionResponser once a second for elapsed and total time and draws them as
 * secondary progress and time labels. Fast-forward and rewind stop that polling, move a local seek
 * value within the bar's range, move the floating time label and thumb, and restart a two-second
 * Timer. If no further key comes before it fires, the seek is committed on the UI thread and
 * polling resumes. setUIActionResponser must be called before showPanel or any seek, because those
 * call the responser.
 */
package com.garveren.view.outline;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveren.model.configure.UIDebug;
import com.garveren.onlinetv.R;
import com.garveren.view.MySeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleLookbackControlPanel extends LookbackControlPanel {

	private final static String TAG = "LookbackControlPanel";
	
	/**
	 * Quiet time in milliseconds after the last seek key before the seek is sent; each key press
	 * restarts it.
	 */
	private final static long SEEKBAR_DRAG_DELAYED_TIME = 2000;
	
	private Context mContext;

	private View playBackControlView;
	private MySeekBar mMySeekBar;
	private TextView mSeekTimeTextView;

	/**
	 * Bar range used before the real duration is known and after clearData; formatTime shows it as
	 * 00:05:00.
	 */
	private int SEEK_BAR_DEFAULT_MAX_PROGRESS = 300000;
	private UIActionResponser mUIActionResponser;
	private TimerTask mTimerTask;
	private Timer timerHidePlaybackControlView = new Timer();
	/**
	 * Position the next seek will go to, in bar units. It is resynced from the responser on show,
	 * on every poll and on each progress change.
	 */
	private int mCurSeekValue = 0;
	private Drawable mProgressDrawable;
	private Drawable mWithoutProgressDrawable;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so moveSeekbarThumbnail replaces it each
	 * time.
	 */
	private Timer mTimer;

	public SimpleLookbackControlPanel(Context context) {
		mContext = context;
		playBackControlView = LayoutInflater.from(context).inflate(R.layout.video_play_lookback_control, null, false);
		mMySeekBar = (MySeekBar) playBackControlView.findViewById(R.id.mySeekBar);
		mMySeekBar.setMax(SEEK_BAR_DEFAULT_MAX_PROGRESS);
		mTimer = new Timer();
		mProgressDrawable = mContext.getResources().getDrawable(R.drawable.seekbar_drawable);
		mWithoutProgressDrawable = mContext.getResources().getDrawable(R.drawable.seekbar_without_progress_drawable);
		mSeekTimeTextView = (TextView) playBackControlView.findViewById(R.id.textView_seektime);
	}

	@Override
	public void setUIActionResponser(UIActionResponser responser) {
		mUIActionResponser = responser;
	}

	@Override
	public View getLayout() {
		return playBackControlView;
	}

	@Override
	public void setPlaybackChannelProgramName(String name) {
		TextView textView = (TextView) playBackControlView.findViewById(R.id.textView_programname);
		textView.setText("回看：" + name);
	}

	@Override
	public boolean hidePanel() {
		boolean result = false;
		if (playBackControlView.getVisibility() == View.VISIBLE) {
			// Stops polling so that a hidden panel is no longer updated.
			PlayControlHandler.removeCallbacks(mProgressUdpater);
			playBackControlView.setVisibility(View.INVISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public boolean showPanel() {
		boolean result = false;
		if (playBackControlView.getVisibility() == View.INVISIBLE) {
			// The first poll runs after one second, and the runnable reposts itself after that.
			PlayControlHandler.postDelayed(mProgressUdpater, 1000);
			playBackControlView.setVisibility(View.VISIBLE);
			// Seeds the seek position from current playback so that the first key press moves
			// relative to it.
			mCurSeekValue = mUIActionResponser.getHasTime();
			result = true;
		}
		return result;
	}

	@Override
	public void onVideoProgressChanged(int currentPosition, int totalDuration) {
		// Forces the panel visible but does not start polling.
		playBackControlView.setVisibility(View.VISIBLE);
		mMySeekBar.setMax(totalDuration);
		mMySeekBar.setSecondaryProgress(currentPosition);
		mCurSeekValue = currentPosition;
	}
	
	@Override
	public void clearData() {
		mMySeekBar.setMax(SEEK_BAR_DEFAULT_MAX_PROGRESS);
		mMySeekBar.setProgress(0);
		mMySeekBar.setSecondaryProgress(0);
		// Resets both time labels to 00:00:00 and 00:05:00.
		updateCurrentAndEndTime(0, SEEK_BAR_DEFAULT_MAX_PROGRESS);
	}

	@Override
	public void moveSeekbarThumbnail(int seekTime) {
		UIDebug.log(TAG, "moveSeekbarThumbnail()====>seekToTime" + seekTime);
		// Shows primary progress while a seek is being chosen; SeekBarTimer swaps back to the
		// drawable without progress.
		mMySeekBar.setProgressDrawable(mProgressDrawable);
		mMySeekBar.setProgress(seekTime);
		// Cancelling the pending commit means only the last of a burst of key presses triggers a
		// seek.
		mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new SeekBarTimer(), SEEKBAR_DRAG_DELAYED_TIME);
	}

	@Override
	public void backWard(int backWardingTime) {
		PlayControlHandler.removeCallbacks(mProgressUdpater);
		// Loads real times first when the bar has not been filled yet, so the clamp and the label
		// use the real duration.
		updateCurrentAndEndTimeIfneeded();
		if (mSeekTimeTextView.getVisibility() == View.INVISIBLE) {
			mSeekTimeTextView.setVisibility(View.VISIBLE);
		}
		mCurSeekValue -= backWardingTime;
		// Clamps at the start: at 5000 with a 10000 rewind, the result is 0.
		if (mCurSeekValue <= 0) {
			mCurSeekValue = 0;
		}
		moveSeekTimeView(formatTime(mCurSeekValue), mCurSeekValue);
		moveSeekbarThumbnail(mCurSeekValue);
	}

	@Override
	public void fastWard(int fastWardingTime) {
		PlayControlHandler.removeCallbacks(mProgressUdpater);
		updateCurrentAndEndTimeIfneeded();
		if (mSeekTimeTextView.getVisibility() == View.INVISIBLE) {
			mSeekTimeTextView.setVisibility(View.VISIBLE);
		}
		mCurSeekValue += fastWardingTime;
		// Clamps at the bar's maximum, which is the total duration once polling has run.
		if (mCurSeekValue > mMySeekBar.getMax()) {
			mCurSeekValue = mMySeekBar.getMax();
		}
		moveSeekTimeView(formatTime(mCurSeekValue), mCurSeekValue);
		moveSeekbarThumbnail(mCurSeekValue);
	}

	private void pause() {
		((ImageView) playBackControlView.findViewById(R.id.imageView_pause_play)).setSelected(true);
		mUIActionResponser.pauseLookback();
	}

	private void play() {
		((ImageView) playBackControlView.findViewById(R.id.imageView_pause_play)).setSelected(false);
		mUIActionResponser.playLookback();
	}

	@Override
	public void playOrpause() {
		// The image's selected state marks paused; the toggle follows the responser's playing
		// state, not the image.
		if (mUIActionResponser.isPlaying() ) {
			pause();
		} else {
			play();
		}
	}

	/**
	 * Centres the time label over the thumb and puts it just above the bar. Example: bar left 100,
	 * width 800, seek 150000 of 300000 gives x = 500, so a label 80 wide gets a left margin of
	 * 460.
	 */
	private void moveSeekTimeView(String seekToTime, int seekValue) {
		int maxValue = mMySeekBar.getMax();
		int seekbarLeft = mMySeekBar.getLeft();
		int seekbarTop = mMySeekBar.getTop();
		int seekbarWidth = mMySeekBar.getWidth();
		float progressRate = seekValue / (float) maxValue;
		int textWidth = mSeekTimeTextView.getWidth();
		int textHeight = mSeekTimeTextView.getHeight();
		int leftWidth = seekbarLeft + (int) (seekbarWidth * progressRate);
		int marginLeft = leftWidth - textWidth / 2;
		int marginTop = seekbarTop - textHeight;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textWidth, textHeight);
		layoutParams.setMargins(marginLeft, marginTop, 0, 0);
		mSeekTimeTextView.setText(seekToTime);
		mSeekTimeTextView.setLayoutParams(layoutParams);
	}

	/**
	 * Cuts off to whole seconds and does not wrap hours: 3725400 ms gives 3725 s, 62 min, so
	 * "01:02:05".
	 */
	public static String formatTime(int milliseconds) {
		int second = milliseconds / 1000;
		int minute_all = second / 60;
		int hour = minute_all / 60;
		int second_time = second % 60;
		int minute = minute_all % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second_time);
	}

	private void updateCurrentAndEndTime(int currentPosition, int totalDuration) {
		TextView mPlaytimeTextView = (TextView) playBackControlView.findViewById(R.id.textView_playtime);
		TextView mEndTimeTextView = (TextView) playBackControlView.findViewById(R.id.textView_totalTime);
		mPlaytimeTextView.setText(formatTime(currentPosition));
		mEndTimeTextView.setText(formatTime(totalDuration));
	}

	private void updateCurrentAndEndTimeIfneeded() {
		int primaryProgress = mMySeekBar.getProgress();
		int secondaryProgress = mMySeekBar.getSecondaryProgress();
		// A zero primary or secondary progress means the bar still holds reset values, so the
		// responser is asked directly.
		if (primaryProgress == 0 || secondaryProgress == 0) {
			int currentPosition = mUIActionResponser.getHasTime();
			int totalDuration = mUIActionResponser.getAllTime();
			mCurSeekValue = currentPosition;
			updateCurrentAndEndTime(currentPosition, totalDuration);
			mMySeekBar.setMax(totalDuration);
			mMySeekBar.setSecondaryProgress(currentPosition);
		}
	}

	private final static long UPDATE_UI_DELAY_TIME = 1000;
	private Handler PlayControlHandler = new Handler();
	/**
	 * Runs until removeCallbacks; hidePanel, backWard and fastWard stop it, and showPanel and the
	 * seek commit restart it.
	 */
	private final Runnable mProgressUdpater = new Runnable() {
		@Override
		public void run() {
			UIDebug.log(TAG, "mProgressUdpater...run...");
			UIDebug.log(TAG, "allTime=" + mUIActionResponser.getAllTime());
			UIDebug.log(TAG, "hasTime=" + mUIActionResponser.getHasTime());
			int currentPosition = mUIActionResponser.getHasTime();
			int totalDuration = mUIActionResponser.getAllTime();
			mCurSeekValue = currentPosition;
			updateCurrentAndEndTime(currentPosition, totalDuration);
			mMySeekBar.setMax(totalDuration);
			mMySeekBar.setSecondaryProgress(currentPosition);
			PlayControlHandler.postDelayed(mProgressUdpater, UPDATE_UI_DELAY_TIME);
		}
	};

	// Applies the pending seek once the user has stopped moving the thumb.
	private class SeekBarTimer extends TimerTask {

		@Override
		public void run() {
			// The Timer thread is not the UI thread, so the view changes and the seek go through
			// the activity's runOnUiThread.
			Activity activity_s = ComponentFactory.getInstance().getActivity();
			activity_s.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int progress = mMySeekBar.getProgress();
					// Commits the chosen position as played progress, restores the plain drawable,
					// hides the floating label and updates the time labels before seeking.
					mMySeekBar.setSecondaryProgress(progress);
					mMySeekBar.setProgressDrawable(mWithoutProgressDrawable);
					mSeekTimeTextView.setVisibility(View.INVISIBLE);

					updateCurrentAndEndTime(progress, mMySeekBar.getMax());

					// Polling resumes only if the panel is still visible.
					if (playBackControlView.getVisibility() == View.VISIBLE) {
						PlayControlHandler.postDelayed(mProgressUdpater, 1000);
					}
					mUIActionResponser.seek(progress);
				}
			});
		}

	}

}
