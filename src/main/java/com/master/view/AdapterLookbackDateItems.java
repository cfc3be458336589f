/*
 * Formats a list of WeekDate entries as month-and-day labels, and shortens each weekday prefix for
 * use as a sub-label. size, get and getSubName use the list directly, so callers must pass a
 * non-null list and stay within its range.
 */
package com.master.view;

import com.master.epg.WeekDate;

import java.util.ArrayList;
import java.util.List;

public class AdapterLookbackDateItems extends AdapterItems {

	private List<WeekDate> mWeekDates = new ArrayList<WeekDate>();

	@Override
	public int size() {
		return mWeekDates.size();
	}

	@Override
	public String get(int item_index) {
		String date = mWeekDates.get(item_index).getDate();
		try {
			String[] dates = date.split("-");
			// The date is split on hyphens, and a leading zero is dropped from the month and the
			// day, so "03" becomes "3". Any exception during parsing is printed, and the
			// unformatted date string is returned instead.
			if (dates[1].startsWith("0")) {
				dates[1] = dates[1].replace("0", "");
			}
			if (dates[2].startsWith("0")) {
				dates[2] = dates[2].replace("0", "");
			}
			date = dates[1] + "月" + dates[2] + "日";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public String getSubName(int item_index) {
		// Replaces the long weekday prefix 星期 with the short form 周.
		return mWeekDates.get(item_index).getWeek().replace("星期", "周");
		
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List<?> items) {
		mWeekDates = (List<WeekDate>) items;
	}

	@Override
	public boolean hasItems() {
		return mWeekDates.size() > 0;
	}

}
