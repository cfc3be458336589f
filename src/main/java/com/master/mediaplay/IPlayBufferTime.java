package com.master.mediaplay;

/**
 * define the media buffer time,
 * Increase this time to wait longer before start player.
 * If your network is not very good,
 * you'd better have a big a value.
 */
public interface IPlayBufferTime {
	/**
	 * define the a  buffer Time.
	 * @return buffer time. (ms) 
	 */
	int getBufferIntervalTime();
}
