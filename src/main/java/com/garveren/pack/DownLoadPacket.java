/*
 * Turns a download status code read from a Bundle into one callback on the listener, which
 * defaults to a do-nothing listener.
 */
package com.garveren.pack;

import android.os.Bundle;

import com.garveren.controller.DownLoadFileListener;
import com.garveren.model.configure.TvDebug;
import com.garveren.nullobject.NullDownlaodFileListener;

public class DownLoadPacket implements Packet
{

	private DownLoadFileListener _listener = new NullDownlaodFileListener();
	private String TAG = "DownLoadPacket";
	
	public DownLoadPacket()
	{		
	}
	/**
	 * A null listener leaves the do-nothing default in place.
	 */
	public DownLoadPacket(DownLoadFileListener listener)
	{
		if(null != listener)
		{
			this._listener = listener;
		}
	}

	public boolean pack(Bundle bde)
	{
		return true;
	}

	public boolean unPack(Bundle bde)
	{
		int nType = bde.getInt("downtype");
		TvDebug.print(TAG, "type:" + nType);
		// Codes outside 1 to 7, including 0 when downtype is missing, trigger no callback; case 4
		// always reports error type 0, and case 5 forwards the sizes it reads, e.g. cursize 512
		// and allsize 2048.
		switch (nType)
		{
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
		case 5:
			int nCurSize = bde.getInt("cursize");
			int nAllSize = bde.getInt("allsize");
			_listener.onBuffering(nCurSize, nAllSize);
			break;
		case 6:
			_listener.onDownLoadTryAgain();
			break;
		case 7:
			_listener.onExternalDirectoryCannotWrite();
			break;
		}
		return true;
	}

	
}
