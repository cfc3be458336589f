/*
 * Fetches a small JSON document giving the playlink parse library version ("soname") and its
 * download URL, stores both in PlaylinkParseLibInfoBll and either updates the library in the
 * current thread or tells MasterController to load the library. An atomic flag drops execTask
 * calls that overlap a run in progress. A non-200 response is retried in place up to the attempt
 * limit, JSON that fails to parse is re-read with regular expressions, and any other exception
 * goes straight to the load notification.
 */
package com.garveren.task;

import android.util.Log;

import com.garveren.controller.MasterController;
import com.garveren.master.transaction.PlayLinkParserUpdate;
import com.garveren.model.configure.TvDebug;
import com.garveren.tvmaster.bll.PlaylinkParseLibInfoBll;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * 解析playlink.json
 * 
 */
public class ParsePlaylinkJsonTask implements Task {

	private final static String TAG = "ParsePlaylinkJsonTask";

	private static final String SO_UPDATE_URL = "soupdateurl";
	private static final String SO_NAME = "soname";

	private static final String JSON_DEFAULT_URL = "http://203.0.113.125/soupdate.json";

	/**
	 * Counts non-200 responses across the instance's lifetime; it is never reset.
	 */
	private int mTaskExecCount;

	private static final int TASK_EXEC_MAX_COUNT = 3;
	private AtomicBoolean mTaskRunning = new AtomicBoolean(false);
	
	public static final int CONNECT_SERVER_TIMEOUT = 5000;
	public static final int READ_DATA_TIMEOUT = 5000;

	/**
	 * Used unless setJsonUrl supplies a non-empty replacement; null or empty values are ignored.
	 */
	private String mJsonUrl = JSON_DEFAULT_URL;

	public synchronized void setJsonUrl(String jsonUrl) {
		if (jsonUrl != null && !"".equals(jsonUrl)) {
			mJsonUrl = jsonUrl;
		}
	}
	
	@Override
	public void execTask() {
		// A call while another thread is inside parseJson returns at once and is dropped, not
		// queued.
		if (!mTaskRunning.compareAndSet(false, true)) {
			Log.e(TAG, "parse task is already running...");
		} else {
			try {
				parseJson();
			} finally {
				// Cleared in finally so an exception escaping parseJson cannot leave the flag
				// stuck and block all later runs.
				mTaskRunning.set(false);
			}
		}
	}

	private void parseJson() {
		HttpClient client = new DefaultHttpClient();
		try {

			// Five-second connect and read timeouts; a timeout surfaces as an exception and ends
			// in onFetchJsonFail.
			client.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT,
					CONNECT_SERVER_TIMEOUT);
			client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					READ_DATA_TIMEOUT);

			HttpGet get = new HttpGet(mJsonUrl);
			HttpResponse response = client.execute(get);

			// Only 200 is accepted; any other status, redirects included, counts as a server
			// failure and is retried.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				try {
					for (String s = reader.readLine(); s != null; s = reader
							.readLine()) {
						builder.append(s);
					}
				} finally {
					reader.close();
				}
				String result = builder.toString();
				Log.e(TAG, "result = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);

					String soname = jsonObject.getString(SO_NAME);
					String soupdateurl = jsonObject.getString(SO_UPDATE_URL);

					updateLibraryIfNeccessary(soname, soupdateurl);

				} catch (Exception e) {
					// This catch also covers updateLibraryIfNeccessary, so an exception during the
					// update reruns it with regex-extracted values.
					onParseJsonFail(result);
				}
			} else {
				onConnectServerFail();
			}
		} catch (Exception e) {
			// Exceptions from a nested retry or from the regex fallback also land here, ending in
			// the load notification.
			Log.e(TAG, "fail to fetch json, error:" + e.getLocalizedMessage());
			onFetchJsonFail();
		} finally {
			// Each retry builds its own client inside this try, so every client is shut down as
			// its call unwinds.
			client.getConnectionManager().shutdown();
		}
	}

	private void onFetchJsonFail() {
		notifyPlayLinkProviderProxy();
	}

	private void notifyPlayLinkProviderProxy() {
		MasterController.getInstance().notifyLoadLibrary();

	}

	private void onConnectServerFail() {
		Log.e(TAG, "server response not ok,re-try at most 2 times!!!");
		// With a limit of 3: first failure makes count 1 and retries, second makes 2 and retries,
		// third makes 3 and gives up, matching the "at most 2" in the log.
		mTaskExecCount++;
		if (mTaskExecCount < TASK_EXEC_MAX_COUNT) {
			parseJson();
		} else {
			notifyPlayLinkProviderProxy();
		}
	}

	private void onParseJsonFail(String result) {
		Log.e(TAG, "parse json fail!!!try parse in other way!");
		if (result != null && !"".equals(result)) {
			// Matches "soname":"value" with no spaces around the colon; {"soname": "x"} would not
			// match and the value stays empty.
			String regular_soname = "(?:\"" + SO_NAME + "\"):\"([^\"]*)\"";
			String regular_url = "(?:\"" + SO_UPDATE_URL + "\"):\"([^\"]*)\"";
			// Fields not found stay empty and are still passed on to the update check.
			String soversion = "";
			String updateurl = "";
			Pattern pattern_name = Pattern.compile(regular_soname);
			Matcher matcher_name = pattern_name.matcher(result);
			int nameparsecount = matcher_name.groupCount();
			if (matcher_name.find() && nameparsecount == 1) {
				// 开始解析
				soversion = matcher_name.group(1);
			}

			Pattern pattern_url = Pattern.compile(regular_url);
			Matcher matcher_url = pattern_url.matcher(result);
			int urlparsecount = matcher_url.groupCount();
			if (matcher_url.find() && urlparsecount == 1) {
				// 开始解析
				updateurl = matcher_url.group(1);
			}
			updateLibraryIfNeccessary(soversion, updateurl);
		} else {
			notifyPlayLinkProviderProxy();
		}
	}

	private void updateLibraryIfNeccessary(String soversion, String soupdateurl) {
		// Both values are stored before isUpdate is asked, and doUpdateLibrary reads the URL back
		// from the same instance.
		PlaylinkParseLibInfoBll infoBll = PlaylinkParseLibInfoBll.instance();
		infoBll.setUpdateUrl(soupdateurl);
		infoBll.setRemoteVersion(soversion);
		if (infoBll.isUpdate()) {
			TvDebug.print(TAG, "update playlink library!");
			doUpdateLibrary();
		} else { // 无需更新
			// 通知PlayLinkProviderProxy
			notifyPlayLinkProviderProxy();
		}
	}

	private void doUpdateLibrary() {
		PlayLinkParserUpdate libUpdate = new PlayLinkParserUpdate();
		String updateUrl = PlaylinkParseLibInfoBll.instance().getUpdateUrl();
		// An empty URL cannot be downloaded, so the task falls back to loading the library.
		if (updateUrl != null && !"".equals(updateUrl)) { // 更新
			libUpdate.updateInCurrentThread(updateUrl);
		} else { // 下载地址为空
			Log.e(TAG, "updateUrl is null!!!");
			notifyPlayLinkProviderProxy();
		}
	}

}
