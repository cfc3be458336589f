/*
 * Keeps one process-wide request counter in a static field. printRequest and increaseCount add one
 * to it, clearCount resets it to zero, and getRequestCount reads it.
 */
package com.master.test;

import android.util.Log;

public class HttpRequestStatistics {
	private static final String TAG = "HttpRequestStatistics";
	private static long mRequestCount;
	static {
		mRequestCount = 0;
	}
	
	/** 打印日志 */
	public static void printRequest(String requestFrom) {
		// The count goes up before the log line, so the logged count includes this request; the
		// first call after clearCount logs count=1.
		mRequestCount++;
		Log.e(TAG, "printHttpRequest()=====>request from:" + requestFrom + ", count=" + mRequestCount);
	}

	/** 加1 */
	public static void increaseCount() {
		mRequestCount++;
	}
	
	/** 清零 */
	public static void clearCount() {
		mRequestCount = 0L;
	}
	
	/** 取得数量 */
	public static long getRequestCount() {
		return mRequestCount;
	}
}
