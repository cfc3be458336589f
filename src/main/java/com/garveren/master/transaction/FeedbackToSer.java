/*
 * Sends one log event to the feedback server. feedback stores the level and message in fields and
 * queues a task on the log task manager. When that task runs, it gathers device, login, version,
 * network and region details into form parameters and posts them. The request, response and
 * parameter list are fields replaced on each run. The task reads _level and _msg when it runs, not
 * when it was queued, and the outcome is only logged.
 */
package com.garveren.master.transaction;

import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.master.service.MasterTaskManager;
import com.garveren.model.configure.DeviceInfo;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.login.LoginData;
import com.garveren.onlinetv.R;
import com.garveren.task.Task;
import com.garveren.tvmaster.bll.ApkInfoBll;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.tvmaster.bll.DeviceInfoBLL;
import com.garveren.tvmaster.bll.DynamicServerBLL;
import com.garveren.tvmaster.bll.UuidBLL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackToSer {
	private String TAG = "FeedbackToSer";

	HttpPost httpRequest = null;
	HttpResponse httpResponse;
	// Post 请求参数列表
	List<NameValuePair> params = null;

	public boolean _isLogin = false;
	public String _level = "INFO";
	public String _msg = "";

	/**
	 * Returns one plus the position of the first network array entry contained in network. A
	 * result of 3 is then changed to 2. A match on entry 0 gives 1; a match on entry 2 gives 3,
	 * which becomes 2; no match also gives 2.
	 */
	private int NetworkToIndex(String network) {
		String[] networkType = (SingletonContext.getActivityContext()
				.getResources()).getStringArray(R.array.network);
		int index = 3;
		for (int i = 0; i < networkType.length; i++) {
			if (network.contains(networkType[i])) {
				index = 1 + i;
				break;
			}
		}
		if (index == 3) {
			index = 2;
		}
		TvDebug.print(TAG, "net:" + network + "to" + index);
		return index;
	}

	/**
	 * Each area_item entry is a comma-separated list of names. The result is one plus the row of
	 * the first name found inside provice, or 1 when nothing matches, which is the same as a match
	 * on the first row.
	 */
	private int AreaToIndex(String provice) {
		String[] areaItem = (SingletonContext.getActivityContext()
				.getResources()).getStringArray(R.array.area_item);
		int index = 1;
		for (int i = 0; i < areaItem.length; i++) {
			String[] area_item_atomic = areaItem[i].split(",");
			boolean isSet = false;
			for (int j = 0; j < area_item_atomic.length; j++) {
				if (provice.contains(area_item_atomic[j])) {
					index = 1 + i;
					isSet = true;
					break;
				}
			}

			if (isSet)
				break;

		}
		TvDebug.print(TAG, "province:" + provice + "to" + index);
		return index;
	}

	/**
	 * 完成日志的传送
	 * */
	public void feedback(String level, String msg) {
		this._level = level;
		this._msg = msg;

		// 将传送日志的任务加入网络通信队列
		MasterTaskManager.getInstance().getLogTaskManager()
				.scheduleTask(new Task() {
					@Override
					public void execTask() {
						httpRequest = new HttpPost(DynamicServerBLL
								.getInstance().getCurrentServer()
								.getFeekbackUrl());
						params = new ArrayList<NameValuePair>();
						// 设备信息获取
						DeviceInfo info = new DeviceInfoBLL().getDeviceInfo();
						// 登陆信息获取
						LoginData loginData = new LoginData();
						// 获得设备序列号
						params.add(new BasicNameValuePair("userid",
								new UuidBLL().getUUID()));
						params.add(new BasicNameValuePair("boxtypename",
								info._boxtype));
						params.add(new BasicNameValuePair("username",
								loginData._userName));
						params.add(new BasicNameValuePair("appname",
								loginData._appName));
						params.add(new BasicNameValuePair("version", String
								.valueOf(new ApkInfoBll().getVersionCode())));
						params.add(new BasicNameValuePair("networkid", String
								.valueOf(NetworkToIndex(info._networktype))));

						// A positive local_area value from the configuration overrides the region
						// derived from the device's area. Zero or a negative value falls back to
						// AreaToIndex.
						int configureRegionId = new ConfigureXMLBLL()
								.getInt("local_area");
						int regionId = 0;
						if (configureRegionId > 0) {
							regionId = configureRegionId;
						} else {
							regionId = AreaToIndex(info._area);
						}

						params.add(new BasicNameValuePair("regionid", String
								.valueOf(regionId)));
						params.add(new BasicNameValuePair("level", _level));
						params.add(new BasicNameValuePair("event", _msg));
						// Any failure while encoding or sending is caught and logged with the
						// message, and the post is not attempted again.
						try {
							// 设置请求参数
							httpRequest.setEntity(new UrlEncodedFormEntity(
									params, "UTF-8"));
							// 发出http请求并取得响应
							httpResponse = new DefaultHttpClient()
									.execute(httpRequest);
							// 若状态码为200 ok
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								Log.e(TAG, "post feedback from server success:"
										+ _msg);
							} else {

								Log.e(TAG, "post feedback from server err:"
										+ _msg);
							}
						} catch (Exception e) {
							Log.e(TAG, "post feedback from server err:" + _msg);
						}

					}
				});
	}
}
