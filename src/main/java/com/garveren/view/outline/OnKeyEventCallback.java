/*
 * Abstract receiver for key-driven playback events whose methods all have empty bodies, so a
 * subclass overrides only the events it handles. NumberKeyEventObserver calls onNumberKeyDown and
 * onPlayChannelByUniqueNumber.
 */
package com.garveren.view.outline;

import com.garveren.model.program.Channel;

import java.util.List;

public abstract class OnKeyEventCallback
{
	public void onNumberKeyDown(List<Integer> numberKeys)
	{
	};

	public void onPlayChannelByUniqueNumber(int number)
	{
	};
	
	public void onSwitchToNextUrl()
	{
		
	}
	
	public void onSwitchToPreviousUrl()
	{
		
	}
	
	public void onSwitchToUrlIndex(int index)
	{
		
	}

	public void onPlayChannel(Channel channel){};
	public void onPlayNextChannel(){}
	public void onPlayPreviousChannel(){}
	public void onPauseLookbackChannel(){};
	public void onPlayLookbackChannel(){}

}
