/*
 * Adapter that labels Channel rows by name, optionally prefixed with the channel's _serId.
 */
package com.garveren.view;

import com.garveren.model.program.Channel;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelItems extends AdapterItems {
    public List<Channel> mChannels = new ArrayList<Channel>();
    private boolean mNeedToShowChannelUniqueNumber = true;

    public void setNeedToShowChannelUniqueNumber(boolean btrue) {
        mNeedToShowChannelUniqueNumber = btrue;
    }

    @Override
    public int size() {
        return mChannels == null ? 0 : mChannels.size();
    }

    @Override
    public String get(int item_index) {
        String name = "";
        // Out-of-range indexes give an empty label instead of throwing.
        if(item_index >= 0 && item_index < size()) {
            Channel channel = mChannels.get(item_index);
            name = channel._name;
            int uniquenumber = channel._serId;
            if (mNeedToShowChannelUniqueNumber) {
                // Example: _serId 12 and name News give "12.News"; _serId 0 adds no prefix, giving
                // "News".
                name = (uniquenumber == 0 ? "" : uniquenumber + ".") + name;
            }
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(List<?> items) {
        // The caller's list is kept by reference; elements of another type fail with
        // ClassCastException only when get reads them.
        mChannels = (List<Channel>) items;
    }


    @Override
    public boolean hasItems() {
        return mChannels != null && mChannels.size() > 0;
    }
}
