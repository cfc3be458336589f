/*
 * Turns a list of WeekDate entries into two strings per row: get returns the week text and
 * getSubName returns the date in parentheses. A null list counts as empty, and an index out of
 * range or a null entry gives an empty string instead of throwing.
 */
package com.master.view;

import com.master.epg.WeekDate;

import java.util.ArrayList;
import java.util.List;

public class AdapterDateItems extends AdapterItems {
	public List<WeekDate> mDates = new ArrayList<WeekDate>();

	@Override
	public int size() {
		return mDates == null ? 0 : mDates.size();
	}

	@Override
	public String get(int item_index) {
		String item = "";
		if ((item_index >= 0) && (item_index < size())) {
			WeekDate wd = mDates.get(item_index);
			item = wd == null ? "" : wd.getWeek();
		}
		return item;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List<?> items) {
		mDates = (List<WeekDate>) items;
	}

	@Override
	public String getSubName(int item_index) {
		String item = "";
		if ((item_index >= 0) && (item_index < size())) {
			WeekDate wd = mDates.get(item_index);
			item = wd == null ? "" : "(" + wd.getDate() + ")";
		}
		return item;
	}


	@Override
	public boolean hasItems() {
		return mDates == null ? false : mDates.size() > 0;
	}


}
