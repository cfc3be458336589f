/*
 * Keeps one static request counter shared across the process: printRequest and increaseCount each
 * add one, printRequest also logging the caller label and the new total, and clearCount resets it
 * to zero.
 */
package com.garveren.test;

import android.util.Log;

/**
 * 统计http请求的总次数
 */
public class HttpRequestStatistics {
	private static final String TAG = "HttpRequestStatistics";
	private static long mRequestCount=0;
	public static  void printRequest(String requestFrom){
		mRequestCount++;
		Log.e(TAG, "printHttpRequest()=====>request from:"+requestFrom+", count="+mRequestCount);
		
	}
	public static void increaseCount(){
		mRequestCount=mRequestCount+1;
	}
	public static void clearCount(){
		mRequestCount=0;
	}
	public static long getRequestCount(){
		return mRequestCount;
	}
}
