/*
 * Adapter over WeekDate rows: the main label is the weekday name and the sub-label is the date in
 * parentheses.
 */
package com.garveren.view;

import com.garveren.epg.WeekDate;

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
        String name = "";
        // Indexes outside the list and null entries both yield an empty string.
        if (item_index >= 0 && item_index < size()) {
            WeekDate weekDate = mDates.get(item_index);
            name = weekDate == null ? "" : weekDate.getWeek();
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(List<?> items) {
        // A null list is accepted; size() then reports 0 and hasItems() false.
        mDates = (List<WeekDate>) items;
    }

    @Override
    public String getSubName(int item_index) {
        String name = "";
        if (item_index >= 0 && item_index < size()) {
            WeekDate weekDate = mDates.get(item_index);
            // A getDate() value X is shown as "(X)".
            name = weekDate == null ? "" : "(" + weekDate.getDate() + ")";
        }
        return name;
    }
    @Override
    public boolean hasItems() {
        return mDates != null && mDates.size() > 0;
    }
}
