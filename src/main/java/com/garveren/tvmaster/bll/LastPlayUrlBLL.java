/*
 * Remembers the last played channel. setLastPlayUrl saves its first URL and name into private
 * SharedPreferences and adds it to the play history. getLastPlayChannel reads the history first
 * and falls back to those preferences. Both do nothing without an activity context.
 */
package com.garveren.tvmaster.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.model.program.Channel;
import com.garveren.model.program.TvUrl;
import com.garveren.utils.PlayHistoryUtil;

public class LastPlayUrlBLL {

	private static final String PREFS_KEY = "com.garveren.onlinetv.prefs";
	public static final String LASTPLAYURL = "lastplayurl";
	public static final String LASTPLAYNAME = "lastplayname";
	/**
	 * 获取上一次的播放记录
	 * @return channel对象
	 */
	public Channel getLastPlayChannel(){
		Log.e("LastPlayUrlBll", "getLastPlayChannel....start");
		// Returned unchanged, with no URLs added, when there is no activity context.
		Channel ch=new Channel();
		
		if(SingletonContext.getActivityContext()!=null){
			Log.e("LastPlayUrlBll","getLastPlayChannel.....SingletonContext.getActivityContext()!=null");
			PlayHistoryUtil playHistoryUtil = new PlayHistoryUtil(SingletonContext.getActivityContext());
			ch=playHistoryUtil.getLastPlayHistory();
			// The fallback runs when history gives no channel or one without URLs; a channel with
			// a non-null but empty URL list is kept and filled in.
			if(ch==null||ch._tvUrls==null||ch._tvUrls.size()<=0){
				Log.e("LastPlayUrlBLL","SharedPreferences....");
				SharedPreferences sp = SingletonContext.getActivityContext().getSharedPreferences(PREFS_KEY,
						Context.MODE_PRIVATE);
				if(ch==null||ch._tvUrls==null){
					ch=new Channel();
				}
				// Defaults: the saved name or a fixed name, id 1001, category 1, and the current
				// server's URL when none was saved.
				ch._name = sp.getString(LASTPLAYNAME, "CCTV-1");
				ch._categoryId=1;
				ch._id=1001;
				TvUrl url=new TvUrl();
				url._srcUrl= sp.getString(LASTPLAYURL,DynamicServerBLL.getInstance().getCurrentServer().getLasyPlayUrl());			
				ch._tvUrls.add(url);
			}
		}
		return ch;
	}
	/**
	 * 保存播放历史
	 * @param ch
	 */
	public void setLastPlayUrl(Channel ch){
		if(SingletonContext.getActivityContext()!=null){
			Log.e("LastPlayUrlBll","setLastPlayUrl.....SingletonContext.getActivityContext()!=null");
			SharedPreferences sp = SingletonContext.getActivityContext().getSharedPreferences(PREFS_KEY,
					Context.MODE_PRIVATE);
			// Saves only when the first URL has a non-empty source and the name is non-empty; the
			// two values are committed as separate edits.
			if(ch!=null&&ch._tvUrls!=null&&ch._tvUrls.size()>0&&ch._tvUrls.get(0)!=null&&!ch._tvUrls.get(0)._srcUrl.equals("")&&!ch._name.equals("")){
				sp.edit().putString(LASTPLAYURL, ch._tvUrls.get(0)._srcUrl).commit();
				sp.edit().putString(LASTPLAYNAME, ch._name).commit();
				PlayHistoryUtil playHistoryUtil = new PlayHistoryUtil(SingletonContext.getActivityContext());
				playHistoryUtil.insertPlayHistoryItem(ch);	
			}
		}
	}
	

}
