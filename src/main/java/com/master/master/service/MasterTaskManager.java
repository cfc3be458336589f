/*
 * Builds, on first use, one shared object that owns five task managers: four TaskManager and one
 * TaskManager2. Callers pick a manager by purpose through the getters. Tasks scheduled through the
 * same getter by different callers go to the same manager. Every manager is started inside the
 * private constructor, so each is already running when getInstance first returns.
 */
package com.master.master.service;

import com.master.task.TaskManager;
import com.master.task.TaskManager2;

public class MasterTaskManager
{
	public static MasterTaskManager _masterTaskManager = null;
	private TaskManager _devicesManager = new TaskManager();
	private TaskManager _netWorkingManager = new TaskManager();
	private TaskManager _downloadingManager = new TaskManager();
	private TaskManager2 _twojobsManager    = new TaskManager2();
	private TaskManager _daemonTaskManager  = new TaskManager();

	public static MasterTaskManager getInstance()
	{
		if (_masterTaskManager == null)
		{
			_masterTaskManager = new MasterTaskManager();
		}
		
		return _masterTaskManager;
	}

	/**
	 * The constructor is private, so getInstance is the only way to get the managers, and it
	 * starts all five before any task can be scheduled.
	 */
	private MasterTaskManager()
	{
		//start task thread 
		_devicesManager.start();
		_netWorkingManager.start();
		_downloadingManager.start();
		_daemonTaskManager.start();
		_twojobsManager.start();
	}

	/**
	 * Returns the networking manager, not a separate one, so log tasks and networking tasks share
	 * a manager.
	 */
	public TaskManager getLogTaskManager()
	{
		return _netWorkingManager;
	}

	public TaskManager getDevicesTaskManager()
	{
		return _devicesManager;
	}

	public TaskManager getNetWorkingTaskManager()
	{
		return _netWorkingManager;
	}

	public TaskManager getDownloadingTaskManager()
	{
		return _downloadingManager;
	}
	
	public TaskManager getDaemonTaskManager()
	{
		return _daemonTaskManager;
	}
	
	public TaskManager2 getTwojobsTaskManager()
	{
		return _twojobsManager;
	}
	
}
