/*
 * Flattens one EPGData into rows in this order: the playback items when any exist, then an
 * optional row carrying the zhibo name, then the trailer items. size, get, isZhiboProgramItem and
 * isPlaybackItemInLiveEPG all follow this order. setItems must run first, because it sets epgDate
 * and the cached hasPlaybackItems flag.
 */
package com.garveren.view;

import com.garveren.epg.EPGData;
import com.garveren.epg.PlaybackItem;

import java.util.List;

public class AdapterEPGItems extends AdapterItems {
    private EPGData epgDate;
    /**
     * Cached by setItems, so later changes to the playback list go unseen until setItems runs
     * again.
     */
    private boolean hasPlaybackItems = false;

    @Override
    public int size() {
        // Example: 3 playback items, a zhibo name and 4 trailers give 3 + 4 + 1 = 8 rows; without
        // playback items, only the trailers and the zhibo row count.
        return epgDate == null ? 0 : (hasPlaybackItems ? (epgDate.getPlaybackItems().size() + epgDate.getPlaytrailerItems().size() + (hasZhiboName() ? 1 : 0)) : epgDate.getPlaytrailerItems().size() + (hasZhiboName() ? 1 : 0));
    }

    @Override
    public String get(int item_index) {
        String name = "";
        if(hasPlaybackItems) {
            if (epgDate != null) {
                int playBackItemSize = epgDate.getPlaybackItems().size();
                if (item_index <= playBackItemSize - 1) {
                    name = epgDate.getPlaybackItems().get(item_index).getProgramname();
                }else{
                    // With those counts, index 5 becomes 2, skips the zhibo row at 0 and reads
                    // trailer 1; index 3 becomes 0 and returns the zhibo name.
                    item_index -= playBackItemSize;
                    if (hasZhiboName()) {
                        name = item_index==0 ? getZhiboProgramName() : epgDate.getPlaytrailerItems().get(item_index-1);
                    } else {
                        name = epgDate.getPlaytrailerItems().get(item_index);
                    }
                }
            }
        }else{
            if(epgDate != null) {
                name = hasZhiboName() ? (item_index == 0 ? getZhiboProgramName() : epgDate.getPlaytrailerItems().get(item_index-1)) : epgDate.getPlaytrailerItems().get(item_index);
            }
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(List<?> items) {
        if (items != null && items.size() > 0) {
            // Only the first element is used, as an EPGData; an empty or null list clears the
            // adapter.
            epgDate = (EPGData) items.get(0);
        } else {
            epgDate = null;
        }
        hasPlaybackItems = hasPlaybackItemsBeforeLiveEPGs();
    }

    @Override
    public boolean hasPlaybackItemsBeforeLiveEPGs() {
        boolean result = false;
        if (epgDate != null) {
            List<PlaybackItem> playbackItems = epgDate.getPlaybackItems();
            if (playbackItems != null && playbackItems.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    private boolean hasZhiboName() {
        String zhiboName = getZhiboProgramName();
        // A null or empty name both mean there is no zhibo row.
        return !("".equals(zhiboName) || zhiboName == null);
    }

    @Override
    public String getZhiboProgramName() {
        return epgDate != null ? epgDate.getZhiboName() : "";
    }

    @Override
    public boolean hasItems() {
        boolean result = false;
        if (hasPlaybackItems) {
            // The zhibo row is not counted here, so a zhibo name with no playback or trailer items
            // gives false even though size() is 1.
            if (epgDate != null && ((epgDate.getPlaybackItems().size()+epgDate.getPlaytrailerItems().size()) > 0)) {
                result = true;
            }
        } else {
            if (epgDate != null && epgDate.getPlaytrailerItems().size() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isZhiboProgramItem(int itemIndex) {
        boolean result = true;
        if(hasZhiboName()){
            if(hasPlaybackItems){
                int playBackItemSize = epgDate.getPlaybackItems().size();
                // The zhibo row sits right after the playback items, at the index equal to their
                // count.
                if((itemIndex - playBackItemSize) != 0 ){
                    result = false;
                }
            }else{
                if(itemIndex != 0){
                    result = false;
                }
            }
        }else{
            result = false;
        }
        return result;
    }

    @Override
    public boolean isPlaybackItemInLiveEPG(int itemIndex) {
        boolean result = false;
        if(hasPlaybackItems){
            int playBackItemSize = epgDate.getPlaybackItems().size();
            if((itemIndex - playBackItemSize ) < 0){
                result = true;
            }
        }
        return result;
    }
}
