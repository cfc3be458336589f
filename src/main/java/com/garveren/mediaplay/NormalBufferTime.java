/*
 * Normal buffer-time strategy returning 8 * 1000 = 8000, the shorter of the two intervals.
 */
package com.garveren.mediaplay;

public class NormalBufferTime implements IPlayBufferTime {
    private static final int NORMAL_BUFFER_TIME= 8 * 1000;
    @Override
    public int getBufferIntervalTime() {
        return NORMAL_BUFFER_TIME;
    }
}
