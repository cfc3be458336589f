/*
 * Process-wide factory that keeps the current Activity, builds menus, editor panels and lookback
 * panels from it, and passes observers and the BasicUI to it. setActivity must run first, because
 * the create methods pass mActivity into constructors and BasicUI reads screen metrics through
 * getActivity. The setter methods do nothing unless the stored activity is an OnlineTV, and they
 * give no error in that case. Setting an OnlineTV also registers a fresh number-key observer on
 * it.
 */
package com.master.view.outline;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.master.view.editor.ChannelNumberEditorPanel;
import com.master.view.editor.ChannelSequenceEditorPanel;
import com.master.view.editor.NumberEditorPanel;
import com.master.view.editor.SequenceEditorPanel;
import com.garveren.onlinetv.OnlineTV;
import com.garveren.onlinetv.R;

public class ComponentFactory {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ComponentFactory mComponentFactory;
	private Activity mActivity;
	
	public static ComponentFactory getInstance() {
		if(mComponentFactory==null) {
			synchronized (ComponentFactory.class) {
				if(mComponentFactory==null) {
					mComponentFactory  = new ComponentFactory();
				}
			}
		}
		return mComponentFactory;
	}
	/*
	 * 设置Activity，若为OnlineTV则同时注册数字键观察者
	 * */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
		if(this.mActivity!=null&&this.mActivity instanceof OnlineTV) {
			OnlineTV onlineTV = (OnlineTV)mActivity;
			// Each call registers a new observer, replacing any earlier one on that activity.
			onlineTV.setNumberKeyEventObserver(new NumberKeyEventObserver());
		}
	}
	
	public Activity getActivity() {
		return mActivity;
	}
	
	/*
	 * 创建UI样式的动态加载器
	 * */
	public UIStyleDynamicLoader getUIStyleDynamicLoader(Context mContext,RelativeLayout mParentLayout,
			SurfaceView mSurfaceView,FrameLayout mSurfaceFrame) {
		// A new loader is built on every call; nothing is cached.
		return new UIStyleDynamicLoader(mContext, mParentLayout, mSurfaceView, mSurfaceFrame);
	}
	
	/**
	 * 每次调用都创建一个新的列表菜单
	 * */
	public Menu getMenu() {
		return new ListMenu(mActivity, R.style.MenuDialogStyle);
	}
	
	public NumberEditorPanel createNumberEditorPanel(BasicUI mBasicUI) {
		return new ChannelNumberEditorPanel(mActivity, mBasicUI);
	}
	
	public SequenceEditorPanel createSequenceEditorPanel(BasicUI mBasicUI) {
		return new ChannelSequenceEditorPanel(mActivity, mBasicUI);
	}
	
	/*
	 * 不同控制页面
	 * 基于PanelType这个枚举类
	 * */
	public LookbackControlPanel createLookbackControlPanel(PanelType.LookbackControlPanelType type) {
		// Types other than CLASSIC fall out of the switch and return null.
		LookbackControlPanel panel = null;
		switch (type) {
		case CLASSIC:
			panel = new SimpleLookbackControlPanel(mActivity);
			break;
		}
		return panel;
	}

	/*
	 * 把UI样式观察者设置给OnlineTV
	 * */
	public void setUIStyleObserver(UIStyleObserver uiStyleObserver) {
		// Skipped silently when the activity is missing or not an OnlineTV, like the two setters
		// below.
		if(this.mActivity!=null&&this.mActivity instanceof OnlineTV) {
			OnlineTV onlineTV = (OnlineTV)mActivity;
			onlineTV.setUIStyleObserver(uiStyleObserver);
		}
	}
	
	public void setKeyEventObserver(KeyEventObserver keyEventObserver) {
		if(this.mActivity!=null&&this.mActivity instanceof OnlineTV) {
			OnlineTV onlineTV = (OnlineTV)mActivity;
			onlineTV.setKeyEventObserver(keyEventObserver);
		}
	}
	
	public void setBasicUI(BasicUI mBasicUI) {
		if(this.mActivity != null&& this.mActivity instanceof OnlineTV) {
			OnlineTV onlineTV = (OnlineTV)mActivity;
			onlineTV.setBasicUI(mBasicUI);
		}
	}
}
