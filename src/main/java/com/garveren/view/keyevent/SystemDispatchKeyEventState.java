/*
 * Handles key presses while the system dispatch state is active, with no observer step. It matches
 * the custom state except for back, which first closes a visible channel list and asks to exit
 * only when the list is hidden.
 */
package com.garveren.view.keyevent;

import android.view.KeyEvent;

import com.garveren.model.configure.UIDebug;
import com.garveren.onlinetv.OnlineTV;

public class SystemDispatchKeyEventState extends DispatchKeyEventState{

	private static final String TAG = "SystemDispatchKeyEventState";
	
	private OnlineTV mOnlineTV;
	
	@Override
	public void setContext(OnlineTV onlineTV) {
		mOnlineTV = onlineTV;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UIDebug.log(TAG, "onKeyDown,keyCode == " + keyCode);
        switch (keyCode) {
        // An unknown keycode always returns false, including scan code 73 after its handler runs.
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
        	break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        	mOnlineTV.showChannelList();
            break;
        case KeyEvent.KEYCODE_BACK:
        	// While the list reports visible, back only hides it; a later back press reaches the
        	// exit prompt once the list reports hidden.
        	if (mOnlineTV.mBasicUI.isChannelListVisible()) { // 频道列表可见，先隐藏频道列表
        		mOnlineTV.mBasicUI.hideChannelList();
                return true;
        	} else {
        		mOnlineTV.ConfirmExit();
        	}
            return true;
        default:
            return false;
        }
        return false;
    }

}
