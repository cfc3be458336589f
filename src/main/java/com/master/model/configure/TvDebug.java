/*
 * Static logging switch, where print logs at error level only while _isDebug is true.
 */
package com.master.model.configure;

import android.util.Log;

public class TvDebug {
	public  static boolean _isDebug = true;
	public  static boolean _isTestOpen = false;
	
	public static void print(String title, String content) {
		if (_isDebug) 
			Log.e(title, "" + content);
	}

}
