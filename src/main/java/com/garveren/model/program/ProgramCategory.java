/*
 * Holds a category's local id, server id, name and channel list. getChannel falls back to a new
 * Channel for an index past the end, while getChannelById returns null when no channel's _id
 * matches.
 */
package com.garveren.model.program;

import java.util.ArrayList;

public class ProgramCategory {

	// 新闻,体育....
	public int _id; 
	public int _serverId;
	public String _name;
	// 体育频道1,体育频道2...
	public ArrayList<Channel> _programChannels;

	public ProgramCategory() {
		_id = 0;
		_serverId = 0;
		_name = "";
		_programChannels = new ArrayList<Channel>();

	}

	public Channel getChannel(int mIndex) {

		Channel programChannels = new Channel();

		// A negative index passes this check and makes get throw.
		if (mIndex < size()) {

			programChannels = _programChannels.get(mIndex);
			return programChannels;
		}
		return programChannels;
	}

	public Channel getChannelById(int _id) {
		// Matches on the channel's _id, not _serId, and returns the first match.
		for (Channel channel : _programChannels) {
			if (channel._id == _id)
				return channel;
		}

		return null;
	}

	public int size() {
		return _programChannels.size();
	}
}
