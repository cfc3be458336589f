/*
 * Each Login call queues a new ResgisterFromServerTask on the networking task manager.
 */
package com.garveren.master.transaction;

import com.garveren.master.service.MasterTaskManager;

public class RegisterFromServer {
	public void Login(){
		//将登陆任务加入网络通信管理队列中
		MasterTaskManager.getInstance().getNetWorkingTaskManager().scheduleTask(new ResgisterFromServerTask());
	}

}
