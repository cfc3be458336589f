/*
 * Schedules a program-schedule archive download on the downloading task manager with first
 * argument 6, a fixed local file name, MD5 checking on, and timeouts of 20000 and 168000.
 */
package com.master.master.transaction;

import com.master.master.service.MasterTaskManager;
import com.master.task.DownloadFileTask;

public class ProgramScheduleUpdate
{
	
	String newFileName = "test.tar.gz";//server --> local
	boolean IsCheckMD5 = true;
	 int connectTimeout = 20000;
	 int readTimeout = 168000;
	
	public void Update(String url,String md5)
	{
		DownloadFileTask downTask = new DownloadFileTask(
				6,
				url, newFileName,IsCheckMD5
				,md5,connectTimeout, readTimeout);
		
		MasterTaskManager.getInstance().getDownloadingTaskManager()
				.scheduleTask(downTask);
	}
}
