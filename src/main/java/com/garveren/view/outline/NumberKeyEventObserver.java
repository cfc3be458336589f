/*
 * Gathers digit key presses into a channel number and asks the callback to play it once typing
 * pauses. Each digit is appended to numKeyList and reported through onNumberKeyDown; a gap of over
 * two seconds since the previous digit starts a fresh list. Each digit also reposts
 * mPlayNumberChannelRunnable two seconds ahead. When that runnable runs, it joins the digits,
 * clears the list and calls onPlayChannelByUniqueNumber, unless cancelTimer has set the flag that
 * enableTimer clears. The list is guarded by this object and the flag by synchronizedOject.
 */
package com.garveren.view.outline;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garveren.model.configure.UIDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字键盘事件控制类
 */
public class NumberKeyEventObserver implements KeyEventObserver {

	private static final String TAG = "NumberKeyEventObserver";

	private static final int KEY_CODE_NUM_ZERO = KeyEvent.KEYCODE_0;
	private static final int KEY_CODE_NUM_ONE = KeyEvent.KEYCODE_1;
	private static final int KEY_CODE_NUM_TWO = KeyEvent.KEYCODE_2;
	private static final int KEY_CODE_NUM_THREE = KeyEvent.KEYCODE_3;
	private static final int KEY_CODE_NUM_FOUR = KeyEvent.KEYCODE_4;
	private static final int KEY_CODE_NUM_FIVE = KeyEvent.KEYCODE_5;
	private static final int KEY_CODE_NUM_SIX = KeyEvent.KEYCODE_6;
	private static final int KEY_CODE_NUM_SEVEN = KeyEvent.KEYCODE_7;
	private static final int KEY_CODE_NUM_EIGHT = KeyEvent.KEYCODE_8;
	private static final int KEY_CODE_NUM_NIGHT = KeyEvent.KEYCODE_9;
	private static final long INTERVAL_THRESHOLD_MAX = 2000;

	/**
	 * Digits in press order, at most ten; onNumberKeyDown receives this same list object, not a
	 * copy.
	 */
	private volatile List<Integer> numKeyList = new ArrayList<Integer>();
	private static final long NUMBER_KEY_MAX_INTERVAL_TIME = 2 * 1000;
	private OnKeyEventCallback mOnKeyEventCallback;
	/**
	 * Last number computed by the runnable, reset to 0 at the start of each run.
	 */
	private int mCurentNumber = 0;
	private Object synchronizedOject = new Object();
	private volatile boolean mCancelTimer = false;

