/*
 * Playback events that a media player reports to its listener, including buffering and
 * surface-size changes.
 */
package com.garveren.controller;

import android.os.Bundle;

public interface MediaplayerListener {
	public void onPlayerOk();
	public void onPlayerCompletion();
	public void onPlayerErr();
	public void onPlayerBuffersStart();
	public void onPlayerBuffersEnd();
	public void onPlayInvalidUrl();
	public void onPlayerChangeSurfaceSize(Bundle bde);
}
