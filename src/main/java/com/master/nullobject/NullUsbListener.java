/*
 * Do-nothing UsbListener: USB insert and removal notices are ignored.
 */
package com.master.nullobject;

import com.master.devices.UsbListener;

public class NullUsbListener implements UsbListener {

	@Override
	public void onUsbIn(String mUsbPath) {

	}

	@Override
	public void onUsbOut() {

	}

}
