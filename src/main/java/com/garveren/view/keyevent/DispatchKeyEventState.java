/*
 * Base for key dispatch states; setContext does nothing unless a state overrides it.
 */
package com.garveren.view.keyevent;

import android.view.KeyEvent;

import com.garveren.onlinetv.OnlineTV;

public abstract class DispatchKeyEventState {
	
	public void setContext(OnlineTV onlineTV) {}

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
