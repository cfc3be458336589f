package com.master.task;

import android.os.ConditionVariable;

import com.master.datastruct.LinkedQueue;

/**
 * <p>
 * 提供同步任务队列控制
 * 
 */
public class TaskManager extends Thread {
	private ConditionVariable _waitLock;
	private LinkedQueue<Task> _taskQueue;
	private boolean _isRuningTask;
	private String TAG = "TaskManager";

	/**
	 * 构造函数
	 */
	public TaskManager() {
		_waitLock = new ConditionVariable(false);
		_taskQueue = new LinkedQueue<Task>();
		_isRuningTask = true;
	}

	@Override
	public void run() {
		while (_isRuningTask) {
			if (_waitLock.block(1800000)) {// 准备取任务来执行
				// Closed before the drain, so a task scheduled during it opens the lock again.
				_waitLock.close();
				while (!_taskQueue.isEmpty()) {// 队列不为空则执行任务
					Task task = _taskQueue.dequeue();
					task.execTask();
				}
			}
		}
	}

	/**
	 * 将任务加入到任务队列中
	 * 
	 * @param task
	 *            任务
	 */
	public void scheduleTask(Task task) {
		_taskQueue.enqueue(task);
		_waitLock.open();
	}
	/**
	 * 结束所有的任务线程
	 */
	public void exitThread(){
		_isRuningTask = false;
	}
}
