/*
 * Schedules a new DevicesInfoTask on the shared networking task manager each time getServerInfo is
 * called.
 */
package com.master.master.transaction;

import com.master.master.service.MasterTaskManager;

public class DevicesInfoFromServer
{
	public DevicesInfoFromServer() 
	{
	}

	public void getServerInfo()
	{
		MasterTaskManager.getInstance().getNetWorkingTaskManager()
				.scheduleTask(new DevicesInfoTask());
	}

}