	private long mLastNumberKeyDownTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UIDebug.log(TAG, "onKeyDown()======>");
		boolean ret = false;
		switch (keyCode) {
		case KEY_CODE_NUM_ZERO:
		case KEY_CODE_NUM_ONE:
		case KEY_CODE_NUM_TWO:
		case KEY_CODE_NUM_THREE:
		case KEY_CODE_NUM_FOUR:
		case KEY_CODE_NUM_FIVE:
		case KEY_CODE_NUM_SIX:
		case KEY_CODE_NUM_SEVEN:
		case KEY_CODE_NUM_EIGHT:
		case KEY_CODE_NUM_NIGHT:
			ret = dealWidthNumKeyDownEvent(keyCode, event);
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * Always stores the current time as the last press, and the very first call sees an interval
	 * of 0, so it never times out. For example, presses at 0, 1500 and 4000 ms give gaps of 1500
	 * (kept) and 2500 (over 2000, so the list restarts).
	 */
	private boolean isNumberKeyDownOverTime() {
		long currentTime;
		long interval;

		if (mLastNumberKeyDownTime == 0) {
			mLastNumberKeyDownTime = System.currentTimeMillis();
		}
		currentTime = System.currentTimeMillis();
		interval = currentTime - mLastNumberKeyDownTime;

		UIDebug.log(TAG, "interval time = " + interval);

		boolean timeOut = false;

		if (interval > NUMBER_KEY_MAX_INTERVAL_TIME) {
			// 出现超时间隔
			mLastNumberKeyDownTime = currentTime;
			timeOut = true;
			UIDebug.log(TAG, "TimeOut-------------------------------------");
		} else {
			mLastNumberKeyDownTime = currentTime;
			UIDebug.log(TAG, "notTimeOut-------------------------------------");
		}

		return timeOut;
	}

	private boolean dealWidthNumKeyDownEvent(int keyCode, KeyEvent event) {
		// KEYCODE_0 to KEYCODE_9 are consecutive codes, so the difference is the digit 0 to 9. The
		// event's own key code is used here, not the keyCode argument.
		int intKeyNumber = event.getKeyCode() - KeyEvent.KEYCODE_0;

		synchronized (this) {
			// With ten digits held, further digits are swallowed: each is reported as handled but
			// is not timed or passed on, and the delay is not restarted. The pending run therefore
			// still fires two seconds after the tenth digit.
			if (numKeyList.size() > 9) {
				// 数字长度最多为10位数
				return true;
			}

			if (isNumberKeyDownOverTime()) {
				numKeyList.clear();
			}
			numKeyList.add(intKeyNumber);

			if (mOnKeyEventCallback != null) {
				mOnKeyEventCallback.onNumberKeyDown(numKeyList);
			}
		}

		UIDebug.log(TAG, "numKeyList ==" + numKeyList.toString());
		// Removing before posting keeps a single pending run, which fires two seconds after the
		// most recent digit.
		mHandler.removeCallbacks(mPlayNumberChannelRunnable);
		mHandler.postDelayed(mPlayNumberChannelRunnable, NUMBER_KEY_MAX_INTERVAL_TIME);

		return true;
	}

	/**
	 * Stops the pending run and sets the flag so any run that still happens drops its number.
	 * Digits already typed stay in the list until a run, or a press after a two-second gap, clears
	 * them.
	 */
	public void cancelTimer() {
		Log.e("NumberKeyEventObserver","cancelTimer=====>");
		// 释放当前的计时器
		mHandler.removeCallbacks(mPlayNumberChannelRunnable);
		synchronized (synchronizedOject) {
			mCancelTimer = true;
		}
	}

	/**
	 * Stops the pending run and lets later runs call the callback again.
	 */
	public void enableTimer() {
		Log.e("NumberKeyEventObserver","enableTimer=====>");
		// 释放当前的计时器
		mHandler.removeCallbacks(mPlayNumberChannelRunnable);
		synchronized (synchronizedOject) {
			mCancelTimer = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callBack) {
		mOnKeyEventCallback = callBack;
	}

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * this observer.
	 */
	private Handler mHandler = new Handler();

	// 数字键输入停止后，将已输入的数字组合成频道号并通知播放
	private Runnable mPlayNumberChannelRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (NumberKeyEventObserver.this) {
				mCurentNumber = 0;
				long number = 0;
				int size = numKeyList.size();
				// Folds the digits left to right into a long, e.g. 3, 0, 5 gives 305. Ten digits
				// can reach 9,999,999,999, beyond int range, hence the check below.
				for (int i = 0; i < size; i++) {
					number = number * 10 + numKeyList.get(i);
				}

				// The list is cleared before the callback, so the next digit starts a new number
				// even if this run is cancelled.
				numKeyList.clear();

				if (number > Integer.MAX_VALUE) {
					Log.e(TAG, "number out of range=====>" + number);
					number = 0; // no channel has number 0, so the caller shows "channel not exist"
				}
				mCurentNumber = (int) number;

				if (mOnKeyEventCallback != null) {
					synchronized (synchronizedOject) {
						// The flag is read under the same lock that cancelTimer writes it with, so
						// a cancel either completes before this check or waits until the callback
						// returns.
						if (mCancelTimer) {
							Log.e(TAG,"mCancelTimer == true");
							return;
						}

						Log.e(TAG,"number=====>" + mCurentNumber);
						mOnKeyEventCallback.onPlayChannelByUniqueNumber(mCurentNumber);
					}
				}
			}

		}
	};
}
