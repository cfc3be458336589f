/*
 * Static debounce check: isFastMoreClick returns true when less than 200 ms has passed since the
 * time recorded by setTime. It does not record a new time itself; callers call setTime.
 */
package com.garveren.mediaplay;

import com.garveren.model.configure.TvDebug;

/**
 * Description: 防止按键过快
 */
public class KeyUtils {
    private static final int PLAY_FAST_CLICK = 200;
    private static long lastClickTime=0;
    private static long time=System.currentTimeMillis();
    public static boolean isFastMoreClick() {

        time= System.currentTimeMillis();
        long timeD = time - lastClickTime;
        TvDebug.print("TvPlayer","timeD ="+timeD);
        // A gap of zero or less is not fast, and after zeroLastClickTime the gap equals the
        // current time, so the next check returns false.
        if (0 < timeD && timeD < PLAY_FAST_CLICK) {
            return true;
        }
        return false;
    }

    public static void zeroLastClickTime()
    {
        lastClickTime=0;

    }
    public static void setTime()
    {
        lastClickTime=System.currentTimeMillis();
    }
}
