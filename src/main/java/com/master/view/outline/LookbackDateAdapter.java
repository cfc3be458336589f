/*
 * Supplies list rows that show a day label and weekday for each WeekDate, and records which row
 * views are bound so their highlighting can be repainted without rebinding. getView fills or
 * reuses a row and stores it by position in mItemViews. onItemSelected, showSelectedItem and
 * showNoItemSelected then walk that map to recolour text and backgrounds. The selected position is
 * held separately and is applied only when showSelectedItem runs.
 */
package com.master.view.outline;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.epg.WeekDate;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LookbackDateAdapter extends BaseAdapter {
	private static final String TAG = "LookbackDateAdapter";

	private Context mContext;
	private List<WeekDate> mWeekDates = new ArrayList<WeekDate>();
	/**
	 * Each view is keyed by the position it is currently bound to.
	 */
	private Map<Integer, View> mItemViews;
	/**
	 * Starts at 0, the first row, until setCurrentSelectedIndex is called.
	 */
	private int mCurrentSelectedIndex;
	
	public LookbackDateAdapter(Context context) {
		this.mContext = context;
		mItemViews = new HashMap<Integer, View>();
	}

	/**
	 * Keeps the given list itself, which getCount, getItem and getView then read, so it must not
	 * be null.
	 */
	public void setData(List<WeekDate> data) {
		this.mWeekDates = data;
	}

	@Override
	public int getCount() {
		return mWeekDates.size();
	}

	@Override
	public Object getItem(int position) {
		return mWeekDates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		public TextView date;
	}

	public void setCurrentSelectedIndex(int index){
		mCurrentSelectedIndex = index;
	}
	
	public int getCurrentSelectedIndex(){
		return mCurrentSelectedIndex;
	}
	
	/**
	 * Highlights the date text of the item at the given position and dims the others.
	 * @param index
	 */
	public void onItemSelected(int index){
		// Rows with no entry in the map are not changed, and backgrounds are left alone, unlike in
		// showSelectedItem.
		Set<Entry<Integer, View>> set = mItemViews.entrySet();
		for(Entry<Integer, View> item : set){
			int key = item.getKey();
			View v = mItemViews.get(key);
			TextView date = (TextView) v.findViewById(R.id.textView_date);
			if(key == index){
				date.setTextColor(Color.BLACK);
				date.setAlpha(1.0f);
			}else{
				date.setTextColor(Color.WHITE);
				date.setAlpha(0.6f);
			}
		}
	}
	
	/**
	 * Marks the current selected index as selected and clears the state of the other items.
	 */
	public void showSelectedItem(){
		Set<Entry<Integer, View>> set = mItemViews.entrySet();
		for(Entry<Integer, View> item : set){
			int key = item.getKey();
			View v = mItemViews.get(key);
			TextView date = (TextView) v.findViewById(R.id.textView_date);
			if(v == null){
				continue;
			}
			// This also swaps the row background, which getView resets to transparent on every
			// bind, so it must be called again after rows are rebound.
			if(key == mCurrentSelectedIndex){
				date.setTextColor(Color.BLACK);
				date.setAlpha(1.0f);
				v.setBackgroundResource(R.drawable.gray_bg);
			}else{
				date.setTextColor(Color.WHITE);
				date.setAlpha(0.6f);
				v.setBackgroundResource(R.drawable.trans);
			}
		}
	}
	
	public void showNoItemSelected(){
		Set<Entry<Integer, View>> set = mItemViews.entrySet();
		for(Entry<Integer, View> item : set){
			int key = item.getKey();
			View v = mItemViews.get(key);
			if(v == null){
				continue;
			}
			TextView date = (TextView) v.findViewById(R.id.textView_date);
			date.setTextColor(Color.WHITE);
			date.setAlpha(0.6f);
			v.setBackgroundResource(R.drawable.trans);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			updateItem(holder, position);
			// A recycled view is still stored under its old position. Removing that entry first
			// keeps each view under one key only, so a row moved from position 2 to 9 ends up only
			// under 9.
			mItemViews.values().remove(convertView);
			mItemViews.put(position, convertView);
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.video_play_lookback_date_item, null,false);
			holder.date = (TextView) convertView.findViewById(R.id.textView_date);
			updateItem(holder, position);
			convertView.setTag(holder);
			mItemViews.put(position, convertView);
		}
		// Every bind clears any selection background.
		convertView.setBackgroundResource(R.drawable.trans);
		return convertView;
	}

	private void updateItem(ViewHolder holder, int position) {
		WeekDate weekDate = mWeekDates.get(position);
		String date = "";
		// The first two positions get fixed labels in place of the day digits.
		if(position == 0){
			date = "昨天";
		}else if (position == 1) {
			date = "前天";
		}else{
			String week = weekDate.getDate();
			if(week != null && !"".equals(week)){
				// Keeps the last two characters of the date text, so a value ending in "18" gives
				// "18". A null or empty date leaves the first line blank.
				date = week.substring(week.length() - 2);
			}
		}
		// getWeek must not return null, since replace is called on it directly.
		String week = weekDate.getWeek();
		week = week.replace("星期", "周");
		// The day label goes on the first line and the shortened weekday on the second.
		date = date + "\n" + week;
		holder.date.setText(date);
	}
}
