/*
 * Schedules an APK download on the downloading task manager with a fixed local file name, MD5
 * checking on, the given MD5, connect and read timeouts of 20000 and 168000, and first argument 5.
 * The task's _isApk is set to true before it is queued.
 */
package com.master.master.transaction;

import android.util.Log;

import com.master.master.service.MasterTaskManager;
import com.master.task.DownloadFileTask;

public class MasterApkUpdate
{
	
	String newFileName = "tvmaster_apk.apk.tar.gz";
	boolean IsCheckMD5 = true;
	 int connectTimeout = 20000;
	 int readTimeout = 168000;
	 private String TAG = "MasterApkUpdate";
	 
	 public void Update(String url,String md5)
	{
		 Log.e(TAG,"apk update:"+url);
		DownloadFileTask downTask = new DownloadFileTask(
				5,
				url, newFileName,IsCheckMD5
				,md5,connectTimeout, readTimeout);
		 downTask._isApk = true;
		MasterTaskManager.getInstance().getDownloadingTaskManager()
				.scheduleTask(downTask);
	}
}
