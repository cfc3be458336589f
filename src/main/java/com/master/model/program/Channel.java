package com.master.model.program;

import com.master.epg.EPGData;

import java.util.ArrayList;
import java.util.List;

public class Channel {
	private static final String TAG = "Channel_";
	public int _id = 0;// 频道id
	public int _categoryId = 0;
	public int _serId = 0;// 频道序列号
	public String _name = "";// 频道名
	public String _aliasName = "";
	public String _voiceTag = "";
	public int _curIndex = 0;
	public ArrayList<TvUrl> _tvUrls = new ArrayList<TvUrl>();
	public boolean mIsFirstUrlPlayOK = false;
	public long mHasPlayedDuration;
	private List<EPGData> epgList = new ArrayList<EPGData>();

	/**
	 * An index past the end returns a fresh empty TvUrl. A negative index still reaches
	 * ArrayList.get and throws.
	 */
	public TvUrl getUrl(int index) {
		TvUrl tv = new TvUrl();
		if (index < _tvUrls.size())
			tv = _tvUrls.get(index);
		return tv;
	}
	/** Make a copy of the source */
	public void setEpgList(List<EPGData> sourceEpgList){
		epgList = new ArrayList<EPGData>(sourceEpgList);
	}
	public void addEPGData(EPGData epg){
		// Keeps at most one entry per date. The break right after remove ends the loop, so
		// iteration never continues over the changed list.
		for(EPGData dataExisted:epgList){
			if(dataExisted.getSzDate().equals(epg.getSzDate())){
				epgList.remove(dataExisted);
				break;// replace the EPG data whose date is same as the one to be added.
			}
		}	
		epgList.add(epg);
	}
	public List<EPGData> getEpgList(){
		return epgList;
	}
	
	public EPGData getEpgFromList(String dateString){
		for(EPGData epg:epgList){
			if(epg.getSzDate().equals(dateString)){
				return epg;
			}
		}
		// Returns null when no entry has this date.
		return null;
	}
	
	/** Clears the tried marker of every URL so that all of them can be tried again. */
	public void resetTryPlayFlagOfUrl() {
		int len = _tvUrls.size();
		for (int i = 0; i < len; i++) {
			TvUrl url;
			try {
				url = _tvUrls.get(i);
				url.hasPlayed = false;
			} catch (Exception e) {
			}
		}
	}

}
