/*
 * Runs player work off the caller's thread: callers enqueue a Task and open a ConditionVariable,
 * and this thread, started by the constructor, waits on it and drains the queue in order.
 * stopPlayer, resetPlayer and play each enqueue a prebuilt task acting on the MediaPlayer from
 * setMediaPlayer or the IPlayer from the constructor. exitThread ends the loop at its next
 * wake-up.
 */
package com.master.mediaplay;

import android.media.MediaPlayer;
import android.os.ConditionVariable;
import android.util.Log;

import com.master.datastruct.LinkedQueue;
import com.master.model.configure.TvDebug;
import com.master.task.Task;

public class IPlayerActionThread extends Thread{

	public static final String TAG = "TvPlayerActionThread";
	private MediaPlayer mMediaPlayer;

	private ConditionVariable mLock = new ConditionVariable(false);
	private boolean mIsRunning = false;
	/**
	 * block returns false after 30 minutes without a signal, and the loop simply waits again.
	 */
	private int BLOCK_TIME_OUT = 30 * 60 *1000; // 30 minutes
	private boolean DEBUG = true;
	private String mUrl;


	private LinkedQueue<Task> mTaskQueue=new LinkedQueue<Task>();

	private IPlayer mTvPlayer = null;

	public IPlayerActionThread(IPlayer tvplayer){
		mTvPlayer = tvplayer;
		mIsRunning = true;
		this.start();		
	}

    public void setMediaPlayer(MediaPlayer mediaplayer) {
    	this.mMediaPlayer = mediaplayer;
    }

	public void run() {

		while (mIsRunning && (!this.isInterrupted())) { // isInterrupted is true, if the thread has been interrupted.
			if(mLock.block(BLOCK_TIME_OUT)){
				if(!mIsRunning){
					break;
				}

				// Closed before the drain, so a task scheduled during it opens the lock again.
				mLock.close();
				while (!mTaskQueue.isEmpty()) {					
					Task task = mTaskQueue.dequeue();
					if (task != null) {
						task.execTask();
					}
				}
			}
		}
	}

	public void exitThread() {
		// The flag is cleared before the lock opens, so the woken loop breaks without draining
		// pending tasks.
		mIsRunning = false;
		mLock.open();		
	}

	public void scheduleTask(Task task){
		mTaskQueue.enqueue(task);			
		mLock.open();	
	}

	private Task mStopPlayerTask = new Task() {

		@Override
		public void execTask() {
			if(null != mMediaPlayer){
				try{
					mMediaPlayer.stop();
				} catch(Exception e){
					Log.e(TAG, "stop MediaPlayer exception:"+e.getLocalizedMessage());
				}

				showThreadInfo("mStopPlayerTask");						
			}
		}
	};

	public void stopPlayer(){	
		scheduleTask(mStopPlayerTask); 	
	}

	private Task mResetPlayerTask = new Task() {

		@Override
		public void execTask() {
			if(null != mMediaPlayer){				
				try{
					mMediaPlayer.reset();
				} catch(Exception e){
					Log.e(TAG, "reset MediaPlayer exception:"+e.getLocalizedMessage());
				}

				showThreadInfo("mResetPlayerTask");
			}
		}
	};

	public void resetPlayer(){	
		scheduleTask(mResetPlayerTask);
	}

	private Task mPlayTask = new Task() {		

		@Override
		public void execTask() {
			// mUrl is read when the task runs, so two play calls before it runs both play the
			// later URL.
			mTvPlayer.play(mUrl);

			showThreadInfo("mPlayTask");
		}
	};

	public void play(String url){
		this.mUrl = url;
		scheduleTask(mPlayTask);		
	}

	private Task mCurrentRunningTask = new Task() {

		@Override
		public void execTask() {
			if (DEBUG) {
				Log.e(TAG, "run========>blacn task()");
			}
		}
	};

	private void showThreadInfo(String tag) {
		TvDebug.print(TAG, tag + "=============>");
	}
}
