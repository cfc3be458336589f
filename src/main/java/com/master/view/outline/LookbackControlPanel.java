/*
 * Panel for lookback playback control. Every operation has an empty default body, so subclasses
 * override only what they support; seek amounts arrive in milliseconds.
 */
package com.master.view.outline;

public abstract class LookbackControlPanel extends Panel{

	public void playOrpause(){};
	public void fastWard(int seekIntervalTime){};
	public void backWard(int seekIntervalTime){};
	public void moveSeekbarThumbnail(int moveTime){};
	public void onVideoProgressChanged(int currentTime, int totalTime){};
	public void setPlaybackChannelProgramName(String channleName) {}
	public void setUIActionResponser(UIActionResponser uiActionResponser) {}
	public void clearData(){};
}
