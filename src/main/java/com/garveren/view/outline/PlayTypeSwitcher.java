/*
 * Process-wide holder of the current play type, which is LIVE until changed. getInstance creates
 * the single instance lazily with double-checked locking on a volatile field. The synchronized
 * getter and setter let any thread see the latest type set.
 */
package com.garveren.view.outline;

/** 视频播放类型切换类<br>
 * 用于提供模块间视频播放类型的共享
 */
public class PlayTypeSwitcher
{
	public enum PlayType
	{
		LIVE,					//直播
		LOOKBACK,				//回看
		LIVE_LOOKBACK,			//回看直播
		SIMPLIFIED_LOOKBACK,	//简化的回看直播
	}
	
	private PlayType mPlayType = PlayType.LIVE;
	private static volatile PlayTypeSwitcher mPlayTypeSwitcher;
	
	public static PlayTypeSwitcher getInstance()
	{
		if(mPlayTypeSwitcher == null)
		{
			synchronized (PlayTypeSwitcher.class)
			{
				if(mPlayTypeSwitcher == null)
				{
					mPlayTypeSwitcher = new PlayTypeSwitcher();
				}
			}
		}
		return mPlayTypeSwitcher;
	}
	
	/**获取当前的视频播放类型
	 * @return
	 */
	public synchronized PlayType getCurrentPlayType()
	{
		return mPlayType;
	}
	
	public synchronized void setPlayType(PlayType playType)
	{
		mPlayType = playType;
	}
	
}
