package com.garveren.master.transaction;

import android.util.Log;

import com.garveren.master.service.MasterTaskManager;
import com.garveren.task.DownloadFileTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * library update transaction
 * try to find the lib file name in the url path
 */
public class PlayLinkParserUpdate {
	private static final String LIBRALY_FILENAME_PATTERN = "(libPlayLinkParser(?:.*)?\\.(?:zip|tar\\.xz))";
	private static final String TAG = "PlayLinkParserUpdate";
	
	/**
	 * call asyns to update the library
	 * @param lib_url
	 */
	public void update(String lib_url){
		if( lib_url==null || "".equals(lib_url) ){
			Log.e(TAG, "invalid url!!!");
			return;
		}
		
		try{
			String fileName = parseLibraryNameFromPath(lib_url);
			
			if( fileName==null || "".equals(fileName) ){
				Log.e(TAG, "file name is blank!!!");
				return;
			}
			
			String newTivanName = "1234";//md5 is not checked here, so a placeholder is passed
			int connectTimeout = 20000;
			int readTimeout = 168000;
			DownloadFileTask downTask = new DownloadFileTask(17,lib_url,fileName,false,newTivanName,connectTimeout,readTimeout);
			MasterTaskManager.getInstance().getDownloadingTaskManager().scheduleTask(downTask);
		}catch(Exception e){
			Log.e(TAG, "update fail!!!error:"+e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * call in current thread to update the library
	 * the thread will be blocked
	 * @param lib_url
	 */
	public void updateInCurrentThread(String lib_url){
		if( lib_url==null || "".equals(lib_url) ){
			Log.e(TAG, "invalid url!!!");
			return;
		}
		
		try{
			String fileName = parseLibraryNameFromPath(lib_url);
			
			if( fileName==null || "".equals(fileName) ){
				Log.e(TAG, "file name is blank!!!");
				return;
			}
			
			String newTivanName = "1234";//md5 is not checked here, so a placeholder is passed
			int connectTimeout = 5000;
			int readTimeout = 5000;
			DownloadFileTask downTask = new DownloadFileTask(17,lib_url,fileName,false,newTivanName,connectTimeout,readTimeout);
			downTask.execTask();
		}catch(Exception e){
			Log.e(TAG, "update fail!!!error:"+e.getLocalizedMessage());
		}
		
	}
	
	private String parseLibraryNameFromPath(String path){
		Pattern pattern = Pattern.compile(LIBRALY_FILENAME_PATTERN);
		Matcher matcher = pattern.matcher(path);
		String fileName = "";
		
		boolean b = matcher.find();
		// if find the regular pattern we should get 1 group at least
		if( b && matcher.groupCount()==1){			
			fileName = matcher.group(1);
		}else{
			fileName ="libPlayLinkParser.zip";
		}
		
		return fileName;
	}
}
