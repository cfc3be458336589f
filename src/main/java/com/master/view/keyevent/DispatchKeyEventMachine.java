/*
 * Keeps one system-style and one custom-style key state and forwards every onKeyDown to whichever
 * is current, starting with the custom state. Callers change the route with the two switch
 * methods; BasicUI.hideChannelList's base version switches back to custom. setContext hands the
 * activity to both states once, and must run before keys are dispatched because both states use it
 * unchecked.
 */
package com.master.view.keyevent;

import android.view.KeyEvent;

import com.garveren.onlinetv.OnlineTV;

/*
 * 事件的处理有两种方式：系统处理式和自定义处理式。
 * 由状态机来管理当前使用的事件处理方式。
 * */
public class DispatchKeyEventMachine {
    /**
     * Lazily created on the first getInstance call.
     */
    private static DispatchKeyEventMachine mKeyEventMachine;
    private DispatchKeyEventState mSystemKeyEventState;
    private DispatchKeyEventState mCustomKeyEventState;
    private DispatchKeyEventState mCurrentKeyEventState;

    public static DispatchKeyEventMachine getInstance() {
        if (mKeyEventMachine == null) {
            synchronized (DispatchKeyEventMachine.class) {
                if (mKeyEventMachine == null) {
                    mKeyEventMachine = new DispatchKeyEventMachine();
                }
            }
        }
        return mKeyEventMachine;
    }
    /**
     * Both states get the activity here, so switching later needs no new context.
     */
    public void setContext(OnlineTV onlineTV) {
        mSystemKeyEventState.setContext(onlineTV);
        mCustomKeyEventState.setContext(onlineTV);
    }
    private DispatchKeyEventMachine() {
        mSystemKeyEventState = new SystemDispatchKeyEventState();
        mCustomKeyEventState = new CustomDispatchKeyEventState();
        mCurrentKeyEventState = mCustomKeyEventState;// 默认为自定义事件处理方式
    }

    public void switchToCustomKeyEventState() {
        mCurrentKeyEventState = mCustomKeyEventState;
    }

    public void switchToSystemKeyEventState() {
        mCurrentKeyEventState = mSystemKeyEventState;
    }

    /**
     * Result comes straight from the current state; true means the key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCurrentKeyEventState.onKeyDown(keyCode, event);
    }
}
