/*
 * Fetches a lookback page over HTTP and slices the first bracketed list in its body into
 * LookbackMediaItemData entries, each holding a segment URL and an integer duration. Any exception
 * ends parsing, and the entries built before it are returned.
 */
package com.garveren.utils;

import android.content.Context;
import android.util.Log;

import com.garveren.epg.LookbackMediaItemData;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PlaybackURLUtil {

    private static final String TAG = "OnlineTV" + "/" + PlaybackURLUtil.class.getSimpleName();
    private Context mCtx;

    public PlaybackURLUtil(Context c) {
        mCtx = c;
    }

    /*
     * 解析回看地址，返回其中各段的播放地址与时长
     */
    public List<LookbackMediaItemData> parseMediaURL(String szURL) {

        Log.i(TAG, "parseMediaURL szURL------------->" + szURL);
        List<LookbackMediaItemData> mLookbackMediaItemDataList = new ArrayList<LookbackMediaItemData>();

        long starttime;
        starttime = System.currentTimeMillis();


        try {
            // Blocking GET with a 5000 ms timeout; a network or HTTP error leaves the list empty.
            Document doc = Jsoup.connect(szURL).timeout(5000).get();
            Element body = doc.body();
            String strforpasrse = body.toString();
            if (strforpasrse.indexOf("[") != -1) {
                // Only the text between the first '[' and the first ']' is parsed.
                String strs = strforpasrse.substring(strforpasrse.indexOf("[") + 1, strforpasrse.indexOf("]"));
                strs = strs.replaceAll("&quot;", "");
                strs = strs.replaceAll(",duration:", "&&");

                String strOther = strs;
                if (strOther.indexOf("url") != -1) {
                    String[] items = strs.split(",");
                    for (int i = 0; i < items.length; ++i) {
                        String url = items[i].substring(items[i].indexOf("http:"), items[i].indexOf("&&"));
                        String timeStr = items[i].substring(items[i].indexOf("&&") + 2, items[i].indexOf("}"));

                        LookbackMediaItemData item = new LookbackMediaItemData();
                        item.setItemUrl(url);
                        item.setItemTime(Integer.valueOf(timeStr));
                        mLookbackMediaItemDataList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseMediaURL failed, returning " + mLookbackMediaItemDataList.size() + " item(s)", e);

        }

        return mLookbackMediaItemDataList;
    }

}
