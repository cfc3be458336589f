/*
 * Callback pair for USB storage being inserted, with a file name, and removed.
 */
package com.master.devices;

public interface UsbListener {

	public void onUsbIn(String file_name);

	public void onUsbOut();

}
