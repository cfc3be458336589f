/*
 * Sends a feedback event (level and message) to the current server's feedback URL as a UTF-8 form
 * POST. The event carries device, login, version, network and region fields. feedback stores level
 * and message in fields and queues a Task on the log task manager, and the task builds and sends
 * the request later. The network and region are turned into numeric ids by matching text against
 * string-array resources.
 */
package com.master.master.transaction;

import android.util.Log;

import com.master.context.SingletonContext;
import com.master.master.service.MasterTaskManager;
import com.master.model.configure.DeviceInfo;
import com.master.model.configure.TvDebug;
import com.master.model.login.LoginData;
import com.master.task.Task;
import com.master.tvmaster.bll.ApkInfoBll;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DeviceInfoBLL;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.UuidBLL;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackToSer
{
	private String TAG = "FeedbackToSer";
	
	HttpPost httpRequest = null;
	HttpResponse httpResponse;
	List<NameValuePair> params = null;

	public boolean _isLogin = false;
	public String _level = "INFO";
	public String _msg = "";
	
	/**
	 * The result is i+1 for the first array entry contained in network. With no match, the value
	 * is 3 and then becomes 2, and a match on the third entry also becomes 2. The fourth entry
	 * gives 4. network must be non-null.
	 */
	private int NetworkToIndex(String network)
	{
		String[] networkType = SingletonContext.getActivityContext().getResources().getStringArray(R.array.network);
		int index = 3;
		for(int i = 0;i < networkType.length;i++)
		{
			if(network.contains(networkType[i]))
			{
				index = i + 1;
				break;
			}
		}
		if(index == 3)
		{
			//other
			index = 2;
		}
		
		TvDebug.print(TAG,"net:"+network+"to"+index);
		return index;
	}
	
	/**
	 * Each area_item entry is a comma-separated list of names. The first entry with any name found
	 * in provice gives its 1-based index. For entries "A,B" and "C,D" and provice "xD", the result
	 * is 2. With no match, the result is 1.
	 */
	private int AreaToIndex(String provice)
	{
		
		String[] areaItem = SingletonContext.getActivityContext().getResources().getStringArray(R.array.area_item);
		int index = 1;//start from 1 
		for(int i = 0;i < areaItem.length ;i++)
		{
			String [] area_item_atomic = areaItem[i].split(",");
			boolean isSet = false;
			for(int j = 0;j < area_item_atomic.length;j++)
			{
				if(provice.contains(area_item_atomic[j]))
				{
					index = i+1;//id start from 1
					isSet = true;
					break;
				}
			}
			
			if(isSet)
			{
				break;
			}
		}
		
		TvDebug.print(TAG,"province:"+provice+"to"+index);
		
		return index;
	}
	
	/**
	 * The level and message are read from the fields when the task runs, not when it is queued.
	 */
	public void feedback(String level,String msg)
	{
		this._level = level;
		this._msg   = msg;
		
		MasterTaskManager.getInstance().getLogTaskManager().scheduleTask(new Task(){

			@Override
			public void execTask()
			{
				httpRequest = new HttpPost(DynamicServerBLL.getInstance().getCurrentServer().getFeekbackUrl());  
				params = new ArrayList<NameValuePair>(); 
				DeviceInfo info = new DeviceInfoBLL().getDeviceInfo();
				LoginData loginData = new LoginData();
				params.add(new BasicNameValuePair("userid", new UuidBLL().getUUID()));
				params.add(new BasicNameValuePair("boxtypename", info._boxtype));
				params.add(new BasicNameValuePair("username", loginData._userName));
				params.add(new BasicNameValuePair("appname", loginData._appName));
				params.add(new BasicNameValuePair("version", String.valueOf(new ApkInfoBll().getVersionCode())));
				params.add(new BasicNameValuePair("networkid", String.valueOf(NetworkToIndex(info._networktype))));
				// A configured local_area above zero is used as is. Zero or a negative value falls
				// back to matching the device area text.
				int area = new ConfigureXMLBLL().getInt("local_area");
				if(area <= 0)
				{
					//no configured region: derive it from the device area
					area = AreaToIndex(info._area);
				}
				params.add(new BasicNameValuePair("regionid", String.valueOf(area)));
				params.add(new BasicNameValuePair("level", _level));
				params.add(new BasicNameValuePair("event", _msg));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				  
				try {  
				  httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
				  httpResponse = httpClient.execute(httpRequest);   
	  
				  if (httpResponse.getStatusLine().getStatusCode() == 200)
				  {  
					 Log.e(TAG,"post feedback from server success:"+_msg);
				  }
				  else  
				  {  
					 Log.e(TAG,"post feedback from server err:"+_msg);
				  }  
				 } catch (Exception e) {  
					 Log.e(TAG,"post feedback from server err:"+_msg);
				 } finally {
					 // The client's connection manager is shut down whether the post succeeds or
					 // fails, because each task creates its own client.
					 httpClient.getConnectionManager().shutdown();
				 }
			}});
	}
	
}
