// Stand-in for the Umeng analytics SDK (a statistics service that can't be had here): records nothing.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Map;

public class MobclickAgent {
	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameters are kept: every name is unset. */
	public static String getConfigParams(Context context, String name) {
		return "";
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}
}
