/*
 * Do-nothing MediaplayerListener: every playback, buffering and surface-size callback ignores the
 * call, so MediaplayPacket can dispatch events when no real listener was given.
 */
package com.garveren.nullobject;

import android.os.Bundle;

import com.garveren.controller.MediaplayerListener;

public class NullMediaplayerListener implements  MediaplayerListener
{
	public void onPlayerOk() 
	{	
	}

	public void onPlayerCompletion() 
	{
	}

	public void onPlayerErr()
	{
	}

	public void onPlayerBuffersStart() 
	{	
	}

	public void onPlayerBuffersEnd()
	{		
	}

	public void onPlayerChangeSurfaceSize(Bundle bde)
	{
	}


	public void onPlayInvalidUrl()
	{		
	}
}
