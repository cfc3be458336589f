/*
 * Checks whether the current server's net-check host answers within three seconds and tells an
 * optional listener connected or disconnected.
 */
package com.garveren.task;

import com.garveren.devices.NetStatusListener;
import com.garveren.tvmaster.bll.DynamicServerBLL;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetCheckStatusTask implements Task {
	private NetStatusListener _listener = null;
	private String TAG = "NetCheckStatusTask";

	/**
	 * An unknown host or any I/O error counts as unreachable.
	 */
	private boolean checknet(String ipAdress) {

		boolean result;
		InetAddress addr;

		try {
			addr = InetAddress.getByName(ipAdress);

			try {
				if (addr.isReachable(3000)) {
					result = true;
				} else {
					result = false;
				}
			} catch (IOException e) {
				result = false;
			}
		} catch (UnknownHostException e1) {
			result = false;
		}

		return result;
	}

	public void setNetStatusListenr(NetStatusListener listener) {
		_listener = listener;

	}

	@Override
	public void execTask() {

		// The value goes straight to InetAddress.getByName, so it must be a host name or IP; a
		// value with a scheme or path fails lookup and reports disconnection.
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
}
