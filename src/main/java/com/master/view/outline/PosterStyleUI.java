/*
 * Poster-style BasicUI whose channel list is an inflated RelativeLayout holding a
 * DynamicZoomGridView. showChannelList switches the video to the right-preview layout, sets the
 * window background, makes the layout visible and registers this object as the key observer.
 * hideChannelList switches back to normal video, hides the layout and hands keys to a new
 * LivePlayEventDealer. Key presses go to the grid, except that Back first tries to close the list.
 * Most other BasicUI callbacks do nothing here.
 */
package com.master.view.outline;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.master.model.configure.UIDebug;
import com.master.view.DynamicZoomGridView;
import com.garveren.onlinetv.R;

import java.util.List;

public class PosterStyleUI extends BasicUI {

	private static final String TAG = "PosterStyleUI";
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	private DynamicZoomGridView mDynamicZoomGridView;

	public PosterStyleUI(Context ctx, RelativeLayout parentLayout,
			SurfaceView surfaceView, FrameLayout surfaceFrame) {
		super(ctx);
		mContext = ctx;
		mParentLayout = parentLayout;
		mSurfaceView = surfaceView;
		mSurfaceFrame = surfaceFrame;
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.poster_ui_layout, null, false);

		mDynamicZoomGridView = (DynamicZoomGridView) mRelativeLayout
				.findViewById(R.id.dynamicGridView);

		// The grid cursor starts on the first cell.
		mDynamicZoomGridView.cursorOnCellByIndex(0);
	}

	public RelativeLayout getLayout() {

		return mRelativeLayout;
	}

	@Override
	public void addPanel(Panel panel, RelativeLayout.LayoutParams lp) {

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
	public void toastText(int resId, int duration) {


	}

	@Override
	public void onUrlsChannge(List<?> list) {
		
	}

	@Override
	public void updateNetRevRates(String revRates) {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UIDebug.log(TAG, "onKeyDown()======>");
		boolean result = true;
		// When Back actually hides the list, result stays true and the key is consumed. If the
		// list was already hidden, execution falls through to default and the grid decides.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (hideChannelList()) {
				break;
			}
		default:
			result = mDynamicZoomGridView.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		UIDebug.log(TAG, "onTouchEvent()======>");
		return false;
	}

	@Override
	public boolean showChannelNumberEditorPanel() {
	
		return false;
	}

	@Override
	public boolean showChannelList() {
		
		boolean result = false;
		// Only an INVISIBLE layout is shown, so a GONE layout is never shown here. The method
		// returns true only when it changed the state.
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
			// A fresh LivePlayEventDealer takes over key handling each time the list closes.
			ComponentFactory.getInstance().setKeyEventObserver(
					new LivePlayEventDealer());
			result = true;
		}
		return result;
	}

	@Override
	public LookbackControlPanel getLookbackControlPanel() {
	
		return null;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callback) {
	
	}

}
