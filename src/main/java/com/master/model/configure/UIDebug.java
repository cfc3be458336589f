package com.master.model.configure;

import android.util.Log;

/** Provide debug log for only UI ***/
public class UIDebug {
	public  static boolean _isDebug = true;
	
	/**
	 * Same guard as TvDebug.print, but logs at debug level.
	 */
	public static void log(String title, String content) {
		if (_isDebug) 
			Log.d(title, "" + content);
	}

}
