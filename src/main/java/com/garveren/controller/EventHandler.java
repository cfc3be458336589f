/*
 * A single callback that receives a processed message tagged with the module that produced it.
 */
package com.garveren.controller;

import android.os.Message;

public interface EventHandler {
	/**
	 * mode:处理模块标志，用来设置相应的结果消息类型
	 * msg:处理后的结果消息
	 */
	public void onEvent(int mode, Message msg);
}
