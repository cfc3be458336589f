/*
 * A serializable holder for one programme in a channel's schedule for one date: channel and alias
 * names, start and end times as strings, programme name, schedule date, a position index and a
 * list of playback media entries. SqliteUtil fills it from database rows and reads it back when
 * storing the schedule or rewriting its playback URLs.
 */
package com.master.epg;

import java.io.Serializable;
import java.util.List;

public class PlaybackItem implements Serializable{
	
	private static final String TAG = "PlaybackItem";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Position of the programme in the day's list; getEPGDataFromDB sets it from the programIndex
	 * column and updatePlaybackItem uses it as part of the row match.
	 */
	private int index; //节目列表，用于排序
    private String channelname;
    private String aliasname;
    private String starttime;
    private String endtime;
    private String programname;
    private String epgdate;
    /**
     * May be null; keepInDB then stores an empty URL string, while updatePlaybackItem returns -1
     * for a null or empty list.
     */
    private List<LookbackMediaItemData> urlList;
    
    public PlaybackItem(){
    	
    }

    public int getIndex() {
        return index;
	}
	public void setIndex(int index) {
        this.index = index;
	}
	public String getChannelname() {
		return channelname;
	}
	public void setChannelname (String name){
		this.channelname = name;
	}
	public String getAliasname() {
		return aliasname;
	}
	public void setAliasname(String aliasname) {
		this.aliasname = aliasname;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	/**
	 * @return the programname
	 */
	public String getProgramname() {
		return programname;
	}
	/**
	 * @param programname the programname to set
	 */
	public void setProgramname(String programname) {
		this.programname = programname;
	}
	public String getEpgdate() {
		return epgdate;
	}
	public void setEpgdate(String epgdate) {
		this.epgdate = epgdate;
	}
	public List<LookbackMediaItemData> getUrlList() {
		return urlList;
	}
	public void setUrlList(List<LookbackMediaItemData> alist) {
		// Keeps the reference passed in, so later changes to that list show through this item.
		this.urlList = alist;
	}
	@Override
	public String toString() {
		// Channel and alias names are left out of this text.
		return "PlaybackItem [ index = " + index + " , starttime = " + starttime + " , endtime = " + endtime + " , programname = " + programname + " , epgdate = " + epgdate + " urlList = " + urlList + "]";
	}
}
