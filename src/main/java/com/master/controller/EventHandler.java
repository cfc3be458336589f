/*
 * Handles a core event given as an integer command and its Message.
 */
package com.master.controller;

import android.os.Message;

public interface EventHandler {
	
	public void onEvent(int cmd, Message event);

}
