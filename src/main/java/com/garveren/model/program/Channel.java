/*
 * Models one channel: its server number, names, voice tag, list of source URLs with the index
 * currently played, and per-date EPG entries. getUrl never returns null and falls back to a fresh
 * TvUrl past the end of the list. EPG lookups match on EPGData.getSzDate, and addEPGData keeps one
 * entry per date while the list holds no duplicates. resetTryPlayFlagOfUrl clears hasPlayed on
 * every source.
 */
package com.garveren.model.program;

import com.garveren.epg.EPGData;

import java.util.ArrayList;
import java.util.List;

public class Channel {

	private static final String TAG = "Channel_";

	public int _id;
	public int _categoryId;
	// 频道编号(服务器提供)
	public int _serId;
	// 频道名称
	public String _name;
	// 频道别名
	public String _aliasName;
	// 语音支持关键词
	public String _voiceTag;
	// 当前源码播放索引
	public int _curIndex;
	// 源码列表信息
	public ArrayList<TvUrl> _tvUrls;

	// 电子节目单
	private List<EPGData> epgList;

	public Channel() {
		_id = 0;
		_categoryId = 0;
		_serId = 0;
		_name = "";
		_aliasName = "";
		_voiceTag = "";
		_curIndex = 0;
		_tvUrls = new ArrayList<TvUrl>();

		epgList = new ArrayList<EPGData>();
	}

	/***
	 * 获取Url结构, 需要判断是否从XML解析的过程,  后期添加url, 可能会不进行匹配,
	 * index 可能大于_tvUrls, 出现返回空值
	 */
	public TvUrl getUrl(int index) {
		// The default object is built even when the index is valid; a negative index passes the
		// size check and makes get throw.
		TvUrl url = new TvUrl();

		if (index < _tvUrls.size()) {
			url = _tvUrls.get(index);
		}

		return url;
	}

	public void setEpgList(List<EPGData> list) {
		// Copies the list, so later changes to the caller's list leave this channel untouched; a
		// null list throws.
		epgList = new ArrayList<EPGData>(list);
	}

	/**
	 * 添加EPG数据. 若存在添加的epg数据日期已存在, 则会删除旧数据, 且添加新的
	 */
	public void addEPGData(EPGData data) {
		// Removing and then breaking at once avoids a ConcurrentModificationException from the
		// for-each iterator; only the first entry with the same date is removed.
		for (EPGData temp : epgList) {
			if (temp.getSzDate().equals(data.getSzDate())) {
				epgList.remove(temp);
				break;
			}
		}

		epgList.add(data);
	}

	public List<EPGData> getEpgList() {
		// Returns the live list, so changes made by callers alter this channel's EPG.
		return epgList;
	}

	/**
	 * 获取指定日期的epgdata数据.
	 * 
	 * @param date
	 *            指定日期
	 * @return EPGData
	 */
	public EPGData getEpgFromList(String date) {
		// Linear scan by exact date string; returns null when nothing matches, unlike getUrl.
		for (EPGData epgData : epgList) {
			if (epgData.getSzDate().equals(date)) {
				return epgData;
			}
		}

		return null;
	}

	public void resetTryPlayFlagOfUrl() {
		for (TvUrl url : _tvUrls) {
			url.hasPlayed = false;
		}
	}
}
