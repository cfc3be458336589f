/*
 * Shows the channel names of one page of a larger channel list as grid cells. The paging
 * constructor copies at most SIZE channels, starting at page * SIZE, and the BaseAdapter methods
 * index only that copy, so positions count from 0 within the page. The stored selection is read by
 * getSeletctItemName but does not change how cells are drawn.
 */
package com.garveren.onlinetv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelCategoryAdapter extends BaseAdapter {
	public static final int SIZE = 25;
	private List<Channel> items = new ArrayList<Channel>();
	private LayoutInflater mInflater;
	private int selectItem = 0;

	public ChannelCategoryAdapter(Context context) {
	}

	// Holds one page of SIZE channels taken from the full list
	public ChannelCategoryAdapter(Context context, List<Channel> items,
			int page) {
		this.mInflater = LayoutInflater.from(context);
		// For page 2 of 60 channels, start is 50 and end is 75, so the loop copies indexes 50 to
		// 59; a start past the list end leaves the page empty.
		int start = page * SIZE;
		int end = start + SIZE;
		for (int i = start; i < items.size() && i < end; i++) {
			this.items.add(items.get(i));
		}
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * On an empty page this throws IndexOutOfBoundsException, since selectItem starts at 0.
	 */
	public String getSeletctItemName() {
		return items.get(selectItem).getchannelName();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are inflated and cached in a holder only for a new cell; a recycled cell reuses
		// the holder from its tag, and only its text is set.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.channelitem_gv, null);
			holder = new ViewHolder();
			TextView textView = (TextView) convertView
					.findViewById(R.id.channelName);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			holder.textView = textView;
			holder.imageView = imageView;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String catename = items.get(position).getchannelName();

		holder.textView.setText(catename);

		return convertView;
	}

	private class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}

}
