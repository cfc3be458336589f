/*
 * A background thread that runs one playback request at a time through MasterController. Each
 * request method stores its argument, selects the matching task, raises a request counter and
 * opens a ConditionVariable. The run loop waits on the variable, runs the task, and then clears
 * the data and closes the variable only when no newer request came in. The constructor starts the
 * thread, and exitThread stops it.
 */
package com.garveren.onlinetv;

import android.os.ConditionVariable;
import android.util.Log;

import com.master.controller.MasterController;
import com.master.model.program.Channel;
import com.master.task.Task;

import java.util.List;

public class PlayThread extends Thread {
	
	public static final String TAG = "PlayThread";
	
	/**
	 * Starts closed, so the thread waits until the first request opens it.
	 */
	private ConditionVariable mLock = new ConditionVariable(false);
	private boolean mIsRunning = false;
	
	/**
	 * 30 minutes; when the wait times out, block returns false and the loop only checks mIsRunning
	 * again.
	 */
	private int BLOCK_TIME_OUT = 30*60*1000;
	
	private boolean DEBUG = true;
	
	private Channel mChannel;
	private int mChannelUrlIndex = -1;
	private List mLookbackChannelUrlList;
	
	private int mRequestCount = 0;
	
	public PlayThread() {
		mIsRunning = true;
		start();
	}

	@Override
	public void run() {
		while(mIsRunning) {
			if(mLock.block(BLOCK_TIME_OUT)) {
				if(DEBUG) Log.e(TAG, "run========>execTask");
				// exitThread opens the lock to wake the thread, and this check keeps it from
				// running a task after that.
				if(!mIsRunning) break;
				int requestCount;
				synchronized(this) {
					requestCount = mRequestCount;
				}
				// Runs outside the lock so callers can make new requests while playback is under
				// way.
				mCurrentRunningTask.execTask();
				synchronized(this) {
					// A request made while the task ran keeps its data and wake-up.
					if(requestCount == mRequestCount) {
						resetData();
						mLock.close();
					}
				}
			}
		}
	}
	
	public void exitThread() {
		mIsRunning = false;
		mLock.open();
	}
	
	/**
	 * Requests are not queued. If several arrive before the thread wakes, only the last selected
	 * task runs.
	 */
	public synchronized void playChannel(Channel channel) {
		mChannel = channel;
		mCurrentRunningTask = mPlayTask;
		mRequestCount++;
		mLock.open();
	}
	
	public synchronized void playList(List list) {
		mLookbackChannelUrlList = list;
		mCurrentRunningTask = mPlayListTask;
		mRequestCount++;
		mLock.open();
	}
	
	public synchronized void playChannelUrlIndex(int index) {
		mChannelUrlIndex = index;
		mCurrentRunningTask = mPlayUrlIndexTask;
		mRequestCount++;
		mLock.open();
	}
	
	private void resetData() {
		mChannel = null;
		mLookbackChannelUrlList = null;
		mChannelUrlIndex = -1;
	}
	
	private Task mPlayTask = new Task() {
		public void execTask() {
			playChannel();
		}
	};
	
	private Task mPlayListTask = new Task() {
		public void execTask() {
			playList();
		}
	};
	
	private Task mPlayUrlIndexTask = new Task() {
		public void execTask() {
			playChannelUrlIndex();
		}
	};
	
	/**
	 * A placeholder that only logs, used until the first request selects a real task.
	 */
	private Task mCurrentRunningTask = new Task() {
		public void execTask() {
			if(DEBUG) Log.e(TAG, "run========>blacn task()");
		}
	};
	
	private void playChannel() {
		if(DEBUG) Log.e(TAG, "run========>playChannel()");
		if(mChannel!=null) {
			try {
				MasterController.getInstance().play(mChannel);
			} catch(IllegalStateException e) {
				Log.e(TAG, "playChannel()=====>EXCEPTION:" + e.getLocalizedMessage());
			}
		}
	}
	
	private void playList() {
		if(DEBUG) Log.e(TAG, "run========>playList()");
		if(mLookbackChannelUrlList!=null) {
			MasterController.getInstance().PlayList(mLookbackChannelUrlList);
		}
	}
	
	private void playChannelUrlIndex() {
		if(DEBUG) Log.e(TAG, "run========>playChannelUrlIndex()");
		// -1 marks no index, so negative values are skipped.
		if(mChannelUrlIndex>=0) {
			try {
				MasterController.getInstance().playChannelIndex(mChannelUrlIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
