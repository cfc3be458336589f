/*
 * Do-nothing UsbListener; the USB insert and removal callbacks both ignore the event.
 */
package com.garveren.nullobject;

import com.garveren.devices.UsbListener;

public class NullUsbListener implements  UsbListener
{

	public void onUsbIn(String usbPath)
	{		
	}

	public void onUsbOut()
	{		
	}

}
