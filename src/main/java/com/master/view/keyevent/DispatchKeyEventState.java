/*
 * Base for key-handling states: setContext is an optional hook, and onKeyDown reports whether the
 * key was consumed.
 */
package com.master.view.keyevent;

import android.view.KeyEvent;

import com.garveren.onlinetv.OnlineTV;

public abstract class DispatchKeyEventState {
    public void setContext(OnlineTV onlineTV) {

    }
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
