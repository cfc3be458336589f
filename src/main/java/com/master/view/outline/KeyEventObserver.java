/*
 * Contract for objects that accept an OnKeyEventCallback and handle key presses and touch events,
 * each returning a boolean.
 */
package com.master.view.outline;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface KeyEventObserver
{
	public void registerOnKeyEventCallback(OnKeyEventCallback callback);
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public boolean onTouchEvent(MotionEvent ev);
}
