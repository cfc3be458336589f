/*
 * Fetches a small JSON descriptor giving the playlink parser library version and its download URL,
 * then either updates the library or tells MasterController to load the current one. parseJson
 * drives the flow: a 200 response is parsed with JSONObject, falling back to regex extraction in
 * onParseJsonFail; a non-200 response retries through onConnectServerFail; a transport error goes
 * straight to the notify path. updateLibraryIfNeccessary stores the values in
 * PlaylinkParseLibInfoBll and lets it decide whether an update is needed.
 */
package com.master.task;

import android.util.Log;

import com.master.controller.MasterController;
import com.master.master.transaction.PlayLinkParserUpdate;
import com.master.model.configure.TvDebug;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * 获取playlink库更新的JSON数据
 * 
 */
public class ParsePlaylinkJsonTask implements Task {

    private static final String TAG = "ParsePlaylinkJsonTask";
    private static final String JSON_DEFAULT_URL="http://192.168.7.125/soupdate.json";
    /**
     * setJsonUrl can replace this default; null or empty URLs are ignored there.
     */
    private String mJsonUrl = JSON_DEFAULT_URL;
            
    /**
     * Set on the first execTask and never cleared in this class, so each instance fetches at most
     * once; later calls only log.
     */
    private AtomicBoolean mTaskRunning = new AtomicBoolean(false);

    private static final String SO_NAME = "soname";
    private static final String SO_UPDATE_URL = "soupdateurl";

    private static final int TASK_EXEC_MAX_COUNT = 3;
    /**
     * Counts non-200 responses; with a maximum of 3 the request is sent at most three times in
     * total, the first try plus two retries.
     */
    private int mTaskExecCount;

    public static final int CONNECT_SERVER_TIMEOUT = 5000;
    public static final int READ_DATA_TIMEOUT = 5000;
    
    @Override
    public void execTask() {
        if (!mTaskRunning.compareAndSet(false, true)) {
            Log.e(TAG, "parse task is already running...");
            return;
        }

        parseJson();
    }

    /**
     * 设置更新库的JSON数据URL地址
     */
    public synchronized void setJsonUrl(String url) {
    	if (url != null && !"".equals(url)) {
    		mJsonUrl = url;
		}
    }
    
    private void parseJson() {
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            // Both limits are 5000 ms: one for opening the connection, one for waiting on data.
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, CONNECT_SERVER_TIMEOUT);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, READ_DATA_TIMEOUT);
            HttpGet httpGet = new HttpGet(mJsonUrl);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String s = buffer.readLine();
                while (s != null) {
                    builder.append(s);
                    s = buffer.readLine();
                }
                buffer.close();
                String result = builder.toString();
                Log.e(TAG, "result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String soname = jsonObject.getString(SO_NAME);
                    String soupdateurl = jsonObject.getString(SO_UPDATE_URL);
                    // Both keys are required here; a missing key throws, and the raw body goes to
                    // the regex fallback.
                    updateLibraryIfNeccessary(soname, soupdateurl);
                } catch (Exception e1) {
                    onParseJsonFail(result);
                }
            } else {
                onConnectServerFail();
            }
            return;
        } catch (Exception e) {
            Log.e(TAG, "fail to fetch json, error:" + e.getLocalizedMessage());
            onFetchJsonFail();
            return;
        } finally {
            if (httpClient != null) {
                // Runs even after a nested retry inside onConnectServerFail, so each parseJson
                // call shuts down the client it created.
                httpClient.getConnectionManager().shutdown();
            }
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
        mTaskExecCount++;
        if (mTaskExecCount < TASK_EXEC_MAX_COUNT) {
            parseJson();
        } else {
            notifyPlayLinkProviderProxy();
        }
    }
    
    /**
     * Pulls "soname":"..." and "soupdateurl":"..." by regex out of text that JSONObject rejected;
     * a key that does not match stays empty. For {"soname":"v2","soupdateurl":"u"} this yields v2
     * and u. An empty body returns without notifying MasterController.
     */
    private void onParseJsonFail(String input) {
        Log.e(TAG, "parse json fail!!!try parse in other way!");
        if (null == input || "".equals(input)) {
            return;
        }

        String regular_soname = "(?:\"soname\"):\"([^\"]*)\"";
        String regular_url = "(?:\"soupdateurl\"):\"([^\"]*)\"";
        String soversion = "";
        String updateurl = "";
        Pattern pattern = Pattern.compile(regular_soname);
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            if (matcher.groupCount() == 1) {
                soversion = matcher.group(1);
            }
        }

        matcher = Pattern.compile(regular_url).matcher(input);
        if (matcher.find()) {
            if (matcher.groupCount() == 1) {
                updateurl = matcher.group(1);
            }
        }

        updateLibraryIfNeccessary(soversion, updateurl);

    }

    /**
     * Stores the version and URL in the BLL before isUpdate is asked, so its decision uses these
     * remote values.
     */
    private void updateLibraryIfNeccessary(String soversion, String updateUrl) {
        PlaylinkParseLibInfoBll bll = PlaylinkParseLibInfoBll.instance();
        bll.setUpdateUrl(updateUrl);
        bll.setRemoteVersion(soversion);

        if (bll.isUpdate()) {
            TvDebug.print(TAG, "update playlink library!");
            doUpdateLibrary();
        } else {
            notifyPlayLinkProviderProxy();
        }
    }

    /**
     * Runs the download synchronously on the calling task thread; with an empty stored URL it only
     * logs. Neither branch here calls notifyPlayLinkProviderProxy.
     */
    private void doUpdateLibrary() {
        PlayLinkParserUpdate playlinkLibUpdate = new PlayLinkParserUpdate();
        String updateUrl = PlaylinkParseLibInfoBll.instance().getUpdateUrl();
        if (null == updateUrl || "".equals(updateUrl)) {
            Log.e(TAG, "updateUrl is null!!!");
        } else {
            playlinkLibUpdate.updateInCurrentThread(updateUrl);
        }
    }

}
