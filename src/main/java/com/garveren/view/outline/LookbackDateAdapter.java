/*
 * Feeds a list of lookback dates to an AdapterView as one two-line label per WeekDate, and
 * restyles rows to mark focus and selection. getView fills the label through updateItem and
 * records each row in mItemViews under the position it now shows. onItemSelected, showSelectedItem
 * and showNoItemSelected only walk that map, so they affect rows that are already built. Those
 * methods must run again after rows are rebound, because getView resets every bound row's
 * background to transparent. setData replaces the list reference without calling
 * notifyDataSetChanged.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveren.epg.WeekDate;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**回看日期适配器
 */
public class LookbackDateAdapter extends BaseAdapter
{
	private static final String TAG = "LookbackDateAdapter";
	/**
	 * Starts empty so getCount returns 0 before setData; setData keeps the caller's list object
	 * itself, so later changes to that list show up here.
	 */
	private List<WeekDate> mWeekDates = new ArrayList<WeekDate>();
	private Context mContext;
	/**
	 * Holds the row views by the position they currently show. A recycled row is moved from its
	 * old key to the position it is bound to.
	 */
	private Map<Integer, View> mItemViews;
	/**
	 * Position that showSelectedItem paints as selected; defaults to 0 and is not checked against
	 * getCount.
	 */
	private int mCurrentSelectedIndex;

	public LookbackDateAdapter(Context context)
	{
		mContext = context;
		mItemViews = new HashMap<Integer, View>();
	}

	public void setData(List<WeekDate> datas)
	{
		mWeekDates = datas;
	}

	@Override
	public int getCount()
	{
		return mWeekDates.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mWeekDates.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id, 0.
		return 0;
	}

	public void setCurrentSelectedIndex(int index)
	{
		mCurrentSelectedIndex = index;
	}
	
	public int getCurrentSelectedIndex()
	{
		return mCurrentSelectedIndex;
	}

	/**表示焦点在某一个item项上
	 * @param position
	 */
	public void onItemSelected(int position)
	{
		// Text-only highlight: the row at position turns black and fully opaque, and every other
		// cached row turns white at 60% alpha. Backgrounds are left as they are, unlike
		// showSelectedItem.
		Set<Entry<Integer, View>> entries = mItemViews.entrySet();
		Iterator<Entry<Integer, View>> iterator = entries.iterator();
		while (iterator.hasNext())
		{
			Entry<Integer, View> entry = iterator.next();
			int index = entry.getKey();
			View itemLayout = mItemViews.get(index);
			TextView dateTextView = (TextView) itemLayout.findViewById(R.id.textView_date);
			if (index == position)
			{
				dateTextView.setTextColor(Color.BLACK);
				dateTextView.setAlpha(1f);
			} else
			{
				dateTextView.setTextColor(Color.WHITE);
				dateTextView.setAlpha(0.6f);
			}
		}
	}
	
	/**显示哪一个项目为选中状态
	 */
	public void showSelectedItem()
	{
		// Same text styling as onItemSelected, but keyed by mCurrentSelectedIndex; it also gives
		// the selected row the gray background and every other row the transparent one.
		Set<Entry<Integer, View>> entries = mItemViews.entrySet();
		Iterator<Entry<Integer, View>> iterator = entries.iterator();
		while (iterator.hasNext())
		{
			Entry<Integer, View> entry = iterator.next();
			int index = entry.getKey();
			View itemLayout = mItemViews.get(index);
			TextView dateTextView = (TextView) itemLayout.findViewById(R.id.textView_date);
			if (itemLayout != null)
			{
				if (index == mCurrentSelectedIndex)
				{
					dateTextView.setTextColor(Color.BLACK);
					dateTextView.setAlpha(1f);
					itemLayout.setBackgroundResource(R.drawable.gray_bg);
				} else
				{
					dateTextView.setTextColor(Color.WHITE);
					dateTextView.setAlpha(0.6f);
					itemLayout.setBackgroundResource(R.drawable.trans);
				}
			}
		}
	}
	
	/**不选中任何项
	 * 
	 */
	public void showNoItemSelected()
	{
		// Puts every cached row back into the unselected look: white text, 60% alpha and a
		// transparent background.
		Set<Entry<Integer, View>> entries = mItemViews.entrySet();
		Iterator<Entry<Integer, View>> iterator = entries.iterator();
		while (iterator.hasNext())
		{
			Entry<Integer, View> entry = iterator.next();
			int index = entry.getKey();
			View itemLayout = mItemViews.get(index);
			if(itemLayout != null)
			{
				TextView dateTextView = (TextView) itemLayout.findViewById(R.id.textView_date);
				dateTextView.setTextColor(Color.WHITE);
				dateTextView.setAlpha(0.6f);
				itemLayout.setBackgroundResource(R.drawable.trans);
			}
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// This fresh holder is used only when a new row is inflated; a recycled row brings its own
		// holder from its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView != null)
		{
			viewHolder = (ViewHolder) convertView.getTag();
			updateItem(viewHolder, position);
			// Drops the entry that still maps the recycled view to its old position, so one view
			// is never listed under two keys. The put then replaces whatever view was stored for
			// this position.
			mItemViews.values().remove(convertView);
			mItemViews.put(position, convertView);
		} else
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_play_lookback_date_item, null, false);
			viewHolder.date = (TextView) convertView.findViewById(R.id.textView_date);
			updateItem(viewHolder, position);
			convertView.setTag(viewHolder);
			mItemViews.put(position, convertView);
		}
		// Clears any selection background carried over from the row's previous position; the
		// highlight returns only through showSelectedItem.
		convertView.setBackgroundResource(R.drawable.trans);
		return convertView;
	}

	private void updateItem(ViewHolder viewHolder, int position)
	{
		// Positions 0 and 1 get fixed labels, and any later position shows the last two characters
		// of its date string. For example, a date ending in 17 at position 3 gives 17, a newline
		// and the weekday. A null or empty date leaves just the newline and the weekday.
		WeekDate weekDate = mWeekDates.get(position);
		String result = "";
		if (position == 0)
		{
			result = "昨天";
		} else if (position == 1)
		{
			result = "前天";
		} else
		{
			String date = weekDate.getDate();
			if (date != null && !"".equals(date))
			{
				date = date.substring(date.length() - 2);
				result = date;
			}
		}
		// Shortens the weekday text by swapping every occurrence of 星期 for 周.
		result = result + "\n" + weekDate.getWeek().replace("星期", "周");

		viewHolder.date.setText(result);
	}

	/**
	 * Stored on each row through setTag, so a recycled row reaches its date TextView without
	 * another findViewById.
	 */
	private class ViewHolder
	{
		public TextView date;

		public ViewHolder()
		{

		}
	}

}
