/*
 * Receives the actions the key observers derive from remote input. Each method has an empty body,
 * so a subclass overrides only the events it handles.
 */
package com.master.view.outline;

import com.master.model.program.Channel;

import java.util.List;

public abstract class OnKeyEventCallback {
	public void onSwitchToNextUrl(){};
	public void onSwitchToPreviousUrl(){};
	public void onSwitchToUrlIndex(int position){};
	public void onPlayChannel(Channel channel){};
	public void onPlayNextChannel(){};
	public void onPlayPreviousChannel(){};
	public void onPlayChannelByUniqueNumber(int number) {}
	public void onNumberKeyDown(List<Integer> keyList){}
	public void onPauseLookbackChannel(){}
	public void onPlayLookbackChannel(){}
}
