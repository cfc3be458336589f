/*
 * Shows voice-search results as a row of channel buttons inside a PopupWindow that appears at the
 * bottom centre of the window holding the given parent view. The constructor builds the popup
 * once. addVoiceSearchResult hides any visible popup, rebuilds it through initPopupWindow so
 * earlier buttons are dropped, and adds one button per channel with a shared default bitmap. It
 * shows the popup again only if it was showing before. A button click just logs the channel stored
 * in the button's tag.
 */
package com.master.view.outline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.master.model.configure.UIDebug;
import com.master.model.program.Channel;
import com.master.view.ImageButtonFF;
import com.garveren.onlinetv.MoreTVSearcher;
import com.garveren.onlinetv.R;

import java.util.List;

public class PopupWinVoiceSearchResultPanel extends VoiceSearchResultPanel {
	private static final String TAG = "PopupWinVoiceSearchResultPanel";
	private Context mContext;
	private View mMenuView;
	private PopupWindow mPopupWindow;
	private View locatePopupWinParentView;
	private LinearLayout picLayout;
	private OnClickListener mMovieClickListener = null;
	public PopupWinVoiceSearchResultPanel(Context ctx,View parentView) {
		mContext = ctx;
		locatePopupWinParentView = parentView;
		initPopupWindow();
	}

	@Override
	public View getLayout() {
		return null;
	}

	/**
	 * Each call inflates a new content view and creates a new PopupWindow, replacing mMenuView,
	 * picLayout and mPopupWindow, so buttons added earlier are lost. The window is built on the
	 * activity from ComponentFactory rather than on mContext.
	 */
	private void initPopupWindow()
	{
		mMenuView = LayoutInflater.from(mContext).inflate(R.layout.popu, null);
		picLayout = (LinearLayout) mMenuView.findViewById(R.id.popu_item_layout);
		Activity mainActivity = ComponentFactory.getInstance().getActivity();
		mPopupWindow = new PopupWindow(mainActivity);
		mPopupWindow.setContentView(mMenuView);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		mPopupWindow.setFocusable(true);
		
		// 设置PopupWindow弹出窗体的动画效果
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
	}
	/**
	 * Returns true only when a showing popup was actually dismissed; addVoiceSearchResult uses
	 * that result to decide whether to show the rebuilt popup.
	 */
	@Override
	public boolean hidePanel() {
		if (mPopupWindow.isShowing()) {
			UIDebug.log(TAG, "hidePanel()=====>");
			mPopupWindow.dismiss();
			return true;
		}
		return false;
		
	}

	@Override
	public boolean showPanel() {
		// 设置PopupWindow显示在某个视图上面 默认最后2个参数,x,y是在相对坐标
		
		if (!mPopupWindow.isShowing()) {
			
			UIDebug.log(TAG, "showPanel()=====>");
			// Bottom and centre-horizontal gravity with zero offsets pins the popup to the bottom
			// edge, horizontally centred, of the window that owns the anchor view.
			mPopupWindow.showAtLocation(locatePopupWinParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return true;
		}
		return false;
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is set to the Channel in addVoiceSearchResult, which is what makes this cast
			// hold.
			Channel channel = (Channel) v.getTag();
			UIDebug.log(TAG,"onClick()========>channel:"+channel._name);
		}
	};

	@Override
	public void addVoiceSearchResult(List<Channel> channls) {
		

		UIDebug.log(TAG,"addVoiceSearchResult()=====>");
			// The old popup must be dismissed before initPopupWindow replaces mPopupWindow;
			// otherwise it would stay on screen with no reference left to dismiss it.
			boolean wasShowing = hidePanel();
			initPopupWindow();
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 15;
			// The fallback image is decoded once and kept in the shared MoreTVSearcher.imagesCache
			// under "default_pic", so every button and later call reuses the same bitmap.
			Bitmap defaultBitMap = MoreTVSearcher.imagesCache.get("default_pic");
			if (defaultBitMap == null) {
				defaultBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.back);
				MoreTVSearcher.imagesCache.put("default_pic", defaultBitMap);
			}
			// Buttons are added in list order with a 15 px left margin. An empty list leaves the
			// row empty.
			for (Channel channel : channls) {
				ImageButtonFF channelView = new ImageButtonFF(mContext, defaultBitMap, channel._name, 160, 80, 25);
				channelView.setTag(channel);
				channelView.setOnClickListener(onClickListener);
				picLayout.addView(channelView, lp);
			}
			if (wasShowing) {
				showPanel();
			}
	}

}
