/*
 * A shared factory that keeps the current activity and builds the screen's panels, menu and UI
 * loader from it. setActivity must come first: every create method passes that activity to the new
 * view. The observer and BasicUI setters forward only when the activity is an OnlineTV and drop
 * the value otherwise. Each create call returns a new object, or null for an enum value without a
 * case.
 */
package com.garveren.view.outline;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garveren.onlinetv.OnlineTV;
import com.garveren.onlinetv.R;
import com.garveren.view.editor.ChannelNumberEditorPanel;
import com.garveren.view.editor.ChannelSequenceEditorPanel;
import com.garveren.view.editor.NumberEditorPanel;
import com.garveren.view.editor.SequenceEditorPanel;

public class ComponentFactory {
	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully built factory.
	 */
	private static volatile ComponentFactory mComponentFactory;

	private Activity mActivity;
	
	public static ComponentFactory getInstance() {
		if(mComponentFactory == null) {
			synchronized(ComponentFactory.class) {
				if(mComponentFactory == null) {
					mComponentFactory = new ComponentFactory();
				}
			}
		}
		return mComponentFactory;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;

		// An OnlineTV activity also gets a fresh NumberKeyEventObserver each time an activity is
		// set.
		if(mActivity != null) {
			if(mActivity instanceof OnlineTV) {
				OnlineTV onlineTV = (OnlineTV) mActivity;
				onlineTV.setNumberKeyEventObserver(new NumberKeyEventObserver());// set number keyEvent implement
			}
		}
	}
	
    public Activity getActivity()
    {
    	return mActivity;
    }
	
    public UIStyleDynamicLoader getUIStyleDynamicLoader(Context context,RelativeLayout parentLayout,SurfaceView surfaceView,FrameLayout surfaceFrame)
    {
    	return new UIStyleDynamicLoader(context,parentLayout,surfaceView,surfaceFrame);
    }
    
    public Menu getMenu() {
    	// Returns a new dialog-styled menu on every call, so callers that need one instance must
    	// keep it.
    	return new ListMenu(mActivity, R.style.MenuDialogStyle);
    }
    
    /**
     * 设置LoadingPanel窗口
     */
    public LoadingPanel createLoadingPanel(PanelType.LoadingPanelType loadingPanelType) {
    	
    	CircleBarLoadingPanel loadingPanel = null;
		// Only CLASSIC builds a panel; any other type falls to default and returns null.
		switch (loadingPanelType) {
		case CLASSIC:
			loadingPanel = new CircleBarLoadingPanel(mActivity);
			break;
		default:
			break;
		}

		return loadingPanel;
	}

    /**
     * 文本编辑窗口：频道列表
     */
	public NumberEditorPanel createNumberEditorPanel(BasicUI basicUI) {
		// Editor panels are tied to the given BasicUI and built on the stored activity.
		return new ChannelNumberEditorPanel(mActivity, basicUI);
	}
	
	/**
	 * 文本编辑窗口：频道顺序号
	 * @param basicUI
	 * @return
	 */
	public SequenceEditorPanel createSequenceEditorPanel(BasicUI basicUI) {
		return new ChannelSequenceEditorPanel(mActivity, basicUI);
	}

	/**
	 * 播放频道数字引入编辑框
	 */
	public NumberPanel createNumberPanel(PanelType.NumberPanelType numberPanelType) {
		
		DigitNumberPanel numberPanel = null;
		// Only DIGITAL yields a DigitNumberPanel; other types give null.
		switch (numberPanelType) {
		case DIGITAL:
			numberPanel = new DigitNumberPanel(mActivity);
			break;
		default:
			break;
		}
		
		return numberPanel;
	}

	/**
	 * 播放频道信息数字
	 * @param bottomPanelType
	 * @return
	 */
	public BottomPanel createBottomPanel(PanelType.BottomPanelType bottomPanelType) {
		SimpleBottomPanel bottomPanel = null;
		// Only CLASSIC yields a SimpleBottomPanel; other types give null.
		switch (bottomPanelType) {
		case CLASSIC:
			bottomPanel = new SimpleBottomPanel(mActivity);
			break;
		default:
			break;
		}
		return bottomPanel;
	}

	/**
	 * 回看控制界面
	 * @param lookbackControlPanelType
	 * @return
	 */
	public LookbackControlPanel createLookbackControlPanel(PanelType.LookbackControlPanelType lookbackControlPanelType) {
		SimpleLookbackControlPanel lookbackControlPanel = null;
		// Same pattern as above: CLASSIC only, otherwise null.
		switch (lookbackControlPanelType) {
		case CLASSIC:
			lookbackControlPanel = new SimpleLookbackControlPanel(mActivity);
			break;
		default:
			break;
		}

		return lookbackControlPanel;
	}

	/**
	 * 设置观察者
	 * @param uiStyleObserver
	 */
	public void setUIStyleObserver(UIStyleObserver uiStyleObserver) {
		// A null or non-OnlineTV activity makes this a silent no-op; the same holds for the key
		// observer and BasicUI setters below.
		if(mActivity != null) {
			if(mActivity instanceof OnlineTV) {
				OnlineTV onlineTV = ((OnlineTV) mActivity);
				onlineTV.setUIStyleObserver(uiStyleObserver);
			}
		}
	}
	
	/**
	 * 设置观察者
	 * @param keyEventObserver
	 */
	public void setKeyEventObserver(KeyEventObserver keyEventObserver) {
		if(mActivity != null) {
			if(mActivity instanceof OnlineTV) {
				OnlineTV onlineTV = ((OnlineTV) mActivity);
				onlineTV.setKeyEventObserver(keyEventObserver);
			}
		}
	}

	/**
	 * set Basic UI
	 * @param basicUI
	 */
	public void setBasicUI(BasicUI basicUI) {
		if(mActivity != null) {
			if(mActivity instanceof OnlineTV) {
				OnlineTV onlineTV = ((OnlineTV) mActivity);
				onlineTV.setBasicUI(basicUI);
			}
		}
	}
}
