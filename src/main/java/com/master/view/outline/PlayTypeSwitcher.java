/*
 * Process-wide holder of the current play mode, which starts as LIVE. getInstance creates the
 * single instance lazily with double-checked locking on a volatile field. Reads and writes of the
 * mode are synchronized on that instance.
 */
package com.master.view.outline;

public class PlayTypeSwitcher {
	private volatile static PlayTypeSwitcher mPlayTypeSwitcher;
	private PlayType mPlayType = PlayType.LIVE;
	
	public static PlayTypeSwitcher getInstance(){
		if(mPlayTypeSwitcher == null){
			synchronized (PlayTypeSwitcher.class) {
				if(mPlayTypeSwitcher == null){
					mPlayTypeSwitcher = new PlayTypeSwitcher();
				}
			}
		}
		return mPlayTypeSwitcher;
	}
	
	public synchronized PlayType getCurrentPlayType(){
		return mPlayType;
	}
	public synchronized void setPlayType(PlayType playType){
		this.mPlayType = playType;
	}
	public enum PlayType{
		LIVE,
		LOOKBACK,
		LIVE_LOOKBACK,
		SIMPLIFIED_LOOKBACK,
		
	}
}
