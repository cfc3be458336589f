/*
 * Handles key presses while the custom dispatch state is active: the activity's key-event observer
 * gets the first chance, and only keys it leaves unhandled reach the fixed actions for menu,
 * center, back and one scan-coded key.
 */
package com.garveren.view.keyevent;

import android.view.KeyEvent;

import com.garveren.model.configure.UIDebug;
import com.garveren.onlinetv.OnlineTV;
import com.garveren.view.outline.KeyEventObserver;

public class CustomDispatchKeyEventState extends DispatchKeyEventState{
	
	private static final String TAG = "CustomDispatchKeyEventState";
	
	/**
	 * Must be set through setContext before any key arrives, because onKeyDown dereferences it
	 * directly.
	 */
	private OnlineTV mOnlineTV;
	
	@Override
	public void setContext(OnlineTV onlineTV) {
		mOnlineTV = onlineTV;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	KeyEventObserver keyEventObserver = mOnlineTV.getKeyEventObserver();
    	if (keyEventObserver != null) {
    		boolean keyEventResult = keyEventObserver.onKeyDown(keyCode, event);
    		UIDebug.log(TAG, "keyEventResult = " + keyEventResult);
    		// A true result ends dispatch here, so the switch below never runs for that key.
    		if (keyEventResult)
    			return true;
    	}
    	
        switch (keyCode) {
        case KeyEvent.KEYCODE_UNKNOWN:
            switch (event.getScanCode()) {
                case 73:// 绿键
                	mOnlineTV.onGreenKeyDown();
                    return false;
                default:
                    return false;
            }
        case KeyEvent.KEYCODE_MENU:
        	mOnlineTV.showMenu();
        	// Menu and center act but still return false, so the caller treats the key as
        	// unhandled.
        	break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        	mOnlineTV.showChannelList();
            break;
        case KeyEvent.KEYCODE_BACK:
            mOnlineTV.ConfirmExit();
            return true;
        default:
            return false;
        }
        return false;
    }
}
