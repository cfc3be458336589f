package com.master.model.program;

public class TvUrl {
	public String _id = "";
	public String _srcUrl = "";
	public boolean _isHardDecode = true;
	public int _index = 0;
	public long _hasPlayDuration;
	public boolean playOk = false;
	/**
	 * Channel.resetTryPlayFlagOfUrl clears this flag on every URL of a channel.
	 */
	public boolean hasPlayed = false;//for saving marker if it is tried.
}
