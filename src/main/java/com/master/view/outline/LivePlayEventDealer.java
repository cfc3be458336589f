/*
 * Translates remote-control direction keys during live play into calls on the registered
 * OnKeyEventCallback. Left and right step through a channel's URLs, and up and down change the
 * channel. Every key returns false, handled or not, so the event is never reported as consumed.
 */
package com.master.view.outline;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.master.model.configure.UIDebug;
import com.master.tvmaster.bll.ConfigureXMLBLL;

public class LivePlayEventDealer implements KeyEventObserver{
	private static final String TAG = "LivePlayEventDealer";
	private OnKeyEventCallback mOnKeyEventCallback;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		UIDebug.log(TAG, "onKeyDown()======>");
		// With no callback registered, each of these keys is ignored.
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(mOnKeyEventCallback != null){
				mOnKeyEventCallback.onSwitchToPreviousUrl();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(mOnKeyEventCallback != null){
				mOnKeyEventCallback.onSwitchToNextUrl();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(mOnKeyEventCallback != null){
				// The "over_up_down_key" setting is read again on every press. When it is true,
				// DOWN plays the next channel and UP the previous one; when it is false, the two
				// are swapped.
				ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
				boolean isOverUpDownKey = configureXMLBLL.getBoolean("over_up_down_key");
				if(isOverUpDownKey){
					mOnKeyEventCallback.onPlayNextChannel();
				}else{
					mOnKeyEventCallback.onPlayPreviousChannel();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if(mOnKeyEventCallback != null){
				ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
				boolean isOverUpDownKey = configureXMLBLL.getBoolean("over_up_down_key");
				if(isOverUpDownKey){
					mOnKeyEventCallback.onPlayPreviousChannel();
				}else{
					mOnKeyEventCallback.onPlayNextChannel();
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UIDebug.log(TAG, "onTouchEvent()======>");
		return false;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback mOnKeyEventCallback) {
		this.mOnKeyEventCallback = mOnKeyEventCallback;
	}
}
