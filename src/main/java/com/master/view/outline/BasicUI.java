/*
 * Abstract base for the player screen. It holds the parent layout, the video surface and its
 * frame, and places the frame either centered full-size or as a right-side preview. Most panel
 * methods are defaults that return false or do nothing, for subclasses to override. Timed work is
 * done by registering Task objects in mTasks under a message code and sending that code to
 * mTimerHandler, which runs the matching task. The base hideChannelList also switches key dispatch
 * back to the custom state.
 */
package com.master.view.outline;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.master.context.SingletonContext;
import com.master.controller.MasterController;
import com.master.model.configure.UIDebug;
import com.master.model.configure.WindowMode;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.view.keyevent.DispatchKeyEventMachine;
import com.garveren.onlinetv.R;

import java.util.HashMap;
import java.util.List;

/*
 * 界面的基础类，子类通过重写各面板方法实现不同的界面；
 * 同时负责播放控件的布局切换
 * */
public abstract class BasicUI implements KeyEventObserver {
    /**
     * Null when the constructor got a null context; showDownloadAPKPanel reads it unchecked.
     */
    protected DisplayAdapter mDisplayAdapter;
    /**
     * Can be null; the background setters check it, while the download-panel methods catch the
     * resulting exception instead.
     */
    RelativeLayout mParentLayout;
    SurfaceView mSurfaceView;
    FrameLayout mSurfaceFrame;// 播放控件
    /**
     * Must be set before switchToNormalVideoUI, because setSurfaceSize calls it without a null
     * check.
     */
    UIActionResponser mUIActionResponser;
    /**
     * Keyed by Message.what; putting a second task under the same key replaces the first.
     */
    HashMap<Integer, Task> mTasks = new HashMap<Integer, Task>();
    OnKeyEventCallback mOnKeyEventCallback;
    DownloadAPkPanel mDownloadAPkPanel;

    /*
     * 定制一个任务原型，由mTimerHandler按消息的what分发执行，具体任务由子类实现
     * */
    public abstract class Task {
        public abstract void exec();
    }

    public static final int BASE_CATEGORY_INDEX = 1;

    /*
     * 代理子类来实现一个handler消息的调度，这里只完成任务的分发
     * */
    Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int key = msg.what;

