/*
 * Supplies a buffer interval value for a player to query; the implementations shown return 8000
 * and 15000.
 */
package com.garveren.mediaplay;

public interface IPlayBufferTime {
    public int getBufferIntervalTime();
}
