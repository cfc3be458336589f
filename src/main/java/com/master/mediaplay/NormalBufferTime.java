/*
 * Supplies a fixed 15000 ms, 15 s, buffer time, half of LongBufferTime's.
 */
package com.master.mediaplay;

public class NormalBufferTime implements IPlayBufferTime{
	private static final int NORMAL_BUFFER_TIME = 15000;
	
	/* (non-Javadoc)
	 * @see com.master.mediaplay.IPlayBufferTime#getBufferIntervalTime()
	 */
	@Override
	public int getBufferIntervalTime() {
		return NORMAL_BUFFER_TIME;
	}
}
