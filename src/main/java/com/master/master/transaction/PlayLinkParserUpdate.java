package com.master.master.transaction;

import android.util.Log;

import com.master.master.service.MasterTaskManager;
import com.master.task.DownloadFileTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析库文件更新器
 *
 */
public class PlayLinkParserUpdate {
	private static final String TAG = "PlayLinkParserUpdate";

	private static final String LIBRALY_FILENAME_PATTERN = "(libPlayLinkParser[^/]*\\.(?:zip|tar\\.xz))";

	public void update(String lib_url){
		if(lib_url != null && !"".equals(lib_url)){
			//use url to download library from server
			try{
				//parse the library name
				String fileName = parseLibraryNameFromPath(lib_url);
				//fire to task manager for download
				if(fileName != null && !"".equals(fileName)){
					DownloadFileTask downTask = new DownloadFileTask(
						17,
						lib_url,
						fileName,
						false,
						"1234",//md5 code
						20000, 168000
						);

					MasterTaskManager.getInstance().getDownloadingTaskManager().scheduleTask(downTask);
				}
				else{
					Log.e(TAG, "file name is blank!!!");
				}
			}
			catch (Exception e){
				Log.e(TAG, "update fail!!!error:" + e.getLocalizedMessage());
			}
		}
		else{
			Log.e(TAG, "invalid url!!!");
		}
	}

	/**
	 * 直接下载
	 */
	public void updateInCurrentThread(String lib_url){
		if(lib_url != null && !"".equals(lib_url)){
			//use url to download library from server
			try{
				//parse the library name
				String fileName =  parseLibraryNameFromPath(lib_url);
				//download in the current thread
				if(fileName != null && !"".equals(fileName)){
					DownloadFileTask downTask = new DownloadFileTask(
						17,
						lib_url,
						fileName,
						false,
						"1234",//md5 code
						5000, 5000
						);

					downTask.execTask();
				}
				else{
					Log.e(TAG, "file name is blank!!!");
				}
			}
			catch (Exception e){
				Log.e(TAG, "update fail!!!error:" + e.getLocalizedMessage());
			}
		}
		else{
			Log.e(TAG, "invalid url!!!");
		} 
	}

	/**
	 * extract the file name of play link parser library
	 */
	private String parseLibraryNameFromPath(String path){
		//the default file name is libPlayLinkParser.zip
		String fileName = "libPlayLinkParser.zip";		
		//get the file name
		Pattern pattern = Pattern.compile(LIBRALY_FILENAME_PATTERN);
		Matcher matcher = pattern.matcher(path);
		if(matcher.find() && matcher.groupCount() == 1){
			fileName = matcher.group(1);
		}

		return fileName;
	}
}
