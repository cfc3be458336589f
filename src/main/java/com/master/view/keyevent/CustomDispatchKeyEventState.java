/*
 * Offers each key press first to the activity's current KeyEventObserver and, only if that
 * observer does not consume it, applies its own defaults: Back asks to confirm exit, Menu opens
 * the menu, D-pad center opens the channel list, and an unknown key code with scan code 73 runs
 * the green-key action.
 */
package com.master.view.keyevent;

import android.view.KeyEvent;

import com.master.model.configure.UIDebug;
import com.master.view.outline.KeyEventObserver;
import com.garveren.onlinetv.OnlineTV;

/*
 * 自定义onKeyDown事件状态，先交给当前的KeyEventObserver处理，
 * 未被处理的按键再由这里有选择地拦截处理。
 * */
public class CustomDispatchKeyEventState extends DispatchKeyEventState {
    private static final String TAG = "CustomDispatchKeyEventState";
    private OnlineTV mOnlineTV;
    @Override
    public void setContext(OnlineTV onlineTV) {
        // onKeyDown uses this without a null check, so setContext must run before the first key
        // arrives.
        this.mOnlineTV = onlineTV;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEventObserver mKeyEventObserver = mOnlineTV.getKeyEventObserver();
        if (mKeyEventObserver!=null) {
            boolean keyEventResult = mKeyEventObserver.onKeyDown(keyCode, event);
            UIDebug.log(TAG, "keyEventResult = " + keyEventResult);
            // Returning true here means the observer consumed the key, so none of the defaults
            // below run.
            if(keyEventResult) {
                return true;
            }
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mOnlineTV.ConfirmExit();
            // Back is the only default reported as consumed; the Menu and center cases fall
            // through to return false even after acting.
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
                // The green-key action runs, but false is still returned, so the caller treats the
                // key as unhandled.
                return false;
            }
        }
        return false;
    }
}
