/*
 * Static relays into the MasterController singleton. Data-layer messages go to its onResponding
 * and core-layer messages to its onEvent, each keyed by the message's what field. The last method
 * hands back the controller's UI callback field.
 */
package com.garveren.constants;

import android.os.Message;

import com.garveren.controller.ControllerToUICallback;
import com.garveren.controller.MasterController;

public class ControllerHandler {
	// 数据层回调给UI
	public static void sendDataMsgToControl(Message msg) {
		MasterController.getInstance().onResponding(msg.what, msg);
	}

	// 消息层消息给UI
	public static void sendCoreMsgToControl(Message msg) {
		MasterController.getInstance().onEvent(msg.what, msg);
	}

	// 返回数据到UI的回调对象
	public static ControllerToUICallback getDataToUICallback() {
		return MasterController.getInstance()._dataUICallback;
	}
}
