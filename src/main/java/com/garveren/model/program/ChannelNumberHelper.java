/*
 * Maps a flat channel number to a category index plus an offset within that category, using one
 * inclusive number range per category. addChannelNumber records categories in first-insertion
 * order and tracks the largest end number. getCategoryByChannelNumber scans in that order and
 * takes the first range that contains the number. ChannelTable builds one helper from each
 * category's first and last _serId.
 */
package com.garveren.model.program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelNumberHelper {
    private class NumberRange {
        public final int startNumber;
        public final int endNumber;

        public NumberRange (int start, int end) {
            startNumber = start;
            endNumber = end;
        }
    }

    private Map mChannelNumbersMap = new HashMap();
    private List mCategoryIndexs = new ArrayList();
    private int mMaxChannelNumber;

    public void addChannelNumber(int categoryIndex, int starNumber, int endNumber) {
        // Re-adding a category keeps its original place in the scan order but replaces its range.
        if (!mCategoryIndexs.contains(categoryIndex)) {
            mCategoryIndexs.add(categoryIndex);
        }

        mChannelNumbersMap.put(categoryIndex, new NumberRange(starNumber, endNumber));

        // The maximum only grows and starts at 0, so replacing a range with a smaller end keeps
        // the old maximum.
        if (mMaxChannelNumber < endNumber) {
            mMaxChannelNumber = endNumber;
        }
    }

    public int getMaxChannelNumber() {
        return mMaxChannelNumber;
    }

    public int[] getCategoryByChannelNumber(int channelNumber) {
        int[] result;

        int categoryIndex = -1;
        int channelIndex = -1;

        for (Iterator iterator = mCategoryIndexs.iterator(); iterator.hasNext();) {
            Integer integer = (Integer)iterator.next();

            NumberRange range = (NumberRange)mChannelNumbersMap.get(integer);
            final int startIndex = range.startNumber;
            final int endIndex = range.endNumber;

            // Bounds are inclusive. For example, range 101..120 and number 105 give channel index
            // 4. Overlapping ranges resolve to the earliest-added category.
            if ((channelNumber >= startIndex) && (channelNumber <= endIndex)) {
                categoryIndex = integer.intValue();
                // The offset equals a list position only when the category's numbers run
                // consecutively.
                channelIndex = channelNumber - startIndex;
                break;
            }
        }

        // Returns {-1, -1} when no range matches.
        result = new int[]{categoryIndex, channelIndex};
        return result;
    }

}
