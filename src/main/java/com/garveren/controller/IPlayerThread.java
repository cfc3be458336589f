/*
 * A worker thread that runs queued Task objects one after another, mainly to call IPlayer.play off
 * the caller's thread. scheduleTask enqueues a task and opens a ConditionVariable gate. The run
 * loop waits on that gate, closes it, then drains the whole queue. play stores the URL in a shared
 * field and schedules the one reusable play task.
 */
package com.garveren.controller;

import android.os.ConditionVariable;
import android.util.Log;

import com.garveren.datastruct.LinkedQueue;
import com.garveren.mediaplay.IPlayer;
import com.garveren.task.Task;

public class IPlayerThread extends Thread {
	public static final String TAG = "IPlayerThread";
	private ConditionVariable mLock = new ConditionVariable(false);
	private boolean mIsRunning = false;
	/**
	 * 30 * 60 * 1000 ms is 30 minutes. A block that times out just loops back and re-checks the
	 * running flag.
	 */
	private int BLOCK_TIME_OUT = 30 * 60 * 1000;
	private IPlayer mIPlayer;
	private String mUrl;
	private boolean DEBUG = true;
	private LinkedQueue<Task> mTaskQueue = new LinkedQueue<Task>();

	/**
	 * The thread starts as soon as it is constructed, so tasks may be scheduled before setPlayer.
	 * The play task then only logs "mIPlayer == null".
	 */
	public IPlayerThread(){
		mIsRunning=true;
		start();
	}
	public void setPlayer(IPlayer player){
		this.mIPlayer = player;
	}
	// -------------------------suppter multi Task-----------------------------
	@Override
	public void run() {
		while(mIsRunning && !isInterrupted()){			
			// block returns false only on timeout. Nothing was scheduled in that case, so the loop
			// waits again.
			if(!mLock.block(BLOCK_TIME_OUT)){
				continue;
			}
			
			if(mIsRunning == false){
				break;
			}
			
			// Re-arm the gate before the drain, so a task scheduled during the drain opens it again.
			mLock.close();
			while(!mTaskQueue.isEmpty()){
				Task task = mTaskQueue.dequeue();
				if(task != null){
					task.execTask();
				}
			}
		}
	}
	/**
	 * Enqueues the task before opening the gate, so the worker never wakes to find its task
	 * missing.
	 */
	public void scheduleTask(Task task){
		mTaskQueue.enqueue(task);
		mLock.open();		
	}
	
	/**
	 * mUrl is read when the task runs, not when it is queued. If play("a") and then play("b")
	 * arrive before the drain, both queued entries play "b".
	 */
	public void play(String url) {
		mUrl = url;	
		scheduleTask(mPlayTask);
	}

	/* 播放节点 */
	private Task mPlayTask = new Task() {
		@Override
		public void execTask() {
			if (mIPlayer != null) {
				mIPlayer.play(mUrl);
				if(DEBUG){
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
			// Nothing
			if(DEBUG){
				Log.e(TAG, "run========>blacn task()");
			}
		}
	};


}
