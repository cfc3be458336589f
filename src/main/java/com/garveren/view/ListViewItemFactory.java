/*
 * Maps each ListViewItemType to a row layout and to an AdapterItems implementation. initViewHolder
 * inflates the row, wraps the views it needs in an ItemViewHolder and stores that as the row's
 * tag, so an adapter can read it back with getTag when it reuses the row. createListViewItems
 * picks the matching item collection. Both switches fall back to the date variant for any type
 * they do not list, which includes NONE.
 */
package com.garveren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class ListViewItemFactory {

    /**
     * Only static members are used, so no instances are made.
     */
    private ListViewItemFactory() {
    }

    /**
     * For example, STRING reuses the category layout, and NONE reaches default and gets the date
     * layout.
     */
    public static View initViewHolder(ListViewItemType listViewItemType, Context context) {
        View view = null;
        switch (listViewItemType) {
            case CHANNEL:
                view = initChannelViewHolder(context);
                break;
            case CATEGORY:
                view = initCategoryTypeViewHolder(context);
                break;
            case DATE:
                view = initDateViewHolder(context);
                break;
            case EPG:
                view = initLiveEPGViewHolder(context);
                break;
            case PLAYBACK_EPG:
                view = initLookbackEPGViewHolder(context);
                break;
            case STRING:
                view = initCategoryTypeViewHolder(context);
                break;
            case LOOKBACK_DATE:
                view = initLookbackDateTypeViewHolder(context);
                break;
            default:
                view = initDateViewHolder(context);
                break;
        }
        return view;
    }

    public static ItemViewHolder createDefaultItemViewHolder() {
        ItemViewHolder itemViewHolder = null;
        return itemViewHolder;
    }

    /**
     * CATEGORY and STRING both yield AdapterStringItems, and each call returns a new instance.
     */
    public static AdapterItems createListViewItems(ListViewItemType listViewItemType) {
        AdapterItems result;

        switch (listViewItemType) {
            case CHANNEL:
                result = createListViewChannelItems();
                break;
            case CATEGORY:
                result = createListViewCategoryTypeItems();
                break;
            case DATE:
                result = createListViewDateItems();
                break;
            case EPG:
                result = createListViewEPGItems();
                break;
            case PLAYBACK_EPG:
                result = createListViewPlaybackEPGItems();
                break;
            case STRING:
                result = createListViewStringItems();
                break;
            case LOOKBACK_DATE:
                result = createListViewLookbackDateItems();
                break;
            default:
                result = createListViewDateItems();
        }

        return result;
    }

    private static View initLookbackDateTypeViewHolder(Context context) {
        // With a null root, layout attributes on the row's root element are not applied at
        // inflation time.
        final View view = LayoutInflater.from(context).inflate(R.layout.video_play_lookback_date_item, null, false);
        // No icon is passed, so showIcon and hideIcon do nothing here, and the week text acts as
        // the subname, taking the date's colour and alpha.
        final ItemViewHolder itemViewHolder = new ItemViewHolder(null, (TextView) view.findViewById(R.id.textView_date), (TextView) view.findViewById(R.id.textView_week));
        view.setTag(itemViewHolder);
        return view;
    }

    private static View initChannelViewHolder(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_listview_channel_item, null, false);
        // A channel row has neither subname nor playback icon, so the calls for those are skipped.
        final ItemViewHolder itemViewHolder = new ItemViewHolder((ImageView) view.findViewById(R.id.itemiv), (TextView) view.findViewById(R.id.itemname));
        view.setTag(itemViewHolder);
        return view;
    }

    private static View initCategoryTypeViewHolder(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_listview_category_item, null, false);
        final ItemViewHolder itemViewHolder = new ItemViewHolder((ImageView) view.findViewById(R.id.itemiv), (TextView) view.findViewById(R.id.itemname));
        view.setTag(itemViewHolder);
        return view;
    }

    private static View initDateViewHolder(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_listview_date_item, null, false);
        // Only the date row fills subname with a second text line.
        final ItemViewHolder itemViewHolder = new ItemViewHolder((ImageView) view.findViewById(R.id.itemiv), (TextView) view.findViewById(R.id.itemname), (TextView) view.findViewById(R.id.subitemname));
        view.setTag(itemViewHolder);
        return view;
    }

    private static View initLiveEPGViewHolder(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_listview_epg_item, null, false);
        // The playback_icon view is what showPlaybackIcon and hidePlayBackIcon toggle for live EPG
        // rows.
        final ItemViewHolder itemViewHolder = new ItemViewHolder((ImageView) view.findViewById(R.id.itemiv), (TextView) view.findViewById(R.id.itemname), (ImageView) view.findViewById(R.id.playback_icon));
        view.setTag(itemViewHolder);
        return view;
    }

    private static View initLookbackEPGViewHolder(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.custom_listview_playback_epg_item, null, false);
        // This uses the same view ids as the live EPG row, and only the inflated layout differs.
        final ItemViewHolder itemViewHolder = new ItemViewHolder((ImageView) view.findViewById(R.id.itemiv), (TextView) view.findViewById(R.id.itemname), (ImageView) view.findViewById(R.id.playback_icon));
        view.setTag(itemViewHolder);
        return view;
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
}
