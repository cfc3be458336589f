/*
 * Builds five task managers in its private constructor, starts each one at once, and exposes them
 * through getters on a lazily created single instance. Callers pick a manager by purpose and
 * schedule tasks on it. The log and networking getters return the same manager, so log uploads and
 * network tasks go through one queue.
 */
package com.garveren.master.service;

import com.garveren.task.TaskManager;
import com.garveren.task.TaskManager2;

public class MasterTaskManager {
	public static MasterTaskManager _masterTaskManager = null;
	private TaskManager _devicesManager = null;
	private TaskManager _netWorkingManager = null;
	private TaskManager _downloadingManager = null;
	private TaskManager2 _twojobsManager = null;
	private TaskManager _daemonTaskManager = null;
	
    /**
		 * 初始化并启动各事务管理器
	 * */
	private MasterTaskManager(){
		// All five managers are constructed before any is started, and the TaskManager2 one is
		// started last.
		_devicesManager = new TaskManager();
		_netWorkingManager = new TaskManager();
		_downloadingManager = new TaskManager();
		_twojobsManager = new TaskManager2();
		_daemonTaskManager = new TaskManager();
		
		_devicesManager.start();
		_netWorkingManager.start();
		_downloadingManager.start();
		_daemonTaskManager.start();
		_twojobsManager.start();
	}
	
	
	
	/***
	 * 获得 MasterTaskManager 唯一的实例
	 * @return MasterTaskManager 的实例
	 */
	public static MasterTaskManager getInstance(){
		if (_masterTaskManager == null) {
			_masterTaskManager = new MasterTaskManager();
		}
		return _masterTaskManager;
	}
	
	//获取 日志上传管理实例
	public TaskManager getLogTaskManager(){
		// There is no separate log manager: this returns the networking manager, the same object
		// getNetWorkingTaskManager returns.
		return this._netWorkingManager;
	}
	
	//获取 设备通信管理实例
	public TaskManager getDevicesTaskManager(){
		return this._devicesManager;
	}

	//获取 网络通信管理实例
	public TaskManager getNetWorkingTaskManager(){
		return this._netWorkingManager;
	}
	
	//获取 下载管理实例
	public TaskManager getDownloadingTaskManager(){
		return this._downloadingManager;
	}
	
	//获取 守护任务管理实例
	public TaskManager getDaemonTaskManager(){
		return this._daemonTaskManager;
	}
		
	public TaskManager2 getTwojobsTaskManager(){
		return this._twojobsManager;
	}
	
}
