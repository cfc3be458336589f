/*
 * Collects digits typed on the remote into a channel number and asks the callback to play that
 * channel once typing pauses. Each digit key is added to numKeyList, reported through
 * onNumberKeyDown, and reschedules a Handler task for two seconds later. When that task runs, it
 * folds the digits into one number and calls onPlayChannelByUniqueNumber. A gap of more than two
 * seconds between digits starts a fresh number, and cancelTimer suppresses the final call until
 * enableTimer is called.
 */
package com.master.view.outline;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.master.model.configure.UIDebug;

import java.util.ArrayList;
import java.util.List;

public class NumberKeyEventObserver implements KeyEventObserver {

    /**
     * These match Android's KEYCODE_0 to KEYCODE_9, so subtracting KEY_CODE_NUM_ZERO gives the
     * digit, for example 12 - 7 = 5.
     */
    private static final int KEY_CODE_NUM_ZERO = 7;
    private static final int KEY_CODE_NUM_ONE = 8;
    private static final int KEY_CODE_NUM_TWO = 9;
    private static final int KEY_CODE_NUM_THREE = 10;
    private static final int KEY_CODE_NUM_FOUR = 11;
    private static final int KEY_CODE_NUM_FIVE = 12;
    private static final int KEY_CODE_NUM_SIX = 13;
    private static final int KEY_CODE_NUM_SEVEN = 14;
    private static final int KEY_CODE_NUM_EIGHT = 15;
    private static final int KEY_CODE_NUM_NIGHT = 16; // NINE

	// The max interval 2000ms between  key down events of number keys
    private static final long INTERVAL_THRESHOLD_MAX = 2000;

    private long mLastNumberKeyDownTime;
	private static final String TAG = "NumberKeyEventObserver";
	private OnKeyEventCallback mOnKeyEventCallback;

	private static final long NUMBER_KEY_MAX_INTERVAL_TIME = 2000; // ms

	// number keys that pressed up in turn
	private volatile List<Integer> numKeyList = new ArrayList<Integer>();
	
	private int mCurentNumber = 0;
	private Object synchronizedOject = new Object();
	private volatile boolean mCancelTimer = false;

	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates this
	 * object.
	 */
	private Handler mHandler = new Handler();
	private Runnable mPlayNumberChannelRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (NumberKeyEventObserver.this) {
				mCurentNumber = 0;
				long number = 0;
				int numKeyCount = numKeyList.size();
				// Digits fold from left to right, so 4, 0, 2 gives ((4*10)+0)*10+2 = 402. The long
				// holds the ten digits at most without overflowing.
				for (int i=0; i < numKeyCount; i++) {
					number = number * 10 + numKeyList.get(i);
				}
				numKeyList.clear();
				if (number > Integer.MAX_VALUE) {
					Log.e(TAG, "number out of range=====>" + number);
					number = 0; // no channel has number 0, so the caller shows "channel not exist"
				}
				mCurentNumber = (int) number;
				if (mOnKeyEventCallback != null) {
					// Checked under synchronizedOject so that a cancelTimer call cannot slip in
					// between the check and the callback.
					synchronized (synchronizedOject) {
						if (!mCancelTimer) {
							Log.e(TAG, "number=====>" + mCurentNumber);
							mOnKeyEventCallback.onPlayChannelByUniqueNumber(mCurentNumber);
						}
						else{ Log.e(TAG, "mCancelTimer == true"); }
					}
				}
			}				
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		UIDebug.log(TAG, "onKeyDown()======>");
		boolean ret = false;
		switch(keyCode){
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
			if(dealWidthNumKeyDownEvent(keyCode,keyEvent))
				ret = true;
			break;
		}
		return ret;
	}
	
	/**
	 * the time between current User input and last User input is over 2000ms or not.
	 * @return
	 */
	private boolean isNumberKeyDownOverTime() {
        
        // The very first digit sees an interval of 0, so it never times out.
        if (mLastNumberKeyDownTime==0) {
            mLastNumberKeyDownTime = System.currentTimeMillis();
        }

    	long currentTime = System.currentTimeMillis();
    	long intervalTime = currentTime - mLastNumberKeyDownTime;
    	UIDebug.log(TAG,"interval time = " + intervalTime);
    	boolean isTimeOut = false;
    	// Digits at 1000 ms and 3500 ms give 2500, which is over the 2000 limit, so the caller
    	// clears the list before adding the second digit.
    	if(intervalTime > INTERVAL_THRESHOLD_MAX){		
    		mLastNumberKeyDownTime = currentTime;
			isTimeOut = true;
    		UIDebug.log(TAG,"TimeOut-------------------------------------");
    	}else{
    		mLastNumberKeyDownTime = currentTime;
    		isTimeOut = false;
    		UIDebug.log(TAG,"notTimeOut-------------------------------------");
    	}
		return isTimeOut;
	}

	/**
	 * deal width number key down event;
	 * numKeyList contains the orderly number,when exceed the 2000ms between last number key and current number key,numKeyList will be cleared.
	 * 
	 * @param keyCode
	 * @param keyEvent
	 * @return
	 */
	private boolean dealWidthNumKeyDownEvent(int keyCode,KeyEvent keyEvent){
		boolean ret = false;
		int intKeyNumber = keyEvent.getKeyCode() - KEY_CODE_NUM_ZERO;
        synchronized(this) {
    		// Once ten digits are held, further digits are dropped but still reported as handled,
    		// and the pending play task is not rescheduled.
    		if (numKeyList.size() > 9) { 
    			return true;
    		}
    		if (isNumberKeyDownOverTime()) {
    			numKeyList.clear();
    		}
        	numKeyList.add(intKeyNumber);
        	if(mOnKeyEventCallback != null){
        		mOnKeyEventCallback.onNumberKeyDown(numKeyList);
        		ret = true;
        	}
        }
        UIDebug.log(TAG, "numKeyList ==" + numKeyList.toString());

		// Removing before posting keeps a single pending task, so the channel plays two seconds
		// after the last digit, not the first.
		mHandler.removeCallbacks(mPlayNumberChannelRunnable);
		mHandler.postDelayed(mPlayNumberChannelRunnable, NUMBER_KEY_MAX_INTERVAL_TIME);
		ret = true;

		return ret;
	}
	
	public void cancelTimer() {
		Log.e(TAG, "cancelTimer=====>");
		mHandler.removeCallbacks(mPlayNumberChannelRunnable);
		synchronized (synchronizedOject) {
			// The flag stays set until enableTimer, so every run in between skips the play
			// callback.
			mCancelTimer = true;
		}
	}
	
	public void enableTimer() {
		Log.e(TAG, "enableTimer=====>");
		// This also removes any pending task, so a number typed while cancelled is not played once
		// timing is enabled.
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
	public void registerOnKeyEventCallback(OnKeyEventCallback mOnKeyEventCallback) {
		this.mOnKeyEventCallback = mOnKeyEventCallback;
	}
}
