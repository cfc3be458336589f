/*
 * Measures the gap between the two most recent clock() calls and compares it with a threshold that
 * is 800 by default or set in the constructor.
 */
package com.garveren.mediaplay;

import com.garveren.model.configure.TvDebug;

public class IntervalUtils {
    private int _interval = 800;
    private long _lastTime = 0;
    private long _curTime = 0;

    public IntervalUtils() {
        // nothing to do
    }

    public IntervalUtils(int millisecond) {
        _interval = millisecond;
    }

    public void clock() {
        _lastTime = _curTime;
        _curTime = System.currentTimeMillis();
    }

    public boolean isOverTime() {
        long interval = _curTime - _lastTime;
        // A _curTime of 0 means clock() has never run and counts as over time; after the first
        // clock() _lastTime is still 0, so the gap is the whole current time and is also over.
        if (interval > _interval || _curTime == 0) {
            TvDebug.print("MasterController", "over time: interval:" + interval + "," + _lastTime + "," + _curTime);
            return true;
        } else {
            TvDebug.print("MasterController", "not over time: interval:" + interval + "," + _lastTime + "," + _curTime);
            return false;
        }
    }

}
