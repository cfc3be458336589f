/*
 * Maps free text naming a network or a province to a 1-based position in a string array from the
 * app resources, read through the activity context held by SingletonContext. A result of 0 means
 * no entry matched.
 */
package com.garveren.utils;

import com.garveren.context.SingletonContext;
import com.garveren.model.configure.TvDebug;
import com.garveren.onlinetv.R;

public class NetAndAddressSwitcher {
    private static final String TAG = "NetAndAddressSwitcher";
    
    public static int NetworkToIndex(String network) {
        int index = 0;
        String[] networkType = SingletonContext.getActivityContext().getResources().getStringArray(R.array.network);
        for(int i = 0; i < networkType.length; i ++) {
            // This is a substring test where the first matching entry wins: if the text contains
            // entry 0, the result is 1, so array order decides between overlapping names.
            if(network.contains(networkType[i])) {
                index = i + 1;
                break;
            } else if(index == 3) {
                index = 2;
            }
        }
        
        TvDebug.print(TAG, "net:" + network + "to" + index);
        return index;
    }
    
    public static int AreaToIndex(String provice) {
        int index = 0;
        String[] areaItem = SingletonContext.getActivityContext().getResources().getStringArray(R.array.area_item);
        for(int i = 0; i < areaItem.length; i ++) {
            // Each area entry is a comma-separated list of names. Any one of them contained in the
            // text selects that entry, and isSet then stops the outer loop.
            String[] area_item_atomic = areaItem[i].split(",");
            boolean isSet = false;
            for(int j = 0; j < area_item_atomic.length; j ++) {
                if(provice.contains(area_item_atomic[j])) {
                    index = i + 1;
                    isSet = true;
                    break;
                }
            }
            if(isSet) {
                break;
            }
        }
        TvDebug.print(TAG, "province:" + provice + "to" + index);
        return index;
    }
}
