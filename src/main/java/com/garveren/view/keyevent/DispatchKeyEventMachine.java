/*
 * Routes key presses to one of two state objects, custom or system, and starts in custom. Callers
 * switch the current state, and every onKeyDown goes to whichever state is current. setContext
 * must run before the first key, since both states read the activity it passes.
 */
package com.garveren.view.keyevent;

import android.view.KeyEvent;

import com.garveren.onlinetv.OnlineTV;

public class DispatchKeyEventMachine {
	
	private static DispatchKeyEventMachine mKeyEventMachine;

	private DispatchKeyEventState mSystemKeyEventState;
	private DispatchKeyEventState mCustomKeyEventState;
	private DispatchKeyEventState mCurrentKeyEventState;

	/**
	 * Lazily builds the single shared machine under a double-checked class lock.
	 */
	public static DispatchKeyEventMachine getInstance() {
		if(mKeyEventMachine == null) {
			synchronized(DispatchKeyEventMachine.class) {
				if(mKeyEventMachine == null) {
					mKeyEventMachine = new DispatchKeyEventMachine();
				}
			}
		}
		return mKeyEventMachine;
	}
	
    public void setContext(OnlineTV onlineTV) {
    	mSystemKeyEventState.setContext(onlineTV);
        mCustomKeyEventState.setContext(onlineTV);
        
    }
	
	private DispatchKeyEventMachine(){
		mSystemKeyEventState = new SystemDispatchKeyEventState();
		mCustomKeyEventState = new CustomDispatchKeyEventState();
		
	    // Starting in custom means the key observer sees keys before the fixed handlers.
	    mCurrentKeyEventState = mCustomKeyEventState;
	}
	
	public void switchToCustomKeyEventState() {
		mCurrentKeyEventState = mCustomKeyEventState;
	}
	
	public void switchToSystemKeyEventState() {
		mCurrentKeyEventState = mSystemKeyEventState;
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCurrentKeyEventState.onKeyDown(keyCode, event);
    }
}
