/*
 * Saves and restores the last played channel using two stores: the play history read through
 * PlayHistoryUtil, and a SharedPreferences file holding the last URL, name and serial number. Both
 * methods do nothing unless SingletonContext has an activity context.
 */
package com.master.tvmaster.bll;

import android.content.SharedPreferences;
import android.util.Log;

import com.master.context.SingletonContext;
import com.master.model.program.Channel;
import com.master.model.program.TvUrl;
import com.master.utils.PlayHistoryUtil;

import java.util.ArrayList;

public class LastPlayUrlBLL {

	private static final String PREFS_KEY= "com.garveren.onlinetv.prefs";
	public static final String LASTPLAYURL = "lastplayurl";
	public static final String LASTPLAYNAME = "lastplayname";
	public static final String LAST_PLAY_CHANNEL_SERIALNUMBER = "lastplaychannelnumber";
	
	public Channel getLastPlayChannel()
	{
		Log.e("LastPlayUrlBll", "getLastPlayChannel....start");
		// With no activity context, this empty Channel is returned as it is.
		Channel ch = new Channel();
		
		if(SingletonContext.getActivityContext()!=null){
			Log.e("LastPlayUrlBll", "getLastPlayChannel.....SingletonContext.getActivityContext()!=null");
			
			PlayHistoryUtil playHistoryUtil = new PlayHistoryUtil(SingletonContext.getActivityContext());
			ch = playHistoryUtil.getLastPlayHistory();
			
			// When history gives no channel or no URLs, a fallback channel is built. It takes its
			// name from preferences (default CCTV-1), category 1 and id 1001. Its one URL comes
			// from preferences, or from the current server's last-play URL when none was saved.
			if(ch==null ||ch._tvUrls==null ||ch._tvUrls.size() <=0 ){
				Log.e("LastPlayUrlBLL", "SharedPreferences....");
				if(ch == null){
					ch = new Channel();
				}
				if(ch._tvUrls == null){
					ch._tvUrls = new ArrayList<TvUrl>();
				}
				SharedPreferences sp = SingletonContext.getActivityContext().getSharedPreferences(PREFS_KEY, 0);
				ch._name = sp.getString(LASTPLAYNAME,"CCTV-1");
				ch._categoryId = 1;
				ch._id = 1001;
				TvUrl url = new TvUrl();
				url._srcUrl = sp.getString(LASTPLAYURL,DynamicServerBLL.getInstance().getCurrentServer().getLasyPlayUrl());
				ch._tvUrls.add(url);
			}
			
			// A serial number of 0 counts as unset and is replaced by the saved one, which itself
			// defaults to 0.
			if(ch._serId == 0){
				ch._serId = SingletonContext.getActivityContext().getSharedPreferences(PREFS_KEY, 0).getInt(LAST_PLAY_CHANNEL_SERIALNUMBER, 0);
			}
		}
		
		return ch;
	}

	public void setLastPlayUrl(Channel ch)
	{
		if(SingletonContext.getActivityContext()!=null){
			
			Log.e("LastPlayUrlBll", "setLastPlayUrl.....SingletonContext.getActivityContext()!=null");
			SharedPreferences sp = SingletonContext.getActivityContext().getSharedPreferences(PREFS_KEY, 0);
			
			// Returns without saving when there is no channel, no first URL, or an empty URL or
			// name.
			if(ch==null ||ch._tvUrls==null ||ch._tvUrls.size() <=0 ||ch._tvUrls.get(0)==null||ch._tvUrls.get(0)._srcUrl.equals("")||ch._name.equals("")){
				return ;
			}
			sp.edit().putString(LASTPLAYURL, ch._tvUrls.get(0)._srcUrl).commit();
			sp.edit().putString(LASTPLAYNAME,ch._name).commit();
			sp.edit().putInt(LAST_PLAY_CHANNEL_SERIALNUMBER, ch._serId).commit();
			
			PlayHistoryUtil playHistoryUtil = new PlayHistoryUtil(SingletonContext.getActivityContext());
			playHistoryUtil.insertPlayHistoryItem(ch);
		}
	}
}
