/*
 * Declares the actions view components call back into: channel table and EPG loading, menu
 * visibility, favourites, lookback playback, surface scaling, editor panels, update checks and UI
 * style switching. SimpleLookbackControlPanel relies on getHasTime, getAllTime and seek working in
 * milliseconds, and on isPlaying to choose between pauseLookback and playLookback.
 */
package com.master.view.outline;

import com.master.epg.LookbackMediaItemData;
import com.master.epg.PlaybackItem;
import com.master.model.configure.WindowMode;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;

import java.util.List;

public interface UIActionResponser {
	/**
	 * 顾名思义, 即查询频道表
	 * 
	 * @return 频道表
	 */
	public abstract ChannelTable getChannelTable();

	public abstract void loadEPG(Channel channel, String packageName);

	
	public abstract void hideMenu();
	
	public abstract void showAndwaitforHideMenu();

	/**
	 * 等待隐藏稍带主菜单
	 */
	public abstract void waitforHideMenu();

	/**
	 * @param isAddMode
	 *            true like it ,false unlike it
	 */
	public abstract boolean addOrDeleteFavoriteChannel(boolean isAddMode);

	public abstract void playLookbackChannel(List<LookbackMediaItemData> list,
			int index, PlayTypeSwitcher.PlayType playType);

	public abstract void playLookbackChannel(PlaybackItem vct, int index,
			PlayTypeSwitcher.PlayType playType);

	public abstract void pauseLookback();
	
	/**
	 * The lookback panel reads these as elapsed and total milliseconds, sets them as seek bar
	 * progress and max, and passes them to formatTime.
	 */
	public abstract int getHasTime();
	public abstract int getAllTime();

	
	/**
	 * The lookback panel passes the committed seek bar progress here.
	 */
	public abstract void seek(int msec);
	
	public abstract void playLookback();
	
	
	public abstract boolean isPlaying();

	
	public abstract void playListSeek(int playOrPause, int msec);
	
	/**
	 * 检测更新
	 */
	public abstract void checkUpdate();

	public abstract void onGreenKeyDown();

	public abstract void setCurrentSurfaceSize(WindowMode.Scale videoScale);

	public abstract void showChannelSequenceEditorPanel();
	
	public abstract void showChannelNumberEditorPanel();
	
	public abstract void gotoSimplifiedLookback();
	
	public abstract void showCustomList();

	public abstract void hideCustomList();
	
	public abstract void switchPlayerDecodeMode(int value);
	
	public abstract void showUpdateNewVersionApkDialog();
	
	public abstract void showMenu();
	
	public abstract void switchToUIStyle(UIStyle uiStyle);
}
