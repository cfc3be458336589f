/*
 * Reads the current date from an HTTP server's Date response header, formats it as yyyy-MM-dd and
 * hands it to NetworkTimeBLL. On failure execTask calls itself again, up to two extra attempts.
 */
package com.garveren.task;

import android.util.Log;

import com.garveren.tvmaster.bll.NetworkTimeBLL;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetNetworkTimeTask implements Task {
	private static final String TAG = "GetNetworkTimeTask";
	private String networkDate = "";
	private int tryCount;

	@Override
	public void execTask() {

		if (getNetworkTime()) {

			NetworkTimeBLL.setNowDate(networkDate);
		} else if (tryCount < 2) {
			tryCount++;
			Log.e(TAG, "get date from network failed,try again!tryCount="
					+ tryCount);
			execTask();
		}
	}

	/**
	 * 
	 * @return true:success
	 */
	private boolean getNetworkTime() {
		try {
			URL url = new URL("http://www.bjtime.cn");// 取得资源对象
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.setConnectTimeout(5000);
			uc.connect();
			long ld = uc.getDate();// 读取网站日期时间
			Date date = new Date(ld);// 转换为标准时间对象
			Date localDate = new Date(ld);
			// Formats in the device's default time zone, so the day can differ from the server's
			// own date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化对象
			networkDate = sdf.format(localDate);
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();// 打印错误日志
		} catch (IOException e) {
			e.printStackTrace();// 打印错误日志
		}
		return false;
	}
}
