/*
 * Fetches the current date from a remote web server's HTTP Date header and hands it to
 * NetworkTimeBLL as a yyyy-MM-dd string. execTask calls getNetworkTime, which fills the shared
 * networkDate field that execTask then reads, and retries by calling itself.
 */
package com.master.task;

import android.util.Log;

import com.master.tvmaster.bll.NetworkTimeBLL;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 获取网络时间的任务
 * 
 */
public class GetNetworkTimeTask implements Task {
	/**
	 * Holds the date from the last successful getNetworkTime call; it is only read after that call
	 * returned true.
	 */
	private String networkDate = "";
	private static final String TAG = "GetNetworkTimeTask";

	public GetNetworkTimeTask() {
	}

	/**
	 * Counts retries for the life of this instance and is never reset in this class, so one
	 * instance makes at most three attempts across all its executions.
	 */
	private int tryCount;

	@Override
	public void execTask() {
		if (getNetworkTime()) {
			NetworkTimeBLL.setNowDate(networkDate);
		} else {
			// 获取失败时最多重试2次
			if (tryCount < 2) {
				tryCount++;
				Log.e(TAG, "get date from network failed,try again!tryCount="
						+ tryCount);
				execTask();
			}
		}
	}

	/**
	 * 从网络上取系统当前日期
	 * 
	 */
	private boolean getNetworkTime() {
		URL url = null;// 取得资源对象
		boolean resultOK = false;
		try {
			url = new URL("http://www.bjtime.cn");

			// 生成连接对象
			URLConnection uc = url.openConnection();
			// 发出连接
			uc.setConnectTimeout(5000);
			uc.connect();
			// getDate gives the Date header as epoch milliseconds; it is formatted in the device's
			// default time zone, so the day can differ from the server's.
			long ld = uc.getDate();
			// 取得网站日期时间
			@SuppressWarnings("unused")
			Date date = new Date(ld);

			Date localDate = new Date(ld);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			networkDate = sdf.format(localDate);
			resultOK = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultOK;
	}
}
