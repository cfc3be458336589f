/*
 * Shows voice search results as a row of image buttons inside a PopupWindow placed at the bottom
 * centre of a given parent view. addVoiceSearchResult hides the popup if it is up and builds a new
 * window and layout, so earlier results are dropped. It then adds one button per channel and
 * reshows the popup only if it had been showing. All buttons share one default bitmap kept in
 * MoreTVSearcher.imagesCache, and a click only logs the channel name. ComponentFactory must
 * already hold an activity whenever a window is built.
 */
package com.garveren.view.outline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.garveren.model.configure.UIDebug;
import com.garveren.model.program.Channel;
import com.garveren.onlinetv.MoreTVSearcher;
import com.garveren.onlinetv.R;
import com.garveren.view.ImageButtonFF;

import java.util.List;

/**使用一个PopUpWindow来显示语音搜索结果
 */
public class PopupWinVoiceSearchResultPanel extends VoiceSearchResultPanel {
	private static final String TAG = "PopupWinVoiceSearchResultPanel";
	private PopupWindow mPopupWindow;
	private View mMenuView;
	private LinearLayout picLayout;
	private Context mContext;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each button carries its Channel as its tag, set in addVoiceSearchResult.
			Channel type = (Channel) v.getTag();
			UIDebug.log(TAG, "onClick()========>channel:" + type._name);
		}
	};

	private View locatePopupWinParentView;

	public PopupWinVoiceSearchResultPanel(final Context context, View locatePopupWinParentView) {
		this.mContext = context;
		this.locatePopupWinParentView = locatePopupWinParentView;

		initPopupWindow();
	}

	private void initPopupWindow() {
		mMenuView = LayoutInflater.from(mContext).inflate(R.layout.popu, null);
		picLayout = (LinearLayout) mMenuView.findViewById(R.id.popu_item_layout);

		Activity mTempActivity = ComponentFactory.getInstance().getActivity();
		mPopupWindow = new PopupWindow(mTempActivity);
		mPopupWindow.setContentView(mMenuView);

		mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key input while it is shown.
		mPopupWindow.setFocusable(true);

		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画风格
	}

	@Override
	public View getLayout() {
		// Returns null because the content lives in the popup window, not in a layout the caller
		// attaches.
		return null;
	}

	@Override
	public boolean hidePanel() {
		boolean ret = false;
		// Returns true only when the popup was showing and got dismissed; addVoiceSearchResult
		// relies on this to decide whether to reshow.
		if (mPopupWindow.isShowing()) {
			UIDebug.log(TAG, "hidePanel()=====>");
			mPopupWindow.dismiss();
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean showPanel() {
		boolean ret = false;
		// Returns false without touching the window if it is already showing, so repeated calls do
		// not stack.
		if (!mPopupWindow.isShowing()) {
			UIDebug.log(TAG, "showPanel()=====>");
			mPopupWindow.showAtLocation(locatePopupWinParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			ret = true;
		}

		return ret;
	}

	@Override
	public void addVoiceSearchResult(List<Channel> voiceSearchResult) {
		UIDebug.log(TAG, "addVoiceSearchResult()=====>");
		boolean wasShowing = hidePanel();
		// Replaces the window and picLayout with fresh ones, so buttons from earlier searches are
		// discarded instead of appended to.
		initPopupWindow();

		// One params object is shared by all buttons, each placed 15 pixels right of the previous
		// one.
		LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.leftMargin = 15;

		// The default image is decoded once and then reused from the shared cache under the key
		// default_pic. An empty result list leaves an empty popup.
		Bitmap bitmapDefault = MoreTVSearcher.imagesCache.get("default_pic");
		if (bitmapDefault == null) {
			bitmapDefault = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.back);
			MoreTVSearcher.imagesCache.put("default_pic", bitmapDefault);
		}

		for (Channel channel : voiceSearchResult) {
			ImageButtonFF button = new ImageButtonFF(mContext, bitmapDefault, channel._name, 160, 80, 25);
			button.setTag(channel);
			button.setOnClickListener(onClickListener);
			picLayout.addView(button, buttonLayoutParams);

		}
		if (wasShowing) {
			showPanel();
		}
	}

}
