/*
 * An immutable snapshot of the lookback channel, week date and EPG index, held in one static slot.
 * Setting a position replaces the whole object, so a reference taken earlier keeps its old values.
 */
package com.garveren.view.outline;

import com.garveren.epg.WeekDate;
import com.garveren.model.program.Channel;

public class CurrentLookbackPosition {
	
	private static CurrentLookbackPosition mCurrentLookbackPosition;

	static {//初始化默认的回看频道以及日期
		// Starts from an empty channel, a default date and index 0, so getInstance never returns
		// null.
		Channel ch = new Channel();
		WeekDate weekDate= new WeekDate();
		mCurrentLookbackPosition = new CurrentLookbackPosition(ch,weekDate,0);
	}
	
	public final Channel channel;
	public final WeekDate weekDate;
	public final int epgIndex;

	private CurrentLookbackPosition(Channel channel, WeekDate weekDate, int epgIndex){	
		this.channel = channel;
		this.weekDate = weekDate;
		this.epgIndex = epgIndex;
	}

	public static CurrentLookbackPosition getInstance() {
		return mCurrentLookbackPosition;
	}
	
	public static void setCurrentLookbackPosition(Channel channel, WeekDate weekDate, int epgIndex) {
		mCurrentLookbackPosition = new CurrentLookbackPosition(channel, weekDate, epgIndex);
	}
}
