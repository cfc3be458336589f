/*
 * Do-nothing DeviceInfoListener: the network connect and disconnect callbacks both ignore the
 * event.
 */
package com.garveren.nullobject;

import com.garveren.controller.DeviceInfoListener;

public class NullDevicesInfoListener implements DeviceInfoListener
{
	public void onNetConnect()
	{
	}
	
	public void onNetDisConnect()
	{
		
	}
}
