/*
 * Turns a play address into a stream URL and reports exactly one result to the callback for each
 * execTask call, with an empty string meaning failure. It first asks PlayLinkProviderProxy for a
 * link, and only if that is empty does it download the page with getHtml and take the first
 * url="..." attribute found in it.
 */
package com.master.task;

import android.util.Log;

import com.garveren.module.PlayLinkProviderProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseMgtvSourceLinkTask implements Task {

	public interface OnParseMgtvSourceCallback {
		void onParsed(String url);
	}

	/**
	 * The constructor replaces this no-op default with whatever callback it is given, including
	 * null.
	 */
	private OnParseMgtvSourceCallback mOnParseMgtvSource = new OnParseMgtvSourceCallback() {

		@Override
		public void onParsed(String url) {

		}
	};

	private String _orignalUrl;
	private String TAG = "ParseMgtvSourceLinkTask";

	public ParseMgtvSourceLinkTask(String whichUrl,
			OnParseMgtvSourceCallback callback) {
		_orignalUrl = whichUrl;
		mOnParseMgtvSource = callback;

	}

	@Override
	public void execTask() {
		if (_orignalUrl == null || "".equals(_orignalUrl)) {
			Log.e(TAG, "\u64ad\u653e\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			mOnParseMgtvSource.onParsed("");
			return;
		}

		// A non-empty proxy result wins and skips the page download entirely.
		String parsedUrl = PlayLinkProviderProxy.getInstance().getUrlLink(
				_orignalUrl);
		if (parsedUrl != null && !"".equals(parsedUrl)) {
			mOnParseMgtvSource.onParsed(parsedUrl);
			return;
		}

		String context = getHtml(_orignalUrl);
		if (context == null || context.equals("")) {
			Log.e(TAG, "\u89e3\u6790\u5f97\u5230\u7684\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			mOnParseMgtvSource.onParsed("");
			return;
		}
		Log.e(TAG, context);
		// Group 1 captures the value of url="..." with no quotes or whitespace allowed inside, so
		// in the text <a url="s.m3u8"> it captures s.m3u8.
		Pattern p = Pattern.compile("url=\"([^\"\\s]*)\"");
		Matcher m = p.matcher(context);
		Log.e(TAG, "matcher.groupCount() = " + m.groupCount());
		if (m.find()) {// 匹配第一个
			if (m.groupCount() == 1) {
				// 读取第一个组
				String streamUrl = m.group(1);
				if (streamUrl.contains("\"")) {
					streamUrl = streamUrl.replace("\"", "");

				}
				mOnParseMgtvSource.onParsed(streamUrl);
				return;

			}

		}

		mOnParseMgtvSource.onParsed("");

	}

	/**
	 * Reads the whole response as UTF-8 and joins the lines with their line breaks dropped, so a
	 * two-line body "a" and "b" becomes "ab". Returns null after any IOException, including a
	 * timeout of 5 seconds on connect or read. The reader, stream and connection are closed in
	 * finally on every path.
	 */
	public String getHtml(String tempurl) {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader br = null;
		String result = null;// 返回结果字符串
		try {
			// 创建一个url对象
			url = new URL(tempurl);
			// 创建一个http连接
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(5000);// 超时时间
			conn.setReadTimeout(5000);
			conn.connect();

			is = conn.getInputStream();// 获取输入流

			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));// 读取输入流
			StringBuffer sbf = new StringBuffer();
			String temp = null;
			while ((temp = br.readLine()) != null) {// 循环读取流
				sbf.append(temp);// 将流追加到字符串缓冲区
			}
			result = sbf.toString();// 将字符串缓冲区转换为字符窜赋值给result
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "\u6307\u5b9aurl\u65e0\u6cd5\u83b7\u53d6\uff1a" + e.toString());
		} finally {
			if (br != null) {// 关闭流
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {// 关闭流
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {// 断开连接
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

}
