/*
 * Drives the lookback seek bar. Secondary progress shows the playing position and primary progress
 * shows a position being picked. While the panel is visible, mProgressUdpater polls
 * UIActionResponser once a second for elapsed and total milliseconds. fastWard and backWard stop
 * polling, step and clamp mCurSeekValue, float a time label over the thumb and restart a
 * two-second timer. When that timer fires with no further step, SeekBarTimer commits the position
 * on the UI thread, calls seek and resumes polling. setUIActionResponser must be called before
 * showPanel, stepping or playOrpause, since each of these uses it.
 */
package com.master.view.outline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.model.configure.UIDebug;
import com.master.view.MySeekBar;
import com.garveren.onlinetv.R;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleLookbackControlPanel extends LookbackControlPanel {
	private final static String TAG = "LookbackControlPanel";
	private Context mContext;
	private View playBackControlView;
	private MySeekBar mMySeekBar;
	/**
	 * Five minutes in milliseconds (300000), used as the bar range before a real duration arrives
	 * and after clearData.
	 */
	private int SEEK_BAR_DEFAULT_MAX_PROGRESS = 5 * 1000 * 60;
	/**
	 * Quiet period after the last step before the picked position is committed with a seek.
	 */
	private static final long SEEKBAR_DRAG_DELAYED_TIME = 2000;
	/**
	 * Position in milliseconds that the next step starts from. It is resynced from the player on
	 * showPanel, on each poll and in onVideoProgressChanged.
	 */
	private int mCurSeekValue = 0;
	private Timer timerHidePlaybackControlView;
	/**
	 * Runnables posted here run on the thread that constructed the panel.
	 */
	private Handler PlayControlHandler = new Handler();
	private Drawable mProgressDrawable;
	private Drawable mWithoutProgressDrawable;
	private TextView mSeekTimeTextView;
	private UIActionResponser mUIActionResponser;

	public SimpleLookbackControlPanel(Context ctx) {
		mContext = ctx;
		playBackControlView = LayoutInflater.from(mContext).inflate(
				R.layout.video_play_lookback_control, null, false);
		mMySeekBar = (MySeekBar) playBackControlView
				.findViewById(R.id.mySeekBar);
		mMySeekBar.setMax(SEEK_BAR_DEFAULT_MAX_PROGRESS);

		mTimer = new Timer();
		mProgressDrawable = mContext.getResources().getDrawable(
				R.drawable.seekbar_drawable);
		mWithoutProgressDrawable = mContext.getResources().getDrawable(
				R.drawable.seekbar_without_progress_drawable);
		mSeekTimeTextView = (TextView) playBackControlView
				.findViewById(R.id.textView_seektime);
	}

	@Override
	public View getLayout() {

		return playBackControlView;
	}

	@Override
	public void setPlaybackChannelProgramName(String channelName) {

		TextView channelNameTextView = (TextView) playBackControlView
				.findViewById(R.id.textView_programname);
		channelNameTextView.setText("回看：" + channelName);
	}

	@Override
	public boolean hidePanel() {
		boolean result = false;
		if (playBackControlView.getVisibility() == View.VISIBLE) {

			// Polling stops while the panel is hidden; showPanel restarts it.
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
			// The first poll runs one second after showing, and mCurSeekValue is seeded from
			// getHasTime right away so a step taken before that poll starts from the right place.
			PlayControlHandler.postDelayed(mProgressUdpater, 1000);
			playBackControlView.setVisibility(View.VISIBLE);
			int allnum = mUIActionResponser.getHasTime();
			mCurSeekValue = allnum;
			result = true;
		}
		return result;
	}

	@Override
	public void onVideoProgressChanged(int currentPosition, int totalDuration) {

		// This makes the panel visible without starting the poller.
		playBackControlView.setVisibility(View.VISIBLE);
		mMySeekBar.setMax(totalDuration);
		mMySeekBar.setSecondaryProgress(currentPosition);
		mCurSeekValue = currentPosition;
	}

	@Override
	public void clearData() {
		// Resets to the default range, so the time labels read 00:00:00 and 00:05:00.
		mMySeekBar.setMax(SEEK_BAR_DEFAULT_MAX_PROGRESS);
		mMySeekBar.setProgress(0);
		mMySeekBar.setSecondaryProgress(0);
		updateCurrentAndEndTime(0, SEEK_BAR_DEFAULT_MAX_PROGRESS);
	}

	@Override
	public void setUIActionResponser(UIActionResponser uiActionResponser) {

		mUIActionResponser = uiActionResponser;
	}

	@Override
	public void moveSeekbarThumbnail(int seekToTime) {

		UIDebug.log(TAG, "moveSeekbarThumbnail()====>seekToTime" + seekToTime);
		// Switching to the progress drawable makes the primary progress visible while a position
		// is being picked.
		mMySeekBar.setProgressDrawable(mProgressDrawable);
		mMySeekBar.setProgress(seekToTime);
		// A cancelled Timer cannot schedule again, so a new one is made. Each step pushes the
		// commit back by another two seconds, so only the last of several quick steps leads to a
		// seek.
		mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new SeekBarTimer(), SEEKBAR_DRAG_DELAYED_TIME);
	}

	@Override
	public void backWard(int seekIntervalTime) {

		// Polling is stopped so it cannot overwrite mCurSeekValue while the user is stepping.
		PlayControlHandler.removeCallbacks(mProgressUdpater);
		updateCurrentAndEndTimeIfneeded();

		if (mSeekTimeTextView.getVisibility() == View.INVISIBLE) {
			mSeekTimeTextView.setVisibility(View.VISIBLE);
		}

		// Clamped at zero; for example, 5000 ms minus a 30000 ms step gives -25000, which becomes
		// 0.
		mCurSeekValue = mCurSeekValue - seekIntervalTime;

		if (mCurSeekValue <= 0) {
			mCurSeekValue = 0;
		}

		moveSeekTimeView(formatTime(mCurSeekValue), mCurSeekValue);

		moveSeekbarThumbnail(mCurSeekValue);
	}

	@Override
	public void fastWard(int seekIntervalTime) {

		PlayControlHandler.removeCallbacks(mProgressUdpater);
		updateCurrentAndEndTimeIfneeded();

		if (mSeekTimeTextView.getVisibility() == View.INVISIBLE) {
			mSeekTimeTextView.setVisibility(View.VISIBLE);
		}

		mCurSeekValue = mCurSeekValue + seekIntervalTime;

		// Clamped to the bar maximum; for example, with max 600000, 590000 plus 30000 becomes
		// 600000.
		if (mCurSeekValue > mMySeekBar.getMax()) {
			mCurSeekValue = mMySeekBar.getMax();
		}

		moveSeekTimeView(formatTime(mCurSeekValue), mCurSeekValue);

		moveSeekbarThumbnail(mCurSeekValue);

	}

	private void pause() {

		ImageView ivPausePlay = (ImageView) playBackControlView
				.findViewById(R.id.imageView_pause_play);
		ivPausePlay.setSelected(true);
		mUIActionResponser.pauseLookback();

	}

	private void play() {

		ImageView ivPausePlay = (ImageView) playBackControlView
				.findViewById(R.id.imageView_pause_play);
		ivPausePlay.setSelected(false);
		mUIActionResponser.playLookback();
	}

	@Override
	public void playOrpause() {

		if (mUIActionResponser.isPlaying()) {
			pause();
		} else {
			play();
		}
	}

	private TimerTask mTimerTask;
	private Timer mTimer;

	// Commits the dragged position and seeks once the user stops moving the thumb
	private class SeekBarTimer extends TimerTask {

		@Override
		public void run() {

			// TimerTask runs on the Timer's background thread, so all view work and the seek are
			// posted to the activity's UI thread.
			Activity mainActivity = ComponentFactory.getInstance()
					.getActivity();
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					int cur = mMySeekBar.getProgress();
					mMySeekBar.setSecondaryProgress(cur);

					// The primary progress is hidden again and the floating label removed, leaving
					// only the committed secondary progress.
					mMySeekBar.setProgressDrawable(mWithoutProgressDrawable);
					mSeekTimeTextView.setVisibility(View.INVISIBLE);
					updateCurrentAndEndTime(cur, mMySeekBar.getMax());
					// Polling resumes only if the panel is still visible, matching hidePanel,
					// which stops it.
					if (playBackControlView.getVisibility() == View.VISIBLE) {
						PlayControlHandler.postDelayed(mProgressUdpater,
								1000);
					}
					int seekTime = cur;
					mUIActionResponser.seek(seekTime);
				}
			});

		}

	}
	/**
	 * Places the label centred above the thumb. x is the bar's left plus progress/max times the
	 * bar width, minus half the label width; y is the bar's top minus the label height. Example:
	 * left 100, width 800, progress 150000 of 600000 gives offset 200, and an 80 px label gives a
	 * left margin of 260.
	 */
	private void moveSeekTimeView(String timeStr, int progress) {

		int total = mMySeekBar.getMax();
		int seekbarX = mMySeekBar.getLeft();
		int seekYHeight = mMySeekBar.getTop();
		int seekBarWidth = mMySeekBar.getWidth();
		float percent = (float) progress / (float) total;
		int thumbXoffset = (int) (percent * seekBarWidth);
		int thumbwidth = mSeekTimeTextView.getWidth();
		// Despite its name, timewidth holds the label's height and is used as the vertical offset.
		int timewidth = mSeekTimeTextView.getHeight();
		int thumbXstart = seekbarX + thumbXoffset;

		int leftMargin = thumbXstart - thumbwidth / 2;
		int topMargin = seekYHeight - timewidth;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				thumbwidth, timewidth);

		layoutParams.setMargins(leftMargin, topMargin, 0, 0);
		mSeekTimeTextView.setText(timeStr);
		mSeekTimeTextView.setLayoutParams(layoutParams);

	}

	/**
	 * Refreshes the labels and the bar from the player, then posts itself again every second until
	 * removeCallbacks stops it in hidePanel or a step.
	 */
	private final Runnable mProgressUdpater = new Runnable() {

		@Override
		public void run() {

			UIDebug.log(TAG, "mProgressUdpater...run...");
			int allnum = mUIActionResponser.getAllTime();

			UIDebug.log(TAG, "allTime=" + allnum);
			UIDebug.log(TAG, "hasTime=" + mUIActionResponser.getHasTime());
			int cur = mUIActionResponser.getHasTime();

			int allTime = mUIActionResponser.getAllTime();
			mCurSeekValue = cur;
			updateCurrentAndEndTime(cur, allTime);
			mMySeekBar.setMax(allTime);
			mMySeekBar.setSecondaryProgress(cur);

			PlayControlHandler.postDelayed(mProgressUdpater, 1000);
		}

	};

	/**
	 * Splits milliseconds into hours, minutes and seconds; for example, 3725000 ms is 3725 s,
	 * shown as 01:02:05. Hours are not wrapped at 24.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatTime(int ms) {
		int s = ms / 1000;
		int hours = (s / 60) / 60;
		int min = (s / 60) % 60;
		int sec = s % 60;
		String timeStr = String.format("%02d:%02d:%02d", hours, min, sec);
		return timeStr;
	}

	/**
	 * The view with id textView_playtime receives the current position and textView_totalTime
	 * receives the total, whatever the local variable names suggest.
	 */
	private void updateCurrentAndEndTime(int currentPosition, int totalDuration) {

		TextView totalTimeTextView = (TextView) playBackControlView
				.findViewById(R.id.textView_playtime);
		TextView playTimeTextView = (TextView) playBackControlView
				.findViewById(R.id.textView_totalTime);

		totalTimeTextView.setText(formatTime(currentPosition));
		playTimeTextView.setText(formatTime(totalDuration));
	}

	/**
	 * Reads the player afresh only when either progress value is 0, as after clearData, so the
	 * first step starts from the real position and range.
	 */
	private void updateCurrentAndEndTimeIfneeded() {

		int progress = mMySeekBar.getProgress();
		int secondaryProgress = mMySeekBar.getSecondaryProgress();

		if (progress == 0 || secondaryProgress == 0) {
			int cur = mUIActionResponser.getHasTime();
			int allTime = mUIActionResponser.getAllTime();
			mCurSeekValue = cur;
			updateCurrentAndEndTime(cur, allTime);
			mMySeekBar.setMax(allTime);
			mMySeekBar.setSecondaryProgress(cur);
		}
	}

}
