/*
 * Long buffer-time strategy returning 15 * 1000 = 15000.
 */
package com.garveren.mediaplay;

public class LongBufferTime implements IPlayBufferTime {
    private static final int LONG_BUFFER_TIME = 15 * 1000;
    @Override
    public int getBufferIntervalTime() {
        return LONG_BUFFER_TIME;
    }
}
