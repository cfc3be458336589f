/*
 * A step counter that the caller drives. The caller calls increaseCount on each tick, checks
 * isCountCompleted and fires the callbacks itself; the class has no timer of its own. intervalTime
 * is used only to turn the remaining steps into seconds of text.
 */
package com.garveren.onlinetv;

public class TimerCounter {
	
	private int maxCount = 5;
	private int curCount;
	private int intervalTime = 1000;
	
	public interface OnTimerCountCallback {
		public void onCountCompleted();
		
		public void onCountCancel();
	}
	
	private OnTimerCountCallback callback = new OnTimerCountCallback() {
		
		@Override
		public void onCountCompleted() {

		}

		@Override
		public void onCountCancel() {

		}
	};
	
	public TimerCounter() {
		
	}
	
	public void setOnTimerCountCallback(OnTimerCountCallback c) {
		callback = c;
	}
	
	public void onCountCompleted() {
		callback.onCountCompleted();
	}
	
	public void onCountCancel() {
		callback.onCountCancel();
	}
	
	public String getRemindTime() {
		// Example: with max 5, current 2 and interval 1000, (5-2)*1000/1000 gives 3 seconds. The
		// division truncates, so 3 steps of 500 ms show as 1.
		return "剩余时间：" + (maxCount - curCount) * intervalTime / 1000 + " 秒";
	}
	
	public boolean isCountCompleted() {
		// Uses >= so that a count past the maximum, or one set by countComplete, reads as done.
		return curCount >= maxCount;
	}
	
	public void countComplete() {
		curCount = maxCount;
	}
	
	public void increaseCount() {
		curCount++;
	}
	
	public int getMaxCount() {
		return maxCount;
	}
	
	public void setMaxCount(int max) {
		maxCount = max;
	}
	
	public int getCurrentCount() {
		return curCount;
	}
	
	public int getIntervalTime() {
		return intervalTime;
	}
	
	public void setIntervalTime(int time) {
		intervalTime = time;
	}
	
	public void resetCurrentCount() {
		curCount = 0;
	}
}
