/*
 * Worker thread that runs queued Tasks one at a time, mainly playback on the IPlayer given through
 * setPlayer. The constructor starts the thread, scheduleTask enqueues a task and opens a
 * ConditionVariable gate, and run waits on that gate, closes it and drains the queue.
 */
package com.master.controller;

import android.os.ConditionVariable;
import android.util.Log;

import com.master.datastruct.LinkedQueue;
import com.master.mediaplay.IPlayer;
import com.master.task.Task;

public class IPlayerThread extends Thread {

	public static final String TAG = "IPlayerThread";

	private ConditionVariable mLock = new ConditionVariable(false);

	private boolean mIsRunning = false;

	/**
	 * Thirty minutes in milliseconds (1,800,000); a wait that times out just loops back to recheck
	 * the flag and the interrupt.
	 */
	private int BLOCK_TIME_OUT = 30 * 60 * 1000;

	private IPlayer mIPlayer;

	private String mUrl;

	private boolean DEBUG = true;

	private LinkedQueue<Task> mTaskQueue = new LinkedQueue<Task>();

	private Task mPlayTask = new Task() {

		@Override
		public void execTask() {

			if (null != mIPlayer) {
				mIPlayer.play(mUrl);
				if (DEBUG) {
					Log.e(TAG, "run========>mPlayTask");
				}
			} else {
				Log.e(TAG, "mIPlayer == null!");
			}
		}
	};

	private Task mCurrentRunningTask = new Task() {

		@Override
		public void execTask() {
			if (DEBUG) {
				Log.e(TAG, "run========>blacn task()");
			}
		}
	};

	public IPlayerThread() {
		mIsRunning = true;

		start();
	}

	public void setPlayer(IPlayer player) {
		mIPlayer = player;
	}

	public void run() {
		while (mIsRunning) {

			if (this.isInterrupted())
				break;

			if (mLock.block(BLOCK_TIME_OUT)) {
				if (!mIsRunning) {
					break;
				}

				// Closes the gate, then drains every queued task, so a task scheduled during the
				// drain opens the gate again.
				mLock.close();
				while (!mTaskQueue.isEmpty()) {
					Task task = mTaskQueue.dequeue();
					if (null != task) {
						task.execTask();
					}
				}

			} else {

				continue;

			}
		}
	}

	public void scheduleTask(Task task) {
		mTaskQueue.enqueue(task);
		mLock.open();
	}

	/**
	 * The URL is kept in a field that is read only when the task runs, so two play calls before
	 * the queue drains play the second URL twice.
	 */
	public void play(final String url) {
		mUrl = url;
		scheduleTask(mPlayTask);
	}
}
