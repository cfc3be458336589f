/*
 * Runs the main TV-playing screen: after each fresh resume it builds the player views and a
 * style-specific UI, loads the channel table from the program schedule store, numbers its
 * channels, and turns key, menu, remote-broadcast and player callbacks into calls on the
 * MasterController singleton. Live channel changes go through playChannel, which updates the
 * panels at once and queues the channel on PlayChannelTask. That task runs from mTimerHandler,
 * collapses rapid repeated selections so the latest one plays, and records the result in a bounded
 * history that onStop writes to storage. Lookback playback resolves URL lists, on a worker thread
 * when needed, before handing them to the controller. The flags isOnPauseStatus and
 * mIsActivityOnStop decide whether onResume only restarts playback or rebuilds the whole UI, and
 * mIsPlayChannelPending stops automatic starts from firing twice.
 */
package com.garveren.onlinetv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forcetech.android.MoonsP2PProxy;
import com.letv.pp.service.LetvClient;
import com.master.context.SingletonContext;
import com.master.controller.ControllerToUICallback;
import com.master.controller.DeviceInfoListener;
import com.master.controller.MasterController;
import com.master.epg.AsyncGetEPG;
import com.master.epg.ChannelWithCategory;
import com.master.epg.DateUtil;
import com.master.epg.EPGData;
import com.master.epg.LookbackMediaItemData;
import com.master.epg.PlaybackItem;
import com.master.master.dal.ProgramScheduleDao;
import com.master.master.service.MasterTaskManager;
import com.master.master.transaction.RegisterFromServer;
import com.master.model.configure.DynamicServer;
import com.master.model.configure.TvDebug;
import com.master.model.configure.UIDebug;
import com.master.model.configure.VSFServer;
import com.master.model.configure.WindowMode;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.model.program.ProgramCategory;
import com.master.pack.ResgisterSerPacket;
import com.master.task.GetNetworkTimeTask;
import com.master.task.Task;
import com.master.tvmaster.bll.ApkInfoBll;
import com.master.tvmaster.bll.BoxTypeInfoBll;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DeviceInfoBLL;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.FavoriteLiveBLL;
import com.master.tvmaster.bll.LastPlayUrlBLL;
import com.master.tvmaster.bll.MasterUpdateBLL;
import com.master.tvmaster.bll.PosterBLL;
import com.master.tvmaster.bll.ProgramScheduleBLL;
import com.master.utils.ChannelSerialNumberUtil;
import com.master.utils.MemoryUtil;
import com.master.utils.NetAndAddressSwitcher;
import com.master.utils.NetworkTool;
import com.master.utils.PlaybackURLUtil;
import com.master.view.SelectUrlPopWindow;
import com.master.view.keyevent.DispatchKeyEventMachine;
import com.master.view.outline.BasicUI;
import com.master.view.outline.ClassicStyleUI;
import com.master.view.outline.ComponentFactory;
import com.master.view.outline.CurrentKeyEventDealer;
import com.master.view.outline.CurrentSerialNumberEditWay;
import com.master.view.outline.KeyEventObserver;
import com.master.view.outline.LivePlayEventDealer;
import com.master.view.outline.LookbackEventDealer;
import com.master.view.outline.Menu;
import com.master.view.outline.MenuItemType;
import com.master.view.outline.NullMenu;
import com.master.view.outline.NullStyleUI;
import com.master.view.outline.NumberKeyEventObserver;
import com.master.view.outline.OnKeyEventCallback;
import com.master.view.outline.PlayTypeSwitcher;
import com.master.view.outline.PreviewStyleUI;
import com.master.view.outline.UIActionResponser;
import com.master.view.outline.UIStyle;
import com.master.view.outline.UIStyleObserver;
import com.garveren.module.PlayLinkProviderProxy;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Serves two roles: it is the UIActionResponser that the style UIs and the menu call back into,
 * and the ControllerToUICallback through which MasterController reports login, data, player and
 * download events. Callbacks such as onLiveDataReadCompletion post their work with runOnUiThread
 * before they touch views.
 */
