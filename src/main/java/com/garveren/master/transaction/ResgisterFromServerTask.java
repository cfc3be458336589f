/*
 * Sends a form-encoded POST with the device's id, user, box type, app name, version code, region
 * id and network id to the current server's login URL. The JSON reply is copied into the Bundle of
 * a Message, which is then handed to ControllerHandler.sendDataMsgToControl. The Message starts
 * with _isOk false and carries the check-update flag. Each failure branch inside the request's try
 * block still sends it unchanged, and only a full parse switches _isOk to true. After a successful
 * parse, _isLogin stays true, so later execTask calls on the same instance skip the request unless
 * the check-update flag was passed to the constructor.
 */
package com.garveren.master.transaction;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.garveren.constants.ControllerHandler;
import com.garveren.model.configure.DeviceInfo;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.login.LoginData;
import com.garveren.pack.ResgisterSerPacket;
import com.garveren.task.Task;
import com.garveren.tvmaster.bll.ApkInfoBll;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.tvmaster.bll.DeviceInfoBLL;
import com.garveren.tvmaster.bll.DynamicServerBLL;
import com.garveren.tvmaster.bll.LocalArea;
import com.garveren.tvmaster.bll.LocalNetType;
import com.garveren.tvmaster.bll.UuidBLL;
import com.garveren.utils.NetAndAddressSwitcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 注册到服务器
 */
public class ResgisterFromServerTask implements Task {

    private String TAG="ResgisterFromServerTask";

    /**
     * The request, the parameter list and the response are rebuilt on each request; because they
     * are instance fields, they keep the last request's values between calls.
     */
    HttpResponse httpResponse;
    HttpPost httpRequest = null;
    List<NameValuePair> params = null;
    /**
     * Set to true only after every required JSON key has been copied; while it is true,
     * LoginFromPost does nothing unless mCheckUpdate is set.
     */
    public boolean _isLogin=false;

    /**
     * Forces a request even after a successful login, and is echoed back to the controller under
     * mCheckApkUpdate.
     */
    private  boolean mCheckUpdate=false;

    public ResgisterFromServerTask()
    {
        mCheckUpdate=false;
    }

    /**
     * Passing true makes each execTask call send a request again, whatever the login state.
     */
    public ResgisterFromServerTask(boolean checkupdate)
    {
        mCheckUpdate=checkupdate;
    }

    private void LoginFromPost() {

        if (!_isLogin|| mCheckUpdate) {
            TvDebug.print(TAG,"LoginFromPost()========>");

            Message message = null;
            long t=System.currentTimeMillis();

            // The URL is read from DynamicServerBLL's current server at call time, so the next
            // request goes to whichever server is current then.
            httpRequest = new HttpPost(DynamicServerBLL.getInstance().getCurrentServer().getLoginUrl());
            params = new ArrayList<NameValuePair>();

            DeviceInfo deviceInfo = new DeviceInfoBLL().getDeviceInfo();
            LoginData loginData = new LoginData();

            params.add(new BasicNameValuePair("userid", new UuidBLL().getUUID()));
            params.add(new BasicNameValuePair("username", loginData._userName));
            params.add(new BasicNameValuePair("boxtypename", deviceInfo._boxtype));
            params.add(new BasicNameValuePair("appname", loginData._appName));
            params.add(new BasicNameValuePair("version", String.valueOf(new ApkInfoBll().getVersionCode())));


            ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();

            // The configured "local_area" value wins when LocalArea accepts it; otherwise the
            // device's reported area is mapped to an index.
            int regionid = configureXMLBLL.getInt("local_area");
            if (LocalArea.isValidValue(regionid)) {
            } else {
                regionid = NetAndAddressSwitcher.AreaToIndex(deviceInfo._area);
            }

            // Same rule as the region: a valid configured "local_nettype" is used, else the
            // device's network type is mapped.
            int networkid = configureXMLBLL.getInt("local_nettype");
            if (LocalNetType.isValidValue(networkid)) {
            } else {
                networkid = NetAndAddressSwitcher.NetworkToIndex(deviceInfo._networktype);
            }


            //如果获取不到城市id，则取默认值
            if (regionid == 0 || networkid == 0) {
                // Both ids are zeroed together, so the server never receives one known id and one
                // unknown; for example, region 5 with network 0 is sent as 0 and 0.
                regionid=0;
                networkid=0;
            }

            Log.e(TAG,"regionId="+regionid +",netId="+networkid);
            params.add(new BasicNameValuePair("networkid", String.valueOf(networkid)));
            params.add(new BasicNameValuePair("regionid", String.valueOf(regionid)));

            // The Message is built before the request so that every failure branch below can send
            // it with _isOk still false.
            message = new Message();
            message.what = 1;
            Bundle bde = message.getData();
            bde.putBoolean(ResgisterSerPacket._isOk, false);//初始标记为网络连接失败



            bde.putBoolean(ResgisterSerPacket.mCheckApkUpdate,mCheckUpdate);

            HttpClient httpClient = null;
            try {
                // Parameters are form-encoded as UTF-8, so non-ASCII user or app names reach the
                // server intact.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpClient = new DefaultHttpClient();

                //设置连接超时和 Socket 超时
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);

                httpResponse = httpClient.execute(httpRequest);

                Log.e(TAG, "httpResponse.getStatusLine().getStatusCode() == " + httpResponse.getStatusLine().getStatusCode());

                // Only a 200 status reads the body; any other code goes to the else branch and
                // sends the failure message.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader bufferedReader2 = new BufferedReader(
                            new InputStreamReader(httpResponse.getEntity()
                                    .getContent()));
                    // readLine drops line breaks, so a multi-line JSON body is joined into one
                    // string, which the parser still accepts.
                    for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
                            .readLine()) {
                        builder.append(s);
                    }
                    bufferedReader2.close();

