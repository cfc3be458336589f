/*
 * Gives a lookback control Panel empty default hooks for progress, seeking, play and pause, naming
 * and clearing. Subclasses override only the calls they handle. Times are in milliseconds, and the
 * defaults ignore every argument.
 */
package com.garveren.view.outline;

public abstract class LookbackControlPanel extends Panel {

    public void onVideoProgressChanged(int currentPositionInMilliSecond,
	    int bufferPositionInMilliSecond) {
    }

    /**
     * 移动进度条的时间显示
     * 
     * @param miliSecond
     */
    public void moveSeekbarThumbnail(int miliSecond) {
    }

    public void backWard(int miliSecond) {
    }

    public void fastWard(int miliSecond) {
    }

    public void playOrpause() {
    }

    public void setUIActionResponser(UIActionResponser UIActionResponser) {
    }

    public void setPlaybackChannelProgramName(String programName) {
    }

    public void clearData() {
    }

}
