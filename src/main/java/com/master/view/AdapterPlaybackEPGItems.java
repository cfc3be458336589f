/*
 * Lists only the playback items of one EPGData, taken from the first element given to setItems, as
 * program names. Every index counts as a lookback entry. A null or empty list clears the data, so
 * size reads zero.
 */
package com.master.view;

import com.master.epg.EPGData;

import java.util.List;

public class AdapterPlaybackEPGItems extends AdapterItems {
	public EPGData epgDate;

	public AdapterPlaybackEPGItems() {
		super();
	}

	@Override
	public int size() {
		return epgDate != null ? epgDate.getPlaybackItems().size() : 0;
	}

	@Override
	public String get(int item_index) {
		return epgDate != null ? epgDate.getPlaybackItems().get(item_index)
				.getProgramname() : "";
	}

	@Override
	public void setItems(List<?> items) {
		if (items != null && items.size() > 0) {
			epgDate = (EPGData) items.get(0);
		} else {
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
