package com.garveren.controller;

import android.os.Message;

/**
 * ControllerHandler.sendDataMsgToControl calls onResponding with msg.what as msgType.
 */
public interface DataResponding {
	/**
	 * 数据处理层，结束后，把数据更新回复给UI层
	 * @param msgType:MsgType;
	 * @param msg:回复给UI层的数据
	 */
	public void onResponding(int msgType, Message msg);
}
