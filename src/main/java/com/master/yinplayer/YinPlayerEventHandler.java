/*
 * Callback that receives the MediaInfo codes YinPlayer sends through sendEvent.
 */
package com.master.yinplayer;

public interface YinPlayerEventHandler {
	public void onEvent(int what);	
}
