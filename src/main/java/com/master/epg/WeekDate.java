package com.master.epg;

/**
 * One day of the lookback list: week is the weekday name and date is yyyy-MM-dd, as DateUtil
 * fills them. Both are null in a new WeekDate.
 */
public class WeekDate {
	private String week;
	private String date;

	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
