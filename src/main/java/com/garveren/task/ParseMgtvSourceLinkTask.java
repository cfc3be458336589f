/*
 * Resolves a play link for a source URL, first through PlayLinkProviderProxy and, if that yields
 * nothing, by downloading the page and taking the first url="..." attribute value from it. Each
 * path through execTask ends in one callback call, with an empty string for every failure: empty
 * input, empty page, or no match.
 */
package com.garveren.task;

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

	private String TAG = "ParseMgtvSourceLinkTask";
	private String _orignalUrl;

	public interface OnParseMgtvSourceCallback {
		void onParsed(String url);
	}

	private OnParseMgtvSourceCallback mOnParseMgtvSource = new OnParseMgtvSourceCallback() {

		@Override
		public void onParsed(String url) {

		}
	};

	public ParseMgtvSourceLinkTask(String whichUrl,
			OnParseMgtvSourceCallback onParseMgtvSource) {
		_orignalUrl = whichUrl;
		mOnParseMgtvSource = onParseMgtvSource;
	}

	@Override
	public void execTask() {
		if (_orignalUrl == null || _orignalUrl.equals("")) {
			Log.e(TAG, "播放地址不能为空！");
			mOnParseMgtvSource.onParsed("");

		} else {
			String url = PlayLinkProviderProxy.getInstance()
					.getUrlLink(_orignalUrl);

			if (url != null && !"".equals(url)) {
				mOnParseMgtvSource.onParsed(url);
			} else {
				String context = getHtml(_orignalUrl);
				if (context == null || context.equals("")) {
					Log.e(TAG, "解析得到的内容不能为空！");
					mOnParseMgtvSource.onParsed("");

				} else {
					Log.e(TAG, context);
					String regex = "url=\"([^\"\\s]*)\"";
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(context);
					// groupCount reports the pattern's capturing groups, which is 1 for this
					// regex, so the test below turns on whether find succeeds.
					int count = matcher.groupCount();
					Log.e(TAG, "matcher.groupCount() = " + count);
					if (matcher.find() && count == 1) {
						String parseUrl = matcher.group(1);
						if (parseUrl.contains("\"")) {
							parseUrl = parseUrl.replace("\"", "");
						}
						mOnParseMgtvSource.onParsed(parseUrl);
					} else {
						mOnParseMgtvSource.onParsed("");
					}
				}
			}
		}

	}

	/**
	 * @param tempurl
	 * @return 页面内容，读取失败时为null
	 */
	public String getHtml(String tempurl) {
		// Returns the page as one string with line breaks dropped, or null when the request or
		// read throws an IOException.
		BufferedReader br = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		StringBuffer stringBuffer = null;
		try {
			URL url = new URL(tempurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			is = conn.getInputStream();
			String line = null;
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			stringBuffer = new StringBuffer();
			// Lines are appended without separators, so text split across two lines is joined
			// directly.
			while ((line = br.readLine()) != null) {
				stringBuffer.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "指定url无法获取：" + e.toString());
			return null;

		} finally {
			// Close errors are swallowed so the remaining resources still get released.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {

				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {

				}
			}
		}
		// Every IOException returned earlier, so stringBuffer has been created by this point.
		String interEdition = stringBuffer.toString();
		return interEdition;

	}

}
