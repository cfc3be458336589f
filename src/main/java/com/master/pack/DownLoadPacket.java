/*
 * Turns a download status Bundle into a call on a DownLoadFileListener. unPack reads the int
 * "downtype" and calls the matching callback, reading "cursize" and "allsize" as well for
 * progress. pack does nothing. A null or absent listener leaves the null-object default in place,
 * so events are then silently dropped.
 */
package com.master.pack;

import android.os.Bundle;

import com.master.controller.DownLoadFileListener;
import com.master.model.configure.TvDebug;
import com.master.nullobject.NullDownlaodFileListener;

/**
 * 下载类型包
 */
public class DownLoadPacket implements Packet {

	private DownLoadFileListener _listener = new NullDownlaodFileListener();

	private String TAG = "DownLoadPacket";

	public DownLoadPacket() {

	}

	public DownLoadPacket(DownLoadFileListener listener) {
		if(listener != null)
			_listener = listener;
	}

	@Override
	public boolean pack(Bundle bde) {
		return true;
	}

	@Override
	public boolean unPack(Bundle bde) {

		// A missing key reads as 0, which falls to the default branch and notifies nothing.
		int type = bde.getInt("downtype");
		TvDebug.print(TAG, "type:" + type);
		switch (type) {
			case 1:
				_listener.onDownLoadOk();
				break;
			case 2:
				_listener.onDownLoadErr();
				break;
			case 3:
				_listener.onDownLoadCannel();
				break;
			case 4:
				_listener.onCreateFileErr(0);
				break;
			case 5:{
				int nCurSize = bde.getInt("cursize");
				int nAllSize = bde.getInt("allsize");
				_listener.onBuffering(nCurSize, nAllSize);
				break;
			}
			case 6:
				_listener.onDownLoadTryAgain();
				break;
			case 7:
				_listener.onExternalDirectoryCannotWrite();
				break;
			default:
				break;
		}
		return true;
	}

}
