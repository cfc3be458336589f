/*
 * Reads and changes the user's favourite channels through MylikeUtil, building a new MylikeUtil
 * from the activity context on every call. When that context is null, each method does nothing:
 * the read returns an empty category and the others return false. A true result means only that
 * the call was made, not that a row changed.
 */
package com.master.parser;

import android.util.Log;

import com.master.context.SingletonContext;
import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.utils.MylikeUtil;

public class FavoriteProgramSchedule {

	private String TAG = "FavoriteProgramSchedule";
	
	/*
	 * 获取所有收藏频道
	 */
	public ProgramCategory getAllFavoriteChannel()
	{
		Log.e(TAG, "getAllFavoriteChannel....");
		ProgramCategory myLike = new ProgramCategory();			
		if (SingletonContext.getActivityContext() != null)
		{
			MylikeUtil mUtil = new MylikeUtil(SingletonContext.getActivityContext());
			// The returned category replaces the empty default and is given a fixed display name.
			myLike = mUtil.getMylikeChannel();
			myLike._name = "收藏频道";
			if (myLike != null && myLike._programChannels != null
					&& myLike._programChannels.size() > 0)
			{
				TvDebug.print(TAG, "channel size:"+myLike._programChannels.size());
				TvDebug.print(TAG, "channel name:"+myLike._programChannels.get(0)._name);
			}
		}
		return myLike;
	}
	
	public boolean InsertChannel(Channel channel) {
		boolean bret = false;
		if (SingletonContext.getActivityContext() != null)
		{
			MylikeUtil mUtil = new MylikeUtil(SingletonContext.getActivityContext());
			mUtil.InsertChannel(channel);
			bret = true;
			TvDebug.print(TAG, "insert channel name:"+channel._name);
		}
		return bret;
	}
	
	/**
	 * Removes by channel id; DeleteChannelByName below removes by name and logs nothing.
	 */
	public boolean DeleteChannelById(int channelId) {
		boolean bret = false;
		if (SingletonContext.getActivityContext() != null)
		{
			MylikeUtil mUtil = new MylikeUtil(SingletonContext.getActivityContext());
			mUtil.DeleteChannelById(channelId);
			bret = true;
			TvDebug.print(TAG, "insert channel id:"+channelId);
		}
		return bret;		
	}
	
	public boolean DeleteChannelByName(String channelName) {
		boolean bret = false;
		if (SingletonContext.getActivityContext() != null)
		{
			MylikeUtil mUtil = new MylikeUtil(SingletonContext.getActivityContext());
			mUtil.DeleteChannelByName(channelName);
			bret = true;
		}
		return bret;	
	}

	
}
