/*
 * Maps the player status code stored under mediaInfo to one MediaplayerListener callback; passing
 * a null listener to the constructor keeps the do-nothing default.
 */
package com.garveren.pack;

import android.os.Bundle;

import com.garveren.controller.MediaplayerListener;
import com.garveren.nullobject.NullMediaplayerListener;

public class MediaplayPacket implements Packet
{	
	MediaplayerListener _listener = new NullMediaplayerListener();
	
	public MediaplayPacket(MediaplayerListener listener)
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
		int msgId = bde.getInt("mediaInfo");
		
		// Codes not listed here, including 0 for a missing key, are ignored; only 515 hands the
		// whole bundle on to the listener.
		switch(msgId)
		{
			case 256:
				_listener.onPlayerOk();
				break;
				
			case 257:
				_listener.onPlayerErr();
				break;
			case 258:
				_listener.onPlayerCompletion();
				break;
			case 259:
				_listener.onPlayInvalidUrl();
				break;
			case 513:
				_listener.onPlayerBuffersStart();
				break;
			case 514:
				_listener.onPlayerBuffersEnd();
				break;
			case 515:
				_listener.onPlayerChangeSurfaceSize(bde);
				break;
			
		}

		return true;

	}

}
