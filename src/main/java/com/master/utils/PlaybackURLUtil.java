/*
 * Fetches a web page with Jsoup and extracts playback entries from the first bracketed list in its
 * body. Each entry yields a URL and an integer time, and the entries are returned as
 * LookbackMediaItemData objects.
 */
package com.master.utils;

import android.content.Context;
import android.util.Log;

import com.master.epg.LookbackMediaItemData;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PlaybackURLUtil {
	private static final String TAG="OnlineTV/PlaybackURLUtil";
    private Context mCtx;
    public PlaybackURLUtil(Context ctx){
    	mCtx=ctx;
    }
    
    /**
     * 解析 url
     */
    public List<LookbackMediaItemData> parseMediaURL(String szURL){
    	Log.i(TAG, "parseMediaURL szURL------------->"+szURL);
    	List<LookbackMediaItemData> mLookbackMediaItemDataList = new ArrayList<LookbackMediaItemData>();

      long start=System.currentTimeMillis();  
       
    		Document doc;
			try {
				// Blocking network call with a 5000 ms timeout. Any connection or HTTP failure
				// lands in the catch and returns the empty list.
				doc = Jsoup.connect(szURL).timeout(5000).get();
				Element body = doc.body() ; 
				String strforpasrse=body.toString();
				// If there is no '[' in the body, there is nothing to parse and an empty list is
				// returned.
				if(strforpasrse.indexOf("[") == -1){
					return mLookbackMediaItemDataList;
				}
				// Takes the text between the first '[' and the first ']', strips escaped quotes
				// (&quot;), and turns each ",duration:" into "&&". For example,
				// {url:http:A,duration:10} becomes {url:http:A&&10}.
				String strs=strforpasrse.substring(strforpasrse.indexOf("[")+1,strforpasrse.indexOf("]")).replaceAll("&quot;", "").replaceAll(",duration:", "&&");//得到字符串
				String strOther=strs;
				if(strOther.indexOf("url") == -1){
					return mLookbackMediaItemDataList;
				}
				
				// Splitting on commas works only because the duration commas were replaced above.
				// Each piece gives the text from "http:" up to "&&" as the URL and the text after
				// "&&" up to "}" as the time. For example, {url:http:A&&10} gives URL http:A and
				// time 10.
				String[] items=strs.split(","); 
				for(int i=0;i<items.length;i++){
					String url=items[i].substring(items[i].indexOf("http:"),items[i].indexOf("&&"));
					String timeStr=items[i].substring(items[i].indexOf("&&")+2, items[i].indexOf("}"));
					//设置item
					LookbackMediaItemData item=new LookbackMediaItemData();
					item.setItemUrl(url);
					// A non-numeric time throws NumberFormatException, which ends the loop;
					// entries already added stay in the returned list.
					item.setItemTime(Integer.valueOf(timeStr));
					//加入集合
					mLookbackMediaItemDataList.add(item);
				}
			} catch (Exception e) {
				// 解析失败时返回已解析出的条目
				Log.e(TAG, "parseMediaURL failed, returning " + mLookbackMediaItemDataList.size() + " item(s)", e);
			}
    	return mLookbackMediaItemDataList;
    }  
}
