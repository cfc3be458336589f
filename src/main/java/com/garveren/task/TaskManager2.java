/*
 * Worker thread that holds at most one queued task plus one pending replacement. While a task
 * runs, scheduleTask overwrites _waitforExectingTask so only the latest request survives;
 * otherwise it enqueues into an empty queue and drops the task if one is already waiting. run
 * executes the queued task, or else the pending one, and closes the wake signal only when neither
 * remains. _remainExectingTask holds a task that is scheduled but not yet started, which
 * hasTaskRemainAndExecuting reports.
 */
package com.garveren.task;

import android.os.ConditionVariable;
import android.util.Log;

import com.garveren.datastruct.LinkedQueue;

import java.util.concurrent.atomic.AtomicBoolean;

public class TaskManager2 extends Thread {
	private String TAG = "TaskManager2";
	private ConditionVariable _waitLock = new ConditionVariable(false);
	private LinkedQueue<Task> _taskQueue = new LinkedQueue<Task>();
	private boolean _isRuningTask = true;
	private AtomicBoolean _taskIsExecting = new AtomicBoolean(false);
	private volatile Task _waitforExectingTask = null;
	private volatile Task _remainExectingTask = null;
	private Object _lock = new Object();

	public TaskManager2() {

	}

	@Override
	public void run() {
		// 半小时检查一次
		while (_isRuningTask) {
			if (_waitLock.block(30 * 60 * 1000)) {
				// scheduleTask never enqueues past one, so size 1 is the only queued case.
				if (_taskQueue.size() == 1) {
					Log.e(TAG, "dequeue task and run!!!");
					_taskIsExecting.set(true);
					Task task = null;
					// The class lock is the same one scheduleTask holds while checking and
					// enqueueing, so the two cannot interleave.
					synchronized (TaskManager2.class) {
						task = _taskQueue.dequeue();
					}
					if (task != null) {
						_remainExectingTask = null;
						task.execTask();
					}
					_taskIsExecting.set(false);
				} else if (_taskQueue.size() <= 0 && _waitforExectingTask != null) {
					Log.e(TAG, "run _waitforExectingTask!!!");
					_taskIsExecting.set(true);
					Task task = null;
					synchronized (_lock) {
						task = _waitforExectingTask;
						_waitforExectingTask = null;
					}
					_remainExectingTask = null;
					task.execTask();
					_taskIsExecting.set(false);
				}

				// Holding both locks keeps a new schedule from landing between this check and
				// close; a pending task leaves the signal open so the loop runs again at once.
				synchronized (TaskManager2.class) {
					synchronized (_lock) {
						if (_waitforExectingTask != null) {
							Log.e(TAG,
									"do not close _waitLock to exec _waitforExectingTask!!!");
							// 还有任务没有执行，不close，立即再次进入循环
						} else if (_taskQueue.size() == 0) {
							_waitLock.close();
						}
					}
				}

			}
		}
	}

	public void scheduleTask(Task task) {
		if (_taskIsExecting.get()) {
			Log.e(TAG,
					"task is runing,do not enqueue task,only set _waitforExectingTask!!!");
			synchronized (_lock) {
				_waitforExectingTask = task;
				_remainExectingTask = task;
				_waitLock.open();
			}
		} else {
			// 为了保证dequeue和enqueue是顺序不变的，则保证入队列的时候不能出队列
			synchronized (TaskManager2.class) {
				if (_taskQueue.size() == 0) {
					_taskQueue.enqueue(task);
					_remainExectingTask = task;
					_waitLock.open();
				} else {
					Log.e(TAG,
							"do not enqueue because the size of queue is not 0!!!");
				}
			}
		}

		// Opens even when the task was dropped, so run wakes, finds nothing and closes again.
		_waitLock.open();

	}

	public void exitThread() {
		_isRuningTask = false;
	}

	public boolean hasTaskRemainAndExecuting() {
		return _remainExectingTask != null;
	}
}
