/*
 * Login queues a new ResgisterFromServerTask on the shared networking task manager each time it is
 * called.
 */
package com.master.master.transaction;

import com.master.master.service.MasterTaskManager;

public class RegisterFromServer
{
	public RegisterFromServer()
	{

	}

	public void Login()
	{
		MasterTaskManager.getInstance().getNetWorkingTaskManager()
				.scheduleTask(new ResgisterFromServerTask());
	}

}
