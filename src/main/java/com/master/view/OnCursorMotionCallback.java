/*
 * Hooks the list calls on cursor events; each has a no-op default except the abstract page-end
 * report.
 */
package com.master.view;

import android.view.View;

public abstract class OnCursorMotionCallback {
	/**
	 * 光标在按下或者移动过程中，其他页面给予的反馈接口
	 * 
	 * @param itemIndex
	 * @param view
	 */
	public void onCursorMove(int itemIndex, View view) {
		
	}

	public void onCursorClick(int itemIndex, View view) {

	}

	/**
	 * Returning true lets the cursor leave the list instead of wrapping, and the up hook follows
	 * the same rule.
	 */
	public boolean onCursorMoveDownOut() {
		return false;
	}

	public boolean onCursorMoveUpOut() {
		return false;
	}

	public boolean onCursorMoveRightOut() {
		return false;
	}

	public boolean onCursorMoveLeftOut() {
		return false;
	}
	
	public abstract void onReachedLastPage(boolean isReached);
}
