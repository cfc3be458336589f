/*
 * Base for a TV player screen. It owns the parent layout, the video surface and its frame, and it
 * repositions that surface for normal, right-preview and custom-rectangle modes. It also hosts the
 * APK download panel and runs keyed timed tasks through a handler. Most show and hide hooks here
 * return false or do nothing, so subclasses supply the real behaviour; hiding the channel list
 * also puts key dispatch back into the custom state. mUIActionResponser, mSurfaceView,
 * mSurfaceFrame and mParentLayout must hold objects before the layout methods run.
 */
package com.garveren.view.outline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garveren.context.SingletonContext;
import com.garveren.controller.MasterController;
import com.garveren.model.configure.UIDebug;
import com.garveren.model.configure.WindowMode;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ChannelTable;
import com.garveren.onlinetv.R;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.view.keyevent.DispatchKeyEventMachine;

import java.util.HashMap;
import java.util.List;

public abstract class BasicUI implements KeyEventObserver{
	
	private static final String TAG = BasicUI.class.getSimpleName();
	
	/**
	 * Unit of timed work stored in mTasks and run by mTimerHandler when a message with its key
	 * arrives.
	 */
	public abstract class Task{
		public abstract void exec();
	}
	
	public static final int BASE_CATEGORY_INDEX =1;
	
	/*对下载APK的操作界面*/
	DownloadAPkPanel mDownloadAPkPanel;

	/* 存放所有需要定时处理的任务 */
	HashMap<Integer, Task> mTasks = new HashMap<Integer, Task>();
	
