/*
 * Turns D-pad keys during live play into channel and URL changes on a registered
 * OnKeyEventCallback; with no callback, keys are ignored. Up and down read over_up_down_key from
 * ConfigureXMLBLL on each press, so a change made in the menu applies to the next press. That flag
 * swaps which key plays the previous channel. Every key returns false, and touch events are only
 * logged.
 */
package com.garveren.view.outline;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garveren.model.configure.UIDebug;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;

public class LivePlayEventDealer implements KeyEventObserver
{

    private static final String TAG = "LivePlayEventDealer";
    private OnKeyEventCallback mOnKeyEventCallback;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        UIDebug.log(TAG, "onKeyDown()======>");
        switch (keyCode)
        {
            // With the flag false, up plays the next channel and down the previous one. With the
            // flag true, the directions swap.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (mOnKeyEventCallback != null) {
                    boolean overUpAndDownKey = (new ConfigureXMLBLL()).getBoolean("over_up_down_key");
                    if (overUpAndDownKey) {
                        mOnKeyEventCallback.onPlayPreviousChannel();
                    }
                    else {
                        mOnKeyEventCallback.onPlayNextChannel();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mOnKeyEventCallback != null) {
                    boolean overUpAndDownKey = (new ConfigureXMLBLL()).getBoolean("over_up_down_key");
                    if (overUpAndDownKey) {
                        mOnKeyEventCallback.onPlayNextChannel();
                    }
                    else {
                        mOnKeyEventCallback.onPlayPreviousChannel();
                    }
                }
                break;
            // Left and right step to the previous or next URL, whatever the flag is.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mOnKeyEventCallback != null) {
                    mOnKeyEventCallback.onSwitchToPreviousUrl();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mOnKeyEventCallback != null) {
                    mOnKeyEventCallback.onSwitchToNextUrl();
                }
                break;

            default:
                break;
        }
        // Returning false even after acting on a key reports it as not consumed to the caller.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        UIDebug.log(TAG, "onTouchEvent()======>");
        return false;
    }

    @Override
    public void registerOnKeyEventCallback(OnKeyEventCallback callback)
    {
        mOnKeyEventCallback = callback;
    }

}
