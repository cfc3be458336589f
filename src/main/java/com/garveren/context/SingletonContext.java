/*
 * Stores one Context in a static field so any class can fetch it without passing it around.
 */
package com.garveren.context;

import android.content.Context;

public class SingletonContext {
	//---------------------------context单例-----------------------------
		public static Context _activity = null;
		
		public static Context getActivityContext(){
			return _activity;			
		}
		
		public static void setActivityContext(Context cxt){
			_activity = cxt;
		}
}
