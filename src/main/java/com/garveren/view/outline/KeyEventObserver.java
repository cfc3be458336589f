/*
 * Declares a receiver of key and touch events that reports the actions they trigger to a
 * registered OnKeyEventCallback.
 */
package com.garveren.view.outline;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface KeyEventObserver
{

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    void registerOnKeyEventCallback(OnKeyEventCallback callback);
}
