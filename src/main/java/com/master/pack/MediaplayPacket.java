/*
 * Translates a player status code, read from the Bundle's "mediaInfo" int, into a call on a
 * MediaplayerListener. Codes 256–259 and 513–515 each map to one callback. Unknown codes, and
 * pack, do nothing.
 */
package com.master.pack;

import android.os.Bundle;

import com.master.controller.MediaplayerListener;
import com.master.nullobject.NullMediaplayerListener;

public class MediaplayPacket implements Packet {

	MediaplayerListener _listener = new NullMediaplayerListener();

	public MediaplayPacket(MediaplayerListener playerListener) {
		if(playerListener != null) {
			_listener = playerListener;
		}
	}

	@Override
	public boolean pack(Bundle bde) {
		return true;
	}

	@Override
	public boolean unPack(Bundle bde) {
		int msgInfo = bde.getInt("mediaInfo");
		switch (msgInfo) {
			case 256:
				_listener.onPlayerOk();
				break;
			case 257:
				_listener.onPlayerErr();
				break;
			case 258:
				_listener.onPlayerCompletion();
				break;
			case 513:
				_listener.onPlayerBuffersStart();
				break;
			case 514:
				_listener.onPlayerBuffersEnd();
				break;
			case 515:
				// The listener receives the entire Bundle rather than extracted fields.
				_listener.onPlayerChangeSurfaceSize(bde);
				break;
			case 259:
				_listener.onPlayInvalidUrl();
				break;
			default:
				break;
		}
		return true;
	}

}
