/*
 * Gates error-level logging behind _isDebug, which starts true; _isTestOpen is a separate flag
 * that this code never reads.
 */
package com.garveren.model.configure;

import android.util.Log;

/**
 * Tv debug
 */
public class TvDebug
{
	public static boolean _isDebug = true;
    public static boolean _isTestOpen = false;

	public static void print(String TAG, String msg)
	{
		if (_isDebug)
		{
			// Concatenating with "" turns a null msg into the text "null" instead of passing null
			// to Log.
			Log.e(TAG, "" + msg);
		}
	}

}
