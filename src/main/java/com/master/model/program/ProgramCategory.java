/*
 * Holds one category's channels. getChannel returns a new default Channel for an index at or past
 * the end, and getChannelById returns null when no id matches.
 */
package com.master.model.program;

import java.util.ArrayList;

public class ProgramCategory {
	public int _id = 0;
	public int _serverId = 0;
	public String _name = "";
	public ArrayList<Channel> _programChannels = new ArrayList<Channel>();

	public Channel getChannel(int index) {
		Channel pc;
		// A negative index passes this check and reaches get, which throws.
		if (index < size())
			pc = _programChannels.get(index);
		else 
			pc = new Channel();
		return pc;
	}
	
	public Channel getChannelById(int id) {
		Channel pc = null;
		for (Channel cl : _programChannels) {
			if (cl._id == id) {
				pc = cl;
				break;
			}
		}
		return pc;
	}
	
	public int size() {
		return _programChannels.size();
	}
}
