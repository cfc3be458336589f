/*
 * Runs tasks one at a time on its own thread and keeps at most one pending task. While idle, the
 * queue accepts a single task; while a task runs, each new submission overwrites the single
 * _waitforExectingTask slot, so only the latest request survives. scheduleTask fills the queue or
 * the slot and opens _waitLock, and run wakes on it, executes the queued task or else the slot,
 * and keeps the lock open while work remains.
 */
package com.master.task;

import android.os.ConditionVariable;
import android.util.Log;

import com.master.datastruct.LinkedQueue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 提供同步任务队列控制,最多只执行一个任务。当前任务执行完之前,最后一个被调用的任务就会替换掉等待执行的任务。<br/>
 * 
 */
public class TaskManager2 extends Thread {
	private ConditionVariable _waitLock;
	private LinkedQueue<Task> _taskQueue;
	private boolean _isRuningTask;
	private String TAG = "TaskManager2";

	private AtomicBoolean _taskIsExecting;

	private volatile Task _waitforExectingTask;

	/**
	 * Set to the latest scheduled task and cleared just before a task starts, so
	 * hasTaskRemainAndExecuting reports whether a task is still waiting to begin.
	 */
	private volatile Task _remainExectingTask;

	private Object _lock;

	/**
	 * 构造函数
	 */
	public TaskManager2() {
		_waitLock = new ConditionVariable(false);
		_taskQueue = new LinkedQueue<Task>();
		_isRuningTask = true;

		_taskIsExecting = new AtomicBoolean(false);
		_waitforExectingTask = null;
		_remainExectingTask = null;
		_lock = new Object();
	}

	@Override
	public void run() {
		while (_isRuningTask) {
			// block waits up to 1800000 ms, which is 30 minutes; on timeout it returns false and
			// the loop only rechecks _isRuningTask.
			if (_waitLock.block(1800000)) {// 准备取任务来执行
				if (_taskQueue.size() == 1) {
					Log.e(TAG, "dequeue task and run!!!");
					_taskIsExecting.set(true);
					Task task;
					synchronized (TaskManager2.class) {
						task = _taskQueue.dequeue();
					}
					if (null != task) {
						_remainExectingTask = null;
						task.execTask();
					}
					_taskIsExecting.set(false);
				} else if (_taskQueue.size() <= 0 && null != _waitforExectingTask) {
					Log.e(TAG, "run _waitforExectingTask!!!");
					_taskIsExecting.set(true);
					Task task;
					synchronized (_lock) {
						task = _waitforExectingTask;
						_waitforExectingTask = null;
					}
					_remainExectingTask = null;
					task.execTask();
					_taskIsExecting.set(false);
				}

				if (null != _waitforExectingTask) {
					Log.e(TAG, "do not close _waitLock to exec _waitforExectingTask!!!");
				} else {
					// Closing first and then rechecking the queue and the slot means a task
					// scheduled between the run and the close reopens the lock instead of waiting
					// for the next wake-up.
					_waitLock.close();
					boolean pending;
					synchronized (TaskManager2.class) {
						pending = _taskQueue.size() > 0;
					}
					if (pending || null != _waitforExectingTask) {
						_waitLock.open();
					}
				}
			}
		}
	}

	/**
	 * 将任务加入到任务队列中<br/>
	 * 当前有任务正在执行的调用{@link Task#execTask}时，队列中会仅仅保留最后一个任务，放弃掉之前的其它任务
	 * 
	 * @param task
	 *            任务
	 */
	public void scheduleTask(Task task) {
		if (_taskIsExecting.get()) {
			Log.e(TAG, "task is runing,do not enqueue task,only set _waitforExectingTask!!!");
			synchronized (_lock) {
				_waitforExectingTask = task;
				_remainExectingTask = task;
			}
		} else {
			synchronized (TaskManager2.class) {
				// When idle, a second task scheduled before the thread dequeues the first is
				// dropped, not queued.
				if (_taskQueue.size() == 0) {
					_taskQueue.enqueue(task);
					_remainExectingTask = task;
				} else {
					Log.e(TAG, "do not enqueue because the size of queue is not 0!!!");
				}
			}
		}// 唤醒执行线程
		_waitLock.open();
	}

	/**
	 * 结束所有的任务线程
	 */
	public void exitThread() {
		_isRuningTask = false;
	}
	
	/**
	 * 监测是否有剩余的任务处于执行中
	 * 
	 */
	public boolean hasTaskRemainAndExecuting() {
		return null != _remainExectingTask;
	}
}