            // A message whose what has no registered task is dropped silently.
            Task task = mTasks.get(key);
            if (task != null) {
                task.exec();
            }
        }

    };

    /**
     * A null context is accepted, but then the download-panel sizing cannot work.
     */
    public BasicUI(Context context) {
        if (context != null) {
            mDisplayAdapter = new DisplayAdapter(context);
        }
    }

    public void setUIActionResponser(UIActionResponser uiActionResponser) {
        this.mUIActionResponser = uiActionResponser;
    }

    /**
     * 显示正常的UI界面<br>
     */
    public void switchToNormalVideoUI() {
        UIDebug.log("BasicUI", "switchToNormalVideoUI");
        // A centered wrap-content frame is used, and the surface inside it is sized next according
        // to the configuration.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceFrame.setLayoutParams(layoutParams);
        setSurfaceSize();
    }

    /**
     * Reads the stored scale and decode type; decode type 1 resizes through the controller to the
     * screen size, and any other value gives the SurfaceView wrap-content size centered
     * vertically. Both paths report the scale to the responser.
     */
    private void setSurfaceSize() {
        ConfigureXMLBLL bll = new ConfigureXMLBLL();
        int surfaceSizeInt = bll.getInt("surface_size");
        // The stored int is used as an ordinal, e.g. 0 picks the first Scale constant; a value
        // outside the enum's range throws.
        WindowMode.Scale scale = WindowMode.Scale.values()[surfaceSizeInt];
        int decodeType = bll.getInt("player_decode");
        if (decodeType == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = ComponentFactory.getInstance().getActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screen_width = dm.widthPixels;
            int screen_height = dm.heightPixels;
            MasterController.getInstance().setSurfaceSize(scale, screen_width, screen_height);
            mUIActionResponser.setCurrentSurfaceSize(scale);
        } else {
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.gravity = Gravity.CENTER_VERTICAL;
            mSurfaceView.setLayoutParams(layoutparams);
            mUIActionResponser.setCurrentSurfaceSize(scale);
        }
    }

    public void switchRightTopreviewVideoUI(int left, int top, int right, int bottom, int width, int heigh) {
        UIDebug.log("BasicUI", "switchRightTopreviewVideoUI");
        // Frame gets the caller's exact size and margins, aligned to the parent's right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, heigh);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(left, top, right, bottom);
        mSurfaceFrame.setLayoutParams(layoutParams);
        UIDebug.log("BasicUI", "mSurfaceFrame layout parmas width=" + layoutParams.width + ",height="
                + layoutParams.height + ",input width=" + width + ",height=" + heigh);
        ViewGroup.LayoutParams surfaceLayoutParams = mSurfaceView.getLayoutParams();
        // The surface takes the frame's full size, unlike the fixed preview below, which leaves a
        // 20-pixel gap.
        surfaceLayoutParams.width = layoutParams.width;
        surfaceLayoutParams.height = layoutParams.height;
        mSurfaceView.setLayoutParams(surfaceLayoutParams);
        mSurfaceView.invalidate();
    }

    public void switchToRightPreviewVideoUI() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = ComponentFactory.getInstance().getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        // Integer division on screen pixels, e.g. a 1920x1080 screen gives an 860x740 frame.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screen_width / 2 - 100,
                screen_height / 2 + 200);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(20, 20, 20, 0);
        mSurfaceFrame.setLayoutParams(layoutParams);
        Log.e("BasicUI", "mSurfaceFrame layout parmas width=" + layoutParams.width + ",height=" + layoutParams.height
                + ",screenWidth / 2 - 100=" + (screen_width / 2 - 100) + ",screenHeight / 2 + 200"
                + (screen_height / 2 + 200));
        ViewGroup.LayoutParams surfaceLayoutParams = mSurfaceView.getLayoutParams();
        // Continuing the example, the surface becomes 840x720, 20 pixels smaller than the frame
        // each way.
        surfaceLayoutParams.width = layoutParams.width - 20;
        surfaceLayoutParams.height = layoutParams.height - 20;
        mSurfaceView.setLayoutParams(surfaceLayoutParams);
        mSurfaceView.invalidate();
    }

    public void setWinBackground() {
        if (mParentLayout != null) {
            mParentLayout.setBackgroundResource(R.drawable.winbackground);
        }
    }

    public void setTransparentBackground() {
        if (mParentLayout != null) {
            // Opaque black (alpha ff), replacing any drawable set by setWinBackground.
            mParentLayout.setBackgroundColor(0xff000000);
        }
    }

    abstract public void updateNetRevRates(String netRevRates);

    abstract public void addPanel(Panel panel, RelativeLayout.LayoutParams params);

    abstract public LookbackControlPanel getLookbackControlPanel();

    abstract public void toastText(int resId, int showTime);

    /**
     * A null panel is ignored, so callers may pass panels that were never created.
     */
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

    public boolean showChannelList() {
        return false;
    }

    public boolean hideChannelList() {
        // 隐藏ChannelList时，同时切换KeyEventState
        DispatchKeyEventMachine.getInstance().switchToCustomKeyEventState();
        // An override that doesn't call super loses this switch back to the custom key state.
        return false;
    }

    public boolean isChannelListVisible() {
        return false;
    }

    public void waitForHideChannelList() {
    }

    public void cancelHideChannelListTimer() {
    }

    /**
     * These show and hide defaults return false, meaning nothing changed, until a subclass
     * supplies the panel.
     */
    public boolean showLoadingPanel() {
        return false;
    }

    public boolean hideLoadingPanel() {
        return false;
    }

    public boolean showChannelNumberEditorPanel() {
        return false;
    }

    public boolean hideChannelNumberEditorPanel() {
        return false;
    }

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

    public void setNumberPanelData(String serial, String channelName) {
    }

    public boolean showAndWaitforHideInfoBottomPanel() {
        return false;
    }

    public boolean hideInfoBottomPanel() {
        return false;
    }

    public void setInfoBottomPanelData(Channel curChannel) {
    }

    public boolean showLookbackControlPanel() {
        return false;
    }

    public boolean hideLookbackControlPanel() {
        return false;
    }

    public void toastText(String text, int time) {
    }

    public void requestRefreshChannelList() {
    }

    public void onChannelListChange(ChannelTable newChannelTable) {
    }

    public void onEPGLoaded(Channel channel, String weekDateString) {
    }

    public void onUrlsChannge(List<?> channelUrls) {
    }

    public boolean showDownloadAPKPanel(Context active) {
        // Created once and reused, possibly already by onDownLoadApkBuffering, so progress
        // recorded earlier is kept.
        if (mDownloadAPkPanel == null)
            mDownloadAPkPanel = new DownloadAPkPanel(active);
        boolean result = false;
        // A 160-unit square scaled by the display adapter, placed in the bottom-right corner.
        int width = mDisplayAdapter.getRealValue(160);
        int height = width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 0, 0);
        // Any failure, such as adding a view that already has a parent, is swallowed and reported
        // as false.
        try {
            mParentLayout.addView(mDownloadAPkPanel.getLayout(), params);
            showPanel(mDownloadAPkPanel);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    public boolean hideDownloadAPKPanel() {
        boolean result = false;
        try {
            // Removed from the parent rather than hidden; a panel that was never created throws
            // here and gives false.
            mParentLayout.removeView(mDownloadAPkPanel.getLayout());
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    public void onDownLoadApkBuffering(int currentSize, int totalSize) {
        // Progress can arrive before the panel is shown, so the panel is created here with the
        // shared activity context.
        if (mDownloadAPkPanel == null)
            mDownloadAPkPanel = new DownloadAPkPanel(SingletonContext.getActivityContext());
        mDownloadAPkPanel.onDownLoadApkBuffering(currentSize, totalSize);
    }

    public boolean showPlayErrorPanel() {
        return false;
    }

    public void setPlayErrorText() {
    }

    public void setPlayCompletionText() {
    }

    public boolean hidePlayErrorPanel() {
        return false;
    }

    public void setCurrentPlayChannel(Channel currentPlayChannel) {
    }

    public void locateCursor() {
    }

    public void onStop() {
    }

    public void setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType lookbackPlayType) {
    }

    /**
     * Menu hooks do nothing in the base class.
     */
    public void showMenu() {
    };

    public void showAndwaitforHideMenu() {
    };

    public void waitforHideMenu() {
    };

    public void hideMenu() {
    };
}
