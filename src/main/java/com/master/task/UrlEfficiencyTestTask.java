/*
 * Tests whether a URL answers with HTTP 200 and reports to a callback either the final URL after
 * any redirects or a failure; a null callback keeps the no-op default.
 */
package com.master.task;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlEfficiencyTestTask implements Task {

	public interface OnUrlEfficiencyTestCallback {
		public void onUrlOK(String sourceUrl, String dstUrl);

		public void onUrlNotOK();
	}

	private String mSourceUrl;
	private OnUrlEfficiencyTestCallback mOnUrlEfficiencyTestCallback = new OnUrlEfficiencyTestCallback() {

		@Override
		public void onUrlOK(String sourceUrl, String dstUrl) {
		}

		@Override
		public void onUrlNotOK() {
		}
	};

	private static final String TAG = "UrlEfficiencyTestTask";

	public UrlEfficiencyTestTask(String sourceUrl,
			OnUrlEfficiencyTestCallback callback) {
		mSourceUrl = sourceUrl;
		if (null != callback) {
			mOnUrlEfficiencyTestCallback = callback;
		}
	}

	@Override
	public void execTask() {
		String dstUrl = IsUrlOK(mSourceUrl);

		if (null == dstUrl) {
			Log.e(TAG, "dstUrl == null");
			mOnUrlEfficiencyTestCallback.onUrlNotOK();
		} else {
			mOnUrlEfficiencyTestCallback.onUrlOK(mSourceUrl, dstUrl);
		}
	}

	/**
	 * 判断指定的URL是否可以连接成功
	 * 
	 * @param url
	 *            指定的URL
	 * @return 若URL连接成功返回连接最终的URL，否则返回null
	 */
	private String IsUrlOK(String url) {
		// Makes at most two tries, each with 3000 ms connect and read timeouts; a non-200 code or
		// any exception uses up one try. getURL, read after the response, reflects redirects that
		// HttpURLConnection followed, so for a source that redirects once the result is the
		// redirected address. Null or empty input returns null without connecting.
		String succ = null;
		if (url == null || url.length() <= 0) {
			return succ;
		}
		int counts = 0;
		while (counts < 2) {
			HttpURLConnection connection = null;
			try {
				URL urlStr = new URL(url);
				connection = (HttpURLConnection) urlStr
						.openConnection();
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				if (connection.getResponseCode() == 200) {
					succ = connection.getURL().toString();
					break;
				} else {
					counts++;
					continue;
				}
			} catch (Exception ex) {
				counts++;
				System.out.println("loop :" + counts);
				Log.e(TAG, "loop :" + counts);
				continue;
			} finally {
				if (connection != null) {
					// Runs after every try, including the successful one that breaks out of the
					// loop.
					connection.disconnect();
				}
			}
		}
		return succ;
	}
}
