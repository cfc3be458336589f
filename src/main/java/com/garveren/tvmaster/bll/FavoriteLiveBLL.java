/*
 * Manages favorite channels. Writes go through FavoriteProgramSchedule, and the favorite category
 * cached in ProgramCache is then replaced with a fresh read so later lookups see the change.
 * Lookups scan only that cached category and match channels by _id alone.
 */
package com.garveren.tvmaster.bll;

import com.garveren.master.memcache.ProgramCache;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ProgramCategory;
import com.garveren.parser.FavoriteProgramSchedule;

public class  FavoriteLiveBLL{
	private FavoriteProgramSchedule _favorite=new FavoriteProgramSchedule();
	public ProgramCategory getAllFavoriteChannel(){
		return _favorite.getAllFavoriteChannel();
	}
	public boolean isHasChannel(Channel channel){
		boolean isContained=false;
		ProgramCategory favoriteCategory=ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive;
		// The linear scan stops at the first channel with an equal _id.
		for(int i=0;i<favoriteCategory.size();i++){
			Channel  tmpChannel=favoriteCategory.getChannel(i);
			if(tmpChannel._id==channel._id){
				isContained=true;
				break;
			}
		}
		return isContained;
	}
	public Channel findChannel(Channel channel){
		// When no cached favorite has a matching _id, this new empty Channel is returned rather
		// than null.
		Channel findChannel=new Channel();
		ProgramCategory favoriteCategory=ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive;
		for(int i=0;i<favoriteCategory.size();i++){
			Channel  tmpChannel=favoriteCategory.getChannel(i);
			if(tmpChannel._id==channel._id){
				findChannel=tmpChannel;
				break;
			}
		}
		return findChannel;
	}
	public boolean InsertChannel(Channel channel){	
		_favorite.InsertChannel(channel);
		ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive=getAllFavoriteChannel();
		// Reports true whatever the insert did.
		return true;
	}
	public boolean DeleteChannel(Channel channel){
		_favorite.DeleteChannelById(channel._id);
		ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive=getAllFavoriteChannel();
		return _favorite.DeleteChannelById(channel._id);
	}
}
