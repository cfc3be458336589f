/*
 * Adapter over WeekDate rows for lookback: the label is the date rewritten as month月day日, and the
 * sub-label is the weekday with 星期 shortened to 周.
 */
package com.garveren.view;

import com.garveren.epg.WeekDate;

import java.util.ArrayList;
import java.util.List;

public class AdapterLookbackDateItems extends AdapterItems {

    private List<WeekDate> mWeekDates = new ArrayList<WeekDate>();

    @Override
    public int size() {
        // The list is not null-checked in this class, so setItems needs a non-null list.
        return mWeekDates.size();
    }

    @Override
    public String get(int item_index) {
        String date = mWeekDates.get(item_index).getDate();
        try {

            String dateArray[] = date.split("-");

            if (dateArray[1].startsWith("0")){
                // Example: a date x-05-07 becomes 5月7日; parts such as 12 that don't start with 0
                // are kept as they are.
                dateArray[1] = dateArray[1].replace("0","");
            }

            if (dateArray[2].startsWith("0")){
                dateArray[2] = dateArray[2].replace("0","");
            }

            date = dateArray[1] + "月" +dateArray[2] + "日";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public String getSubName(int item_index) {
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
