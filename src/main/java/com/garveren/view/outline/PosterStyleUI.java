/*
 * Builds a poster-style channel screen from an inflated layout that holds a zoomable grid, and
 * moves key handling between that grid and a live-play handler as the list opens and closes.
 * showChannelList and hideChannelList toggle the layout's visibility, rearrange the video surface
 * through the inherited switch methods, and give the key observer in the shared ComponentFactory
 * instance either to this object or to a fresh LivePlayEventDealer. While the list is shown,
 * onKeyDown passes keys to the grid, except that Back first tries to close the list.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garveren.model.configure.UIDebug;
import com.garveren.onlinetv.R;
import com.garveren.view.DynamicZoomGridView;

import java.util.List;

public class PosterStyleUI extends BasicUI {

	private static final String TAG = "PosterStyleUI";
	
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	private DynamicZoomGridView mDynamicZoomGridView;
	
	/**
	 * Stores the parent layout, surface and frame in inherited fields for the video-switch methods
	 * to use, then inflates the layout without attaching it, so the caller must add getLayout() to
	 * a parent. The grid cursor starts on the first cell.
	 */
	public PosterStyleUI(Context context, RelativeLayout mainLayout, SurfaceView surfaceView, FrameLayout frameLayout) {
		mContext = context;
		mParentLayout = mainLayout;
		mSurfaceView = surfaceView;
		mSurfaceFrame = frameLayout;
		
		mRelativeLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.poster_ui_layout, null, false);
		mDynamicZoomGridView = (DynamicZoomGridView)mRelativeLayout.findViewById(R.id.dynamicGridView);
		
		mDynamicZoomGridView.cursorOnCellByIndex(0);
	}

	public RelativeLayout getLayout() {
		return mRelativeLayout;
	}

	@Override
	public boolean showChannelList() {
		boolean result = false;
		// Acts only when the layout is exactly INVISIBLE, so a GONE layout is left alone and false
		// is returned; the key observer is set last, so keys come here only once the list is
		// visible.
		if (mRelativeLayout.getVisibility() == View.INVISIBLE) {
			switchToRightPreviewVideoUI();
			setWinBackground();
			mRelativeLayout.setVisibility(View.VISIBLE);
			ComponentFactory.getInstance().setKeyEventObserver(this);
			result = true;
		}
		return result;
	}

	@Override
	public boolean hideChannelList() {
		boolean result = false;
		if (mRelativeLayout.getVisibility() == View.VISIBLE) {
			switchToNormalVideoUI();
			mRelativeLayout.setVisibility(View.INVISIBLE);
			// A new live-play handler is created on every close rather than reused.
			LivePlayEventDealer livePlayEventDealer = new LivePlayEventDealer();
			ComponentFactory.getInstance().setKeyEventObserver(livePlayEventDealer);
			result = true;
		}
		return result;
	}

	@Override
	public void toastText(int resId, int toastTextSize) {
	
	}

	@Override
	public void updateNetRevRates(String netTraf) {
	
	}

	@Override
	public void onUrlsChannge(List<?> data) {

	}

	@Override
	public boolean showChannelNumberEditorPanel() {
		// This style has no number editor, so callers always get false.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UIDebug.log(TAG, "onKeyDown()======>");
		// The default of true is overwritten on every branch by the grid's own answer.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// back closes the channel list first; otherwise the grid handles it
			if (!hideChannelList()) {
                result = mDynamicZoomGridView.onKeyDown(keyCode, event);
            }
			break;
			
		default:
			result = mDynamicZoomGridView.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UIDebug.log(TAG, "onTouchEvent()======>");
		// Touch events are not consumed here.
		return false;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback observer) {
	}

	@Override
	public void addPanel(Panel panel, RelativeLayout.LayoutParams layoutParams) {
	}

	@Override
	public void showPanel(Panel panel) {
		panel.showPanel();
	}

	@Override
	public void hidePanel(Panel panel) {
		panel.hidePanel();
	}

	@Override
	public LookbackControlPanel getLookbackControlPanel() {
		// This style has no lookback panel, so callers receive null.
		return null;
	}

}
