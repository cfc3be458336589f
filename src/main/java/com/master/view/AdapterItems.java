/*
 * Defines the string-list contract the view adapters share. Subclasses must supply size, get,
 * setItems and hasItems. The other queries default to an empty string or false, so only lists that
 * have sub-labels, live entries or lookback items override them.
 */
package com.master.view;

import java.util.List;

public abstract class AdapterItems {
	public AdapterItems() {
	}
	public abstract int size();
	public abstract String get(int item_index);
	public abstract void setItems(List<?> items);
	public String getSubName(int item_index){
		return "";
	}
	public boolean isZhiboProgramItem(int itemIndex){
		return false;
	}
	public String getZhiboProgramName(){
		return "";
	}
	public boolean isPlaybackItemInLiveEPG(int itemIndex){
		return false;
	}
	
	public boolean isLookbackEPG(int itemIndex){
		return false;
	}
	public boolean hasPlaybackItemsBeforeLiveEPGs(){
		return false;
	}
	public abstract boolean hasItems();
}