                    String json=builder.toString();

                    // Bodies shorter than 10 characters, such as an empty body or "{}", are
                    // treated as failure and sent without parsing.
                    if (builder.length() < 10) {
                        Log.e(TAG, "json<10");
                        ControllerHandler.sendDataMsgToControl(message);
                        return;
                    }

                    try {
                        // getString throws JSONException when a key is missing, which leaves _isOk
                        // false and skips the remaining keys; values copied before the missing key
                        // stay in the Bundle.
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        bde.putString(ResgisterSerPacket._appName,jsonObject.getString(ResgisterSerPacket._appName));
                        bde.putString(ResgisterSerPacket._apkName,jsonObject.getString(ResgisterSerPacket._apkName));
                        bde.putString(ResgisterSerPacket._apkVersionName,jsonObject.getString(ResgisterSerPacket._apkVersionName));
                        bde.putString(ResgisterSerPacket._apkverCode,jsonObject.getString(ResgisterSerPacket._apkverCode));
                        bde.putString(ResgisterSerPacket._apkUpdateUrl,jsonObject.getString(ResgisterSerPacket._apkUpdateUrl));
                        bde.putString(ResgisterSerPacket._apkUpdateMd5,jsonObject.getString(ResgisterSerPacket._apkUpdateMd5));
                        bde.putString(ResgisterSerPacket._apkUpdateMsg,jsonObject.getString(ResgisterSerPacket._apkUpdateMsg));
                        bde.putString(ResgisterSerPacket._postervercode,jsonObject.getString(ResgisterSerPacket._postervercode));
                        bde.putString(ResgisterSerPacket._posterUrl,jsonObject.getString(ResgisterSerPacket._posterUrl));
                        bde.putString(ResgisterSerPacket._postActionUrl,jsonObject.getString(ResgisterSerPacket._postActionUrl));
                        bde.putString(ResgisterSerPacket._posterMd5,jsonObject.getString(ResgisterSerPacket._posterMd5));
                        //xml更新
                        bde.putString(ResgisterSerPacket._xmlTimeStamp,jsonObject.getString(ResgisterSerPacket._xmlTimeStamp));
                        bde.putString(ResgisterSerPacket._xmlUpdateUrl,jsonObject.getString(ResgisterSerPacket._xmlUpdateUrl));
                        bde.putString(ResgisterSerPacket._xmlUpdateMD5,jsonObject.getString(ResgisterSerPacket._xmlUpdateMD5));
                        //播放库
                        try {
                            // The two play-library keys are optional: if either is missing, the
                            // exception is swallowed and the login still counts as successful.
                            bde.putString(ResgisterSerPacket._playlinkLibVersion,jsonObject.getString(ResgisterSerPacket._playlinkLibVersion));
                            bde.putString(ResgisterSerPacket._playlinkLibUpdateUrl,jsonObject.getString(ResgisterSerPacket._playlinkLibUpdateUrl));
                        }catch (Exception e){

                        }

                        // These are set only after all required keys are copied, so a partial
                        // reply never marks the task as logged in.
                        _isLogin = true;
                        bde.putBoolean(ResgisterSerPacket._isOk, true);
                        ControllerHandler.sendDataMsgToControl(message);
                    } catch (JSONException e) {
                        ControllerHandler.sendDataMsgToControl(message);
                    }

                } else {
                    //non-200 http response
                    ControllerHandler.sendDataMsgToControl(message);
                }

            } catch (Exception e) {
                Log.e(TAG, "register server error:");
                // The stack trace is written into a string so that it can be logged as a single
                // entry.
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String Error = writer.toString();
                printWriter.close();
                Log.e(TAG, Error);
                ControllerHandler.sendDataMsgToControl(message);
            } finally {
                // The connection manager is shut down on success and on failure alike, which
                // releases the client's connections.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
    }



    @Override
    public void execTask() {

        LoginFromPost();

    }
}
