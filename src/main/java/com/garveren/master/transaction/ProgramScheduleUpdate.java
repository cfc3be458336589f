/*
 * Queues a download of the schedule archive on the downloading task manager. It is saved as
 * 10moons.tar.gz, checked against the given md5, and uses timeouts of 20000 for connect and 168000
 * for read.
 */
package com.garveren.master.transaction;

import com.garveren.master.service.MasterTaskManager;
import com.garveren.task.DownloadFileTask;

public class ProgramScheduleUpdate {
	
	String newFileName = "10moons.tar.gz";
	boolean IsCheckMD5 = true;
	int connectTimeout = 20000;
	int readTimeout = 168000;
	
	public void Update(String url,String md5){
		DownloadFileTask downTask = new DownloadFileTask(6,url,newFileName,IsCheckMD5,md5,connectTimeout,readTimeout);
		MasterTaskManager.getInstance().getDownloadingTaskManager().scheduleTask(downTask);		
	}
}
