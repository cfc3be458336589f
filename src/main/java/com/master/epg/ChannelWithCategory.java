/*
 * Pairs a channel with a name for EPGLoaded callbacks; both fields are final and set once.
 */
package com.master.epg;

import com.master.model.program.Channel;

import java.io.Serializable;

public final class ChannelWithCategory implements Serializable{
	private static final long serialVersionUID = 1L;
	public final Channel nChannel;
	public final String nProgramName;

	public ChannelWithCategory(Channel c, String name) {
		nChannel = c;
		nProgramName = name;
	}
}
