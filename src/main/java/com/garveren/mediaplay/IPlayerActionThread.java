/*
 * Moves player actions onto one background thread. Callers enqueue a Task and open a
 * ConditionVariable; the thread wakes, closes the variable and drains the queue in order.
 * stopPlayer, resetPlayer and play wrap MediaPlayer.stop, MediaPlayer.reset and IPlayer.play as
 * prebuilt tasks, so these calls return at once without waiting. The stop and reset tasks do
 * nothing until setMediaPlayer has supplied a player. exitThread clears the running flag and opens
 * the lock so the thread leaves its wait.
 */
package com.garveren.mediaplay;

import android.media.MediaPlayer;
import android.os.ConditionVariable;
import android.util.Log;

import com.garveren.datastruct.LinkedQueue;
import com.garveren.model.configure.TvDebug;
import com.garveren.task.Task;

public class IPlayerActionThread extends Thread {
    public final static String TAG = "TvPlayerActionThread";
    private MediaPlayer mMediaPlayer;
    private ConditionVariable mLock = new ConditionVariable(false);
    private boolean mIsRunning = false;
    /**
     * The wait limit is 30 * 60 * 1000 = 1,800,000 ms; on timeout, block returns false and the
     * loop re-checks its flags.
     */
    private int BLOCK_TIME_OUT = 30 * 60 * 1000;
    private boolean DEBUG = true;
    private String mUrl;

    private IPlayer mTvPlayer;
    private LinkedQueue<Task> mTaskQueue = new LinkedQueue<Task>();

    //teminate current playing  url mediaplayer
    private Task mStopPlayerTask = new Task() {
        @Override
        public void execTask() {
            //停止
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    Log.e(TAG, "stop MediaPlayer exception:" + e.getLocalizedMessage());
                }
                showThreadInfo("mStopPlayerTask");
            }
        }
    };

    //clear current playing url state
    private Task mResetPlayerTask = new Task() {
        @Override
        public void execTask() {
            //重置状态，否则不能播放其他url

            if (mMediaPlayer != null) {
                try {
                    // reset returns the MediaPlayer to its idle state; without it the player
                    // cannot be prepared with another URL.
                    mMediaPlayer.reset();
                } catch (Exception e) {
                    Log.e(TAG, "reset MediaPlayer exception:" + e.getLocalizedMessage());
                }
                showThreadInfo("mResetPlayerTask");
            }

        }
    };

    private Task mPlayTask = new Task() {
        @Override
        public void execTask() {
            mTvPlayer.play(mUrl);
            showThreadInfo("mPlayTask");
        }
    };

    private Task mCurrentRunningTask = new Task() {
        @Override
        public void execTask() {
            if (DEBUG) Log.e(TAG, "run========>blacn task()");
            return;
        }
    };


    public IPlayerActionThread(IPlayer tvplayer) {
        mTvPlayer = tvplayer;
        mIsRunning = true;
        // The thread starts inside the constructor, so tasks can be scheduled as soon as the
        // object exists.
        this.start();
    }


    public void setMediaPlayer(MediaPlayer mediaplayer) {
        mMediaPlayer = mediaplayer;
    }


    @Override
    public void run() {
        Task task = null;
        //block for lock until lock is notified
        while (mIsRunning && !this.isInterrupted()) {
            // block returns true when the lock was opened and false on timeout, in which case
            // nothing is drained.
            if (mLock.block(BLOCK_TIME_OUT)) {
                if (!mIsRunning)
                    break;

                // Closed before the drain, so a task scheduled during it opens the lock again.
                mLock.close();
                while (!mTaskQueue.isEmpty()) {
                    task = mTaskQueue.dequeue();
                    if (task != null)
                        task.execTask();
                }
            }
        }
    }

    public void exitThread() {
        mIsRunning = false;
        mLock.open();
    }


    public void scheduleTask(Task task) {
        // Enqueue happens before open, so by the time the woken thread checks the queue, the task
        // is already in it.
        mTaskQueue.enqueue(task);
        mLock.open();
    }

    public void stopPlayer() {
        scheduleTask(mStopPlayerTask);
    }

    public void resetPlayer() {
        scheduleTask(mResetPlayerTask);
    }

    public void play(String url) {
        // The URL is read from this field when the task runs, so two play calls made before the
        // drain run mPlayTask twice, both with the second URL.
        mUrl = url;
        scheduleTask(mPlayTask);
    }


    private void showThreadInfo(String content) {
        TvDebug.print(TAG, content + "=============>");
    }
}
