/*
 * A BasicUI that handles no keys or touches, adds no panels, shows no toasts and has no lookback
 * control panel. The three video layout switches pass to BasicUI only when a surface view is set;
 * without one, these calls leave the layout untouched.
 */
package com.master.view.outline;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class NullStyleUI extends BasicUI {
	
	/**
	 * Fills the layout fields inherited from BasicUI so that the layout switches have views to act
	 * on.
	 */
	public NullStyleUI(Context context,RelativeLayout parenetLayout,SurfaceView mSurfaceView,FrameLayout mSurfaceFrame) {
		super(context);
		this.mParentLayout = parenetLayout;
		this.mSurfaceView = mSurfaceView;
		this.mSurfaceFrame = mSurfaceFrame;
	}
	public NullStyleUI(Context context) {
		super(context);
	}
	@Override
	public void switchToNormalVideoUI() {
		if(mSurfaceView != null){
			super.switchToNormalVideoUI();
		}
	}
	@Override
	public void switchRightTopreviewVideoUI(int left, int top, int right,int bottom, int surfacePlayParentHeight,int surfacePlayParentWidth) {
		if(mSurfaceView != null){
			super.switchRightTopreviewVideoUI(left, top, right, bottom, surfacePlayParentHeight,surfacePlayParentWidth);
		}
	}
	@Override
	public void switchToRightPreviewVideoUI() {
		if(mSurfaceView != null){
			super.switchToRightPreviewVideoUI();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback mOnKeyEventCallback) {}
	@Override
	public void addPanel(Panel panel, RelativeLayout.LayoutParams params) {}
	@Override
	public LookbackControlPanel getLookbackControlPanel() {
		return null;
	}
	@Override
	public void updateNetRevRates(String revRates) {}
	@Override
	public void toastText(int resId, int gravity) {}
	
	
}
