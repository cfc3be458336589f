package com.master.task;

/**
 * 任务执行者接口
 * 
 */
public interface Task {
	/**
	 * 执行任务
	 */
	void execTask();
}
