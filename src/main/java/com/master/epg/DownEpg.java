/*
 * Downloads a gzip EPG file over HTTP into the app's files directory as epg.gz and unpacks it with
 * Tgz.unGZ. First, a GET through HttpClient with a five-second connect timeout checks for status
 * 200. Only then does a second request, through HttpURLConnection, stream the body to disk.
 * startDownloadFile returns true only when a non-empty file was written and unGZ returned without
 * throwing.
 */
package com.master.epg;

import android.util.Log;

import com.master.context.SingletonContext;
import com.master.model.configure.TvDebug;
import com.master.utils.Tgz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownEpg {

    private final static String TAG = "DownEpg";
    private String _strDownloadUrl = null;
    private final static int _connectTimeout = (1000 * 20);
    /**
     * The read timeout applies to each blocking read, not to the whole download.
     */
    private final static int _readTimeout = (1000 * 168);
    private final static String _strFileName = "epg.gz";

    /**
     * 构造函数
     * @param strDownloadUrl 下载链接
     */
    public DownEpg(String strDownloadUrl) {
        _strDownloadUrl = strDownloadUrl;
    }

    /**
     * 开始下载文件
     */
    public boolean startDownloadFile() {
        InputStream inStream = null;
        FileOutputStream outStream = null;
        HttpURLConnection conn = null;
        boolean bSuccess = false;
        try {
            if (_strDownloadUrl == null || _strDownloadUrl.equals("")) {
                return false;
            }
            // 检查链接的文件是否存在
            if (!fileIsExist(_strDownloadUrl)) {
                Log.e(TAG, "下载文件不存在");
                return false;
            }
            URL url = new java.net.URL(_strDownloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(_connectTimeout);
            conn.setReadTimeout(_readTimeout);
            conn.connect();
            inStream = conn.getInputStream();
            if (inStream == null) {
                Log.e(TAG, "获取下载数据流为空");
                return false;
            }
            // A null activity context throws a runtime exception that the catches below do not
            // handle, so it reaches the caller after finally has run.
            File file = new File(SingletonContext.getActivityContext().getFilesDir(), _strFileName);
            if (file.exists()) {
                file.delete();
            }
            outStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int numread;
            int count = 0;
            // Copies in 1 KB chunks until read returns -1. Writes go straight to the unbuffered
            // file stream, so the file.length check below already sees them.
            while ((numread = (inStream.read(buf))) > 0) {
                count = count + numread;
                outStream.write(buf, 0, numread);
            }

            // With the fixed .gz name this branch always runs: an empty body means failure, and
            // otherwise the archive is unpacked and success is reported.
            if (_strFileName.endsWith(".gz")) {
                if (file.length() == 0) {
                    bSuccess = false;
                } else {
                    Log.e(TAG, "解压");
                    Tgz.unGZ(file);
                    bSuccess = true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(TAG, "更新失败！" + e.toString());
            bSuccess = false;
        } catch (IOException e) {
            // Timeouts and other network or file errors arrive here as IOException and give false.
            e.printStackTrace();
            Log.e(TAG, "更新失败！" + e.toString());
            bSuccess = false;
        } finally {
            // Runs on every exit, including the early returns. Each close ignores its own failure,
            // so the next resource is still released.
            Log.e(TAG, "finally.....:");
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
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
        return bSuccess;
    }

    /**
     * Issues a full GET and treats only status 200 as present; any exception, including a connect
     * timeout, gives false. Shutting down the connection manager in finally frees the connection
     * without reading the body.
     */
    private boolean fileIsExist(String URLstr) {
        HttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setIntParameter("http.connection.timeout", 5000);
            HttpGet request = new HttpGet(URLstr);
            HttpResponse response = client.execute(request);
            return (response.getStatusLine().getStatusCode() == 200);
        } catch (Exception e) {
            TvDebug.print(TAG, "fileIsExist()=" + e.toString());
            return false;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
