/*
 * Static holder for one Context, null until set; LiveDataLoader reads it for the files and cache
 * directories.
 */
package com.master.context;

import android.content.Context;

public class SingletonContext {
	
	public static Context _activity = null;

	public static Context getActivityContext()
	{
		return _activity;
	}
	
	public static void setActivityContext(Context activity)
	{
		_activity = activity;
	}
	
}
