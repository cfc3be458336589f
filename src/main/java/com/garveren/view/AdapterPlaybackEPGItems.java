/*
 * Adapter that lists only the playback items of one EPGData by programme name, and marks every row
 * as a lookback entry.
 */
package com.garveren.view;

import com.garveren.epg.EPGData;
import com.garveren.epg.PlaybackItem;

import java.util.List;

public class AdapterPlaybackEPGItems extends AdapterItems {
    public EPGData epgDate;

    @Override
    public int size() {
         return epgDate == null ? 0 : epgDate.getPlaybackItems().size();
    }

    @Override
    public String get(int item_index) {
        return epgDate == null ? "" : epgDate.getPlaybackItems().get(item_index).getProgramname();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(List<?> items) {
        if(items != null && items.size() > 0){
            // Only the first element is used; an empty or null list leaves no rows, and get then
            // returns "".
            epgDate = (EPGData) items.get(0);
        }else{
            epgDate = null;
        }
    }
    @Override
    public boolean hasItems() {
        return size() > 0;
    }

    @Override
    public boolean isLookbackEPG(int itemIndex) {
        return true;
    }
}
