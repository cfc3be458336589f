/*
 * Turns a ListViewItemType into either a freshly inflated row view or a new adapter item
 * container. initViewHolder inflates the matching layout, wraps its views in an ItemViewHolder and
 * stores that holder as the view's tag, for the adapter to fetch back with getTag.
 * createListViewItems picks the AdapterItems subclass for the same type. CATEGORY and STRING share
 * a layout and a container, and NONE reaches the default branch, which gives the date layout and
 * date container.
 */
package com.master.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class ListViewItemFactory {

	/**
	 * Blocks instantiation; every member is static.
	 */
	private ListViewItemFactory(){}
	/**
	 * A null type throws NullPointerException at the switch. Every returned view carries its
	 * ItemViewHolder as the tag.
	 */
	public static View initViewHolder(ListViewItemType type,Context context) {
		switch (type) {
		case CATEGORY:
			return initCategoryTypeViewHolder(context);
		case CHANNEL:
			return initChannelViewHolder(context);
		case DATE:
			return initDateViewHolder(context);
		case EPG:
			return initLiveEPGViewHolder(context);
		case PLAYBACK_EPG:
			return initLookbackEPGViewHolder(context);
		case STRING:
			return initCategoryTypeViewHolder(context);
		case LOOKBACK_DATE:
			return initLookbackDateTypeViewHolder(context);
		default:
			return initDateViewHolder(context);
		} 
	}
	
	public static ItemViewHolder createDefaultItemViewHolder() {
		return null;
	}
	
    /**
     * Returns a new container on each call; CATEGORY has its own helper here but still yields the
     * same AdapterStringItems as STRING.
     */
    public static AdapterItems createListViewItems(ListViewItemType type) {
    	
		switch (type) {
		case STRING:
			return createListViewStringItems();
		case CHANNEL:
			return createListViewChannelItems();
		case DATE:
			return createListViewDateItems();
		case EPG:
			return createListViewEPGItems();
		case PLAYBACK_EPG:
			return createListViewPlaybackEPGItems();
		case CATEGORY:
			return createListViewCategoryTypeItems();
		case LOOKBACK_DATE:
			return createListViewLookbackDateItems();
		default:
			return createListViewDateItems();
		}	
	}
	
	private static AdapterItems createListViewLookbackDateItems() {
		return new AdapterLookbackDateItems();
	}
	
	private static AdapterItems createListViewChannelItems() {
		return new AdapterChannelItems();
	}
	
	private static AdapterItems createListViewCategoryTypeItems() {
		return new AdapterStringItems();
	}
	
	private static AdapterItems createListViewDateItems() {
		return new AdapterDateItems();
	}
	
	private static AdapterItems createListViewEPGItems() {
		return new AdapterEPGItems();
	}
	
	private static AdapterItems createListViewPlaybackEPGItems() {
		return new AdapterPlaybackEPGItems();
	}
	
	private static AdapterItems createListViewStringItems() {
		return new AdapterStringItems();
	}

    private static View initLookbackDateTypeViewHolder(Context context) {
    	// Inflating with no parent means layout_ attributes on the layout's root element are not
    	// applied.
    	final View result = LayoutInflater.from(context).inflate(R.layout.video_play_lookback_date_item, null, false);
    	// No icon is passed, so showIcon and hideIcon do nothing for these rows; textView_date
    	// fills the name slot and textView_week the second line.
    	final ItemViewHolder viewHolder = new ItemViewHolder(null,(TextView) result.findViewById(R.id.textView_date),(TextView) result.findViewById(R.id.textView_week));
    	result.setTag(viewHolder);
    	return result;
	}
    
	private static View initChannelViewHolder(Context context) {
    	final View result = LayoutInflater.from(context).inflate(R.layout.custom_listview_channel_item, null, false);
    	// Channel and category rows get only an icon and a name, so second-line and playback calls
    	// are ignored for them.
    	final ItemViewHolder viewHolder = new ItemViewHolder((ImageView) result.findViewById(R.id.itemiv),(TextView) result.findViewById(R.id.itemname));
    	result.setTag(viewHolder);
    	return result;
	}

	private static View initCategoryTypeViewHolder(Context context) {
    	final View result = LayoutInflater.from(context).inflate(R.layout.custom_listview_category_item, null, false);
    	final ItemViewHolder viewHolder = new ItemViewHolder((ImageView) result.findViewById(R.id.itemiv),(TextView) result.findViewById(R.id.itemname));
    	result.setTag(viewHolder);
    	return result;
	}
	
	private static View initDateViewHolder(Context context) {
    	final View result = LayoutInflater.from(context).inflate(R.layout.custom_listview_date_item, null, false);
    	// Date rows have a second text line, so setSubName, setTextColor and setAlpha reach
    	// subitemname as well.
    	final ItemViewHolder viewHolder = new ItemViewHolder((ImageView) result.findViewById(R.id.itemiv),(TextView) result.findViewById(R.id.itemname),(TextView) result.findViewById(R.id.subitemname));
    	result.setTag(viewHolder);
    	return result;
	}
	
	private static View initLiveEPGViewHolder(Context context) {
    	final View result = LayoutInflater.from(context).inflate(R.layout.custom_listview_epg_item, null, false);
    	// The ImageView cast on the third view picks the playback-icon constructor, so these rows
    	// have no second text line.
    	final ItemViewHolder viewHolder = new ItemViewHolder((ImageView) result.findViewById(R.id.itemiv),(TextView) result.findViewById(R.id.itemname),(ImageView)result.findViewById(R.id.playback_icon));
    	result.setTag(viewHolder);
    	return result;
	}
	
	private static View initLookbackEPGViewHolder(Context context) {
    	final View result = LayoutInflater.from(context).inflate(R.layout.custom_listview_playback_epg_item, null, false);
    	final ItemViewHolder viewHolder = new ItemViewHolder((ImageView) result.findViewById(R.id.itemiv),(TextView) result.findViewById(R.id.itemname),(ImageView)result.findViewById(R.id.playback_icon));
    	result.setTag(viewHolder);
    	return result;
	}
	
}
