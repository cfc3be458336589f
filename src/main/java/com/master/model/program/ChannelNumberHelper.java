/*
 * Maps channel numbers to a pair made of category index and position inside that category, using
 * one inclusive number range for each category. addChannelNumber registers or replaces a range and
 * tracks the largest end number seen. getCategoryByChannelNumber checks categories in the order
 * they were first added and returns the first range that holds the number.
 */
package com.master.model.program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelNumberHelper {
	/**
	 * Raw map keyed by category index, whose values are NumberRange objects.
	 */
	private Map mChannelNumbersMap = new HashMap();
	/**
	 * Keeps first-insertion order and holds no duplicates, because of the contains check.
	 */
	private List mCategoryIndexs = new ArrayList();
	
	private int mMaxChannelNumber;
	
	
	private class NumberRange {
		public final int startNumber;
		public final int endNumber;
		
		public NumberRange(int startNumber,int endNumber){
			this.startNumber =startNumber;
			this.endNumber = endNumber;
		}
	}
	
	public void addChannelNumber(int categoryIndex, int startNumber, int endNumber){
		if( !mCategoryIndexs.contains(categoryIndex)){
			mCategoryIndexs.add(categoryIndex);
		}
		// Re-adding an index replaces its range but keeps the index's original place in the scan
		// order.
		mChannelNumbersMap.put(categoryIndex, new NumberRange(startNumber,endNumber));
		
		// The maximum only grows, so if a range is replaced with a smaller end, the old end still
		// counts.
		if(mMaxChannelNumber < endNumber){
			mMaxChannelNumber = endNumber;
		}
	}
	
	public int getMaxChannelNumber(){
		return mMaxChannelNumber;
	}
	

	/**@return the first integer in it is category index, and the second one is index inside category or -1 when match faild*/
	@SuppressWarnings("unchecked")
	public int[] getCategoryByChannelNumber(int channelNumber){
		int[] result = new int[2];
		result[0] = -1;
		result[1] = -1;
		
		for(int category : (List<Integer>) mCategoryIndexs){
			NumberRange numberRange = (NumberRange)mChannelNumbersMap.get(category);
			int startNumber = numberRange.startNumber;
			int endNumber = numberRange.endNumber;
			if( (channelNumber >= startNumber) && (channelNumber <= endNumber)){
				result[0] = category;
				// For example, a range of 10 to 19 and number 13 give position 3. If ranges
				// overlap, the earlier-added category wins.
				result[1] = channelNumber - startNumber;
				break;//matched
			}
		}
		return result;
	}
	
	
}
