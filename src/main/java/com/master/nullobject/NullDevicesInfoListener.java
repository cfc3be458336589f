/*
 * Do-nothing DeviceInfoListener: network connect and disconnect callbacks are accepted and
 * ignored.
 */
package com.master.nullobject;

import com.master.controller.DeviceInfoListener;

public class NullDevicesInfoListener implements DeviceInfoListener {

	public NullDevicesInfoListener() {

	}

	@Override
	public void onNetConnect() {

	}

	@Override
	public void onNetDisConnect() {

	}

}
