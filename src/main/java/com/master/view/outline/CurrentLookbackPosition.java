/*
 * Immutable record of a lookback position: channel, week date and EPG index. Setting a new
 * position replaces the shared instance instead of changing it, so a reference already taken from
 * getInstance keeps its old values. Until the first set, it holds a blank Channel, a blank
 * WeekDate and index 0.
 */
package com.master.view.outline;

import com.master.epg.WeekDate;
import com.master.model.program.Channel;

public class CurrentLookbackPosition {
	private static CurrentLookbackPosition mCurrentLookbackPosition = new CurrentLookbackPosition(
			new Channel(), new WeekDate(), 0);
	public final Channel channel;
	public final WeekDate weekDate;
	public final int epgIndex;

	private CurrentLookbackPosition(Channel channel, WeekDate weekDate,
			int epgIndex) {
		this.channel = channel;
		this.weekDate = weekDate;
		this.epgIndex = epgIndex;
	}

	public static CurrentLookbackPosition getInstance() {
		return mCurrentLookbackPosition;
	}

	public static void setCurrentLookbackPosition(Channel channel,
			WeekDate weekDate, int epgIndex) {
		// Only the static reference changes; earlier instances stay as they were.
		mCurrentLookbackPosition = new CurrentLookbackPosition(channel,
				weekDate, epgIndex);
	}

}
