/*
 * Keeps one static timestamp to flag key presses that arrive too soon after the last recorded one.
 */
package com.master.mediaplay;

import com.master.model.configure.TvDebug;

public class KeyUtils {
	private static final int PLAY_FAST_CLICK = 200;
	private static long lastClickTime = 0;
	private static long time = System.currentTimeMillis();
	
	//控制按键过快
	public static boolean isFastMoreClick() {		
		time = System.currentTimeMillis();
		long timeD = time -lastClickTime;
		
		TvDebug.print("TvPlayer", "timeD ="+timeD);
		// True only when under 200 ms have passed since setTime; it never records time itself, and
		// after zeroLastClickTime the gap is huge, so false.
		if (0 < timeD && timeD < PLAY_FAST_CLICK) {
			return true;
		}		
		return false;		
	}
	//把时间清零
	public static void zeroLastClickTime() {
		lastClickTime=0;
		
	}
	//重新设置按键有效点
	public static void setTime() {
		lastClickTime = System.currentTimeMillis();
		
	}
}
