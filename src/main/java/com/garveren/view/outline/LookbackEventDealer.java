/*
 * Turns remote-control keys into lookback panel actions and keeps the panel visible only while
 * keys keep coming. Every key except back and menu reshows the panel and restarts a 10-second
 * timer whose task hides the panel again on the UI thread. The switch then maps up to play/pause,
 * left and right to 30-second seeks, center to an immediate hide and back to a hide.
 * setLookbackControlPanel has to be called before any key arrives.
 */
package com.garveren.view.outline;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garveren.model.configure.UIDebug;

import java.util.Timer;
import java.util.TimerTask;

/** 回看控制面板相关的操作隐藏处理类，<br>
 * 当显示一段时间后，需要隐藏回看面板。
 */
public class LookbackEventDealer implements KeyEventObserver
{
	private static final String TAG = "LookbackEventDealer";
	private Timer mHideViewTimer = new Timer();
	/**
	 * Milliseconds the panel stays up after the last key that showed it.
	 */
	private final static int SHOW_CONTROL_PANEL_TIME = 10 * 1000;
	private static final int SEEK_INTERVAL_TIME = 30 * 1000; //向前，向后跳的时间间隔，单位：毫秒
	private LookbackControlPanel mLookbackControlPanel;
	
	public void setLookbackControlPanel(LookbackControlPanel lookbackControlPanel)
	{
		mLookbackControlPanel = lookbackControlPanel;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		UIDebug.log(TAG, "onKeyDown()========>");
		boolean ret = false;

		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU)
		{
			showAndWaitforHidePanel();
		}
		
		// Up, left and right always report the key as handled. Center leaves it unhandled, and
		// back reports it handled only when the panel's hidePanel returns true.
		switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
            {
            	mLookbackControlPanel.playOrpause();
                ret = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            {
                // This runs right after the panel was reshown above, so center hides it at once.
                // The hide timer stays scheduled and later hides the panel again.
                hidePanel();
                break;
            }
            case KeyEvent.KEYCODE_BACK:
            {
            	boolean retValue = mLookbackControlPanel.hidePanel();
            	ret = retValue == true ? true : ret ;

            	break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
            	mLookbackControlPanel.backWard(SEEK_INTERVAL_TIME);
			
				ret = true;
				break;
			}
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
            	mLookbackControlPanel.fastWard(SEEK_INTERVAL_TIME);
            	
            	ret = true;
				break;
			}
            default:
            	break;
        }

		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callBack)
	{
	}
	
	/**定时器，定时隐藏显示的面板
	 *
	 */
	private class HidePanelTimerTask extends TimerTask
	{
		private Panel panel;

		public HidePanelTimerTask(Panel panel)
		{
			this.panel = panel;
		}

		@Override
		public void run()
		{
			UIDebug.log(TAG, "HidePanelTimerTask.run()========>");
			
			// A TimerTask runs on the Timer's own thread, so the hide is posted to the activity's
			// UI thread, where views may be touched.
			Activity mTempActivity = ComponentFactory.getInstance().getActivity();
			mTempActivity.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					mLookbackControlPanel.hidePanel();

				}
			});

		}

	}
	
	public boolean showAndWaitforHidePanel()
	{
		mLookbackControlPanel.showPanel();

		// A cancelled Timer cannot schedule again, so each call cancels the pending hide and makes
		// a new Timer; the countdown always runs from the latest key.
		mHideViewTimer.cancel();
		mHideViewTimer = new Timer();
		mHideViewTimer.schedule(new HidePanelTimerTask(mLookbackControlPanel), SHOW_CONTROL_PANEL_TIME);

		return true;
	}

	private void hidePanel()
	{
		mLookbackControlPanel.hidePanel();
	}
}
