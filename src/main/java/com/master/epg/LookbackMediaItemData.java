/*
 * Holds one playback URL with its duration, which EpgFromServer fills from a playbackjson entry's
 * url and duration fields.
 */
package com.master.epg;

//基本数据模型 存放一个 可回看的URL
public class LookbackMediaItemData {	
	String itemUrl;
	int itemTime;
	public String getItemUrl() {
		return itemUrl;
	}
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	public int getItemTime() {
		return itemTime;
	}
	public void setItemTime(int itemTime) {
		this.itemTime = itemTime;
	}
	@Override
	public String toString() {
		return " [ itemUrl= " + itemUrl + "  ,  itemTime=" + itemTime +"\n";
		
	}
}