public class OnlineTV extends Activity implements UIActionResponser,ControllerToUICallback {
	private String TAG = "OnlineTV_Activity";//XXX 程序主Activity
	public BasicUI mBasicUI;							//XXX 基本的用户接口，其余的界面皆继承此类
	private SurfaceView _surfaceView = null;		//XXX 用于播放节目的画面
	public static final int KEY_CODE_GREEN = 73;	//XXX 遥控器绿键
	public static final int TOAST_TEXT_SIZE = 40;	//XXX toast字体的大小
	private ChannelTable mChannelTable = new ChannelTable();	//XXX 频道列表信息
	private Channel mCurrentPlayChannel = new Channel();		//XXX 当前正在播放的频道
	private Channel mCurrentInvalidChannel = new Channel();
	private PlaybackItem mCurrentPlayLoobackItem = new PlaybackItem();
	private boolean mIsTvMasterFirstStart = false;			//XXX  是否是第一次启动
	private boolean mIsActivityOnStop = false;				//XXX  是否已经回退到后台
	private boolean mIsProgramDataReadComplete = false;		//XXX  频道列表数据是否已经读取完成 
	private boolean mIsLoadingNewStyleUI = false;			//XXX  是否在加载新的界面
	private boolean mIsAutoPlayLastChannelOnResume = false;
	private static final int RETRY_LOGIN_MAX_LIMIT = 2;		//XXX 登录失败后重试的最大次数	
	/**
	 * Holds recent live channels with the oldest at the bottom. addCurrentPlayedChannelToStack
	 * caps it at 11 entries, and recordRecentPlayedChannels drains it into LastPlayUrlBLL when the
	 * activity stops.
	 */
	private Stack mChannelsForPlayHistory = new Stack<Channel>();
	private List<Channel> mWithSpecialSerialNumberChannels = new ArrayList<Channel>();	//XXX 带有特殊频道号的频道
	private boolean mIsConfirmExit = false;					//XXX 是否确定退出
	private ConfigureXMLBLL mConfigureXMLBLL;				//XXX 配置文件管理器
	private FrameLayout mSurfaceFrame;
	private ChannelSerialNumberUtil mChannelSerialNumberUtil; //XXX 处理频道特殊频道的工具类
	private Menu mMenu;										//XXX 菜单
	private KeyEventObserver mKeyEventObserver;				//XXX 按键事件观察者
	private AsyncGetEPG mGetEpg;							//XXX 节目单获取器
	/**
	 * Set from MemoryUtil in onCreate. When false, the poster, the theme menu item and the
	 * channel-number editor item are skipped, and startLoadUI forces the classic style.
	 */
	private boolean mIsMemoryLargeThan256M = true;
	private UIStyleObserver mUIStyleObserver;				//XXX 用户接口风格的观察者
	private RelativeLayout mPlayerRootLayout;
	private SelectUrlPopWindow mSelectUrlPopWindow;			//XXX 直播源选择对话框
	private static final int SHOW_URL_WINDOW_TIME = 5000;	//XXX 直播源选择对话框显示的时间
	/**
	 * Sent only to mCheckTimeHandler. MSG_PLAY_CHANNEL has the same value but is sent only to
	 * mTimerHandler, so each handler reads the code in its own sense.
	 */
	private static final int MSG_HIDE_URL_WINDOW = 0x100;
	private static final int MSG_PLAY_CHANNEL = 0x100;
	private static final int MSG_HIDE_MENU = 0x101;
	/**
	 * autoPlayLastChannel posts this after 4000 ms when the channel table is not loaded yet. The
	 * handler then plays mCurrentPlayChannel, unless a start is pending or the player is already
	 * playing.
	 */
	private static final int MSG_AUTO_START_PLAY_CHANNEL = 0x102;
	private static final int POSTER_SHOW_TIME_MAX_COUNT = 5;	//XXX 广告显示的最大时间,意即5秒钟
	private static final int INTRODUCTION_SHOW_TIME_MAX_COUNT = 10;//XXX 功能引导界面显示的时间，意即10秒钟
	private static final int SHOW_MENU_TIME = 8000;			//XXX 菜单显示的时间
	private ImageView mPosterView;							//XXX 显示广告的VIEW
	private TextView mTimeCountView;						//XXX 显示剩余时间的VIEW
	private TimerCounter mTimerCounter;						//XXX 计时器
	private View mRemoteIntroductionView;					//XXX 功能引导图片
	private RemoteBroadcastReceiver mRemoteBroadcastReceiver = new RemoteBroadcastReceiver();
	private NetTrafficStatHelper mNetTrafficStatHelper;
	private MoreTVSearcher mMoreTVSearcher;
	private Drawable mIntroductionBackground;				//XXX 功能引导背景层
	/**
	 * Set just before onLiveDataReadCompletion starts a channel, and cleared only by onPlayerErr
	 * and onPlayInvalidUrl. While it is set, neither that callback nor MSG_AUTO_START_PLAY_CHANNEL
	 * starts playback again.
	 */
	private AtomicBoolean mIsPlayChannelPending = new AtomicBoolean(false);
	/**
	 * True from onPlayerBuffersStart until the next end, ok, completion or error callback.
	 * mBufferingRunnable checks it, so a buffer stall shorter than 1500 ms never shows the loading
	 * panel.
	 */
	private boolean mPlayBuffering = false;
	//缓冲持续一段时间后才显示加载框
	private Runnable mBufferingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPlayBuffering) {
				mBasicUI.showLoadingPanel();
				mBasicUI.hidePlayErrorPanel();
			}
		}
	};
	//倒计时：每个间隔更新剩余时间，计满后回调
	private Runnable mCheckTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// The next tick is posted only while the counter reports it is not completed, so the
			// chain ends by itself and onCountCompleted runs once at the end. Removing
			// mCheckTimeRunnable from the handler stops the chain early, as onStop and the
			// introduction cancel do.
			mTimerCounter.increaseCount();
			mTimeCountView.setText(mTimerCounter.getRemindTime());
			if (!mTimerCounter.isCountCompleted()) {
				mCheckTimeHandler.postDelayed(mCheckTimeRunnable, mTimerCounter.getIntervalTime());
			} else {
				mTimerCounter.onCountCompleted();
			}
		}
	};
    private AlertDialog mNetworkUnConnectedDialog;			//XXX 网络不可用的对话框
    private int mSurfaceAlign;								//XXX surfaceview 的对齐方式
    private static int sScreenWidth = 0 ;					//XXX 当前显示屏的宽度
    private static int sScreenHeight = 0;					//XXX 当前显示屏的高度
    /**
     * Reads the stored surface_size as an ordinal of WindowMode.Scale. The stored number must be
     * between 0 and the number of scale values minus one, or the array lookup throws.
     */
    private WindowMode.Scale getScreenMode() {
    	int index = mConfigureXMLBLL.getInt("surface_size") ;
    	WindowMode.Scale[] scale = WindowMode.Scale.values();
    	return scale[index] ;
    }
	private KeyEventObserver mNumkeyEventObserver;			//XXX 数字键盘事件观察者

	private FrameLayout mActivityParentLayout;
	
	/**
	 * Holds the launch intent from onCreate. Its channel_category and channel_id extras can name a
	 * channel to start instead of the last one, and a channel_id also suppresses the poster.
	 */
	private Intent remoteIntent = null;//用于接收手机端发送的遥控广播
	
	/**
	 * Recreated on each full resume, because a cancelled java.util.Timer cannot accept new tasks.
	 * onStop cancels it so that a pending UI build does not run after the activity has stopped.
	 */
	private Timer mTimerToLoadUI = new Timer();
	/**
	 * Created with the activity on the main thread, so its messages may touch views. It hides the
	 * URL window and the menu after their timeouts and retries a delayed auto start.
	 */
	private Handler mCheckTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_HIDE_URL_WINDOW:
				if (mSelectUrlPopWindow != null && mSelectUrlPopWindow.isShowing()) {
					mSelectUrlPopWindow.dismiss();
				}
				break;
			case MSG_HIDE_MENU:
				mMenu.hideMenu();
				break;
			case MSG_AUTO_START_PLAY_CHANNEL:
				if (!mIsPlayChannelPending.get() && !isPlaying()) {
					playChannel(mCurrentPlayChannel);
				}
				break;
			}
		};
	};
	
	/**
	 * Maps message codes to tasks that mTimerHandler runs. initTimerTasks registers
	 * PlayChannelTask under MSG_PLAY_CHANNEL; codes with no registered task are ignored.
	 */
	HashMap<Integer,Task> mTasks = new HashMap<Integer,Task>();
	Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int key = msg.what;
			Task task = mTasks.get(key);
			if (task != null) {
				task.execTask();
			}
		}
	};
	
	private PlayChannelTask mPlayChannelTask = new PlayChannelTask();
	
	/**
	 * The last scale chosen by setCurrentSurfaceSize. onChangeSurfaceSize reads it to fit the
	 * video into the window.
	 */
	private WindowMode.Scale mCurrentSize = WindowMode.Scale.SCALE_FILL;//当前显示模式
	//用于计算程序启动时间
	long _lasttime = 0;
	long _longtime = 0;
	/**
	 * startTime and clock time the start-up steps for the logs. clock returns the milliseconds
	 * since the last startTime; for example, 1500 if startTime ran at 10000 and clock at 11500.
	 */
	void startTime(){
		_lasttime = System.currentTimeMillis();
		
	}
	long clock(){
		_longtime = System.currentTimeMillis();
		return _longtime - _lasttime;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity context is stored first. checkAlreadyDownloadNewlyApk and installNewApk
		// later read the cache directory through this stored context.
		SingletonContext.setActivityContext(this);
		
		//增加letv支持
		new Thread() {
			public void run() {
				LetvClient.init();
			};
		}.start();
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");
		 MobclickAgent.setCatchUncaughtExceptions(false);
		 MobclickAgent.setDebugMode(true);
		 
		UIDebug.log(TAG, "onCreate....");	

		mContext = this;
		
		// The factory, key dispatcher and controller singletons receive this activity before the
		// UI is built in onResume.
		ComponentFactory.getInstance().setActivity(this);//得到程序的主Activity
		DispatchKeyEventMachine.getInstance().setContext(this);
		MasterController.getInstance().setContext(this);
		
		updateAPKIfNeccessaryFromUmeng();
		startGetNetworkDate();
		startTime();
		// The content view must be set before initTimerAndPosterView looks up the poster and count
		// views with findViewById.
		setContentView(R.layout.activity_online_tv2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MasterController.getInstance();
		
		PlayLinkProviderProxy.getInstance().init();

		// Decode mode 0 is stored on every start, so initMasterController and
		// setCurrentSurfaceSize begin with that mode whatever was saved before.
		mConfigureXMLBLL = new ConfigureXMLBLL();
		mConfigureXMLBLL.setInt("player_decode", 0);
		// A null-object menu and UI are installed so that callbacks arriving before startLoadUI
		// can call mMenu and mBasicUI without null checks.
		initNullMenuAndNullUI();

		initServer();
		remoteIntent = getIntent();//得到手机发送来的指令Intent
		
		initTimerAndPosterView();
		
		mIsMemoryLargeThan256M = MemoryUtil.isMemoryLargerThan256M(this);
		
		// The poster appears only on devices with more than 256M of memory, and only when the
		// launch intent names no channel to play.
		if(mIsMemoryLargeThan256M && !isIntentHasChannelData()){
			checkoutShowPosterOrNot();//是否显示广告
		}
		initAndRegisterEPGCallback();//初始化节目单信息
		
		initMoreTVSearcher();
		//以下为用于手机遥控器接收
		if (remoteIntent!= null) {
        	String action = remoteIntent.getAction();
			if (action!= null && action.equals("com.garveren.remote.broadcast2")) {
	        	int categoryId = remoteIntent.getIntExtra("_categoryId", -1);
	        	int id = remoteIntent.getIntExtra("_id", -1);
	        	String aliasName = remoteIntent.getStringExtra("_aliasName");
	        	UIDebug.log(TAG, "***************oncreate ********categoryId = "+categoryId+" ,id = "+id+" ,aliasName = "+aliasName);
			}
		}
		Log.e(TAG,"onCreate:" + clock());
		
		// A missing network only opens the warning dialog. Start-up continues, and the user can
		// dismiss the dialog.
		if (!NetworkTool.checkNetworkConnected(this)) {
			showNetUnconnectedDialog();
		}
		DispatchKeyEventMachine.getInstance().switchToCustomKeyEventState();
		initTimerTasks();
	}

	/**
	 * Refreshes the Umeng online parameters and logs the two playlink parser values. It also
	 * registers a listener that logs whatever JSON it receives.
	 */
	private void getOnlineConfigureParameters() {
		MobclickAgent.updateOnlineConfig(mContext);
		String playlink_parser_url = MobclickAgent.getConfigParams(mContext, "playlink_parser_url");
		String playlink_parser_version = MobclickAgent.getConfigParams(mContext, "playlink_parser_version");
		Log.e(TAG, "playlink_parser_url = "+playlink_parser_url);
		Log.e(TAG, "playlink_parser_version = "+playlink_parser_version);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject arg0) {
				Log.e(TAG, "onDataReceived...");
				if (arg0 != null) {
					try {
						Log.e(TAG, "arg0 = "+arg0.toString());
					} catch (Exception e) {
						Log.e(TAG, "onDataReceived exception:"+ e.getLocalizedMessage());
					}
				}else{
					Log.e(TAG, "json object is null!!!");
				}
			}
		});
	}
	/**
	 * 通过友盟检查更新
	 */
	private void updateAPKIfNeccessaryFromUmeng() {
		// Sets the Umeng agent to check on any network and to report to mUmengUpdateListener
		// instead of popping up its own dialog. Download progress goes to mUmengDownloadListener.
		// checkUpdate uses the same options with a listener that also reports the no-update,
		// no-Wi-Fi and timeout results.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(mUmengUpdateListener);
		UmengUpdateAgent.setDownloadListener(mUmengDownloadListener);
		UmengUpdateAgent.update(this);
		Log.e(TAG, "device info:"+getDeviceInfo(this));
	}
	
	
	/** 
	* 得到设备的唯一标识
	*/
	public static String getDeviceInfo(Context context) {
	// Builds a JSON string holding the Wi-Fi MAC and a device id. The id is the telephony id, else
	// the MAC, else the ANDROID_ID setting. Any exception, such as a missing permission, is
	// printed and null is returned.
	try{
		JSONObject json = new JSONObject();
		TelephonyManager tm = (TelephonyManager)
		context.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		json.put("mac", mac);
		
		// TextUtils.isEmpty treats null and empty the same, so each fallback runs only when the
		// source before it gave nothing.
		if( TextUtils.isEmpty(device_id) ){
		device_id = mac;
		}
		
		if( TextUtils.isEmpty(device_id) ){
		device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		
		json.put("device_id", device_id);
		
		return json.toString();
	}catch(Exception e){
		e.printStackTrace();
	}
	return null;
	}
	
	/**
	 * 同步网络时间
	 */
	private void startGetNetworkDate() {
		// The network-time task goes to the daemon task manager, so onCreate does not wait for the
		// result.
		GetNetworkTimeTask task = new GetNetworkTimeTask();
		MasterTaskManager.getInstance().getDaemonTaskManager().scheduleTask(task);
	}
	
	/**
	 * 初始化定时任务列表
	 */
	private void initTimerTasks() {
		// Must be registered before the first MSG_PLAY_CHANNEL is handled. Without it,
		// mTimerHandler finds no task and drops the play request.
		mTasks.put(MSG_PLAY_CHANNEL, mPlayChannelTask);
	}
	
	/**
	 * 初始化广告栏目显示的VIEW和计数器
	 */
	private void initTimerAndPosterView(){
		 mPosterView = (ImageView) findViewById(R.id.imageView_ad);
		 mTimeCountView = (TextView) findViewById(R.id.textView_count);
		 mTimerCounter = new TimerCounter();
	}
	/**
	 * 初始化服务器
	 */
	private void initServer() {
		DynamicServerBLL.getInstance().enableMainServer();
	}
	
	private void initNullMenuAndNullUI() {
		mMenu = new NullMenu();//待具体化的菜单
		mBasicUI = new NullStyleUI(this);//待具体化的用户接口
	}
	/**
	 * 开启异步任务获得节目单
	 */
	private void initAndRegisterEPGCallback() {
		// The callback passes each loaded EPG to whatever mBasicUI is current at that moment. The
		// try block only logs, so a missing EPG for that date does not stop onEPGLoaded from being
		// called.
		mGetEpg = new AsyncGetEPG();
		mGetEpg.getAsyncGetEPG(
				new AsyncGetEPG.EPGCallback() {
			
					@Override
					public void EPGLoaded(String mDate,
							ChannelWithCategory nodeChannel) {
						try {
							UIDebug.log(TAG, "EPGLoaded()=====>channel:"+nodeChannel.nChannel._name +
									"\ndate="+mDate+"\nplaytrailerItems=" + 
									nodeChannel.nChannel.getEpgFromList(mDate).getPlaytrailerItems()+
									"\ngetPlaybackItems = " + 
									nodeChannel.nChannel.getEpgFromList(mDate).getPlaybackItems());
						} catch (Exception e) {
						}
						mBasicUI.onEPGLoaded(nodeChannel.nChannel,mDate);
					}
		}, false);
	}
	
	@Override
	public void loadEPG(Channel channel, String date) {
		UIDebug.log(TAG, "call to load epg ....");
		// NodeInfo is an inner class of AsyncGetEPG, hence the mGetEpg.new form. Handing it to
		// setCurrentChannel is the request, and results come back through the EPGLoaded callback
		// registered in initAndRegisterEPGCallback.
		AsyncGetEPG.NodeInfo nodeInfo = mGetEpg.new NodeInfo(channel,date,false);
		mGetEpg.setCurrentChannel(nodeInfo);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TestinAgent.onResume(this);
		// A returning screen forgets any earlier exit confirmation.
		mIsConfirmExit = false;
		Log.e(TAG,"onResume,isOnPauseStatus = "+isOnPauseStatus);
		// isOnPauseStatus is true only after onPause with no onStop or onRestart following it,
		// meaning the activity was merely paused. The views are then still attached, so only
		// playback, torn down in onPause, is restarted, and only if a UI is loaded.
		if(isOnPauseStatus){
			if (!isPlaying() && hasLoadUI()) {
				playChannel(mCurrentPlayChannel);
			}
		} else{
			// A fresh start or a return after onStop rebuilds everything, because onStop removed
			// the views. setupViews and startLoadUI recreate them below.
			UIDebug.log(TAG, "onResume()=======>mIsAutoPlayLastChannelOnResume="+mIsAutoPlayLastChannelOnResume);
			startTime();
			if(mNumkeyEventObserver != null && mNumkeyEventObserver instanceof NumberKeyEventObserver){
				((NumberKeyEventObserver)mNumkeyEventObserver).enableTimer();
			}
			// The old timer is cancelled first, so a build still waiting from an earlier resume
			// cannot run a second time.
			mTimerToLoadUI.cancel();
			mTimerToLoadUI = new Timer();
			mTimerToLoadUI.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread, so the whole build is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							startTime();
							
							setupViews();
							
							startLoadUI();
							
							initNetTrafficStat();
							
							Log.e(TAG, "onResume load ui:" + clock());
							
							startTime();
							initMasterController();
							Log.e(TAG, "onResume init controller:" + clock());
							
							startTime();
							// While the poster or introduction is visible, the UI is not attached
							// here. Their countdown callbacks attach it or start playback when
							// they finish.
							if (isShowingPosterOrRemoteIntroductionPicture()) {
								Log.e(TAG, "is showing poster,onResume init res:" + clock());
							} else {
								addLoadedUItoContentView();
								// After a stop, the channel saved by recordRecentPlayedChannels
								// plays again with the channel list hidden. On a first start, the
								// launch intent is tried before the last channel.
								if (mIsAutoPlayLastChannelOnResume) {
									mBasicUI.hideChannelList();
									autoPlayLastChannel();
								} else {
									startPlayChannelFromIntentOrLastChannel();
								}
								Log.e(TAG, "onResume init add loaded ui:" + clock());
							}
						}
					});
				}
			}, 300);

			mIsActivityOnStop = false;
			
			// The remote broadcast receiver is registered only on this full-resume path and
			// unregistered in onStop, so a bare pause leaves it registered.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.garveren.remote.broadcast2");
			registerReceiver(mRemoteBroadcastReceiver, intentFilter);
			Log.e(TAG,"onResume:" + clock());
		}
	}
	
	private void initNetTrafficStat() {
		// The helper's rate text goes straight to the current mBasicUI. The helper is given
		// mCheckTimeHandler, which runs on the main thread.
		mNetTrafficStatHelper = new NetTrafficStatHelper(new NetTrafficStatHelper.NetTrafficUpdateCallback() {
			
			@Override
			public void onNetRevRateUpdate(String revRates) {
				mBasicUI.updateNetRevRates(revRates);
			}
		}, mCheckTimeHandler);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
		Log.e(TAG, "onStop()=======>");
		// Clearing isOnPauseStatus makes the next onResume take the full rebuild path instead of
		// only restarting playback.
		isOnPauseStatus = false;
		//标识退到后台
		mIsActivityOnStop = true;
		//退到后台后，下次进来是否自动播放上次播放的频道
		mIsAutoPlayLastChannelOnResume = true;
		// Pending countdown ticks and URL-window hides are dropped so they do not touch views
		// after those views are removed.
		mCheckTimeHandler.removeCallbacks(mCheckTimeRunnable);
		mCheckTimeHandler.removeMessages(MSG_HIDE_URL_WINDOW);
		mTimerToLoadUI.cancel();
		if (mNumkeyEventObserver instanceof NumberKeyEventObserver) {
			((NumberKeyEventObserver)mNumkeyEventObserver).cancelTimer();
		}
		try {
			//删除所有的view
			mActivityParentLayout.removeAllViews();
		} catch (Exception e) {
			Log.e(TAG, "ERROR:remove all views fail,msg--->" + e.getLocalizedMessage());
		}
		// Nulling these two fields makes hasLoadUI false. setupViews and startLoadUI then rebuild
		// the player layout and the style UI on the next resume.
		mActivityParentLayout = null;
		mUIStyleObserver = null;
    	setViewGone(mRemoteIntroductionView);//将引导栏目影藏
	    setViewGone(mTimeCountView);//将显示时间的影藏
	    setViewGone(mPosterView);
	    // History is written before the controller is destroyed below. A failure is only logged,
	    // so the rest of onStop still runs.
	    try {
	    	recordRecentPlayedChannels();
		} catch (Exception e) {
			Log.e(TAG, "record recent played channels fail!!!exception===>"+ e.getLocalizedMessage());
		}
	    try {
	    	//反注册接受手机端发来的广播
	    	unregisterReceiver(mRemoteBroadcastReceiver);
	    	
		} catch (Exception e) {
		}

        mBasicUI.onStop();
        try {
			// An IllegalStateException from the controller is printed and ignored, so the key
			// dealer reset and the popup dismissal below still run.
			MasterController.getInstance().destroy();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
        // Key handling falls back to the live-play dealer, so a stop during lookback resumes with
        // live key handling.
        CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver = CurrentKeyEventDealer.getInstance().
        								mLivePlayEventDealer;
        if(mSelectUrlPopWindow.isShowing()){
        	mSelectUrlPopWindow.dismiss();
        }
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestory().....");
		// Stops the traffic updates and clears the P2P proxy, then kills the whole process by its
		// own pid.
		mNetTrafficStatHelper.stopUpdate();
		MoonsP2PProxy.getInstance().clear();
		super.onDestroy();		
		android.os.Process.killProcess(android.os.Process.myPid());
        System.gc();
        System.exit(0);
	}

	/**
	 * Takes entries from the bottom of the stack, so channels are written oldest first and the
	 * most recently played one is written last.
	 */
	private void recordRecentPlayedChannels() {
		LastPlayUrlBLL bll = new LastPlayUrlBLL();
		while (mChannelsForPlayHistory.size() > 0) {
			Channel c = (Channel) mChannelsForPlayHistory.firstElement();
			mChannelsForPlayHistory.remove(0);
			bll.setLastPlayUrl(c);
			UIDebug.log(TAG, "record channel======>"+c._name);
		}
	}

	/**
	 * Removes the oldest entry only when more than 10 are held, so the stack peaks at 11. At size
	 * 11 one entry is dropped and the push makes 11 again; at size 10 the push alone makes 11.
	 */
	private void addCurrentPlayedChannelToStack() {
		if (mChannelsForPlayHistory.size() > 10) {
			mChannelsForPlayHistory.remove(0);
		}
		mChannelsForPlayHistory.push(mCurrentPlayChannel);
		Channel c;
		for(int i=0;i<mChannelsForPlayHistory.size();i++){
			c = (Channel) mChannelsForPlayHistory.get(i);
			UIDebug.log(TAG, "play history channel "+i+" :"+c._name);
		}
	}
	
	private void initMasterController() {
        // The controller gets this activity as its callback and the surface holder created in
        // setupViews, so this must run after setupViews. The saved decode mode (forced to 0 in
        // onCreate) and the saved scale are applied afterwards.
        MasterController.getInstance().setDataUICallback(this);
		MasterController.getInstance().init(_surfaceView.getHolder(),this);
		int mCurrentMediaDecodeMode = mConfigureXMLBLL.getInt("player_decode");
		MasterController.getInstance().setMediaPlayerMode(mCurrentMediaDecodeMode);
		initSurfaceSize();
        MasterController.getInstance().addDevicesInfoListener(new DeviceInfoListener() {
			
			@Override
			public void onNetConnect() {
				UIDebug.log(TAG, "onNetConnect()======>");
			}
			
			@Override
			public void onNetDisConnect() {
				UIDebug.log(TAG, "onNetDisConnect()======>");
			}
		});
	}

	private void initSurfaceSize() {
		// Uses the same ordinal lookup as getScreenMode, so an out-of-range surface_size throws
		// here as well.
		int mCurrentSize = mConfigureXMLBLL.getInt("surface_size");
		WindowMode.Scale[] scaleValue = WindowMode.Scale.values();
		WindowMode.Scale scale = scaleValue[mCurrentSize];
		setCurrentSurfaceSize(scale);
	}

	public void setCurrentSurfaceSize(WindowMode.Scale scale) {
        // While the preview style shows its channel list, resizing is skipped and mCurrentSize
        // keeps its old value. onChangeSurfaceSize makes the same exception for the layout size.
        if (mBasicUI instanceof PreviewStyleUI && mBasicUI.isChannelListVisible()) {
        	Log.e(TAG, "preview channel list, can not set surface size!");
			return;
		}
        
        Log.e(TAG, "setCurrentSurfaceSize()=====>scale="+scale.name());
        mCurrentSize = scale;
        int decodeMode = mConfigureXMLBLL.getInt("player_decode");
        // In decode mode 0, the surface and its frame go back to WRAP_CONTENT before the
        // controller applies the new scale. This undoes sizes set earlier by onChangeSurfaceSize.
        if (decodeMode == 0) {
        	ViewGroup.LayoutParams lp = _surfaceView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
             lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            _surfaceView.setLayoutParams(lp);

	        _surfaceView.invalidate();
	        lp = mSurfaceFrame.getLayoutParams();
	        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	    	lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        mSurfaceFrame.setLayoutParams(lp);
        }
       
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The display metrics are cached in statics for getScreenWidth and getScreenHeight.
        sScreenWidth = screenWidth;
        sScreenHeight = screenHeight;
		MasterController.getInstance().setSurfaceSize(scale, screenWidth, screenHeight);
	}
	
	public static int getScreenWidth(){
		// Never returns less than 1280. Before any size is recorded sScreenWidth is 0 and 1280
		// comes back; a screen 1920 wide gives 1920.
		return sScreenWidth>1280?sScreenWidth:1280;
	}
	
	public static int getScreenHeight(){
		// Never returns less than 720. For example, 0 before setCurrentSurfaceSize has run gives
		// 720, and 1080 gives 1080.
		return sScreenHeight>720?sScreenHeight:720;
	}

	public void setUIStyleObserver(UIStyleObserver uiStyleObserver){
		mUIStyleObserver = uiStyleObserver;
	}

	public void setKeyEventObserver(KeyEventObserver keyEventObserver){
		mKeyEventObserver = keyEventObserver;
		// The same callback object is registered on the new observer and on the current menu, so
		// key and menu actions reach the same handlers. A menu replaced by startLoadUI gets the
		// callback through this call, because startLoadUI calls it after swapping the menu.
		mKeyEventObserver.registerOnKeyEventCallback(onKeyEventCallback);
		mMenu.registerOnKeyEventCallback(onKeyEventCallback);
	}

	public KeyEventObserver getKeyEventObserver(){
		return mKeyEventObserver;
	}	

	public void setBasicUI(BasicUI ui){
		// Points the new UI back at this activity and shares it with the menu. The lookback
		// control panel is rewired separately by callers such as switchToUIStyle.
		mBasicUI = ui;
		mBasicUI.setUIActionResponser(this);
		mMenu.setBasicUI(ui);
	}

	/**
	 * 获取到要播放的频道
	 * @param channel 要播放的频道对象
	 */
	public void playChannel(Channel channel){
		// Returns at once after onStop, leaving mCurrentPlayChannel unchanged.
		if(mIsActivityOnStop || "".equals(channel)){
			return;
		}
		
		//显示加载框
		mBasicUI.hidePlayErrorPanel();
		mBasicUI.showLoadingPanel();
		//设置要播放的频道
		mCurrentPlayChannel = channel;
		mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
		//设置底部栏目的数据
		mBasicUI.setInfoBottomPanelData(mCurrentPlayChannel);
		//设置编号栏目的数据
		mBasicUI.setNumberPanelData(mCurrentPlayChannel._serId + "", mCurrentPlayChannel._name);
		//输入编号栏目的显示
		if (!(mKeyEventObserver instanceof PreviewStyleUI)) {
			mBasicUI.showAndWaitforHideNumberPanel();
		}
		//底部栏目的显示
		if (mBasicUI instanceof ClassicStyleUI) {
			mBasicUI.showAndWaitforHideInfoBottomPanel();
		} else if (mBasicUI instanceof PreviewStyleUI && mKeyEventObserver instanceof LivePlayEventDealer) {
			mBasicUI.showAndWaitforHideInfoBottomPanel();
		}
		
		PlayTypeSwitcher.getInstance().setPlayType(PlayTypeSwitcher.PlayType.LIVE);
		mBasicUI.setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType.LIVE);
		
		//通过Task异步开始播放，快速连续切台时只播放最后选中的频道
		mPlayChannelTask.addChannel(channel, System.currentTimeMillis());
		mTimerHandler.removeMessages(MSG_PLAY_CHANNEL);
		mTimerHandler.sendEmptyMessage(MSG_PLAY_CHANNEL);
	}
	
	/**
	 * 是否是正确的别名，如果是的话则能够在EPG中找到
	 * @param channel 要检查的频道对象
	 */
	private boolean isChannelHasValidAliasName(Channel channel) {
		// Accepts aliases that are non-null, non-empty and not unknow. Only such channels get an
		// EPG request in PlayChannelTask.
		return channel._aliasName != null && 
				!"".equals(channel._aliasName) && !"unknow".equals(channel._aliasName) && 
				!"".equals(channel._aliasName);
	}
	
	/**
	 * 此频道是否有源链接
	 * @param channel 要检查的频道
	 */
	private boolean isValidChannel(Channel channel) {
		// True when the channel has at least one stream URL.
		return channel._tvUrls != null && channel._tvUrls.size() > 0;
	}

	/**
	 * 设置数字键盘事件观察者
	 * @param keyEventObserver 观察者
	 */
	public void setNumberKeyEventObserver(KeyEventObserver keyEventObserver){
		mNumkeyEventObserver = keyEventObserver;
		mNumkeyEventObserver.registerOnKeyEventCallback(new OnKeyEventCallback() {
			
			@Override
			public void onNumberKeyDown(List<Integer> keyNums) {
				UIDebug.log(TAG, "onNumberKeyDown()========>keyNumbers="+keyNums.toString());
				StringBuilder channelNumber = new StringBuilder();
				Channel c = null;
				String channelName = "未知频道";
				// Digits are joined in order; for example, [1, 0, 5] gives 105. A number above
				// Integer.MAX_VALUE gets an empty Channel instead of a lookup. An empty key list
				// or a nameless result shows the unknown-channel label.
				if (!keyNums.isEmpty()) {
					for(Integer i : keyNums) {
						channelNumber.append(i);
					}
					long number = Long.parseLong(channelNumber.toString());
					c = number > Integer.MAX_VALUE ? new Channel() : searchChannelByNumber((int) number);
					channelName = c._name;
				}
				if (channelName == null || "".equals(channelName)) {
					channelName = "未知频道";
				}
				mBasicUI.setNumberPanelData(channelNumber.toString(), channelName);
				mBasicUI.showAndWaitforHideNumberPanel();
			}
			
			@Override
			public void onPlayChannelByUniqueNumber(int channelNumber) {
				UIDebug.log(TAG, "onPlayChannelByUniqueNumber()========>channelNumber="+channelNumber);
				// Lookup and playback run on the UI thread because they change views. A serial id
				// of 0, an empty name or a lookup exception all count as no such channel and only
				// show a toast.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Channel channel = new Channel();
						try {
							channel = mChannelTable.getChannelByNumber(channelNumber);
							if (channel._serId == 0 || "".equals(channel._name)) {
								mBasicUI.toastText(R.string.video_channel_not_exist,TOAST_TEXT_SIZE);
								return;
							}
							UIDebug.log(TAG, "channel's name="+channel._name+",number="+channel._serId);
							if (isChannelPlaying(channel)) {
								return;
							}
							
						} catch (Exception e) {
							mBasicUI.toastText(R.string.video_channel_not_exist,TOAST_TEXT_SIZE);
							Log.e(TAG, "exception = "+e.getLocalizedMessage());
							return;
						}
						// Choosing a channel by number during lookback first hides the lookback
						// panel and switches key handling back to live play.
						if (mKeyEventObserver instanceof LookbackEventDealer) {
							mBasicUI.hideLookbackControlPanel();
							CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver = 
									CurrentKeyEventDealer.getInstance().mLivePlayEventDealer;
							setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
						}
						playChannel(channel);
						// If the channel list is open, its cursor moves to the new channel.
						if (mBasicUI.isChannelListVisible()) {
							mBasicUI.locateCursor();
						}
					}
				});
				
			}
			
			// Returns an empty Channel when the table lookup throws, so the caller can still read
			// a name field.
			private Channel searchChannelByNumber(int number) {
				Channel c = new Channel();
				try {
					c = mChannelTable.getChannelByNumber(number);
				} catch (Exception e) {
					Log.e(TAG, "exception = "+e.getLocalizedMessage());
				}
				return c;
			}
		});
	}
	
	/**
	 * A channel counts as already playing when its id, name and category match the controller's
	 * current channel, the play type is not one of the three lookback types, and the player
	 * reports playing. Only then is the toast shown and true returned, so during lookback the same
	 * channel can be started live again.
	 */
	private boolean isChannelPlaying(Channel channel) {
		boolean alreadyPlaying = false;

		Log.e(TAG, "player isPlaying ===========>"+MasterController.getInstance().isPlaying());
		Channel currentPlayChannel = MasterController.getInstance().getCurrentChannel();
		if (channel._id == currentPlayChannel._id && channel._name.equals(currentPlayChannel._name)
				&& channel._categoryId == currentPlayChannel._categoryId) {
			switch (PlayTypeSwitcher.getInstance().getCurrentPlayType()) {
			case LOOKBACK:
			case LIVE_LOOKBACK:
			case SIMPLIFIED_LOOKBACK:
				break;
			default:
				if (MasterController.getInstance().isPlaying()) {
					mBasicUI.toastText(R.string.video_channel_is_playing,TOAST_TEXT_SIZE);
					alreadyPlaying = true;
				}
				break;
			}
		}
		return alreadyPlaying;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events go to the current key observer first. They reach the default handling only
		// if the observer is null or does not consume them.
		return mKeyEventObserver != null && mKeyEventObserver.onTouchEvent(event) ? true : super.onTouchEvent(event);
	}
	/**
	 * 处理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Volume keys bypass every custom handler, so the system volume keeps working.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
				keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
				keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			Log.e(TAG, "onKeyDown,volume key event!");
			handled = super.onKeyDown(keyCode, event);
			return handled;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e(TAG, "onKeyDown,KEYCODE_BACK keydown....");
		}
		//语音键按下时通知语音遥控开始
		if ((KeyEvent.KEYCODE_PERIOD == keyCode||KeyEvent.KEYCODE_F10 == keyCode)&&KeyEvent.ACTION_DOWN==event.getAction()) {
			Log.e(TAG, "send broadcast speech begin");
			Intent intent = new Intent();
			intent.setAction("com.garveren.speechremote.action.KEY_CODE_SPEECH_BEGIN");
			sendBroadcast(intent);
			WeakReference<Intent> weakReference = new WeakReference<Intent>(intent);
			return true;
		}
		UIDebug.log(TAG, "onKeyDown()========>");
		// Enter is treated like the D-pad center key by every handler below.
		if(keyCode == KeyEvent.KEYCODE_ENTER){
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		// While the poster or introduction covers the screen, every key is swallowed, and Back
		// asks whether to exit.
		if (isShowingPosterOrRemoteIntroductionPicture()) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				ConfirmExit();
			}	
			return true;
		}
		
		// The number observer sees each key before the dispatcher, so digits can build a channel
		// number while other handling continues.
		if(mNumkeyEventObserver!=null){
			mNumkeyEventObserver.onKeyDown(keyCode, event);
		}
		
		// Keys the dispatcher does not handle fall through to the default Activity handling.
		handled = DispatchKeyEventMachine.getInstance().onKeyDown(keyCode, event);
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	public void showChannelList() {
		if (mBasicUI != null) {
			mBasicUI.showChannelList();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		UIDebug.log(TAG, "dispatchKeyEvent()=======>");
		// Every key restarts the channel list's hide timer, except during a style switch, when
		// switchToUIStyle manages the list itself.
		if (!mIsLoadingNewStyleUI) {
			//正在切换风格时不重新计时隐藏频道列表
			if (mBasicUI != null) {
				mBasicUI.waitForHideChannelList();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 是否正在显示海报或引导图片
	 */
	private boolean isShowingPosterOrRemoteIntroductionPicture() {
		return (mPosterView != null && mPosterView.getVisibility() == View.VISIBLE)
				|| (mRemoteIntroductionView != null && mRemoteIntroductionView.getVisibility() == View.VISIBLE);
	}

	@Override
	public void showAndwaitforHideMenu() {
		showMenu();
	}

	@Override
	public void waitforHideMenu() {
		// Restarts the 8000 ms countdown. An earlier pending hide is removed, so the menu stays
		// open for 8 s after the last call.
		mCheckTimeHandler.removeMessages(MSG_HIDE_MENU);
		mCheckTimeHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, SHOW_MENU_TIME);
	}

	@Override
	public void hideMenu() {
		mMenu.hideMenu();
	}

	@Override
	public void showMenu() {

		ConfigureXMLBLL bll = mConfigureXMLBLL;
		FavoriteLiveBLL favoriteBll = new FavoriteLiveBLL();
		new ProgramScheduleDao();
		mMenu.showMenu();
		List<String> content = new ArrayList<String>();
		//功能：风格选择
		//外观：经典和预览
			if (mIsMemoryLargeThan256M) {
				content = new ArrayList<String>();
				content.add(getResources().getString(R.string.theme_classic));
				content.add(getResources().getString(R.string.theme_preview));
				// The theme item selects index 0 for classic and 1 for preview. Any other UI type
				// gets no theme item.
				if(mBasicUI instanceof ClassicStyleUI){
					mMenu.addMenuItem(MenuItemType.THEME_STYLE, content, 0);
				}else if (mBasicUI instanceof PreviewStyleUI) {
					mMenu.addMenuItem(MenuItemType.THEME_STYLE, content, 1);
				}
			}
		//功能：进入简易回看列表
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.goto_simplified_lookback));
		mMenu.addMenuItem(MenuItemType.SIMPLIFIED_LOOKBACK, content, 0);
		
		//功能：收藏
		//外观： 已经收藏或没有收藏
		content = new ArrayList<String>();
		if(favoriteBll.isHasChannel(mCurrentPlayChannel)){
			content.add(getResources().getString(R.string.menu_haskeep));
		}else{
			content.add(getResources().getString(R.string.menu_hasnokeep));
		}
		mMenu.addMenuItem(MenuItemType.COLLECT, content,0);
		
		//功能：搜索
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.menu_onkey_search));
		mMenu.addMenuItem(MenuItemType.SEARCH, content,0);
		//功能：自定义列表
		//外观：显示或不显示
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.menu_show));
		content.add(getResources().getString(R.string.menu_noshow));
		// Boolean settings map to index 0 for true and 1 for false, matching the label order of
		// show/hide and yes/no.
		mMenu.addMenuItem(MenuItemType.CUSTOM_LIST, content,
				bll.getBoolean("show_custom_list")?0:1);
		
		//功能：画面比例
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.surface_best_fit));
		content.add(getResources().getString(R.string.surface_fill));
		content.add(getResources().getString(R.string.surface_ratio4_3));
		content.add(getResources().getString(R.string.surface_ratio16_9));
		// The stored scale is reduced modulo 4 to fit the four ratio labels; for example, a stored
		// 5 selects the second label.
		int sizeInt = bll.getInt("surface_size") % 4;
		mMenu.addMenuItem(MenuItemType.SURFACE_SIZE, content, sizeInt);
		//功能：开机自动播放
		//外观：是或否
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.menu_yes));
		content.add(getResources().getString(R.string.menu_no));
		mMenu.addMenuItem(MenuItemType.AUTOBOOT, content, 
				bll.getBoolean("auto_play_onboot")?0:1);
		//功能：上下健选台
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.upkey_play_previous));
		content.add(getResources().getString(R.string.upkey_play_next));
		mMenu.addMenuItem(MenuItemType.OVER_UP_DOWN_KEY, content, 
				bll.getBoolean("over_up_down_key")?0:1);
		//功能：当前区域
		DeviceInfoBLL deviceInfoBll = new DeviceInfoBLL();
		content = new ArrayList<String>();
		String[] areas = getResources().getStringArray(R.array.area);
		int areaInt = bll.getInt("local_area");
		// A negative local_area means no choice was saved, so the area derived from device info is
		// used instead.
		if(areaInt<0){
			areaInt = NetAndAddressSwitcher.AreaToIndex(deviceInfoBll.getDeviceInfo()._area);
		}
		for(String network : areas){
			content.add(network);
		}
		// The stored value is treated as one-based. A value of 0 or less selects the first entry,
		// and 3 selects the third entry, at index 2.
		mMenu.addMenuItem(MenuItemType.LOCAL_AREA, content, areaInt<=0?0:areaInt-1);
		//功能：当前网络环境
		content = new ArrayList<String>();
		String[] networks = getResources().getStringArray(R.array.network);
		int netInt = bll.getInt("local_nettype");
		if(netInt<0){
			netInt = NetAndAddressSwitcher.NetworkToIndex(deviceInfoBll.getDeviceInfo()._networktype);
		}
		for(String network:networks){
			content.add(network);
		}
		// The network type uses the same one-based mapping and the same device-info fallback as
		// the area.
		mMenu.addMenuItem(MenuItemType.LOCAL_NETTYPE, content, netInt<=0?0:netInt-1);
		//功能：自编频道号
		if (mIsMemoryLargeThan256M) {
			content = new ArrayList<String>();
			content.add(getResources().getString(R.string.edit_channel_number));
			mMenu.addMenuItem(MenuItemType.CHANNEL_NUMBER,content, 0);
		}
		//功能： 是否显示广告
		if (!BoxTypeInfoBll.isCommonBox()) {
			content = new ArrayList<String>();
			content.add(getResources().getString(R.string.menu_show));
			content.add(getResources().getString(R.string.menu_noshow));
			mMenu.addMenuItem(MenuItemType.POSTER,content, 
					bll.getBoolean("show_poster")?0:1);
		}
		//功能： 检查更新
		content = new ArrayList<String>();
		content.add(getResources().getString(R.string.menu_item_check_update));
		mMenu.addMenuItem(MenuItemType.CHECK_UPDATE,content,0);
		//窗口消失计时
		waitforHideMenu();
	}

	@Override
	public void switchToUIStyle(UIStyle style) {
		// The flag stops dispatchKeyEvent from restarting the channel-list hide timer while the
		// new style loads.
		mIsLoadingNewStyleUI = true;
		switch (style) {
		case CLASSIC:
			if(mUIStyleObserver!=null){
				// Once loaded, the UI gets a freshly built channel table and the current channel.
				// The lookback key dealer is then pointed at the new UI's control panel, so
				// lookback keys act on the panel now on screen.
				mUIStyleObserver.loadUIbyStyle(UIStyle.CLASSIC);
				mBasicUI.onChannelListChange(getChannelTable());
				mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
				mBasicUI.switchToNormalVideoUI();
				CurrentKeyEventDealer.getInstance().mLookbackEventDealer.
					setLookbackControlPanel(mBasicUI.getLookbackControlPanel());
				mUIStyleObserver.showUI();
				mBasicUI.waitForHideChannelList();
			}
			break;
		case PREVIEW:
			if(mUIStyleObserver!=null){
				// In preview style the hide timer is cancelled before loading and not restarted,
				// so the preview list stays on screen.
				mBasicUI.cancelHideChannelListTimer();
				mUIStyleObserver.loadUIbyStyle(UIStyle.PREVIEW);
				mBasicUI.onChannelListChange(getChannelTable());
				mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
				CurrentKeyEventDealer.getInstance().mLookbackEventDealer.
					setLookbackControlPanel(mBasicUI.getLookbackControlPanel());
				mUIStyleObserver.showUI();
			}
			break;
		case POSTER:
			if(mUIStyleObserver!=null){
				mUIStyleObserver.loadUIbyStyle(UIStyle.POSTER);
				mBasicUI.onChannelListChange(getChannelTable());
				mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
				mUIStyleObserver.showUI();
			}
			break;
		default:
			break;
		}
		// Whatever the style, the loading and error panels are cleared and the menu hide timer
		// restarts.
		mBasicUI.hideLoadingPanel();
		mBasicUI.hidePlayErrorPanel();
		mIsLoadingNewStyleUI = false;
		waitforHideMenu();
	}

	@Override
	public void showChannelNumberEditorPanel() {
		UIDebug.log(TAG, "showChannelNumberEditorPanel()=========>");
		if(mBasicUI!=null){
			mBasicUI.showChannelNumberEditorPanel();
		}
	}

	@Override
	public void showChannelSequenceEditorPanel() {
		if(mBasicUI!=null){
			mBasicUI.showChannelSequenceEditorPanel();
		}
	}

	@Override
	public void onLiveDataReadCompletion() {
		TvDebug.print(TAG, "onDataReadCompletion");
		TvDebug.print(TAG, "read data");
		new ProgramScheduleBLL().testPrint();
		runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
				// The table is rebuilt, and the current channel is rebound to its new instance,
				// before playback is considered. Playback therefore uses the fresh URL list.
				mBasicUI.onChannelListChange(getChannelTable());
				mBasicUI.locateCursor();
				updateCurrentChannel();
				if(mSelectUrlPopWindow.isShowing()){
					showUrlSelectPopWindow();
				}
				// Starts the current channel once. The pending flag is set before playChannel, so
				// later data reloads do not restart it. Nothing starts while the poster or
				// introduction is visible or while something is already playing.
				if (!mIsPlayChannelPending.get()) {
					if (!isPlaying() && !isShowingPosterOrRemoteIntroductionPicture()) {
						mIsPlayChannelPending.set(true);
						playChannel(mCurrentPlayChannel);
					}
				}
				else {
					Log.e(TAG, "play channel pending...");
				}
			
		     }
		});
	}

	@Override
	public void onLogin(boolean isOk) {
		TvDebug.print(TAG, "onLogin:" + isOk);
		// Failures are counted across calls. The first failure retries, switching to the reserve
		// server if a VSFServer was in use. The second failure brings the count to
		// RETRY_LOGIN_MAX_LIMIT (2) and shows a toast instead, and each later failure toasts
		// again.
		if(!isOk){
			mRetryLoginCount++;
			if(mRetryLoginCount>=RETRY_LOGIN_MAX_LIMIT){
				mBasicUI.toastText(getResources().getString(R.string.url_server_login_fail),TOAST_TEXT_SIZE);
			}else{
				TvDebug.print(TAG, "retry login mRetryLoginCount == "+mRetryLoginCount);
				DynamicServer curSever = DynamicServerBLL.getInstance().getCurrentServer();
				if( curSever instanceof VSFServer ) {
					DynamicServerBLL.getInstance().enableReserveServer();
					// The packet's try index is set back to 0, so the new login starts from the
					// first entry.
					ResgisterSerPacket._tryIndex = 0;
				}
				new RegisterFromServer().Login();
			}
		}
	}

	@Override
	public void onUpdateApkNotify() {
		TvDebug.print(TAG, "onUpdateApkNotify ");
		UIDebug.log(TAG, "onUpdateApkNotify()======>");
		showUpdateNewversionDialog();
	}



	@Override
	public void onApkIsNewlyVersionNotify() {
		Toast.makeText(this, getResources().getString(R.string.newly_version), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckUpdateFail() {
		Toast.makeText(this, getResources().getString(R.string.check_update_fail), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void checkUpdate() {
		mMenu.hideMenu();
		UmengUpdateAgent.setDefault();  
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(mUmengUpdateListenerForCheck);
		UmengUpdateAgent.setDownloadListener(mUmengDownloadListener);
		UmengUpdateAgent.update(this);
	}
	
	
	@Override
	public void onDownLoadTryAgain() {
		// Reopens the download panel with progress 0 of 100.
		mBasicUI.showDownloadAPKPanel(this);
		mBasicUI.onDownLoadApkBuffering(0, 100);
	}
	
	@Override
	public void onDownLoadApkOk() {
		UIDebug.log(TAG, "onDownLoadApkOk()======>");
		// Install starts as soon as the controller reports the download finished. installNewApk
		// looks for the APK in external storage first, then in the cache directory.
		mBasicUI.hideDownloadAPKPanel();
		installNewApk();
	}

	@Override
	public void onExternalDirectoryCannotWrite() {
		mBasicUI.toastText("外部存储空间不可写！", OnlineTV.TOAST_TEXT_SIZE);
		mBasicUI.hideDownloadAPKPanel();
	}
	
	@Override
	public void onDownLoadApkErr() {
		UIDebug.log(TAG, "onDownLoadApkErr()======>");
		mBasicUI.hideDownloadAPKPanel();
		mBasicUI.toastText(getResources().getString(R.string.download_error),TOAST_TEXT_SIZE);
	}

	@Override
	public void onDownLoadApkCannel() {
		UIDebug.log(TAG, "onDownLoadApkCannel()======>");
		mBasicUI.hideDownloadAPKPanel();
		mBasicUI.toastText(getResources().getString(R.string.download_cancel), TOAST_TEXT_SIZE);
	}

	@Override
	public void onDownLoadApkBuffering(int curSize, int allSize) {
		UIDebug.log(TAG, "onDownLoadApkBuffering()======>"+"curSize="+curSize+",allSize="+allSize);
		mBasicUI.onDownLoadApkBuffering(curSize, allSize);
	}

	@Override
	public void onDownLoadApkNotStoreCreateFile() {
		UIDebug.log(TAG, "onDownLoadApkNotStoreCreateFile()======>");
		mBasicUI.toastText(getResources().getString(R.string.download_create_file_fail),TOAST_TEXT_SIZE);
		mBasicUI.hideDownloadAPKPanel();
	}

	private boolean hasLoadUI() {
		// True from setupViews and startLoadUI on a full resume until onStop nulls both fields.
		return mActivityParentLayout != null && mUIStyleObserver != null;
	}

	private void setupViews() {
		
		//加载基本布局
		if (mActivityParentLayout == null) {
			mActivityParentLayout = (FrameLayout) findViewById(R.id.onlinetv_parent);//得到程序的主布局
			LayoutInflater inflater = LayoutInflater.from(this);
			mPlayerRootLayout = (RelativeLayout) inflater.inflate(R.layout.activity_online_tv, null, false);
			
			_surfaceView = (SurfaceView) mPlayerRootLayout.findViewById(R.id.mediaplayerview);//获得用于播放的surface
			mSurfaceFrame = (FrameLayout) mPlayerRootLayout.findViewById(R.id.player_surface_frame);
			mRemoteIntroductionView = mPlayerRootLayout.findViewById(R.id.introduction_root);
			mRemoteIntroductionView.setVisibility(View.GONE);
			mBasicUI = new NullStyleUI(this, mPlayerRootLayout, _surfaceView,mSurfaceFrame);
			mSelectUrlPopWindow = new SelectUrlPopWindow(OnlineTV.this, mPlayerRootLayout.findViewById(R.id.popu_layout),
	        		inflater.inflate(R.layout.popu, null));
		}
	}
	
	private void startLoadUI() {
		//加载风格不同的界面
		if (mUIStyleObserver == null) {
			mUIStyleObserver = ComponentFactory.getInstance().getUIStyleDynamicLoader(this, mPlayerRootLayout, _surfaceView,mSurfaceFrame);
			mMenu = ComponentFactory.getInstance().getMenu();
			mMenu.setUIActionResponser(this);
			int uiTheme = mConfigureXMLBLL.getInt("current_ui_theme");
			if (mIsMemoryLargeThan256M) {
				mUIStyleObserver.loadUIbyStyle(UIStyle.values()[uiTheme]);
			} else {
				mUIStyleObserver.loadUIbyStyle(UIStyle.CLASSIC);
			}
			CurrentKeyEventDealer.getInstance().mLookbackEventDealer.setLookbackControlPanel
				(mBasicUI.getLookbackControlPanel());
			mBasicUI.hideChannelList();
			setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
		}
	}
	
	private int mRetryLoginCount;

	@Override
	public void onPlayerBuffersStart() {
		TvDebug.print(TAG, "onPlayerBuffersStart()======> ");
		// Re-posting after removeCallbacks restarts the 1500 ms delay. With back-to-back buffer
		// starts, the panel appears 1.5 s after the last one, if buffering has not ended by then.
		mPlayBuffering = true;
		mCheckTimeHandler.removeCallbacks(mBufferingRunnable);
		mCheckTimeHandler.postDelayed(mBufferingRunnable, 1500);
	}

	@Override
	public void onPlayerBuffersEnd() {
		TvDebug.print(TAG, "onPlayerBuffersEnd()======> ");
		mPlayBuffering = false;
		mBasicUI.hideLoadingPanel();
	}
	public void onPlayerCreate() {
		
	}

	@Override
	public void onPlayerOk() {
		TvDebug.print(TAG, "onPlayerOk ");
		mPlayBuffering = false;
		mBasicUI.hideLoadingPanel();
		mBasicUI.hidePlayErrorPanel();
	}

	@Override
	public void onPlayerCompletion() {
		TvDebug.print(TAG, "onPlayerCompletion()======> ");
		mPlayBuffering = false;
		mBasicUI.showPlayErrorPanel();
		mBasicUI.setPlayCompletionText();
		mBasicUI.hideLoadingPanel();
	}

	/**
	 * 播放出错时的回调
	 */
	@Override
	public void onPlayerErr() {
		TvDebug.print(TAG, "onPlayerErr()======> ");
		mPlayBuffering = false;
		// The error panel appears only when the controller no longer reports playing. Clearing the
		// pending flag lets onLiveDataReadCompletion or the auto-start message try again.
		if (!MasterController.getInstance().isPlaying()) {
			mBasicUI.showPlayErrorPanel();
			mBasicUI.setPlayErrorText();
		}
		mBasicUI.hideLoadingPanel();
		mIsPlayChannelPending.set(false);
	}
	
	@Override
	public void onPlayInvalidUrl() {
		// Shows only a toast; the error panel is hidden and the pending flag is cleared, as on an
		// error.
		mBasicUI.toastText(R.string.video_play_invalid_url,TOAST_TEXT_SIZE);
		mPlayBuffering = false;
		mBasicUI.hideLoadingPanel();
		mBasicUI.hidePlayErrorPanel();
		mIsPlayChannelPending.set(false);
	}
	
	@Override
	public void onProgramDataChange() {
		UIDebug.log(TAG, "onProgramDataChange()=====>");
		// The table is rebuilt before updateCurrentChannel runs, because updateCurrentChannel
		// looks the channel up in the new table.
		mBasicUI.onChannelListChange(getChannelTable());
		updateCurrentChannel();
	}

	/**
	 * 用新的频道列表中对应的频道替换当前播放的频道，并保留其当前播放源索引mCurrentPlayChannel._curIndex及已加载的节目单
	 */
	private void updateCurrentChannel() {
		// Matches by id and name within the current channel's category. The old URL index is kept
		// while still in range: index 2 survives if the new channel has 3 URLs, but becomes 0 if
		// it has 2. The old EPG list is copied only when the new instance has none, and the
		// controller is given the new instance too. Without a match, nothing changes.
		int categoryId = mCurrentPlayChannel._categoryId;
		int categoryIndex = mChannelTable.getCategoryIndex(categoryId);
		List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
		int curIndex = mCurrentPlayChannel._curIndex;
		for(Channel c:channels){
			if(c._id==mCurrentPlayChannel._id && c._name.equals(mCurrentPlayChannel._name)){//与当前播放的频道比较
				if(c.getEpgList().isEmpty()){//保留已加载的节目单
					c.setEpgList(mCurrentPlayChannel.getEpgList());
				}
				mCurrentPlayChannel = c;
				if(curIndex>=0 && curIndex<mCurrentPlayChannel._tvUrls.size()){
					mCurrentPlayChannel._curIndex = curIndex;
				}else{
					mCurrentPlayChannel._curIndex = 0;
				}//复制曾经播放的源的数据
				mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
				mBasicUI.setInfoBottomPanelData(mCurrentPlayChannel);
				mBasicUI.setNumberPanelData(mCurrentPlayChannel._serId+"", 
						mCurrentPlayChannel._name);
				MasterController.getInstance().setCurrentChannel(mCurrentPlayChannel);
				break;
			}
		}

	}

	public ChannelTable getCurrentChannelTable(){
		return mChannelTable;
	}
	
	@Override
	public ChannelTable getChannelTable() {
		UIDebug.log(TAG, "getChannelTable()====>start count="+mChannelTable.getCategoryCount());
		// Each call builds a new table from ProgramScheduleBLL and replaces mChannelTable, so
		// references obtained earlier through getCurrentChannelTable point at the old table. A
		// category that throws is logged and not added. Numbers are assigned before
		// mIsProgramDataReadComplete is set, and autoPlayLastChannel checks that flag.
		mChannelTable = new ChannelTable();
		ProgramScheduleBLL programBll = new ProgramScheduleBLL();	//程序安排信息业务对象
		int categoryCount = programBll.size();
		for(int i=0;i<categoryCount;i++){
			try {
				ProgramCategory programCategory = programBll.getCategoryByIndex(i);//得到相应索引的种类
				UIDebug.log(TAG, "categoryIndex="+i+",categoryId="+programCategory._id+
						",channel's categoryId="
						+(programCategory._programChannels.size()>0 ? programCategory._programChannels.get(0)._categoryId : "nuknown"));
				mChannelTable.addChannels(i,programCategory._id,programCategory._name,programCategory._programChannels);
			} catch (Exception e) {
				Log.e(TAG, "exception="+e.getLocalizedMessage());
			}
		}
		generateChannelSerialNumberByAutoOrManual();
		
		UIDebug.log(TAG, "getChannelTable()====>end count="+mChannelTable.getCategoryCount());

		mIsProgramDataReadComplete = true;
		return mChannelTable;
	}

	private void generateChannelSerialNumberByAutoOrManual() {
		// The current edit mode chooses between plain sequential numbering and numbering that
		// keeps user-assigned numbers.
		if (CurrentSerialNumberEditWay.getInstance().mEditWay == CurrentSerialNumberEditWay.EditWay.AUTO) {
			autoGenerateChannelsNumber();
		} else {
			loadChannelsWithSpecialSerialNumberAndGenerateChannelNumber();
		}
	}

	// 频道号自动生成
	private void autoGenerateChannelsNumber() {
		// Numbering starts at category startIndex (2 when custom live channels exist, 1
		// otherwise), and the categories before it are numbered last. For example, categories 0, 1
		// and 2 holding 2, 3 and 2 channels with no custom list give category 1 the numbers 1 to
		// 3, category 2 the numbers 4 and 5, and category 0 the numbers 6 and 7. Null entries
		// still use up a number.
		ProgramScheduleBLL bll = new ProgramScheduleBLL();    //程序安排信息业务对象
		int categoryCount = mChannelTable.getCategoryCount(); //程序安排信息种类数量
		int channelNumber = 0;
		int startIndex = 1;
		//从startIndex开始编号，之前的种类放到最后编号
		if (bll.isHasCustomLive()) {
			startIndex = 2;
		}else{
			startIndex = 1;
		}
		List<Channel> channels;
		
		for (int i = startIndex; i < categoryCount; i++) {
			//得到所有的频道
			channels = mChannelTable.getChannelsByIndex(i);//遍历所有的Category，得到同一个Category下的所有的channels
			
			for (Channel channel : channels) {
				channelNumber++;//每次频道数都加一
				if (channel != null) {
					channel._serId = channelNumber;//将频道数复制给频道序列
				}
			}
		}
		for (int i = 0; i < startIndex; i++) {
			channels = mChannelTable.getChannelsByIndex(i);
			for (Channel channel : channels) {
				channelNumber++;
				if (channel != null) {
					channel._serId = channelNumber;
				}
			}
		}
		
		// Called after every number is assigned, so lookups by number see the new serial ids.
		mChannelTable.initChannelNumberHelper();
	}

	/**
	 * Uses the same category order as autoGenerateChannelsNumber, but channels holding a user
	 * number are skipped, and each generated number is pushed past the user numbers. With user
	 * numbers 3 and 4, the third ordinary channel gets 5 and the next gets 6. Exceptions in the
	 * first pass are logged per category, so the remaining categories are still numbered.
	 */
	private void autoGenerateChannelsWithoutSpecifiedSerialNumber() {
		ProgramScheduleBLL bll = new ProgramScheduleBLL();	//程序安排信息业务对象
		int categoryCount = mChannelTable.getCategoryCount(); 	//程序安排信息种类数量
		int channelNumber = 0;
		int startIndex = 1;
		if (bll.isHasCustomLive()) {
			startIndex = 2;
		}else{
			startIndex = 1;
		}
		List<Channel> channels;
		for (int i = startIndex; i < categoryCount; i++) {
			try {
				channels = mChannelTable.getChannelsByIndex(i);
				for (Channel channel : channels) {
					if (channel._serId > 0 && 
							isChannelWithSpecifiedSerinalNumber(channel)) {
						continue;
					}
					channelNumber++;
					channelNumber = getDifferentSerialNumber(channelNumber);
					channel._serId = channelNumber;
				}
			} catch (Exception e) {
				Log.e(TAG, "auto generate number exception :"+e.getLocalizedMessage());
			}
		}
		for (int i = 0; i < startIndex; i++) {
			channels = mChannelTable.getChannelsByIndex(i);
			for (Channel channel : channels) {
				if (channel._serId > 0 && 
						isChannelWithSpecifiedSerinalNumber(channel)) {
					continue;
				}
				UIDebug.log(TAG, "channel's name="+channel._name+",serId="+channel._serId+",channelNumber="+channelNumber);
				channelNumber++;
				channelNumber = getDifferentSerialNumber(channelNumber);
				channel._serId = channelNumber;
			}
		}
	}

	private boolean isChannelWithSpecifiedSerinalNumber(Channel channel) {
		return mWithSpecialSerialNumberChannels.contains(channel);
	}

	/**
	 * Recursive: on a clash it moves to the next number and scans the whole list again. It returns
	 * the first number at or above the input that no user-numbered channel holds.
	 */
	private int getDifferentSerialNumber(int number) {
		int tempNumber = number;
		for (Channel channel : mWithSpecialSerialNumberChannels) {
			if (tempNumber == channel._serId) {
				tempNumber++;
				tempNumber = getDifferentSerialNumber(tempNumber);
				break;
			}
		}
		return tempNumber;
	}

	/**
	 * The special list is rebuilt from scratch on every table build. User numbers are copied onto
	 * the matching table channels before the generator runs, so the generator can skip them.
	 */
	private void loadChannelsWithSpecialSerialNumberAndGenerateChannelNumber() {
		if (mChannelSerialNumberUtil == null) {
			mChannelSerialNumberUtil = new ChannelSerialNumberUtil(this);
		}
		mWithSpecialSerialNumberChannels.clear();
		int categoryCount = mChannelTable.getCategoryCount();
		for (int i = 0; i < categoryCount; i++) {
			findTheChannelWithSpecialSerialNumberInCategory(i);
		}
		autoGenerateChannelsWithoutSpecifiedSerialNumber();
	}

	private void findTheChannelWithSpecialSerialNumberInCategory(int categoryIndex) {
		// A stored channel matches a table channel when id, category id and name all agree. The
		// table channel then takes the stored serial id and joins
		// mWithSpecialSerialNumberChannels. The stored list is fetched again for every category,
		// and a failing comparison for one pair is ignored.
		List<Channel> channelsFromDB = mChannelSerialNumberUtil.getChannelsWithSpecifiedSerialNumber();
		for (Channel channel : channelsFromDB) {
			List<Channel> tempChannels = mChannelTable.getChannelsByIndex(categoryIndex);
			for (Channel temChannel : tempChannels) {
				try {
					if (channel._id==temChannel._id && channel._categoryId ==temChannel._categoryId 
							&& channel._name.equals(temChannel._name)) {
						temChannel._serId = channel._serId;
						mWithSpecialSerialNumberChannels.add(temChannel);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onFirstStartTvMaster() {
		TvDebug.print(TAG, "onFirstStartTvMaster()======> ");
		// Read when the poster finishes: on a first start, the feature introduction is shown
		// before playback begins.
		mIsTvMasterFirstStart = true;
	}

	@Override
	public void onPlayerNext(int index) {
		TvDebug.print(TAG, "onPlayerNext()======> index="+index);
		// The controller has moved to another source of the same channel. The toast counts sources
		// from 1, so index 0 is shown after the label as -1.
		toastUrlIndexAndUpdateBottomPanelData(index);
        if (mSelectUrlPopWindow.isShowing()) {
        	showUrlSelectPopWindow();
		}
    }

	private void toastUrlIndexAndUpdateBottomPanelData(int index) {
		// Skipped when the preview UI itself handles keys. toastUrlIndex below does the same
		// without showing the bottom panel.
		if(!(mKeyEventObserver instanceof PreviewStyleUI)){
			mBasicUI.toastText(getResources().getString(R.string.data_source)+"-"+(index+1), TOAST_TEXT_SIZE);
			mBasicUI.setInfoBottomPanelData(mCurrentPlayChannel);
			mBasicUI.showAndWaitforHideInfoBottomPanel();
		}
	}
	
	private void toastUrlIndex(int index) {
		if(!(mKeyEventObserver instanceof PreviewStyleUI)){
			mBasicUI.toastText(getResources().getString(R.string.data_source)+"-"+(index+1), TOAST_TEXT_SIZE);
			mBasicUI.setInfoBottomPanelData(mCurrentPlayChannel);
		}
	}
	
	/**
	 * 加载功能引导图片
	 */
	private void showIntroductionPicture() {
		// Reuses mTimerCounter with 10 one-second ticks. Finishing the countdown and pressing the
		// I-know button both hide the picture and the countdown, then play the last channel;
		// cancelling also removes the pending tick. The background drawable is loaded on first use
		// and dropped afterwards.
		Button iknow_bt = (Button) mPlayerRootLayout.findViewById(R.id.iknow);		
		iknow_bt.requestFocus();
    	if (mIntroductionBackground == null) {
    		mIntroductionBackground = getResources().getDrawable(R.drawable.introduction);
		}
        iknow_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTimerCounter.onCountCancel();
			}
		});
        mTimerCounter.resetCurrentCount();
        mTimerCounter.setMaxCount(INTRODUCTION_SHOW_TIME_MAX_COUNT);
        mTimerCounter.setIntervalTime(1000);
        mTimerCounter.setOnTimerCountCallback(new TimerCounter.OnTimerCountCallback() {
			
			@Override
			public void onCountCompleted() {
				setViewGone(mRemoteIntroductionView);
		    	setViewGone(mTimeCountView);
		    	mIntroductionBackground = null;
		    	autoPlayLastChannel();
			}

			@Override
			public void onCountCancel() {
				mCheckTimeHandler.removeCallbacks(mCheckTimeRunnable);
				setViewGone(mRemoteIntroductionView);
		    	setViewGone(mTimeCountView);
		    	mIntroductionBackground = null;
		    	autoPlayLastChannel();
			}
		});
        mTimeCountView.setText(mTimerCounter.getRemindTime());
        mRemoteIntroductionView.setBackground(mIntroductionBackground);
        showView(mRemoteIntroductionView);
        showView(mTimeCountView);
        mTimeCountView.bringToFront();
        mCheckTimeHandler.postDelayed(mCheckTimeRunnable, mTimerCounter.getIntervalTime());
	}

	private void addLoadedUItoContentView() {
		// Attaches the inflated player layout full-size to the parent. Failures, such as a layout
		// that already has a parent, are only logged.
		try {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPlayerRootLayout.setLayoutParams(params);
			mActivityParentLayout.addView(mPlayerRootLayout);
		} catch (Exception e) {
			UIDebug.log(TAG, "addLoadedUItoContentView()=====>EXCEPTION:"+e.getLocalizedMessage());
		}
	}

	private void startPlayChannelFromIntentOrLastChannel() {
		// Falls back to the last channel when there is no intent, no channel_id extra, or no
		// channel with that id in the named category. The fallback does nothing while the poster
		// or introduction is showing, because their callbacks start playback later.
		if(remoteIntent == null || remoteIntent.getIntExtra("channel_id", -1) == -1 || 
				!playHistoryChannelFromIntent()){
			if(!isShowingPosterOrRemoteIntroductionPicture()){
				//如果既没有手机遥控器指定播放的频道,也没有广告或功能引导
				autoPlayLastChannel();
			}
		}
	}

	private boolean isIntentHasChannelData() {
		// A channel_id of -1, the default for a missing extra, means no channel was requested.
		return remoteIntent.getIntExtra("channel_id", -1) != -1;
	}

	private void checkoutShowPosterOrNot() {
		// The poster is shown only if the user setting allows it and the box is not the common
		// type.
		if(mConfigureXMLBLL.getBoolean("show_poster") && !BoxTypeInfoBll.isCommonBox()){
			showPoster();
		}
	}
	
	/**
	 * 显示广告信息（BMP图片）和计数器
	 */
	private void showPoster() {
		// Counts five one-second ticks. When they finish, the poster and countdown are hidden, the
		// player UI is attached, and then either the introduction (on a first start) or the last
		// channel follows. Cancelling has no effect on the poster.
		mPosterView.setImageBitmap((new PosterBLL()).getPosterBmp());
		mTimerCounter.resetCurrentCount();
        mTimerCounter.setMaxCount(POSTER_SHOW_TIME_MAX_COUNT);
        mTimerCounter.setIntervalTime(1000);
        mTimerCounter.setOnTimerCountCallback(new TimerCounter.OnTimerCountCallback() {
			
			@Override
			public void onCountCompleted() {
		    	setViewGone(mTimeCountView);
		    	setViewGone(mPosterView);
		    	addLoadedUItoContentView();
		    	if(mIsTvMasterFirstStart){
		    		mIsTvMasterFirstStart = false;
		    		showIntroductionPicture();
		    	}else{
		    		autoPlayLastChannel();
		    	}
			}

			@Override
			public void onCountCancel() {
				
			}
		});
        mTimeCountView.setText(mTimerCounter.getRemindTime());
    	showView(mPosterView);
        showView(mTimeCountView);
    	mCheckTimeHandler.postDelayed(mCheckTimeRunnable, mTimerCounter.getIntervalTime());
	}

	private void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Exceptions, such as a view that was never looked up, are ignored, so onStop can hide views
	 * that were never created.
	 */
	private void setViewGone(View view) {
		try {
			view.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 自动播放上一次播放的频道
	 */
	private void autoPlayLastChannel() {
		UIDebug.log(TAG,"autoPlayLastChannel().....");
		UIDebug.log(TAG,"autoPlayLastChannel().....1111");
		// The stored channel is swapped for the table instance with the same id in its category,
		// so playback uses the table's current URLs; the last match wins because the loop does not
		// stop early. If the table is not built yet, MSG_AUTO_START_PLAY_CHANNEL is posted to play
		// the stored channel 4 s later.
		LastPlayUrlBLL bll = new LastPlayUrlBLL();
		Channel channel = bll.getLastPlayChannel();
		mCurrentPlayChannel = channel;
		if (mIsProgramDataReadComplete) {
			int categoryIndex = mChannelTable.getCategoryIndex(channel._categoryId);
			List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
			for(Channel c:channels){
				if(c._id==mCurrentPlayChannel._id){
					mCurrentPlayChannel = c;
				}
			}
			Log.e(TAG,"url:"+mCurrentPlayChannel._tvUrls.get(0)._srcUrl);
			Log.e(TAG, "autoPlayLastChannel()=====>channel's name="+mCurrentPlayChannel._name+
					",categoryId="+mCurrentPlayChannel._categoryId+
				",channel's categoryId="+mCurrentPlayChannel._categoryId+",channel._id="+mCurrentPlayChannel._id);
			playChannel(mCurrentPlayChannel);
		} else {
			Log.e(TAG, "schedule 4 seconds to auto play...");
			mCheckTimeHandler.sendEmptyMessageDelayed(MSG_AUTO_START_PLAY_CHANNEL, 4000);
		}
	}

	private boolean playHistoryChannelFromIntent() {
		// Looks up channel_id within the category named by channel_category. The first match is
		// played and the activity's intent is cleared. A false result tells the caller to fall
		// back to the last channel.
		boolean found = false;
		int categoryId = remoteIntent.getIntExtra("channel_category", -1);
    	int channelId = remoteIntent.getIntExtra("channel_id", -1);
		UIDebug.log(TAG, "playHistoryChannelFromIntent()=====>,position="+categoryId+",channel_id="+channelId);
		int categoryIndex = mChannelTable.getCategoryIndex(categoryId);
		List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
    	for (Channel c : channels) {
			if(c._id==channelId){
				UIDebug.log(TAG, "playHistoryChannelFromIntent()=====>channel's name="+c._name+
						",categoryId="+c._categoryId+",channel's categoryId="+c._categoryId+",channel._id="+c._id);
				playChannel(c);
				setIntent(null);
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * 显示更新新版本信息的DIALOG
	 */
	private void showUpdateNewversionDialog() {
		// Has two sources. A stored Umeng response with hasUpdate gives a button that installs an
		// already downloaded file or starts the Umeng download. Otherwise the MasterUpdateBLL data
		// gives a button that installs a matching APK found on disk or asks the controller to
		// download. Neither dialog can be cancelled, and each offers only the update button. Any
		// exception, such as unreadable package info, ends without showing a dialog.
		try {
			MasterUpdateBLL updateBll = new MasterUpdateBLL();
			final UpdateResponse updateinfo = updateBll.getUpdateResponse();
			if (updateinfo!= null && updateinfo.hasUpdate) {
				StringBuffer sb = new StringBuffer();
				Resources res = getResources();
				
				sb.append(res.getString(R.string.now_vername) + getPackageManager().getPackageInfo("com.garveren.onlinetv", 0).versionName);
				sb.append("\n"+res.getString(R.string.find_new)+updateinfo.version);
				sb.append("\n"+res.getString(R.string.update_modify_record)+":"+updateinfo.updateLog);
				sb.append("\n"+res.getString(R.string.is_update));
				Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.update_title))
				.setMessage(sb.toString())
				.setPositiveButton(res.getString(R.string.update), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File apkFile = UmengUpdateAgent.downloadedFile(mContext, updateinfo);
						if (apkFile != null) {
							Log.e(TAG, "has download apk!!!");
							UmengUpdateAgent.startInstall(mContext, apkFile);
							dialog.dismiss();
						} else {
							mBasicUI.showDownloadAPKPanel(OnlineTV.this);
							UmengUpdateAgent.startDownload(mContext, updateinfo);
						}
					}
				})
					.create();
				dialog.setCancelable(false);
				dialog.show();
			}else{
				StringBuffer sb = new StringBuffer();
				Resources res = getResources();
				
				sb.append(res.getString(R.string.now_vername) + getPackageManager().getPackageInfo("com.garveren.onlinetv", 0).versionName);
				sb.append("\n"+res.getString(R.string.find_new)+updateBll.getMasterUpdateData()._apkVersionName);
				sb.append("\n"+res.getString(R.string.update_modify_record)+":"+updateBll.getUpdateInfo());
				sb.append("\n"+res.getString(R.string.is_update));
				Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.update_title))
				.setMessage(sb.toString())
				.setPositiveButton(res.getString(R.string.update), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (checkAlreadyDownloadNewlyApk()) {
									Log.e(TAG, "hasAlreadyDownloadApk!");
									installNewApk();
								} else {
									mBasicUI.showDownloadAPKPanel(OnlineTV.this);
									MasterController.getInstance().DownApk();
								}
							}
				})
					.create();
				dialog.setCancelable(false);
				dialog.show();

			}
		} catch (Exception e) {
		}
	}

	private boolean checkAlreadyDownloadNewlyApk() {
		// True only when a readable OnlineTV.apk, in external storage or else in the cache
		// directory, has the app's own package name plus the version code and name from the server
		// data. Any parse or lookup failure returns false.
		try {
			File externalDirFile = Environment.getExternalStorageDirectory();
			File cachedDirFile = SingletonContext.getActivityContext().getCacheDir();
			File apkFile = new File(externalDirFile,"OnlineTV.apk");
			if (!apkFile.exists() || !apkFile.canRead()) {
				apkFile = new File(cachedDirFile,"OnlineTV.apk");
			}
			if (!apkFile.exists() || !apkFile.canRead()) {
				return false;
			}
			Log.e(TAG,"apk file path: "+apkFile.getAbsolutePath());
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				String apkPackageName = info.applicationInfo.packageName;
				int apkVerCode = info.versionCode;
				String apkVerName = info.versionName;
				Log.e(TAG, "apkPackageName="+apkPackageName+",apkVercode = "+apkVerCode+",apkVerName="+apkVerName);
				
				ApkInfoBll apkInfoBll = new ApkInfoBll();
				int localVerCode = apkInfoBll.getVersionCode();
				MasterUpdateBLL updateBll = new MasterUpdateBLL();
				String serverCodeStr = updateBll.getMasterUpdateData()._apkverCode;
				String serverVerName = updateBll.getMasterUpdateData()._apkVersionName;
				int serverCode = Integer.parseInt(serverCodeStr);
				Log.e(TAG,"serverVerCode="+serverCode+",serverVerName="+serverVerName+",localCode="+localVerCode);
				
				if (apkVerCode == serverCode && 
						"com.garveren.onlinetv".equals(apkPackageName) && 
						apkVerName.equals(serverVerName)) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkAlreadyDownloadNewlyApk======>exception:"+e.getLocalizedMessage());
		}
		return false;
	}

	public void showUrlSelectPopWindow() {
		mSelectUrlPopWindow.showChannelUrls(MasterController.getInstance().getCurrentChannel(), new SelectUrlPopWindow.OnUrlClickCallback() {
			
			@Override
			public void onUrlClick(Channel channel, int urlIndex) {
				Channel curChannel = MasterController.getInstance().getCurrentChannel();
				// The click is applied only if the popup still shows the channel now playing and
				// the index is within its URL list. The try flags are reset first so the
				// controller may try this source again. The window closes in either case.
				if(channel._id == curChannel._id && urlIndex<curChannel._tvUrls.size()){
					curChannel.resetTryPlayFlagOfUrl();

					MasterController.getInstance().playChannelIndex(urlIndex);
					mBasicUI.hidePlayErrorPanel();
					mBasicUI.showLoadingPanel();
					toastUrlIndex(urlIndex);
				}
				mCheckTimeHandler.removeMessages(MSG_HIDE_URL_WINDOW);
				mSelectUrlPopWindow.dismiss();
			}

			@Override
			public void waitForHideWindow() {
				mCheckTimeHandler.removeMessages(MSG_HIDE_URL_WINDOW);
				mCheckTimeHandler.sendEmptyMessageDelayed(MSG_HIDE_URL_WINDOW, SHOW_URL_WINDOW_TIME);
			}
		});
	}
	/**
	 * 退出
	 */
	public void ConfirmExit() {
    	// The positive slot carries the no label and does nothing. The negative slot carries the
    	// yes label, records the confirmation and finishes the activity. A failure to show the
    	// dialog is ignored.
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getResources().getString(R.string.str_exit_title));
		ad.setMessage(getResources().getString(R.string.str_isexit));
		ad.setPositiveButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {

			}
		});
		ad.setNegativeButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				mIsConfirmExit = true;
				finish();
			}
		});
		try {
			ad.show();
		} catch (Exception e) {
		}

	}
	/**
	 * 弹出网络不可用的DIALOG
	 */
	public void showNetUnconnectedDialog() {
    	// The negative button finishes the activity; the positive button only dismisses the
    	// dialog.
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getResources().getString(R.string.str_net_error));
		ad.setNegativeButton(getResources().getString(R.string.str_exit_title), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				finish();
			}
		});
		ad.setPositiveButton(getResources().getString(R.string.str_cannel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {

			}
		});
		ad.show();
	}
	/**
	 * 安装下载完毕的安装包
	 */
	private void installNewApk() {
		// Opens the package installer on OnlineTV.apk from external storage, or else from the
		// cache directory. FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
		mBasicUI.hideDownloadAPKPanel();
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		File externalDirFile = Environment.getExternalStorageDirectory();
		File cachedDirFile = SingletonContext.getActivityContext().getCacheDir();
		File apkFile = new File(externalDirFile, "OnlineTV.apk");
		if (!apkFile.exists() || !apkFile.canRead()) {
			apkFile = new File(cachedDirFile, "OnlineTV.apk");
		}
		Log.e(TAG, "apk file path: "+apkFile.getAbsolutePath()+",exists="+apkFile.exists());
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	@Override
	public boolean addOrDeleteFavoriteChannel(boolean addToFavorite) {
		boolean result;
		FavoriteLiveBLL favoriteBll = new FavoriteLiveBLL();
		if (addToFavorite) {
			result = favoriteBll.InsertChannel(mCurrentPlayChannel);
			mBasicUI.toastText(mCurrentPlayChannel._name + " " + 
					(result ? getResources().getString(R.string.str_add_ok) : 
						getResources().getString(R.string.str_add_fail)),
						TOAST_TEXT_SIZE);
			ProgramScheduleBLL bll = new ProgramScheduleBLL();
			ProgramCategory category = bll.getCategoryByIndex(0);
			List<Channel> channels = category._programChannels;
			
			UIDebug.log(TAG, "favorite channels size:"+channels.size());
			for (Channel c:channels) {
				UIDebug.log(TAG, "favorite channel:"+c._name+",serId="+c._serId);
			}
			
		} else {
			result = favoriteBll.DeleteChannel(mCurrentPlayChannel);
			mBasicUI.toastText(mCurrentPlayChannel._name  + " " + 
					(result ? getResources().getString(R.string.str_delete_ok) : 
						getResources().getString(R.string.str_delete_fail)),
						TOAST_TEXT_SIZE);
			ProgramScheduleBLL bll = new ProgramScheduleBLL();
			ProgramCategory category = bll.getCategoryByIndex(0);
			List<Channel> channels = category._programChannels;
			UIDebug.log(TAG, "favorite channels size:"+channels.size());
			for (Channel c:channels) {
				UIDebug.log(TAG, "favorite channel:"+c._name+",serId="+c._serId);
			}
		}
		if (result) {
			mBasicUI.onChannelListChange(getChannelTable());
			if (mChannelTable.getChannelsByIndex(0).size()<=0) {
				redirectCurrentPlayFavoriteChannel();
			}
		}
		return result;
	}

	/**
	 * Finds the first channel in any category with the current id and makes it current. It then
	 * replaces the top history entry with it, so the history no longer holds the removed favorite
	 * instance.
	 */
	private void redirectCurrentPlayFavoriteChannel() {
		int categoryCount = mChannelTable.getCategoryCount();
		l1:for(int i=0;i<categoryCount;i++){
			List<Channel> channels = mChannelTable.getChannelsByIndex(i);
			for(Channel c:channels){
				if(c._id==mCurrentPlayChannel._id){
					mCurrentPlayChannel = c;
					mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
					mChannelsForPlayHistory.pop();
					addCurrentPlayedChannelToStack();
					break l1;
				}
			}
		}	
	}

	@Override
	public void playLookbackChannel(List<LookbackMediaItemData> listUrls , int progress, PlayTypeSwitcher.PlayType playType) {

        // Switches the play type and key handling to lookback before handing the URL list to the
        // controller. Only the classic UI registers the lookback dealer right away.
        mBasicUI.hidePlayErrorPanel();
        PlayTypeSwitcher.getInstance().setPlayType(playType);
        mBasicUI.setCurrentSelectedPlayType(playType);
        CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver = 
        								CurrentKeyEventDealer.getInstance().mLookbackEventDealer;
        if (mBasicUI instanceof ClassicStyleUI) {
        	setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
		}
        MasterController.getInstance().PlayList(listUrls );
	}
	
	@Override
	public void playLookback() {
		MasterController.getInstance().play();
	}

	@Override
	public void pauseLookback() {
		MasterController.getInstance().pause();
	}

	@Override
	public void seek(int seekToTime) {
		MasterController.getInstance().seek(seekToTime);
		
	}
	@Override
	public void playListSeek(int index, int offset) {
		MasterController.getInstance().playListSeek(index,offset);
	}

	@Override
	public int getAllTime() {
		return MasterController.getInstance().getAllTime();
	}

	@Override
	public int getHasTime() {
		return MasterController.getInstance().getHasTime();
	}

	@Override
	public boolean isPlaying() {
		return MasterController.getInstance().isPlaying();
	}
	private void initMoreTVSearcher() {
		mMoreTVSearcher = new MoreTVSearcher(this);
	}

	@Override
	public void onGreenKeyDown() {
		// The searcher receives the current UI and menu on every press, since both can change
		// after a style switch. In live play it searches for the name of the program airing now.
		// In LOOKBACK and LIVE_LOOKBACK it searches for the lookback item's name. Other play types
		// do nothing.
		mMoreTVSearcher.setBasicUI(mBasicUI);
		mMoreTVSearcher.setMenu(mMenu);
		if (PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayTypeSwitcher.PlayType.LIVE) {
			EPGData mEPGData = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate());
			if (mEPGData != null) {
				mMoreTVSearcher.searchMoreTV(mEPGData.getZhiboName());
			} else {
				mBasicUI.toastText("获取不到当前节目信息！",TOAST_TEXT_SIZE);
			}
		} else if (PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayTypeSwitcher.PlayType.LOOKBACK 
				|| PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayTypeSwitcher.PlayType.LIVE_LOOKBACK) {
				String programName = mCurrentPlayLoobackItem.getProgramname();
				mMoreTVSearcher.searchMoreTV(programName);
		}
	}

	/**
	 * A template filled with alias, start time and end time through String.format positional
	 * arguments 1 to 3.
	 */
	private static final String WEB_FOR_LIVEBACK = "http://vdn.apps.cntv.cn/api/liveback.do?channel=%1$s&starttime=%2$s&endtime=%3$s&from=web";
	
	public void playLookbackChannel(final PlaybackItem pi, final int progress , final PlayTypeSwitcher.PlayType playType ) {
		// URLs already stored on the item play at once. Otherwise a worker thread parses the
		// lookback query, calling parseMediaURL up to four times (one try plus three retries)
		// until it gets a non-empty list. A result is cached on the item so the next play skips
		// the network. Both outcomes return to the UI thread, either to play or to toast and hide
		// the loading panel.
		mBasicUI.showLoadingPanel();
		final List<LookbackMediaItemData> urlList = pi.getUrlList();
		if (urlList!= null) {
			
			mCurrentPlayLoobackItem = pi;
			playLookbackChannel( urlList, 0, playType);
		} else {
			final String urlRealForMedia = String.format(WEB_FOR_LIVEBACK, pi.getAliasname(),pi.getStarttime(),pi.getEndtime());

            new Thread() {
                public void run() {
                		PlaybackURLUtil pu = new PlaybackURLUtil(OnlineTV.this);
                		
                		//解析失败时最多重试3次
                		int i = 0;
                		List<LookbackMediaItemData> alist = pu.parseMediaURL( urlRealForMedia);
                		while (i < 3) {
                			if (alist!= null && alist.size()!= 0) {
                				break;
                			} else {
                				alist = pu.parseMediaURL( urlRealForMedia );
                			}
                			i ++;
                		}
                		if (alist!= null && alist.size() != 0) {
                			pi.setUrlList(alist);
                			final List<LookbackMediaItemData> falist = alist;
                			runOnUiThread(new Runnable() {

								@Override
								public void run() {
		                			mCurrentPlayLoobackItem = pi;
		                			playLookbackChannel(falist , 0, playType);
		                			UIDebug.log(TAG, "playLookbackChannel()=======>falist="+falist.toString());
								}
							});
                		} else {
                			UIDebug.log(TAG, "PlaybackMessageHandler---->can't get the urls");
                            runOnUiThread(new Runnable() {

        						@Override
        						public void run() {

        							mBasicUI.toastText("无法获取该节目的源数据！", TOAST_TEXT_SIZE);
        							mBasicUI.hideLoadingPanel();
        						}
        					});
                            
                		}
                }
			}.start();
		}
		
	}
	/**
	 * Every channel with that id in the category is passed to playChannel, and PlayChannelTask
	 * then plays the last of them.
	 */
	private void findChannelAndPlay(int categoryId, int channelId) {
		int categoryIndex = mChannelTable.getCategoryIndex(categoryId);
		List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
    	for (Channel c : channels) {
			if(c._id==channelId){
				playChannel(c);
			}
		}
	}
	/**
	 * Plays the channel named by the channel_category and channel_id extras of a remote-control
	 * broadcast. It is registered only while the activity is resumed through the full path.
	 */
	private class RemoteBroadcastReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			UIDebug.log(TAG, "remoteBroadcastReciver on");
			if (intent.getAction().equals("com.garveren.remote.broadcast2")) {
	        	int categoryId = intent.getIntExtra("channel_category", -1);
	        	int id = intent.getIntExtra("channel_id", -1);
	        	String aliasName = intent.getStringExtra("_aliasName");
	        	
	        	findChannelAndPlay(categoryId,id);
	        	
	        	UIDebug.log(TAG, "***************categoryId = "+categoryId+" ,id = "+id+" ,aliasName = "+aliasName);
			}
		}

	}

	@Override
	public void showCustomList() {
		// The flag is saved, then the list is rebuilt, handed to the UI, and its cursor moved to
		// the current channel; hideCustomList below does the same with false.
		mConfigureXMLBLL.setBoolean("show_custom_list", true);
		mBasicUI.onChannelListChange(getChannelTable());
		mBasicUI.locateCursor();
	}

	@Override
	public void hideCustomList() {
		mConfigureXMLBLL.setBoolean("show_custom_list", false);
		mBasicUI.onChannelListChange(getChannelTable());
		mBasicUI.locateCursor();
	}
	
	/**
	 * Shared by the key observer and the menu through setKeyEventObserver. Channel stepping uses
	 * mChannelTable as built by the last getChannelTable call.
	 */
	private OnKeyEventCallback onKeyEventCallback = new OnKeyEventCallback() {
		
		@Override
		public void onPlayChannel(Channel channel) {
			UIDebug.log(TAG,"onPlayChannel()========>channel's name="+channel._name+",category="+channel._categoryId);
			// Choosing the channel that is already playing live only shows a toast.
			if(!isChannelPlaying(channel)){
				playChannel(channel);
			}
		}
		
		@Override
		public void onSwitchToUrlIndex(int index) {
			// Switching sources stays within the current channel: the controller plays the given
			// URL index and the user sees the source number.
			mBasicUI.hidePlayErrorPanel();
			mBasicUI.showLoadingPanel();
			MasterController.getInstance().playChannelIndex(index);
			toastUrlIndexAndUpdateBottomPanelData(index);
		}
		
		@Override
		public void onSwitchToNextUrl() {
			// Both directions only open the URL selection window; the user picks the source there.
			showUrlSelectPopWindow();
		}
		
		@Override
		public void onSwitchToPreviousUrl() {
			showUrlSelectPopWindow();
		}
		
		@Override
		public void onPlayNextChannel() {
			// The current channel is found by identity, or else by id and serial id, since it may
			// be an instance from an older table. If the category has no next channel, the first
			// channel of the following non-empty category plays, wrapping past the last category
			// at most once. For example, with 3 categories and the current channel last in
			// category 2, categoryIndex becomes 0 and category 0's first channel plays if it has
			// one.
			int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
			List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
			int index = channels.indexOf(mCurrentPlayChannel);
			if (index < 0) {
				for (Channel c : channels) {
					if (c._id == mCurrentPlayChannel._id && c._serId == mCurrentPlayChannel._serId) {
						index = channels.indexOf(c);
						break;
					}
				}
			}
			
			UIDebug.log(TAG, "onPlayNextChannel()========>index="+index);
			if(!playNextChannelOfCategory(categoryIndex, index)){//当前种类中没有下一个频道
				int categoryCount = mChannelTable.getCategoryCount();
				int loopCount = 0;
				// A category not found in the table is treated as -1, so the search starts at
				// category 0.
				if (categoryIndex < 0) {
					categoryIndex = -1;
				}
				if(categoryCount>0){
					categoryIndex = (categoryIndex+1)%categoryCount;//第一个种类的索引为0
					
					for(int i=categoryIndex;i<categoryCount;i++){
						if(!playFirstChannelOfCategory(i)){//看后面的种类中有没有频道列表
							// At the last category the loop index is set to -1, so the increment
							// restarts at 0. loopCount allows this wrap once, which ends the loop
							// when every category is empty.
							if((i+1)==categoryCount){//播到最后，从头开始
								i = -1;
								if (loopCount < 1) {
									loopCount ++;
								} else {
									break;
								}
							}
						}else{
							break;
						}
					}
				}
			}
		}
		
		private boolean playNextChannelOfCategory(int categoryIndex,int channelIndex){
			boolean played = false;
			// A negative channel index (current channel not found) never plays here, which sends
			// the caller on to the next category.
			if(channelIndex>=0){
				int index = channelIndex+1;//第一个频道的索引为0
				List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
				int size = channels.size();
				if(size>0){
					if(index<=(size-1)){//未超过最后一个频道
						playChannel(channels.get(index));
						played = true;
					}
				}
			}
			return played;
		}
		
		private boolean playPreviousChannelOfCategory(int categoryIndex,int channelIndex){
			boolean played = false;
			// Index 0, or a channel not found, returns false, so the caller moves to the previous
			// category.
			if(channelIndex>0){
				int index = channelIndex-1;
				List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
				int size = channels.size();
				if(size>0){
					if(index>=0){
						playChannel(channels.get(index));
						played = true;
					}
				}
			}
			return played;
		}
		
		/**
		 * 播放适当种类的的第一个频道
		 * @param categoryIndex 种类的索引
		 */
		private boolean playFirstChannelOfCategory(int categoryIndex){
			boolean played = false;
			UIDebug.log(TAG, "playFirstChannelOfCategory()========>categoryIndex="+categoryIndex);
			List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);//得到相应种类的频道列表
			if(channels.size()<=0){//此种类中没有频道
				played = false;
			}else{//此种类中有频道
				UIDebug.log(TAG, "playFirstChannelOfCategory()========>categoryIndex="+categoryIndex+
						",channel's name="+channels.get(0)._name);
				playChannel(channels.get(0));//播放列表中的第一个频道
				played = true;
			}
			return played;
		}
		
		private boolean playLastChannelOfCategory(int categoryIndex){
			boolean played = false;
			UIDebug.log(TAG, "playLastChannelOfCategory()========>categoryIndex="+categoryIndex);
			List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
			if(channels.size()<=0){//此种类中没有频道
				played = false;
			}else{//此种类中有频道
				int index = channels.size()-1;
				UIDebug.log(TAG, "playLastChannelOfCategory()========>categoryIndex="+categoryIndex+
						",channel's name="+channels.get(index)._name);
				playChannel(channels.get(index));//播放列表中的最后一个频道
				played = true;
			}
			return played;
		}
		
		@Override
		public void onPlayPreviousChannel() {
			// Mirrors onPlayNextChannel. After the first channel of a category, it plays the last
			// channel of the nearest earlier non-empty category, wrapping from category 0 to the
			// last category.
			int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);//得到相应播放频道的索引
			List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);//取得此种类下的频道列表
			int index = channels.indexOf(mCurrentPlayChannel);//看相应的播放频道有没有包括这些种类中
			if (index < 0) {
				for (Channel c : channels) {
					if (c._id == mCurrentPlayChannel._id && c._serId == mCurrentPlayChannel._serId) {
						index = channels.indexOf(c);//找到当前要播放的频道的索引
						break;
					}
				}
			}
			UIDebug.log(TAG, "onPlayPreviousChannel()========>index="+index);
			if(!playPreviousChannelOfCategory(categoryIndex, index)){//当前种类中没有上一个频道
				int categoryCount = mChannelTable.getCategoryCount();
				categoryIndex--;
				if(categoryIndex<0){
					categoryIndex = categoryCount-1;
				}
				int loopCount = 0;
				for(int i=categoryIndex;i>=0;i--){
					if(!playLastChannelOfCategory(i)){//从后面开始找到有频道的种类
						// The wrap is skipped when the search started at the last category,
						// because the whole list has then been scanned. i is set to categoryCount
						// so the decrement lands on the last category.
						if(i==0 && (categoryIndex != (categoryCount-1))){//播到最前面，从最后一个种类开始
							categoryIndex = categoryCount-1;
							i=categoryCount;
							if (loopCount < 1) {
								loopCount ++;
							} else {
								break;
							}
						}
					}else{
						break;
					}
				}
			}
		}
	};
	
	/**
	 * Debounces channel selection: playChannel pushes each choice with its time and triggers
	 * execTask on mTimerHandler. A lone entry plays at once. With two or more entries, the top
	 * plays only if it came at least INTERVAL_TIME after the one below. Otherwise both are
	 * re-stamped 500 ms apart from now and checked again after SCHEDULE_DELAY_TIME, and a newer
	 * press arriving in between becomes the new top.
	 */
	private class PlayChannelTask implements Task{
		private static final int INTERVAL_TIME = 500;
		private static final int SCHEDULE_DELAY_TIME = 300;
		private volatile Stack<StackChannel> channels = new Stack<PlayChannelTask.StackChannel>();
		private Object lock = new Object();
		
		public void addChannel(Channel channel,long time){
			StackChannel stackChannel = new StackChannel(channel,time);
			synchronized (lock) {
				channels.push(stackChannel);
			}
		}
		
		@Override
		public void execTask() {
			if(isTimeToPlay()){
				// The top is read before the possible clear below, so clearing does not lose the
				// channel to play.
				StackChannel stackChannel = channels.peek();
				Log.e(TAG, "isTimeToPlay == true,channels'size="+channels.size()+
						",stackChannel.channel"+stackChannel.channel._name);
				int size = channels.size();
				if(size>=2){
					StackChannel top = channels.peek();
					StackChannel top_second = channels.get(size-2);
					Log.e(TAG, "top.time - top_second.time = "+(top.time-top_second.time));
					// After the top is chosen, the stack is emptied when the last two selections
					// were at least 1000 ms apart or more than 200 are held. Otherwise older
					// entries stay, and the next selection is compared with this one.
					if((top.time-top_second.time)>=1000
							|| size > 200){
						Log.e(TAG, "clear stack!");
						synchronized (lock) {
							channels.clear();
						}
					}
				}
				mCurrentPlayChannel = stackChannel.channel;
				//加载频道的EPG信息
				if (isChannelHasValidAliasName(mCurrentPlayChannel)) {
					loadEPG(mCurrentPlayChannel,DateUtil.getNowDate());
				}
				mBasicUI.setCurrentPlayChannel(mCurrentPlayChannel);
				//开始播放
				try {
					// The play history is updated only after the controller accepts the channel.
					// An IllegalStateException is handled like a player error.
					MasterController.getInstance().play(mCurrentPlayChannel);
					addCurrentPlayedChannelToStack();
					if (mSelectUrlPopWindow.isShowing()) {
						showUrlSelectPopWindow();
					}
				} catch (IllegalStateException e) {
					Log.e(TAG, "playChannel()=====>EXCEPTION:"+e.getLocalizedMessage());
					onPlayerErr();
				}
				
			}else{
				Log.e(TAG, "isTimeToPlay == false,channels'size="+channels.size());
			}
		}
		
		/**
		 * Example: A chosen at t=0 plays at once. B chosen at t=200 leaves a gap of 200 < 500, so
		 * A is stamped now and B now+500, both are re-pushed, and a check is scheduled in 300 ms.
		 * That check sees a gap of exactly 500 and plays B. Pressing C before then drops the
		 * scheduled check and compares C with B's stamped time.
		 */
		private boolean isTimeToPlay(){
			boolean timeToPlay = false;
			int size = channels.size();
			if(size>0){
				if(size == 1){
					timeToPlay = true;
				}
				else{
					StackChannel top = channels.peek();
					StackChannel top_second = channels.get(size-2);
					if((top.time-top_second.time)>=INTERVAL_TIME){
						timeToPlay = true;
					}else{
						//两次选台间隔太短：重新设定时间后延迟再判断
						long now_time = System.currentTimeMillis();
						top_second.time = now_time;
						top.time = top_second.time+INTERVAL_TIME;
						synchronized (lock) {
							channels.remove(top);
							channels.remove(top_second);	
						}	
						
						long time = top_second.time;
						addChannel(top_second.channel, time);
						addChannel(top.channel, top.time);
						schedule(SCHEDULE_DELAY_TIME);
					}
				}
			}
			return timeToPlay;
		}
		
		private void printChannels(){
			int size = channels.size();
			StackChannel s;
			for(int i=0;i<size;i++){
				s = channels.get(i);
				Log.e(TAG, "name="+s.channel._name+",time="+s.time);
			}
		}
		
		private void schedule(int delayedTime){
			// Replaces any pending check, so only one is queued at a time.
			mTimerHandler.removeMessages(MSG_PLAY_CHANNEL);
			mTimerHandler.sendEmptyMessageDelayed(MSG_PLAY_CHANNEL, delayedTime);
		}
		
		/**
		 * time is mutable because isTimeToPlay re-stamps entries.
		 */
		private class StackChannel{
			public final Channel channel;
			public long time;
			public StackChannel(Channel channel, long time) {
				this.channel = channel;
				this.time = time;
			}
		}
	}
	
	/**
	 * Set in onPause and cleared in onStop and onRestart. onResume reads it to tell a bare pause
	 * from a stop.
	 */
	boolean isOnPauseStatus = false;
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause=================");
		try {
			// The player is torn down on every pause. onResume restarts playback either directly
			// or through the rebuild path.
			MasterController.getInstance().destroyPlayer();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		MobclickAgent.onPause(this);
		isOnPauseStatus = true;
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart=================");
		isOnPauseStatus = false;
		super.onRestart();
	}
	
	@Override
	public void onChangeSurfaceSize(Bundle data) {
		int mVideoHeight = data.getInt("mVideoHeight");
		int mVideoWidth = data.getInt("mVideoWidth");
		int mVideoVisibleHeight = data.getInt("mVideoVisibleHeight");
		data.getInt("mVideoVisibleWidth");
		int mSarNum = data.getInt("mSarNum");
		int mSarDen = data.getInt("mSarDen");

		int dw = getWindow().getDecorView().getWidth();
        int dh = getWindow().getDecorView().getHeight();
        UIDebug.log(TAG, "dw="+dw+",dh="+dh);
        boolean isPortrait = getResources().getConfiguration().orientation ==
        													Configuration.ORIENTATION_PORTRAIT;// 判断是否为竖屏
        // Width and height are swapped when the decor size disagrees with the reported
        // orientation.
        if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
            int d = dw;
            dw = dh;
            dh = d;
        }
        UIDebug.log(TAG, "dw="+dw+",dh="+dh+",isPortarit="+isPortrait);
        // A zero window or video dimension ends the method without resizing.
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            return;
        }
        
        double ar, dar;

        // compute the aspect ratio
        double density = (double) mSarNum / (double) mSarDen;

        if (density == 1.0) {
            ar = (double) mVideoWidth / (double) mVideoHeight;
        } else {
            ar = ((double)mVideoWidth * density) / (double) mVideoHeight;
            
        }

        // compute the display aspect ratio
        dar = (double) dw / (double) dh;
         
        // FILL keeps the whole window. The fixed ratios fit 4:3 or 16:9 into it the same way best
        // fit uses the video ratio: width-limited when the window is narrower than the ratio,
        // otherwise height-limited.
        switch (mCurrentSize) {
            case SCALE_BEST_FIT:
            	{
            		if (dar < ar) 
            			dh = (int) (dw / ar);
                    else
                        dw = (int) (dh * ar);
            	}
            	break;
            case SCALE_FILL:
                break;
            case SCALE_4_3:
	            {
	        	
	            	final double RATIO_4_3_VALUE = 1.3333333333333333;
	            	if (dar < RATIO_4_3_VALUE) 
	            		dh = (int) (dw / RATIO_4_3_VALUE);
	                else
	                    dw = (int) (dh * RATIO_4_3_VALUE);

	            }
            	break;
            case SCALE_16_9:
            	{
            		final double RATIO_16_9_VALUE = 1.7777777777777777;
            	
	            	if (dar < RATIO_16_9_VALUE) 
	            		dh = (int) (dw / RATIO_16_9_VALUE);
	                else
	                    dw = (int) (dh * RATIO_16_9_VALUE);	

            	}
            	break;
            default:
                break;
        }
   // Operator precedence makes this (mSurfaceAlign + width) & ~mSurfaceAlign. When mSurfaceAlign +
   // 1 is a power of two, this rounds the width up to a multiple of it: with 15, width 721 becomes
   // 736 and 720 stays 720; with 0 the width is unchanged.
   int pixelAlign = mSurfaceAlign + mVideoWidth & (mSurfaceAlign ^ 0xffffffff);
   _surfaceView.getHolder().setFixedSize(pixelAlign, mVideoHeight);
   // While the preview list is shown, only the buffer size is set, not the layout size.
   if(mBasicUI.isChannelListVisible() && mBasicUI instanceof PreviewStyleUI){
    	//预览列表显示时不调整大小
   }else{
   	 ViewGroup.LayoutParams lp = _surfaceView.getLayoutParams();
   	 lp.width = dw;
        // Uses integer arithmetic: the height is scaled by coded over visible height, plus the
        // extra rows. For example, dh 720, video height 1088 and visible 1080 give 720*1088/1080 =
        // 725, plus 8 = 733.
        lp.height = dh
                * mVideoHeight
                / mVideoVisibleHeight + (mVideoHeight - mVideoVisibleHeight);
        _surfaceView.setLayoutParams(lp);
        UIDebug.log(TAG,"mSurface.setLayoutParams() =======>lp.width="+lp.width+",lp.height="+lp.height);
       lp = mSurfaceFrame.getLayoutParams();
       lp.width = dw;
     	lp.height = dh;
       mSurfaceFrame.setLayoutParams(lp);
       UIDebug.log(TAG,"mSurfaceFrame.setLayoutParams() =======>lp.width="+lp.width+",lp.height="+lp.height);
       UIDebug.log(TAG, "onChangeSurfaceSize()====>dw="+dw+",dh="+dh+",setFixedSize()===>width="+pixelAlign+",height="+mVideoHeight);
       _surfaceView.invalidate();
   } 
	}
	
	@Override
	public void switchPlayerDecodeMode(int decodeMode) {
		// Both decode modes hide and re-show the surface on the UI thread. The controller then
		// switches mode, replays the last channel and receives the surface holder again.
		hideAndShowSurfaceView(decodeMode);
		MasterController.getInstance().setMediaPlayerMode(decodeMode);
		
		MasterController.getInstance().playLastChannel();
		MasterController.getInstance().attachSurfaceHolder(_surfaceView.getHolder());

	}
	
	 public void hideAndShowSurfaceView(final int decodeMode) {
	
	    	
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
	    	if(decodeMode==0){
				_surfaceView.setVisibility(View.GONE);
				_surfaceView.setVisibility(View.VISIBLE);		
				
			}else{
				_surfaceView.setVisibility(View.GONE);
				_surfaceView.setVisibility(View.VISIBLE);		
	    		
			}
				}
			});
	  }
	 
		/**
		 * Posted to the UI thread because the holder belongs to the view.
		 */
		public void attachSurfaceHolder() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MasterController.getInstance().attachSurfaceHolder(_surfaceView.getHolder());
				}
			});
		}
	
	@Override
	public void showUpdateNewVersionApkDialog() {
		showUpdateNewversionDialog();
	}

	@Override
	public void gotoSimplifiedLookback() {
		UIDebug.log(TAG, "gotoSimplifiedLookback====>");
		// The order depends on the style: classic sets the play type before showing the list,
		// other styles show the list first. Either way, the list then starts its hide timer.
		if (mBasicUI instanceof ClassicStyleUI) {
			mBasicUI.setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK);
			mBasicUI.showChannelList();
		} else {
			mBasicUI.showChannelList();
			mBasicUI.setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK);
		}
		mBasicUI.waitForHideChannelList();
	}
	
	@Override
	public void destroySurfaceView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_surfaceView.setVisibility(View.GONE);
			}
		});
		
	}

	@Override
	public void createSurfaceView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_surfaceView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Progress arrives as a single value and is shown as that value out of 100. At the end, status
	 * 0 toasts a failure, 3 is only logged, and other codes just close the panel.
	 */
	private UmengDownloadListener mUmengDownloadListener = new UmengDownloadListener() {
		
		@Override
		public void OnDownloadStart() {
			mBasicUI.showDownloadAPKPanel(OnlineTV.this);
		}
		
		@Override
		public void OnDownloadEnd(int arg0, String arg1) {
			Log.e(TAG,"arg0 = "+arg0+",download file path:"+arg1);
			mBasicUI.hideDownloadAPKPanel();
			switch (arg0) {
			case 0: // 下载失败
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				mBasicUI.hideDownloadAPKPanel();
				break;
			case 3:
				Log.e(TAG, "增量更新请求全包更新（请勿处理返回3的情况）");
				break;
			default:
				break;
			}
		}
		
		@Override
		public void OnDownloadUpdate(int curSize) {
			mBasicUI.showDownloadAPKPanel(OnlineTV.this);
			mBasicUI.onDownLoadApkBuffering(curSize, 100);
		}
	};
	
	private UmengUpdateListener mUmengUpdateListener = new UmengUpdateListener() {
		
		@Override
		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			// Any exception, including a null response read by the log lines, is logged and
			// ignored. Status 0 stores the response for showUpdateNewversionDialog and opens it;
			// other statuses stay silent at start-up.
			try {
				Log.e(TAG, "updateStatus = "+updateStatus);
				Log.e(TAG, "delta = "+updateInfo.delta);
				Log.e(TAG, "new_md5 = "+updateInfo.new_md5);
				Log.e(TAG, "origin = "+updateInfo.origin);
				Log.e(TAG, "patch_md5 = "+updateInfo.patch_md5);
				Log.e(TAG, "path = "+updateInfo.path);
				Log.e(TAG, "proto_ver = "+updateInfo.proto_ver);
				Log.e(TAG, "size = "+updateInfo.size);
				Log.e(TAG, "target_size = "+updateInfo.target_size);
				Log.e(TAG, "updateLog = "+updateInfo.updateLog);
				Log.e(TAG, "version = "+updateInfo.version);
				Log.e(TAG, "delta = "+updateInfo.delta);
				Log.e(TAG, "hasUpdate = "+updateInfo.hasUpdate);
				switch (updateStatus) {
				// 有更新
				case 0:
					MasterUpdateBLL updateBll = new MasterUpdateBLL();
					updateBll.setUpdateResponse(updateInfo);
					showUpdateNewversionDialog();
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				Log.e(TAG,"onUpdateReturned exception---->"+e.getLocalizedMessage());
			}
		}
	};
	/**
	 * Set in onCreate and used by the Umeng listeners and the update dialog buttons.
	 */
	private Context mContext;
	private UmengUpdateListener mUmengUpdateListenerForCheck = new UmengUpdateListener() {
		
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			// Unlike the start-up listener, this one also tells the user about the no-update,
			// no-Wi-Fi and timeout results. Exceptions are logged and ignored in the same way.
			try {
				Log.e(TAG, "updateStatus = "+updateStatus);
				Log.e(TAG, "delta = "+updateInfo.delta);
				Log.e(TAG, "new_md5 = "+updateInfo.new_md5);
				Log.e(TAG, "origin = "+updateInfo.origin);
				Log.e(TAG, "patch_md5 = "+updateInfo.patch_md5);
				Log.e(TAG, "path = "+updateInfo.path);
				Log.e(TAG, "proto_ver = "+updateInfo.proto_ver);
				Log.e(TAG, "size = "+updateInfo.size);
				Log.e(TAG, "target_size = "+updateInfo.target_size);
				Log.e(TAG, "updateLog = "+updateInfo.updateLog);
				Log.e(TAG, "version = "+updateInfo.version);
				Log.e(TAG, "delta = "+updateInfo.delta);
				Log.e(TAG, "hasUpdate = "+updateInfo.hasUpdate);
				
				switch (updateStatus) {
				// 有更新
				case 0:
					MasterUpdateBLL updateBll = new MasterUpdateBLL();
					updateBll.setUpdateResponse(updateInfo);
					showUpdateNewversionDialog();
					break;
					// 无更新
				case 1:
					onApkIsNewlyVersionNotify();
					break;
					// none wifi
				case 2:
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
					// 超时
				case 3:
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				Log.e(TAG,"onUpdateReturned exception---->"+e.getLocalizedMessage());
			}
		}
	};

}
