/*
 * Lists the actions that UI parts ask the playback side to carry out, including menu and panel
 * display, EPG loading, channel and lookback playback, favourites, decoder switching and style
 * switching. The lookback seek panel reads elapsed and total time and the playing state through
 * it, and calls playLookback, pauseLookback and seek.
 */
package com.garveren.view.outline;

import com.garveren.epg.LookbackMediaItemData;
import com.garveren.epg.PlaybackItem;
import com.garveren.model.configure.WindowMode;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ChannelTable;

import java.util.List;

public interface UIActionResponser {
	public void onGreenKeyDown();

	public void showUpdateNewVersionApkDialog();

	public void setCurrentSurfaceSize(WindowMode.Scale scale);

	public void playListSeek(int listType, int listIndex);

	public void loadEPG(Channel channel, String date);

	public void playLookback();

	public void pauseLookback();

	public void hideCustomList();

	/**
	 * Elapsed position; the lookback panel treats it, like getAllTime, as milliseconds.
	 */
	public int getHasTime();

	public int getAllTime();

	public boolean isPlaying();

	public void playLookbackChannel(PlaybackItem backItem, int pos, PlayTypeSwitcher.PlayType type);

	public void playLookbackChannel(List<LookbackMediaItemData> lookBackItemList, int curIndex, PlayTypeSwitcher.PlayType type);

	/**
	 * Called by the lookback panel once a seek has settled.
	 */
	public void seek(int msec);

	public boolean addOrDeleteFavoriteChannel(boolean isAddToFavoriteList);
	
	public void showMenu();

	public void hideMenu();
	
	public void waitforHideMenu();
	
	public void showAndwaitforHideMenu();

	public void showChannelNumberEditorPanel();

	public void switchPlayerDecodeMode(int playerType);

	public ChannelTable getChannelTable();

	public void gotoSimplifiedLookback();

	public void switchToUIStyle(UIStyle uiStyle);

	public void showCustomList();
	
	public void checkUpdate();
	
	void showChannelSequenceEditorPanel();
}
