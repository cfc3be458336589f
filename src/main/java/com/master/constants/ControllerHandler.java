/*
 * Static shortcuts into the MasterController singleton: data messages go to onResponding and core
 * messages to onEvent, each with msg.what as the command, and the controller's UI callback is
 * exposed.
 */
package com.master.constants;

import android.os.Message;

import com.master.controller.ControllerToUICallback;
import com.master.controller.MasterController;

public class ControllerHandler {
	
	public static void sendDataMsgToControl(Message msg) {
		MasterController.getInstance().onResponding(msg.what, msg);
	}
	
	public static void sendCoreMsgToControl(Message msg) {
		MasterController.getInstance().onEvent(msg.what, msg);
	}

	public static ControllerToUICallback getDataToUICallback() {
		return MasterController.getInstance()._dataUICallback;
	}
	
}
