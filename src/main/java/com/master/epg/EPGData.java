/*
 * Serializable holder for one day's EPG: the date, playable past programmes, a current programme
 * name and upcoming names. The list setters copy their argument, so later changes to the caller's
 * list do not reach this object, while the getters hand out the stored list itself.
 */
package com.master.epg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 *  职能：EPG信息模型，记录一天的epg信息
 */
public class EPGData implements Serializable {
	private String szDate;  //哪一天的epg
	private List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>(); //可回看的节目
	private String zhiboName;  //正在播放的节目的名字
	private List<String> playtrailerItems = new ArrayList<String>();//预告节目名字
	
	
	public String getSzDate() {
		return szDate;
	}
	public void setSzDate(String szDate) {
		this.szDate = szDate;
	}
	
	public List<PlaybackItem> getPlaybackItems() {
		return playbackItems;
	}
	/**
	 * A null argument throws NullPointerException from the ArrayList copy constructor.
	 */
	public void setPlaybackItems(List<PlaybackItem> playbackItems) {
		this.playbackItems = new ArrayList<PlaybackItem>(playbackItems);
	}
	public String getZhiboName() {
		return zhiboName;
	}
	public void setZhiboName(String zhiboName) {
		this.zhiboName = zhiboName;
	}
	public List<String> getPlaytrailerItems() {
		return playtrailerItems;
	}
	public void setPlaytrailerItems(List<String> playtrailerItems) {
		this.playtrailerItems = new ArrayList<String>(playtrailerItems);
	}
	
	@Override
	public String toString() {
		return "szDate = "+ szDate + "playbackItems = " +playbackItems.toString() + "zhiboName = "+zhiboName + "playtrailerItems = "+playtrailerItems.toString();
	}

}
