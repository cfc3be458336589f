// Stand-in for the Testin crash-reporting SDK (a service that can't be had here): records nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context, String appKey) {
	}

	public static void onResume(Context context) {
	}

	public static void onStop(Context context) {
	}
}
