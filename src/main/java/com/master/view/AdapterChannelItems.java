/*
 * Turns a list of Channel objects into display strings for the AdapterItems contract. Each channel
 * name can carry its _serId and a dot in front of it. setItems replaces the list as a whole, and
 * size and hasItems treat a null list as empty.
 */
package com.master.view;

import com.master.model.program.Channel;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelItems extends AdapterItems {
	public List<Channel> mChannels = new ArrayList<Channel>();
	private boolean mNeedToShowChannelUniqueNumber = true;

	public void setNeedToShowChannelUniqueNumber(boolean value) {
		mNeedToShowChannelUniqueNumber = value;
	}

	@Override
	public int size() {
		return mChannels == null ? 0 : mChannels.size();
	}

	@Override
	public String get(int item_index) {
		String item = "";
		if ((item_index >= 0) && (item_index < size())) {
			Channel c = mChannels.get(item_index);
			item = c._name;
			int uniqueNumber = c._serId;
			if (mNeedToShowChannelUniqueNumber) {
				// With the flag on, a channel with _serId 12 and name X reads "12.X". A _serId of
				// 0 adds no prefix, and an index out of range gives an empty string.
				item = (uniqueNumber == 0 ? "" : uniqueNumber + ".") + item;
			}
		}
		return item;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List<?> items) {
		mChannels = (List<Channel>) items;
	}

	@Override
	public boolean hasItems() {
		return mChannels == null ? false : mChannels.size() > 0;
	}

}
