/*
 * Sends the device's registration details to the current server's login URL as a URL-encoded form
 * POST and turns the JSON reply into a Bundle on a Message handed to ControllerHandler. execTask
 * runs the whole exchange synchronously on the caller's thread. The form carries the device UUID,
 * user and app names, box type, app version code, and a region and network id; each id comes from
 * configuration when valid and from device info otherwise. Once the message is built, success and
 * each failure outcome are reported through it, with _isOk left false unless every required JSON
 * key was read.
 */
package com.master.master.transaction;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.master.constants.ControllerHandler;
import com.master.model.configure.DeviceInfo;
import com.master.model.configure.TvDebug;
import com.master.model.login.LoginData;
import com.master.pack.ResgisterSerPacket;
import com.master.task.Task;
import com.master.tvmaster.bll.ApkInfoBll;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DeviceInfoBLL;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.LocalArea;
import com.master.tvmaster.bll.LocalNetType;
import com.master.tvmaster.bll.UuidBLL;
import com.master.utils.NetAndAddressSwitcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the login request over http and notifies the controller of the result.
 */
public class ResgisterFromServerTask implements Task{
	private String TAG = "ResgisterFromServerTask";
	/**
	 * Request, response and parameter list are rebuilt on each attempt and only kept as fields
	 * between calls.
	 */
	HttpPost httpRequest=null;
	HttpResponse httpResponse;
	List<NameValuePair> params=null;
	/**
	 * Set true only after a 200 reply whose JSON holds every required key; from then on
	 * LoginFromPost does nothing, and sends no message, unless the task was built with
	 * checkUpdate.
	 */
	public boolean _isLogin = false;
	/**
	 * Forwarded to the controller as mCheckApkUpdate and also forces a new request even after a
	 * successful login.
	 */
	private boolean mCheckUpdate = false; 
	public ResgisterFromServerTask() {
		this.mCheckUpdate = false; 
	}
	
	public ResgisterFromServerTask(boolean checkUpdate) {
		this.mCheckUpdate = checkUpdate; 
	}

