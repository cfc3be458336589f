/*
 * Stores channel lists by category index, with name lookups and lookups between category id and
 * index in both directions, and resolves a channel number to a Channel. addChannels fills all four
 * maps at once. initChannelNumberHelper must run after every category is added and before
 * getChannelByNumber in AUTO edit mode, because that path reads mChannelNumberHelper. The other
 * edit mode skips the helper and scans every channel's serial number.
 */
package com.master.model.program;

import com.master.model.configure.UIDebug;
import com.master.view.outline.CurrentSerialNumberEditWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelTable {
	private static final String TAG = "ChannelTable";
	@SuppressWarnings("unchecked")
	private Map mChannelTable = new HashMap();
	@SuppressWarnings("unchecked")
	private Map mCategoryNames = new HashMap();
	@SuppressWarnings("unchecked")
	private Map mCategoryIndexs = new HashMap();
	@SuppressWarnings("unchecked")
	private Map mCategoryIds = new HashMap();
	private ChannelNumberHelper mChannelNumberHelper;
	
	/**
	 * Adding the same index again replaces its list, its name and its id mapping.
	 */
	public synchronized void addChannels(int categoryIndex, int categoryId, String categoryName, List<Channel> channels) {
		UIDebug.log(TAG, "addChannels()=====>categoryIndex="+categoryIndex);
		mChannelTable.put(categoryIndex, channels);
		mCategoryNames.put(categoryIndex, categoryName);
		// Maps id to index, the inverse of mCategoryIds.
		mCategoryIndexs.put(categoryId, categoryIndex);
		mCategoryIds.put(categoryIndex, categoryId);
	}
	
	@SuppressWarnings("unchecked")
	public List<Channel> getChannelsByIndex(int categoryIndex) {
		if (mChannelTable.containsKey(categoryIndex)) {
			return (List<Channel>) mChannelTable.get(categoryIndex);
		}  
		// An unknown index gives a new empty list, not null, and changes to that list are not
		// stored.
		return new ArrayList<Channel>();

	}
	
	public String getCategoryName(int categoryIndex) {
		if (mCategoryNames.containsKey(categoryIndex)) {
			return (String) mCategoryNames.get(categoryIndex);
		} 		
		return "";
	}
	
	public int getCategoryCount() {
		// The loops below take this count to mean indexes 0 to count-1, so with indexes 0, 1 and
		// 3, index 2 reads as empty and index 3 is never visited.
		return mChannelTable.size();
	}
	
	public List<String> getCategoryNames() {
		List<String> categoryNames = new ArrayList<String>();
		int categorCount = getCategoryCount();
		for (int i = 0; i < categorCount; i++) {
			String categoryName = getCategoryName(i);
			categoryNames.add(categoryName);
		}
		return categoryNames;
	}
	
	public int getCategoryIndex(int categoryId) {
		if (mCategoryIndexs.containsKey(categoryId)) {
			return (Integer)mCategoryIndexs.get(categoryId);
		} 	
		// Returns -1 for an unknown id, and getCategoryId does the same for an unknown index.
		return -1;
	}

	public int getCategoryId(int categoryIndex) {
		if (mCategoryIds.containsKey(categoryIndex)) {
			return (Integer)mCategoryIds.get(categoryIndex);
		} 	
		return -1;
	}
	
	public Channel getChannelByNumber(int channelNumber) throws Exception{
		Channel channel;
		if(CurrentSerialNumberEditWay.getInstance().mEditWay ==CurrentSerialNumberEditWay.EditWay.AUTO){
			// If no range matches, the result is -1 and -1, the category list comes back empty,
			// and get(-1) throws through the declared Exception.
			int[] categoryAndIndexInside = mChannelNumberHelper.getCategoryByChannelNumber(channelNumber);
			int categoryIndex = categoryAndIndexInside[0];
			int indexInsideCategory = categoryAndIndexInside[1];
			channel = getChannelsByIndex(categoryIndex).get(indexInsideCategory);
		}else{
			// The manual edit mode matches _serId directly, so a gap or an unsorted list does not
			// matter here.
			channel = getChannelByLoopChannelTable(channelNumber);
		}
		return channel;
	}
	
	public void initChannelNumberHelper(){
		// Rebuilt from nothing on each call, so it reflects only the categories present now.
		mChannelNumberHelper = new ChannelNumberHelper();
		
		int categoryCount = getCategoryCount();
		for (int i = 0; i < categoryCount; i++) {
			List<Channel> listChannels = getChannelsByIndex(i);
    		int channelCount = listChannels.size();
    		// Empty categories get no range, so no number maps to them.
    		if (channelCount > 0) {
    			try {
					// Takes each list's first and last _serId as the range, which assumes serials
					// rise by one in list order. For serials 1 to 20, number 5 maps to position 4.
					mChannelNumberHelper.addChannelNumber(i, listChannels.get(0)._serId,
							 listChannels.get(channelCount-1)._serId);
				} catch (Exception e) {
				}
    		}
		}
	}
	
	public Channel getChannelByLoopChannelTable(int serialNumber) throws Exception{
		Channel channel;
		int categorCount = getCategoryCount();
		for (int i = 0; i < categorCount; i++) {
			List<Channel> channels = getChannelsByIndex(i);
			for (Channel cl : channels) {
				if (cl._serId == serialNumber) {
					channel = cl;
					return channel;
				}
			}
		}
		// If nothing matches, returns a new default Channel with id 0 and an empty name, never
		// null.
		channel = new Channel();
		return channel;
	}
}
