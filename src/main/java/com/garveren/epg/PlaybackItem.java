/*
 * Holds one program entry of a channel's electronic program guide day: its times, name, channel,
 * date and replay addresses. SqliteUtil reads these fields to save each entry as a database row,
 * and it builds new items from rows when loading a day or searching. The class is Serializable, so
 * it can be passed whole between components.
 */
package com.garveren.epg;

import java.io.Serializable;
import java.util.List;

public class PlaybackItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private static final String TAG = "PlaybackItem";
	
	/**
	 * Position of the entry in its day's list; SqliteUtil stores it as programIndex and matches on
	 * it when rewriting the entry's addresses.
	 */
	private int index;
	private String starttime; //	开始时间；0 表示直播，-1 表示预告片
	private String endtime;   //	结束时间
	private String programname;    //	节目名称


	private String channelname;
	private String epgdate;
	private String aliasname;		//   频道别名
	/**
	 * SqliteUtil stores each element as url;time pairs joined by '#'. It reads an empty stored
	 * string back as a null list.
	 */
	private List<LookbackMediaItemData> urlList; //  多个片段时可能会有多个回看地址


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String name) {
		channelname = name;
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


	public String getProgramname() {
		return programname;
	}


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
		urlList = alist;
	}


	@Override
	public String toString() {
		// Channel name and alias are not included in this text.
		return  "PlaybackItem [ "
				+ "index = "  + index
				+ " , starttime = " + starttime
				+ " , endtime = " + endtime 
				+ " , programname = " + programname + " , epgdate = " + epgdate 
				+ " urlList = " + urlList
				+ "]";
	}
}
