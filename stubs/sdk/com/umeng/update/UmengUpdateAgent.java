// Stand-in for the Umeng update SDK (an app-store update service that can't be had here):
// every check answers "no update" (status 1); the app's own server is the one that updates.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {
	private static UmengUpdateListener sUpdateListener;
	private static UmengDownloadListener sDownloadListener;

	public static void setDefault() {
		sUpdateListener = null;
		sDownloadListener = null;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = sUpdateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(1, new UpdateResponse());
			}
		});
	}

	/** Nothing is ever downloaded from the store. */
	public static File downloadedFile(Context context, UpdateResponse response) {
		return null;
	}

	public static void startInstall(Context context, File file) {
	}

	public static void startDownload(Context context, UpdateResponse response) {
		if (sDownloadListener != null) {
			sDownloadListener.OnDownloadEnd(0, null);
		}
	}
}
