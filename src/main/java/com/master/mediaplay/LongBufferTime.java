/*
 * Supplies a fixed 30000 ms, 30 s, buffer time for poor networks.
 */
package com.master.mediaplay;

public class LongBufferTime implements IPlayBufferTime{
private static final int LONG_BUFFER_TIME = 30000;
	
	/* (non-Javadoc)
	 * @see com.master.mediaplay.IPlayBufferTime#getBufferIntervalTime()
	 */
	@Override
	public int getBufferIntervalTime() {
		return LONG_BUFFER_TIME;
	}
}
