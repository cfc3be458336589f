/*
 * Manages favourite channels. Lookups scan the favourites category cached in ProgramCache and
 * match on channel id. Insert and delete go through FavoriteProgramSchedule and then replace that
 * cached category with a newly read one.
 */
package com.master.tvmaster.bll;

import com.master.master.memcache.ProgramCache;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.parser.FavoriteProgramSchedule;

public class FavoriteLiveBLL {

	private FavoriteProgramSchedule _favorite = new FavoriteProgramSchedule();

	public ProgramCategory getAllFavoriteChannel() {
		return _favorite.getAllFavoriteChannel();
	}

	public boolean isHasChannel(Channel channel) {

		boolean result = false;

		ProgramCategory favoriteCategory = ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive;

		for (int i = 0; i < favoriteCategory.size(); i++) {
			Channel tmpChannel = favoriteCategory.getChannel(i);
			if (tmpChannel._id == channel._id) {
				result = true;
				break;
			}
		}

		return result;
	}

	public Channel findChannel(Channel channel) {

		ProgramCategory favoriteCategory = ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive;

		for (int i = 0; i < favoriteCategory.size(); i++) {
			Channel tmpChannel = favoriteCategory.getChannel(i);
			if (tmpChannel._id == channel._id) {
				return tmpChannel;
			}
		}
		// When no favourite has the same id, a new empty Channel is returned instead of null.
		return new Channel();
	}

	public boolean InsertChannel(Channel channel) {
		_favorite.InsertChannel(channel);
		// Reading the list again after each change keeps isHasChannel and findChannel in line with
		// the stored favourites.
		ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive = getAllFavoriteChannel();
		return true;
	}

	public boolean DeleteChannel(Channel channel) {

		boolean result = _favorite.DeleteChannelById(channel._id);
		ProgramCache.getInstance().getProgramScheduleDao()._FavoriteLive = getAllFavoriteChannel();

		return result;
	}
}
