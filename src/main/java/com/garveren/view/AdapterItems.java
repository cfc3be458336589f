/*
 * Abstract row source for list views. Subclasses supply size, labels, item loading and an
 * emptiness check. The sub-label, zhibo-name, playback and lookback queries default to "" or false
 * unless overridden.
 */
package com.garveren.view;

import java.util.List;

public abstract class AdapterItems {
    public abstract int size();
    public abstract String get(int item_index);
    public abstract void setItems(List<?> items);
    public abstract boolean hasItems();
    public String getSubName(int item_index) {
        return "";
    }
    public String getZhiboProgramName() {
        return "";
    }
    public boolean isZhiboProgramItem(int itemIndex) {
        return false;
    }
    public boolean isPlaybackItemInLiveEPG(int itemIndex) {
        return false;
    }
    public boolean hasPlaybackItemsBeforeLiveEPGs() {
            return false;
        }
    public boolean isLookbackEPG(int itemIndex) { return false; }
}
