/*
 * Routes remote keys during lookback playback to a LookbackControlPanel and keeps that panel
 * visible for ten seconds after the latest key. Any key other than MENU and BACK first shows the
 * panel and restarts a Timer, whose hide is posted to the UI thread when it fires. The second
 * switch then maps UP to play/pause and LEFT/RIGHT to 30-second seeks, and reports those keys as
 * consumed. setLookbackControlPanel must be called before any key arrives.
 */
package com.master.view.outline;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.master.model.configure.UIDebug;

import java.util.Timer;
import java.util.TimerTask;

public class LookbackEventDealer implements KeyEventObserver {
	private static final String TAG = "LookbackEventDealer";
	private static final int SHOW_CONTROL_PANEL_TIME = 10 * 1000; // unit:ms
	private static final int SEEK_INTERVAL_TIME = 30 * 1000; // unit:ms

	private Timer mHideViewTimer = new Timer();
	private LookbackControlPanel mLookbackControlPanel;

	public void setLookbackControlPanel(LookbackControlPanel controlPanel) {
		mLookbackControlPanel = controlPanel;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean ret = false;
		UIDebug.log(TAG, "onKeyDown()========>");
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			// CENTER also passes through here, so it shows the panel and restarts the timer before
			// the second switch hides the panel again.
			showAndWaitforHidePanel();
			break;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// BACK is consumed only when hidePanel returns true.
			if (mLookbackControlPanel.hidePanel()) {
				ret = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			mLookbackControlPanel.playOrpause();
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			mLookbackControlPanel.backWard(SEEK_INTERVAL_TIME);
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mLookbackControlPanel.fastWard(SEEK_INTERVAL_TIME);
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			hidePanel();
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			break;
		}
		return ret;
	}

	public boolean showAndWaitforHidePanel() {
		mLookbackControlPanel.showPanel();
		// A cancelled Timer cannot schedule again, so a fresh one is made on every restart, which
		// leaves at most one pending hide.
		mHideViewTimer.cancel();
		mHideViewTimer = new Timer();
		mHideViewTimer.schedule(new HidePanelTimerTask(mLookbackControlPanel), SHOW_CONTROL_PANEL_TIME);
		return true;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback mOnKeyEventCallback) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	private class HidePanelTimerTask extends TimerTask {
		private Panel panel;

		public HidePanelTimerTask(Panel panel) {
			super();
			this.panel = panel;
		}

		@Override
		public void run() {
			UIDebug.log(TAG, "HidePanelTimerTask.run()========>");
			Activity activity = ComponentFactory.getInstance().getActivity();
			// The task runs on the Timer's background thread, so the view change is posted to the
			// activity's UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLookbackControlPanel.hidePanel();
				}
			});
		}
	}

	private void hidePanel() {
		mLookbackControlPanel.hidePanel();
	}
}
