/*
 * Checks whether the current dynamic server's network-check host answers within 3 seconds, and
 * reports the result to the optional NetStatusListener through onNetConnection or
 * onNetDisconnection.
 */
package com.master.task;

import com.master.devices.NetStatusListener;
import com.master.tvmaster.bll.DynamicServerBLL;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 网络连接状态检测
 * 
 */
public class NetCheckStatusTask implements Task {

	private NetStatusListener _listener = null;
	private String TAG = "NetCheckStatusTask";

	public void setNetStatusListenr(NetStatusListener listener) {
		_listener = listener;
	}

	@Override
	public void execTask() {
		boolean isReachale = checknet(DynamicServerBLL.getInstance()
				.getCurrentServer().getNetCheckUrl());
		if (_listener != null) {
			if (isReachale) {
				_listener.onNetConnection();
			} else {
				_listener.onNetDisconnection();
			}
		}

	}

	/**
	 * Returns true only if the name resolves and the address answers within 3000 ms; a failed
	 * lookup and an IOException during the probe both yield false.
	 */
	private boolean checknet(String host) {
		boolean success = false;
		try {
			InetAddress address = InetAddress.getByName(host);
			try {
				if (address.isReachable(3000)) {
					success = true;
				} else {
					success = false;
				}
			} catch (IOException e) {
			}
		} catch (UnknownHostException e) {
			success = false;
		}

		return success;
	}

}
