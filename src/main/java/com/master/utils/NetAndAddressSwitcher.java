/*
 * Maps a network name or a province name to a 1-based position in a string-array resource. The
 * resources are loaded through the activity context held by SingletonContext. The result is 0 when
 * nothing matches.
 */
package com.master.utils;

import com.master.context.SingletonContext;
import com.master.model.configure.TvDebug;
import com.garveren.onlinetv.R;

public class NetAndAddressSwitcher {

    private static final String TAG = "NetAndAddressSwitcher";

    /**
     * 网络切换
     */
    public static int NetworkToIndex(String network) {
        // Uses substring matching: the first entry of R.array.network contained in network gives i
        // + 1, so a match on the second entry returns 2. network must be non-null.
        int index = 0;
        String[] networkType = SingletonContext.getActivityContext().getResources().getStringArray(R.array.network);
        for (int i = 0; i < networkType.length; i++) {
            if (network.contains(networkType[i])) {
                index = i + 1;
                break;
            } else {
                if(index == 3) {
                    index = 2;
                }
            }

        }
        TvDebug.print(TAG, "net:" + network +"to" + index);
        return index;
    }

    /**
     * 区域切换
     */
    public static int AreaToIndex(String province) {
        // Each area_item entry is a comma-separated list of names. The first entry with any name
        // contained in province gives i + 1, so a hit in the third entry returns 3. isSet carries
        // the inner break out to stop the outer loop, so earlier entries win over later ones.
        int index = 0;// default value
        String[] area_item = SingletonContext.getActivityContext().getResources().getStringArray(R.array.area_item);
        for (int i = 0; i < area_item.length; i++) {
            String[] area_item_atomic = area_item[i].split(",");
            boolean isSet = false;
            for (int j = 0; j < area_item_atomic.length; j++) {
                if (province.contains(area_item_atomic[j])) {
                    index = i + 1;
                    isSet = true;
                    break;
                }
            }
            if (isSet) {
                break;
            }
        }
        TvDebug.print(TAG, "province:" + province + "to" + index);
        return index;
    }

}
