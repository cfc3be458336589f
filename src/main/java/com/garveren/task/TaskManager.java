/*
 * Worker thread that runs scheduled tasks: scheduleTask enqueues and opens a ConditionVariable,
 * and run wakes, closes it, then drains the queue.
 */
package com.garveren.task;

import android.os.ConditionVariable;

import com.garveren.datastruct.LinkedQueue;

public class TaskManager extends Thread {
	private String TAG = "TaskManager";
	private ConditionVariable _waitLock = new ConditionVariable(false);
	private LinkedQueue<Task> _taskQueue = new LinkedQueue<Task>();
	private boolean _isRuningTask = true;

	public TaskManager() {

	}

	@Override
	public void run() {
		// 半小时检查一次
		while (_isRuningTask) {
			// block returns false after thirty minutes without a signal, so exitThread is noticed
			// only then or after a drain.
			if (_waitLock.block(30 * 60 * 1000)) {
				// Closed before draining, so a task scheduled during the drain reopens it and gets
				// its own pass.
				_waitLock.close();
				while (!_taskQueue.isEmpty()) {
					_taskQueue.dequeue().execTask();
				}
			}
		}
	}

	public void scheduleTask(Task task) {
		_taskQueue.enqueue(task);
		_waitLock.open();
	}

	public void exitThread() {
		_isRuningTask = false;
	}

}
