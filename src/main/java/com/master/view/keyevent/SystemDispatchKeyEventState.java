/*
 * Handles key presses directly without asking any KeyEventObserver. Back first closes the channel
 * list when it is visible, and otherwise asks to confirm exit. Menu, D-pad center and the
 * scan-code-73 key act as in the custom state. BasicUI.hideChannelList's base version also
 * switches the dispatch machine back to the custom state, so a Back that closes the list also ends
 * this state.
 */
package com.master.view.keyevent;

import android.view.KeyEvent;

import com.master.model.configure.UIDebug;
import com.garveren.onlinetv.OnlineTV;

/*
 * 系统处理方式的onKeyDown事件状态，不经过KeyEventObserver，
 * 返回键在频道列表可见时先隐藏频道列表。
 * */
public class SystemDispatchKeyEventState extends DispatchKeyEventState {
    private static final String TAG = "SystemDispatchKeyEventState";
    private OnlineTV mOnlineTV;
    @Override
    public void setContext(OnlineTV onlineTV) {
        this.mOnlineTV = onlineTV;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UIDebug.log(TAG, "onKeyDown,keyCode == " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed either way: it closes a visible list, or else it opens the exit
                // confirmation.
                if (mOnlineTV.mBasicUI.isChannelListVisible()) {
                    mOnlineTV.mBasicUI.hideChannelList();
                    return true;
                }
                mOnlineTV.ConfirmExit();
                return true;
            // 菜单
            case KeyEvent.KEYCODE_MENU:
                mOnlineTV.showMenu();
                break;
            // 频道列表
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mOnlineTV.showChannelList();
                break;
            // 无键码的按键按扫描码区分
            case KeyEvent.KEYCODE_UNKNOWN:
                switch (event.getScanCode()) {
                case 73:
                    mOnlineTV.onGreenKeyDown(); // 绿色按键
                    return false;
                }
            }
        // Menu and center keys reach here after acting, so they are reported as not consumed.
        return false;
    }
}
