/*
 * Lists the channels of one category as numbered rows and marks the row at selectItem with the
 * now-playing drawable. Count, items and row text all read typeItem's list when called, so changes
 * to that list appear after notifyDataSetChanged.
 */
package com.garveren.onlinetv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	String itemURL;

	public TypeCategory<Channel> typeItem;// 类别及items
	/**
	 * -1 matches no position, so no row is marked until a selection is set.
	 */
	private int selectItem = -1;
	private Context mCxt;

	// 构造方法
	public ListAdapter(Context mCxt, TypeCategory<Channel> typeItem) {
		super();
		this.mCxt = mCxt;
		this.typeItem = typeItem;
		mInflater = LayoutInflater.from(mCxt);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public int getCount() {
		return typeItem.getItems().size();
	}

	public Object getItem(int position) {
		return typeItem.getItems().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// When the row is recycled, this fresh holder is replaced by the one stored in the row's
		// tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.channelitem, null);

			holder.tvNo = (TextView) convertView.findViewById(R.id.itemno);
			holder.tvProName = (TextView) convertView
					.findViewById(R.id.itemname);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.itemll);
			holder.iv = (ImageView) convertView.findViewById(R.id.itemiv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Row numbers are one-based: position 0 shows "1".
		holder.tvNo.setText(String.valueOf(position + 1));

		holder.tvProName.setText(typeItem.getItems().get(position)
				.getchannelName());

		if (position == selectItem) {
			holder.iv.setBackgroundResource(R.drawable.nowplay);

		} else {
			// The background must be cleared because a recycled row can still carry the marker
			// from the row it showed before.
			holder.iv.setBackgroundResource(0);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView tvNo;
		public TextView tvProName;
		public LinearLayout ll;
		public ImageView iv;
	}
}
