/*
 * Serializable pair of a ChannelWithCategory and one PlaybackItem, both set by the constructor and
 * with no setters. Serializing it needs both referenced objects to be serializable too.
 */
package com.master.epg;

import java.io.Serializable;

public class NodePlaybackItem implements Serializable {
	
		private static final long serialVersionUID = 1L;
		private ChannelWithCategory nNodeChannel;
		private PlaybackItem nPlaybackItem;
	
		public NodePlaybackItem(ChannelWithCategory nodeChannel,PlaybackItem playbackItem){
			this.nNodeChannel = nodeChannel;
			this.nPlaybackItem = playbackItem;
		}
		public ChannelWithCategory getnNodeChannel(){
			return nNodeChannel;
		}
		public PlaybackItem getnPlaybackItem(){
			return nPlaybackItem;
		}
}