	/* 按消息的 what 取出对应任务并执行 */
	Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's what value is the task key; a what with no registered task is ignored.
			int key = msg.what;
			Task task = mTasks.get(key);
			if (task != null) {
				task.exec();
			}
		}
	};
	
	OnKeyEventCallback mOnKeyEventCallback;
	
	public abstract void updateNetRevRates(String s);
	
	public abstract void toastText(int textId, int duration);
	
	public abstract void addPanel(Panel panel, RelativeLayout.LayoutParams param);
	
	UIActionResponser mUIActionResponser;
	
	SurfaceView mSurfaceView;
	FrameLayout mSurfaceFrame;
	
	RelativeLayout mParentLayout;
	
	public void setUIActionResponser(UIActionResponser uiActionResponser)
	{
		mUIActionResponser = uiActionResponser;
	}
	
	public void switchToNormalVideoUI() {
		UIDebug.log(TAG, "switchToNormalVideoUI");
		// Wrap-content params centred in the parent replace any preview size or margins the frame
		// had.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSurfaceFrame.setLayoutParams(params);

		setSurfaceSize();
	}
	/**
	 * Reads the surface_size index and the player_decode flag from configuration; surface_size
	 * must be a valid index into WindowMode.Scale values, or the array lookup throws.
	 */
	private void setSurfaceSize() {
		ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
		
        int surfaceSize = configureXMLBLL.getInt("surface_size");
        WindowMode.Scale[] scales = WindowMode.Scale.values();
        WindowMode.Scale scale = scales[surfaceSize];

        int playerDecode = configureXMLBLL.getInt("player_decode");
		
        // With player_decode 1, the screen size in pixels goes to MasterController along with the
        // scale. Any other value only resets the surface view to wrap content, vertically centred.
        if (playerDecode == 1) {/*平台解码*/
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity activity = ComponentFactory.getInstance().getActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            
        	MasterController.getInstance().setSurfaceSize(scale, screenWidth, screenHeight);
		} else {/*非平台解码*/
			FrameLayout.LayoutParams sfParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			sfParams.gravity = Gravity.CENTER_VERTICAL;
			mSurfaceView.setLayoutParams(sfParams);
		}

		// Runs on both decode paths, so setUIActionResponser must have been called first.
		mUIActionResponser.setCurrentSurfaceSize(scale);
	}
	
	
	public void switchRightTopreviewVideoUI(int left,int top, int right, int bottom,int width,int height) {
		UIDebug.log(TAG, "switchRightTopreviewVideoUI");

		// The frame takes exactly the given width and height, pinned to the right edge with the
		// given margins; the surface view is then set to the same size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //指定mSurfaceFrame的位置
		params.setMargins(left, top, right, bottom);
		mSurfaceFrame.setLayoutParams(params);
		UIDebug.log(TAG, "mSurfaceFrame layout parmas width=" + params.width + ",height=" + params.height +",input width=" + width + ",height=" + height);
		
		ViewGroup.LayoutParams surfaceViewParas=mSurfaceView.getLayoutParams();
		surfaceViewParas.width=params.width;
		surfaceViewParas.height=params.height;
		mSurfaceView.setLayoutParams(surfaceViewParas);
		mSurfaceView.invalidate();
	}
	
	public void switchToRightPreviewVideoUI() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// ComponentFactory must already hold an activity, or this call chain cannot get the
		// display metrics.
		Activity activity = ComponentFactory.getInstance().getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// The frame size comes from the screen. On 1920x1080 it is 860 wide and 740 tall,
		// right-aligned and vertically centred.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2 - 100, screenHeight / 2 + 200);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //指定mSurfaceFrame的位置
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(20, 20, 20, 0);
		mSurfaceFrame.setLayoutParams(params);

		Log.e(TAG, "mSurfaceFrame layout parmas width=" + params.width + ",height=" + params.height + ",screenWidth / 2 - 100=" + (screenWidth / 2 - 100) + ",screenHeight / 2 + 200" + (screenHeight / 2 + 200));

		ViewGroup.LayoutParams surfaceViewParas=mSurfaceView.getLayoutParams();
		// The surface is 20 pixels smaller than the frame in each direction, 840x720 in that
		// example.
		surfaceViewParas.width=params.width - 20;
		surfaceViewParas.height = params.height - 20;
		mSurfaceView.setLayoutParams(surfaceViewParas);
		mSurfaceView.invalidate();
	}

	public void setWinBackground() {
		if (mParentLayout != null) {
			mParentLayout.setBackgroundResource(R.drawable.winbackground);
		}
	}
	
	public void setTransparentBackground() {
		if (mParentLayout != null) {
			mParentLayout.setBackgroundColor(Color.BLACK);
		}
	}
    
	public void showPanel(Panel panel) {
		if (panel != null) {
			panel.showPanel();
		}
	}
	public void hidePanel(Panel panel) {
		if (panel != null) {
			panel.hidePanel();
		}
	}
	
	public void locateCursor() {}
	
	/**
	 * Loading加载缓冲区信息
	 */
	public boolean showLoadingPanel() {
		// The base returns false, meaning nothing was shown; a subclass that owns a loading panel
		// overrides this.
		return false;
	}
	public boolean hideLoadingPanel() {
		return false;
	}
	
	
    /**
     * 频道列表
     */
	public boolean showChannelList() {//用于标识是否完成既定的任务
		return false;
	}

	/**
	 * Hiding the list returns key dispatch to the custom state, so the key observer again sees
	 * keys before the fixed handlers.
	 */
	public boolean hideChannelList() {
		DispatchKeyEventMachine.getInstance().switchToCustomKeyEventState();
		return false;
	}
	public boolean isChannelListVisible() {
		return false;
	}
	public void requestRefreshChannelList() {}
	/* update ChannelList */
	public void onChannelListChange(ChannelTable channelTable) {}
	public void onEPGLoaded(Channel channel, String dateList) {}
	public void onUrlsChannge(List<?> items) {}
	/* wait for hide channel list */
	public void waitForHideChannelList() {}
    
	public void cancelHideChannelListTimer() {}
	
	
    /**
     * 频道列表号输入
     */
	public boolean showChannelNumberEditorPanel() {
		return false;
	}
	public boolean hideChannelNumberEditorPanel() {
		return false;
	}
	
	/**
	 * 频道顺序号选择
	 */
	public boolean showChannelSequenceEditorPanel() {
		return false;
	}
	public boolean hideChannelSequenceEditorPanel() {
		return false;
	}
	

	public boolean showAndWaitforHideNumberPanel() {
		return false;
	}
	public boolean hideNumberPanel() {
		return false;
	}
	public void setNumberPanelData(String number,String name) {
	}
	
	public boolean showAndWaitforHideInfoBottomPanel() {
		return false;
	}
	public boolean hideInfoBottomPanel() {
		return false;
	}
	public void setInfoBottomPanelData(Channel channel) {};
	

	public boolean showLookbackControlPanel() {
		return false;
	}
	public boolean hideLookbackControlPanel() {
		return false;
	}
	public abstract LookbackControlPanel getLookbackControlPanel();

	public void toastText(String text, int duration) {}
	
    /* update current playing channel */
    public void setCurrentPlayChannel(Channel channel) {}
    
    /* update current selected play type */
    public void setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType type) {}
	
	/**
	 * 选台菜单
	 */
	public void showMenu() {}
	
	public void showAndwaitforHideMenu() {}
	
	public void waitforHideMenu() {}
	
	public void hideMenu() {}
	
	
	//下载新的apk文件 start
	/**
	 * 下载新的Apk文件显示界面
	 */
    public boolean showDownloadAPKPanel(Context context) {
    	boolean isaddSuccess = false;
    	// The panel is created once and reused, so later calls ignore the new context.
    	if(mDownloadAPkPanel==null)
    	{
    		mDownloadAPkPanel=new DownloadAPkPanel(context);
    	}
    	// A 160x160 box in the bottom-right corner of the parent layout.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(160,160);
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	params.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
    	params.setMargins(0, 0, 0, 0);
	
		// Any exception from addView, such as a null parent layout or a panel view that already
		// has a parent, is swallowed and reported as false.
		try {
			mParentLayout.addView(mDownloadAPkPanel.getLayout(),params);
			isaddSuccess = true;
		} catch (Exception e) {
		}
		return isaddSuccess;
    }
    
    /**
     * 取消下载新的Apk文件
     */
    public boolean hideDownloadAPKPanel() {
    	boolean isaddSuccess = false;
  
		// Returns false if the panel was never created. Removing a view that is not attached does
		// not throw, so that case returns true.
		try {
			mParentLayout.removeView(mDownloadAPkPanel.getLayout());
			isaddSuccess = true;
		} catch (Exception e) {
			
		}
		
		return isaddSuccess;
    }
    
    /**
     * 下载Apk文件过程信息现实
     * @param nowByte 当前接受的字节数
     * @param totalByte 接受APk文件总字节数
     */
    public void onDownLoadApkBuffering(int nowByte,int totalByte)
    {
    	// If progress arrives before showDownloadAPKPanel ran, the panel is built here from the
    	// shared activity context, and a later show reuses it.
    	if(mDownloadAPkPanel==null)
    	{
    		mDownloadAPkPanel=new DownloadAPkPanel(SingletonContext.getActivityContext());
    	}
    	
    	mDownloadAPkPanel.onDownLoadApkBuffering(nowByte, totalByte);
    }
    //下载新的apk文件 end
    
    
    //播放错误提示信息 start
    public boolean showPlayErrorPanel()
    {
    	return false;
    }
    
    public boolean hidePlayErrorPanel()
    {
    	return false;
    }
    
    public void setPlayErrorText()
    {
    }
    
    public void setPlayCompletionText()
    {}
    //播放错误提示信息 end
    
    
    public void onStop()
    {}
	
}
