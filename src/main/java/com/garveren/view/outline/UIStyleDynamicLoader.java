/*
 * Builds and swaps the full-screen layout for one UI style at a time inside a shared parent
 * RelativeLayout. loadUIbyStyle picks a per-style loader. Each loader first removes every other
 * style's layout, then reuses or creates that style's UI object, attaches its layout and records
 * it in mLayoutMap. It then registers the object with ComponentFactory and keeps it as mBasicUI,
 * and showUI later refreshes the channel list of whichever style was loaded last.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garveren.model.configure.UIDebug;
import com.garveren.onlinetv.OnlineTV;

import java.util.HashMap;

public class UIStyleDynamicLoader implements UIStyleObserver {
	private static final String TAG = "UIStyleDynamicLoader";
	private static final boolean DEBUG = true;
	private Context mContext;
	private RelativeLayout mParentRelativeLayout;
	private SurfaceView mSurfaceView;
	private FrameLayout mSurfaceFrame;
	/**
	 * Style UI objects are created once and kept, so switching back to a style reuses the same
	 * instance and only re-attaches its layout.
	 */
	private ClassicStyleUI mClassicStyleUI;
	private PosterStyleUI mPosterStyleUI;
	private PreviewStyleUI mPreviewStyleUI;
	/**
	 * Maps a style to the layout currently attached to the parent; because each load removes every
	 * other style's entry, it holds at most one entry after any load.
	 */
	private HashMap<UIStyle, View> mLayoutMap;
	/**
	 * Last style UI loaded; it is set only by the load methods, so showUI needs a prior load.
	 */
	private BasicUI mBasicUI;

	public UIStyleDynamicLoader(Context context, RelativeLayout parentRelativeLayout, SurfaceView surfaceview, FrameLayout surfaceframe) {
		mContext = context;
		mParentRelativeLayout = parentRelativeLayout;
		mSurfaceView = surfaceview;
		mSurfaceFrame = surfaceframe;
		mLayoutMap = new HashMap<UIStyle, View>();
	}

	/**
	 * 仅当该风格的布局尚未加载时才加载
	 */
	@Override
	public void loadUIbyStyle(UIStyle style) {
		// A style already in mLayoutMap is skipped and mBasicUI stays unchanged. For example,
		// loading CLASSIC, then POSTER, then CLASSIC again reloads CLASSIC, because the POSTER
		// load dropped its map entry.
		if (style == UIStyle.CLASSIC && !mLayoutMap.containsKey(UIStyle.CLASSIC)) {
			loadClassicStyleUI();
		} else if (style == UIStyle.PREVIEW && !mLayoutMap.containsKey(UIStyle.PREVIEW)) {
			loadPreviewStyleUI();
		} else if (style == UIStyle.POSTER && !mLayoutMap.containsKey(UIStyle.POSTER)) {
			loadPosterStyleUI();
		}
	}

	@Override
	public void showUI() {
		// 切换风格 调用该方法 刷新 (mBasicUI 保存 当前实例对象)
		mBasicUI.hideChannelList();
		mBasicUI.showChannelList();
	}

	private void loadClassicStyleUI() {
		// Other styles' layouts are detached before this one is added, so only one style layout
		// sits in the parent at a time.
		removeAllNopresentUI(UIStyle.CLASSIC);
		if (mClassicStyleUI == null)
			mClassicStyleUI = new ClassicStyleUI(mContext, mParentRelativeLayout, mSurfaceView, mSurfaceFrame);
		// The action responder is set on every load, including when the instance is reused; the
		// activity from ComponentFactory is cast to OnlineTV.
		mClassicStyleUI.setUIActionResponser((OnlineTV) ComponentFactory.getInstance().getActivity());
		RelativeLayout newlayout = mClassicStyleUI.getLayout();
		mLayoutMap.put(UIStyle.CLASSIC, newlayout);
		addLayout(newlayout);
		
		// ComponentFactory and mBasicUI are pointed at the new style only after its layout is
		// attached.
		ComponentFactory.getInstance().setBasicUI(mClassicStyleUI);
		mBasicUI = mClassicStyleUI;
	}

	private void loadPreviewStyleUI() {
		removeAllNopresentUI(UIStyle.PREVIEW);
		if (mPreviewStyleUI == null) {
			mPreviewStyleUI = new PreviewStyleUI(mContext, mParentRelativeLayout, mSurfaceView, mSurfaceFrame);
		}
		mPreviewStyleUI.setUIActionResponser((OnlineTV) ComponentFactory.getInstance().getActivity());
		RelativeLayout layout = mPreviewStyleUI.getLayout();
		addLayout(layout);
		mLayoutMap.put(UIStyle.PREVIEW, layout);

		ComponentFactory.getInstance().setBasicUI(mPreviewStyleUI);
		mBasicUI = mPreviewStyleUI;
	}
	
	private void loadPosterStyleUI() {
		removeAllNopresentUI(UIStyle.POSTER);
		if (mPosterStyleUI == null) {
			mPosterStyleUI = new PosterStyleUI(mContext, mParentRelativeLayout, mSurfaceView, mSurfaceFrame);
		}
		mPosterStyleUI.setUIActionResponser((OnlineTV) ComponentFactory.getInstance().getActivity());
		RelativeLayout layout = mPosterStyleUI.getLayout();
		addLayout(layout);
		mLayoutMap.put(UIStyle.POSTER, layout);
		
		ComponentFactory.getInstance().setBasicUI(mPosterStyleUI);
		mBasicUI = mPosterStyleUI;
	}

	private void addLayout(View layout) {
		// -1 is MATCH_PARENT for width and height, so the style layout fills the parent, pinned to
		// its left edge.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mParentRelativeLayout.addView(layout, params);
	}

	private void removeAllNopresentUI(UIStyle nowStyle) {
		UIStyle[] styles = UIStyle.values();
		// The loop index equals each constant's ordinal because values() returns the constants in
		// declaration order.
		int nowStyleIndex = nowStyle.ordinal();
		for (int i = 0, len = styles.length; i < len; i++) {
			if (i == nowStyleIndex)    // 跳过当前风格, 只移除其它风格的布局
				continue;
			removeLayoutByStyle(styles[i]);
		}
	}

	private void removeLayoutByStyle(UIStyle style) {
		// Styles never loaded or already removed have no entry, so calling this for each other
		// style leaves them untouched.
		if (this.mLayoutMap.containsKey(style)) {
			View previousLayout = this.mLayoutMap.get(style);
		    if (previousLayout != null) {
		    	UIDebug.log(TAG, "removeLayoutByStyle()=====>");
		    	mParentRelativeLayout.removeView(previousLayout);
		      }
		    // The entry is dropped even when its view was null, so a later loadUIbyStyle for this
		    // style loads it again.
		    this.mLayoutMap.remove(style);
		}
	}
}
