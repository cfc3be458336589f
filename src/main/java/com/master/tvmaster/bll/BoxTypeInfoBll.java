/*
 * Classifies the set-top box model by passing Build.MODEL, or a given name, to two native checks
 * in the BoxInfo library. The library is loaded once in the static block. A failed load is only
 * logged; later native calls then raise UnsatisfiedLinkError, which each wrapper catches and logs
 * before falling back to its default answer.
 */
package com.master.tvmaster.bll;

import android.os.Build;
import android.util.Log;

// 获取机顶盒信息
public class BoxTypeInfoBll {
	private static final String TAG = "BoxTypeInfoBll";
	
	static{
		try
		{ 
			// Both catches are needed because UnsatisfiedLinkError is an Error and is not caught
			// by catch(Exception).
			System.loadLibrary("BoxInfo"); 
		}
		catch(Exception e)
		{
			Log.e(TAG, "fail to load library:libBoxInfo.so..." + e.getLocalizedMessage());	
		}
		catch(UnsatisfiedLinkError e)
		{
			Log.e(TAG, "fail to load library:libBoxInfo.so..." + e.getLocalizedMessage());
		}
    }
	
	public static boolean isA10sBoxOrOlderSdk()
	{
		// Starts true, so an empty model or a native failure leaves the answer to the SDK check:
		// SDK_INT 15 or lower gives true, and 16 or higher gives false. A positive native match
		// returns true whatever the SDK level.
		boolean result = true;

		Log.e(TAG, "Build.MODEL=" + Build.MODEL);
		Log.e(TAG, "Build.VERSION.CODENAME=" + Build.VERSION.CODENAME);
		Log.e(TAG, "Build.VERSION.SDK=" + Build.VERSION.SDK);
		Log.e(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
				
		String modelName = Build.MODEL;
		if(modelName == null || "".equals(modelName))
		{
		}
		else
		{
			// 通过本地库判断机顶盒型号
			try{
				if(isA10sBox(modelName)){
					return true;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());	
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
		}
		
		// 超过Android 4.0的都已经不是A10S的了, 假如Build.VERSION.SDK_INT=15时，Build.VERSION.CODENAME="ICE_CREAM_SANDWICH"了
		if(Build.VERSION.SDK_INT > 15) {
			result = false;
		}
		
		return result;
	}

	
	public static boolean isCommonBox()
	{	
		String modelName = Build.MODEL;
		modelName = modelName.toLowerCase();
		if(modelName == null || "".equals(modelName))
		{
		}
		else
		{
			// 通过本地库判断机顶盒型号
			try{
				if(isCommonBox(modelName)){
					return true;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
		}
		
		return false;
	}
	
	
	public static boolean testModel(String modelName)
	{	
		// Runs the same native A10S check on a name from the caller, with no SDK fallback; a null,
		// empty or failing input gives false.
		if(modelName == null || "".equals(modelName))
		{
		}
		else
		{
			// 通过本地库判断机顶盒型号
			try{
				if(isA10sBox(modelName)){
					return true;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
		}
		
		return false;
	}
	
	
	public static boolean testCommonBox(String modelName)
	{	
		// Like testModel, but uses the native common-box check; the name is passed unchanged,
		// whereas isCommonBox lowercases Build.MODEL first.
		if(modelName == null || "".equals(modelName))
		{
		}
		else
		{
			// 通过本地库判断机顶盒型号
			try{
				if(isCommonBox(modelName)){
					return true;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG, "fail..." + e.getLocalizedMessage());
			}
		}
		
		return false;
	}
	
	private static native boolean isA10sBox(String modelName);
	private static native boolean isCommonBox(String modelName);
	
}
