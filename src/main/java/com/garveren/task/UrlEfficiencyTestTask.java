/*
 * Checks whether a URL answers HTTP 200 and reports either the URL the connection ended on, which
 * can differ from the source after a followed redirect, or failure, through a callback. IsUrlOK
 * makes at most two attempts, each with three-second connect and read timeouts.
 */
package com.garveren.task;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试url的可用性。
 * 
 */
public class UrlEfficiencyTestTask implements Task {

    private static final String TAG = "UrlEfficiencyTestTask";
    private String mSourceUrl;
    private OnUrlEfficiencyTestCallback mOnUrlEfficiencyTestCallback = new OnUrlEfficiencyTestCallback() {

        @Override
        public void onUrlOK(String sourceUrl, String dstUrl) {
        }

        @Override
        public void onUrlNotOK() {
        }
    };

    public interface OnUrlEfficiencyTestCallback {
        void onUrlOK(String sourceUrl, String dstUrl);

        void onUrlNotOK();
    }

    public UrlEfficiencyTestTask(String sourceUrl,
                                 OnUrlEfficiencyTestCallback callback) {
        mSourceUrl = sourceUrl;
        // A null callback keeps the no-op default, so execTask can always report.
        if (callback != null) {
            mOnUrlEfficiencyTestCallback = callback;
        }
    }

    @Override
    public void execTask() {
        String dstUrl = IsUrlOK(mSourceUrl);
        if (dstUrl == null) {
            Log.e(TAG, "dstUrl == null");
            mOnUrlEfficiencyTestCallback.onUrlNotOK();
        } else {
            mOnUrlEfficiencyTestCallback.onUrlOK(mSourceUrl, dstUrl);
        }
    }

    /**
     * Returns the final URL on a 200 response, otherwise null.
     */
    private String IsUrlOK(String url) {
        int counts = 0;
        String succ = null;
        // Null or empty input returns null without touching the network.
        if (url == null || url.length() <= 0) {
            return succ;
        }
        // Example: first attempt gets 404 so counts becomes 1, second throws so counts becomes 2,
        // the loop ends and null is returned.
        while (counts < 2) {
            HttpURLConnection connection = null;
            try {
                URL url1 = new URL(url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                // getResponseCode sends the request itself, so no explicit connect call is needed.
                if (connection.getResponseCode() == 200) {
                    succ = connection.getURL().toString();
                    break;
                } else {
                    counts++;
                }
            } catch (Exception ex) {
                counts++;
                System.out.println("loop :" + counts);
                Log.e(TAG, "loop :" + counts);
                // continue still runs the finally block, so the connection is closed before the
                // next attempt.
                continue;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return succ;
    }

}
