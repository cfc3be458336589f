/*
 * Each getServerInfo call queues a new DevicesInfoTask on the networking task manager.
 */
package com.garveren.master.transaction;

import com.garveren.master.service.MasterTaskManager;

public class DevicesInfoFromServer {
	public void getServerInfo(){
		MasterTaskManager.getInstance().getNetWorkingTaskManager().scheduleTask(new DevicesInfoTask());
	}
}
