/*
 * Do-nothing MediaplayerListener whose every playback callback returns without effect;
 * MediaplayPacket falls back to it when given a null listener, so dispatch never needs a null
 * check.
 */
package com.master.nullobject;

import android.os.Bundle;

import com.master.controller.MediaplayerListener;

public class NullMediaplayerListener implements MediaplayerListener {

	@Override
	public void onPlayerOk() {

	}

	@Override
	public void onPlayerCompletion() {

	}

	@Override
	public void onPlayerErr() {

	}

	@Override
	public void onPlayerBuffersStart() {

	}

	@Override
	public void onPlayerBuffersEnd() {

	}

	@Override
	public void onPlayerChangeSurfaceSize(Bundle bde) {

	}

	@Override
	public void onPlayInvalidUrl() {

	}

}
