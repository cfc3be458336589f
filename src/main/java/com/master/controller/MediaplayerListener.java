/*
 * Player events: ready, finished, error, buffering start and end, a surface size change carried in
 * a Bundle, and an invalid URL.
 */
package com.master.controller;

import android.os.Bundle;

public interface MediaplayerListener {
	
	public void onPlayerOk();
	
	public void onPlayerCompletion();
	
	public void onPlayerErr();
	
	public void onPlayerBuffersStart();
	
	public void onPlayerBuffersEnd();
	
	public void onPlayerChangeSurfaceSize(Bundle bundle);
	
	public void onPlayInvalidUrl();

}
