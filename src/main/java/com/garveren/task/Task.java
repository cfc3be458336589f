/*
 * Single-method unit of work run on the TaskManager worker threads.
 */
package com.garveren.task;

public interface Task {
	public void execTask();
}
