/*
 * Holds channel lists grouped by category index, with two-way maps between category index and
 * server category id and a name per index. Index lookups return empty values (an empty list, "" or
 * -1) instead of null. getChannelByNumber picks its strategy from CurrentSerialNumberEditWay. In
 * AUTO mode it uses a ChannelNumberHelper, which initChannelNumberHelper must build after all
 * addChannels calls. Otherwise it searches every category for a matching _serId.
 */
package com.garveren.model.program;

import com.garveren.model.configure.UIDebug;
import com.garveren.view.outline.CurrentSerialNumberEditWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelTable {
	private static final String TAG = "ChannelTable";

    /**
     * Null until initChannelNumberHelper runs, so AUTO-mode lookups before then throw a
     * NullPointerException.
     */
    private ChannelNumberHelper mChannelNumberHelper;

	/**
	 * Raw maps keyed by Integer category index, except mCategoryIndexs, which is keyed by category
	 * id; values are cast on read.
	 */
	private Map mChannelTable;
	private Map mCategoryNames;
	private Map mCategoryIndexs;
	private Map mCategoryIds;

	public synchronized void addChannels(int categoryIndex, int categoryId, String categoryName, List<Channel> channels) {
		UIDebug.log(TAG, "addChannels()=====>categoryIndex="+categoryIndex);
		// The list is stored by reference, and re-adding an index replaces its list, name and id.
		mChannelTable.put(Integer.valueOf(categoryIndex), channels);
		mCategoryNames.put(Integer.valueOf(categoryIndex), categoryName);
		mCategoryIndexs.put(Integer.valueOf(categoryId), Integer.valueOf(categoryIndex));
		mCategoryIds.put(Integer.valueOf(categoryIndex), Integer.valueOf(categoryId));
	}

	public List<Channel> getChannelsByIndex(int index) {
		if (!mChannelTable.containsKey(Integer.valueOf(index))) {
			return new ArrayList<Channel>();
		} else {
			return (List<Channel>) mChannelTable.get(Integer.valueOf(index));
		}

	}

	public String getCategoryName(int index) {
		if (!mCategoryNames.containsKey(Integer.valueOf(index))) {
			return "";
		} else {
			return (String) mCategoryNames.get(Integer.valueOf(index));
		}
	}

	public int getCategoryCount() {
		// Counts entries, so the count matches the index range 0..count-1 only when indexes run
		// from 0 without gaps.
		return mChannelTable.size();
	}

	public List<String> getCategoryNames() {
		List<String> categoryNames = new ArrayList<String>();
		int categoryCount = getCategoryCount(); //所有节目
		// Loops by position. For example, indexes 0, 1 and 3 give a count of 3 and names for 0, 1
		// and 2, with "" for the missing 2.
		for (int i = 0; i < categoryCount; i++) {
			categoryNames.add(getCategoryName(i));
		}
		return categoryNames;
	}

	public int getCategoryIndex(int categoryId) {
		if (!mCategoryIndexs.containsKey(Integer.valueOf(categoryId))) {
			return -1;
		} else {
			return ((Integer) mCategoryIndexs.get(Integer.valueOf(categoryId)))
					.intValue();
		}
	}

	public int getCategoryId(int index) {
		if (!mCategoryIds.containsKey(Integer.valueOf(index))) {
			return -1;
		} else {
			return ((Integer) mCategoryIds.get(Integer.valueOf(index)))
					.intValue();
		}
	}

	public ChannelTable() {
		mChannelTable = new HashMap();
		mCategoryNames = new HashMap();
		mCategoryIndexs = new HashMap();
		mCategoryIds = new HashMap();
	}

	public Channel getChannelByNumber(int channelNumber) throws Exception {
		Channel channel;

		// The mode is read on every call, so switching the edit way takes effect immediately.
		if (CurrentSerialNumberEditWay.getInstance().mEditWay == CurrentSerialNumberEditWay.EditWay.AUTO) {
			int [] outPut = mChannelNumberHelper.getCategoryByChannelNumber(channelNumber);

			final int categoryIndex = outPut[0];
			final int channelIndex = outPut[1];
			// An unmatched number gives {-1, -1}; getChannelsByIndex(-1) is empty, so get(-1)
			// throws to the caller through the declared Exception.
			channel = (Channel) getChannelsByIndex(categoryIndex).get(channelIndex);
		} else {
			channel = getChannelByLoopChannelTable(channelNumber);
		}

		return channel;
	}

	public void initChannelNumberHelper() {
		// A fresh helper replaces any earlier one, so call this again after categories change.
		mChannelNumberHelper = new ChannelNumberHelper();

		final int categoryCount = getCategoryCount();
		for (int i = 0; i < categoryCount; i++) {
			final List categroyChannel = getChannelsByIndex(i);
			final int channelSize = categroyChannel.size();

			if (channelSize > 0) {
				// Ranges come from the first and last _serId, so each list must be sorted by
				// _serId. For example, a category numbered 11..25 maps 18 to index 7.
				int startNumber = ((Channel) categroyChannel.get(0))._serId;
				int endNumber = ((Channel) categroyChannel.get(channelSize - 1))._serId;

				mChannelNumberHelper.addChannelNumber(i, startNumber, endNumber);
			}
		}
	}

	// 给定特定的频道号, 在所有classification中寻找匹配.
	public Channel getChannelByLoopChannelTable(int serialNumber) throws Exception {
		// Scans categories in index order and channels in list order, returning the first _serId
		// match.
		int count = getCategoryCount();
		for (int i = 0; i < count; i++) {
			final List channels = getChannelsByIndex(i);

			for (Iterator iterator = channels.iterator(); iterator.hasNext();) {
				Channel channel = (Channel) iterator.next();

				if (channel._serId == serialNumber) {
					return channel;
				}
			}
		}

		// No match gives a new default Channel with _serId 0 instead of null or an exception.
		return new Channel();
	}
}