	private void LoginFromPost(){
		// Skips the whole exchange when already logged in, unless this is an update check.
		if ((false == _isLogin) || mCheckUpdate) {
			TvDebug.print(TAG, "LoginFromPost()========>");
			httpRequest=new HttpPost(DynamicServerBLL.getInstance().getCurrentServer().getLoginUrl());
		
		
			params = new ArrayList<NameValuePair>();
			DeviceInfoBLL deviceInfoBLL = new DeviceInfoBLL();
			DeviceInfo deviceInfo = deviceInfoBLL.getDeviceInfo();
			
			LoginData loginData = new LoginData();
			
			UuidBLL uuid = new UuidBLL();
			params.add(new BasicNameValuePair("userid", uuid.getUUID()));
			params.add(new BasicNameValuePair("username", loginData._userName));
			params.add(new BasicNameValuePair("boxtypename", deviceInfo._boxtype));
			params.add(new BasicNameValuePair("appname", loginData._appName));
			params.add(new BasicNameValuePair("version", String.valueOf(new ApkInfoBll().getVersionCode())));


			
			ConfigureXMLBLL configXMLBLL = new ConfigureXMLBLL();
			// A configured local_area wins when LocalArea accepts it; otherwise the region index
			// is derived from the device's reported area.
			int configLocalArea = configXMLBLL.getInt("local_area");
			int regionId;
			if (LocalArea.isValidValue(configLocalArea)) {
                regionId = configLocalArea;
			} else {
                regionId = NetAndAddressSwitcher.AreaToIndex(deviceInfo._area);
			}
			
			// Same rule for the network id: a valid local_nettype overrides the index derived from
			// the device's network type.
			int configLocalNetType = configXMLBLL.getInt("local_nettype");
			int netId;
            if (LocalNetType.isValidValue(configLocalNetType)) {
                netId = configLocalNetType;
            } else {
                netId = NetAndAddressSwitcher.NetworkToIndex(deviceInfo._networktype);
            }
			
			// an unknown region or network clears both
			if (regionId == 0 || netId == 0 ) {
				// For example regionId 3 with netId 0 is sent as regionid 0 and networkid 0.
				regionId = 0;
				netId=0;
			}
			
			android.util.Log.e(TAG, "regionId="+regionId+",netId="+netId);
				
			
			params.add(new BasicNameValuePair("networkid",String.valueOf(netId)));
			params.add(new BasicNameValuePair("regionid",String.valueOf(regionId)));
			
			
			// The failure result is filled in up front, so any early exit below can send this same
			// message unchanged and the controller sees _isOk false.
			Message registerServerMsg = new Message();
			registerServerMsg.what = 1;
			Bundle data = registerServerMsg.getData();
			data.putBoolean(ResgisterSerPacket._isOk, false);

			data.putBoolean(ResgisterSerPacket.mCheckApkUpdate, this.mCheckUpdate);          
			DefaultHttpClient client = null;
			try{ 
				 // Parameters are encoded as UTF-8 so non-ASCII user or app names survive the form
				 // encoding.
				 httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				 client = new DefaultHttpClient();   
				 // Both connect and read time out after 20000 ms, 20 s; a timeout surfaces as an
				 // exception and is reported as a failure.
				 client.getParams().setParameter("http.connection.timeout", 20000);//设置超时
				 client.getParams().setParameter("http.socket.timeout", 20000);//设置超时
			     //发送请求
				 httpResponse =client.execute(httpRequest);
			     //判断请求是否成功
			     android.util.Log.e(TAG,"httpResponse.getStatusLine().getStatusCode() == "+httpResponse.getStatusLine().getStatusCode());
			     // Only status 200 is parsed; any other status sends the failure message as is.
			     if(httpResponse.getStatusLine().getStatusCode()==200){
			    	 //获取返回的数据
			    	 StringBuilder builder = new StringBuilder();
			         BufferedReader bufferedReader2 =new BufferedReader(
			                 new InputStreamReader(httpResponse.getEntity().getContent()));
			         try {
			         // readLine drops line terminators, so a multi-line reply is joined into one
			         // string, which JSON parsing tolerates.
			         for (String s = bufferedReader2.readLine();s != null;s=bufferedReader2.readLine()) {
			                 builder.append(s);
			         }
			         } finally {
			        	 bufferedReader2.close();
			         }
			         String json = builder.toString();
			         // Replies shorter than 10 characters are treated as failure; for example "{}"
			         // has length 2 and is rejected without parsing.
			         if (json.length() < 10) {
			        	 android.util.Log.e(TAG,"json<10");
			        	 ControllerHandler.sendDataMsgToControl(registerServerMsg);
			        	 return;
			         }
			         JSONObject jsonObject = null; 
			         try {
						jsonObject = new JSONObject(json);
						// getString throws JSONException for a missing key, which skips setting
						// _isOk and _isLogin; values already copied stay in the bundle but are
						// reported as failed.
						data.putString(ResgisterSerPacket._appName, jsonObject.getString(ResgisterSerPacket._appName));
			            data.putString(ResgisterSerPacket._apkName, jsonObject.getString(ResgisterSerPacket._apkName));
			            data.putString(ResgisterSerPacket._apkVersionName, jsonObject.getString(ResgisterSerPacket._apkVersionName));
			            data.putString(ResgisterSerPacket._apkverCode, jsonObject.getString(ResgisterSerPacket._apkverCode));
			            data.putString(ResgisterSerPacket._apkUpdateUrl, jsonObject.getString(ResgisterSerPacket._apkUpdateUrl));
			            data.putString(ResgisterSerPacket._apkUpdateMd5, jsonObject.getString(ResgisterSerPacket._apkUpdateMd5));
			            data.putString(ResgisterSerPacket._apkUpdateMsg, jsonObject.getString(ResgisterSerPacket._apkUpdateMsg)); 
			            
			            data.putString(ResgisterSerPacket._postervercode, jsonObject.getString(ResgisterSerPacket._postervercode)); 
			            data.putString(ResgisterSerPacket._posterUrl, jsonObject.getString(ResgisterSerPacket._posterUrl)); 
			            data.putString(ResgisterSerPacket._postActionUrl, jsonObject.getString(ResgisterSerPacket._postActionUrl)); 
			            data.putString(ResgisterSerPacket._posterMd5, jsonObject.getString(ResgisterSerPacket._posterMd5)); 
			            
			            data.putString(ResgisterSerPacket._xmlTimeStamp, jsonObject.getString(ResgisterSerPacket._xmlTimeStamp));
			            data.putString(ResgisterSerPacket._xmlUpdateUrl, jsonObject.getString(ResgisterSerPacket._xmlUpdateUrl));
			            data.putString(ResgisterSerPacket._xmlUpdateMD5, jsonObject.getString(ResgisterSerPacket._xmlUpdateMD5));

		              
			            // The two playlink keys are optional: their absence is swallowed here and
			            // does not fail the login.
			            try {
				            data.putString(ResgisterSerPacket._playlinkLibVersion, jsonObject.getString(ResgisterSerPacket._playlinkLibVersion));
				            data.putString(ResgisterSerPacket._playlinkLibUpdateUrl, jsonObject.getString(ResgisterSerPacket._playlinkLibUpdateUrl));
						} catch (Exception e2) {
							
						}
			            
						// Reached only when every required key above was present.
						_isLogin = true;
						data.putBoolean(ResgisterSerPacket._isOk, (true));	
					} catch (JSONException e) {}
					ControllerHandler.sendDataMsgToControl(registerServerMsg);
			     }else{
			    	//服务器工作不正常
			    	 ControllerHandler.sendDataMsgToControl(registerServerMsg);
			     }
		     }catch (Exception e) {
					android.util.Log.e(TAG, "register server error:");
					// The full stack trace is captured as a string so it can go to the log in one
					// call.
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					String trace = writer.toString();
					printWriter.close();
					android.util.Log.e(TAG, trace);
					
					ControllerHandler.sendDataMsgToControl(registerServerMsg);

			} finally {
				// The client is created per call, so its connection manager is shut down here to
				// release connections on every outcome.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
		} 
	}
	
	@Override
	public void execTask() {
		// Runs on whatever thread the task runner calls it from; the network call blocks that
		// thread for up to the timeouts.
		LoginFromPost();
	}	
	
}
