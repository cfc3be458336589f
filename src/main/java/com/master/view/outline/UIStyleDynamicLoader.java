/*
 * Swaps the full-screen UI layout inside the parent container according to a requested UIStyle.
 * When a style is requested and its layout is not already in the map, the matching load method
 * removes every other style's layout. It then builds that style's UI object if needed, links it to
 * the OnlineTV activity from ComponentFactory, adds its layout and records it in the map. Finally
 * it makes that UI the current BasicUI, both here and in ComponentFactory. After each load the map
 * holds only the current style, and showUI acts on whichever UI was loaded last.
 */
package com.master.view.outline;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.master.model.configure.UIDebug;
import com.garveren.onlinetv.OnlineTV;

import java.util.HashMap;

/**
 * 根据UI风格动态加载UI界面
 * 
 * 
 */
public class UIStyleDynamicLoader implements UIStyleObserver {
    private static final boolean DEBUG = true;
    private static final String TAG = UIStyleDynamicLoader.class
            .getSimpleName();

    private Context mContext;
    private RelativeLayout mParentRelativeLayout;

    private SurfaceView mSurfaceView;
    private FrameLayout mSurfaceFrame;

    private ClassicStyleUI mClassicStyleUI;
    private PreviewStyleUI mPreviewStyleUI;
    private PosterStyleUI mPosterStyleUI;
    private BasicUI mBasicUI;

    /**
     * Holds the layout currently attached for each style; a present key means that style is on
     * screen, so loadUIbyStyle skips reloading it.
     */
    private HashMap<UIStyle, View> mLayoutMap;

    public UIStyleDynamicLoader(Context context,
            RelativeLayout parentRelativeLayout, SurfaceView surfaceView,
            FrameLayout surfaceFrame) {

        this.mContext = context;
        this.mParentRelativeLayout = parentRelativeLayout;
        this.mSurfaceView = surfaceView;
        this.mSurfaceFrame = surfaceFrame;
        this.mLayoutMap = new HashMap<UIStyle, View>();
    }

    @Override
    public void loadUIbyStyle(UIStyle style) {
        // Requesting the style that is already loaded does nothing; a style not matched below
        // leaves the screen unchanged.
        if (style == UIStyle.CLASSIC) {
            if (!mLayoutMap.containsKey(UIStyle.CLASSIC)) {
                loadClassicStyleUI();
            }
        } else if (style == UIStyle.PREVIEW) {
            if (!mLayoutMap.containsKey(UIStyle.PREVIEW)) {
                loadPreviewStyleUI();
            }
        }else if(style==UIStyle.POSTER){
        	if(!mLayoutMap.containsKey(UIStyle.POSTER)){
        	   loadPosterStyleUI();
        	}
        }
    }

    @Override
    public void showUI() {
        // Hiding then showing redraws the channel list of the last loaded UI; mBasicUI stays null
        // until some style has been loaded, so this must follow loadUIbyStyle.
        mBasicUI.hideChannelList();
        mBasicUI.showChannelList();
    }

    /**
     * 细节样式加载
     */
    private void loadClassicStyleUI() {
        // 加载单一样式布局
        removeAllNopresentUI(UIStyle.CLASSIC);
        // The style object is created once and reused; switching back to this style later only
        // re-attaches its layout.
        if (mClassicStyleUI == null) {
            mClassicStyleUI = new ClassicStyleUI(mContext,
                    mParentRelativeLayout, mSurfaceView, mSurfaceFrame);
        }
        // The cast requires that the activity held by ComponentFactory is an OnlineTV.
        mClassicStyleUI.setUIActionResponser((OnlineTV) ComponentFactory
                .getInstance().getActivity());
        RelativeLayout newlayout = mClassicStyleUI.getLayout();
        mLayoutMap.put(UIStyle.CLASSIC, newlayout);
        addLayout(newlayout);
        // Publishing the UI through ComponentFactory lets other components reach the active
        // style's BasicUI.
        ComponentFactory.getInstance().setBasicUI(mClassicStyleUI);
        mBasicUI = mClassicStyleUI;
    }

    /**
     * 节目预览
     */
    private void loadPreviewStyleUI() {
        removeAllNopresentUI(UIStyle.PREVIEW);
        if (mPreviewStyleUI == null) {
            mPreviewStyleUI = new PreviewStyleUI(mContext,
                    mParentRelativeLayout, mSurfaceView, mSurfaceFrame);
        }
        mPreviewStyleUI.setUIActionResponser((OnlineTV) ComponentFactory
                .getInstance().getActivity());
        RelativeLayout previewLayout = mPreviewStyleUI.getLayout();
        // 添加View
        addLayout(previewLayout);
        mLayoutMap.put(UIStyle.PREVIEW, previewLayout);
        ComponentFactory.getInstance().setBasicUI(mPreviewStyleUI);
        mBasicUI = mPreviewStyleUI;
    }
    /**
     * 海报模式
     */
    private void loadPosterStyleUI(){
       removeAllNopresentUI(UIStyle.POSTER);
       if(mPosterStyleUI==null){
    	   mPosterStyleUI=new PosterStyleUI(mContext, mParentRelativeLayout, mSurfaceView, mSurfaceFrame);
       }
       mPosterStyleUI.setUIActionResponser((OnlineTV)ComponentFactory.getInstance().getActivity());
       RelativeLayout posterLayout=mPosterStyleUI.getLayout();
       //添加View
       addLayout(posterLayout);
       mLayoutMap.put(UIStyle.POSTER, posterLayout);
       ComponentFactory.getInstance().setBasicUI(mPosterStyleUI);
       mBasicUI=mPosterStyleUI;
    }

    /**
     * Adds the layout filling the parent and aligned to its left edge; being added last, it draws
     * above the parent's existing children.
     */
    private void addLayout(View layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParentRelativeLayout.addView(layout, params);
    }

    /**
     * 移除所有非现在UI
     */
    private void removeAllNopresentUI(UIStyle nowStyle) {
        // Walks every style by ordinal and removes all but nowStyle; for example, loading POSTER
        // drops the CLASSIC and PREVIEW layouts if they are attached.
        UIStyle[] styles = UIStyle.values();
        int nowStyleIndex = nowStyle.ordinal();
        int length = styles.length;
        for (int i = 0; i < length; i++) {
            if (i != nowStyleIndex) {
                removeLayoutByStyle(styles[i]);
            }
        }
    }

    /**
     * The map entry is removed even when its view is null, so the style counts as not loaded
     * afterwards.
     */
    private void removeLayoutByStyle(UIStyle style) {
        if (mLayoutMap.containsKey(style)) {
            View previousLayout = mLayoutMap.get(style);
            if (previousLayout != null) {
                if (DEBUG) {
                    UIDebug.log(TAG, "removeLayoutByStyle()=====>");
                }
                mParentRelativeLayout.removeView(previousLayout);
            }
            mLayoutMap.remove(style);
        }
    }
}
