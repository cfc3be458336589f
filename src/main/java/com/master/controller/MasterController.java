/*
 * Central playback and event hub of the app: a lazily created singleton that owns the active
 * player, the current channel and its url index, and moves asynchronous results back onto the main
 * thread. Network replies and player events arrive through onResponding or onEvent. They are
 * stamped with a type and posted to UIHandler, which hands the Bundle to the Packet registered for
 * that type; network, USB and channel-switch ticks go through UIOtherHandler instead. A channel
 * request is either played at once or parked on _channelStack until the one-second player timer
 * releases it, and parseUrl sends each url to a parser delegate or plays it directly. Player
 * callbacks then mark urls as ok or failed, fall through to the next untried url, time how long
 * each url played and report per-channel results. init must run before any playback, since it
 * fills the packet map, the delegate map and the players.
 */
package com.master.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.forcetech.android.MoonsP2PProxy;
import com.master.ali.oss.APKUpdateMachine;
import com.master.constants.StartApk;
import com.master.devices.NetStatusListener;
import com.master.devices.UsbListener;
import com.master.master.service.MasterTaskManager;
import com.master.master.transaction.DevicesInfoFromServer;
import com.master.master.transaction.FeedbackToSer;
import com.master.master.transaction.RegisterFromServer;
import com.master.mediaplay.IPlayer;
import com.master.mediaplay.IntervalUtils;
import com.master.mediaplay.LongBufferTime;
import com.master.mediaplay.NormalBufferTime;
import com.master.mediaplay.NullPlayer;
import com.master.mediaplay.TvPlayer;
import com.master.model.configure.DecoderType;
import com.master.model.configure.TvDebug;
import com.master.model.configure.WindowMode;
import com.master.model.program.Channel;
import com.master.model.program.TvUrl;
import com.master.nullobject.NullDevicesInfoListener;
import com.master.pack.DeviceInfoPacket;
import com.master.pack.DownLoadPacket;
import com.master.pack.MediaplayPacket;
import com.master.pack.Packet;
import com.master.pack.ResgisterSerPacket;
import com.master.task.NetCheckStatusTask;
import com.master.task.ParseCustomM3u8UrlTask;
import com.master.task.ParseMgtvSourceLinkTask;
import com.master.task.UrlEfficiencyTestTask;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.LocalArea;
import com.master.tvmaster.bll.LocalNetType;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.master.tvmaster.bll.ProgramScheduleBLL;
import com.master.umeng.event.MobclickAgentDelegate;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.onlinetv.OnlineTV;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both callback interfaces so that their messages are funnelled into UIHandler; see
 * onResponding and onEvent.
 */
public class MasterController implements DataResponding ,EventHandler {
	
	/**
	 * Single shared instance; getInstance creates it on the first call and returns the same object
	 * afterwards.
	 */
	public static MasterController _controller = null;
	private String TAG = "MasterController";
	/**
	 * Index of the url being played within _curChannel._tvUrls; the play methods set it together
	 * with _curChannel._curIndex.
	 */
	private int _nCurUrlIndex = 0;
	private Channel _curChannel = new Channel();
	/**
	 * Player that every playback call is forwarded to; it starts as a NullPlayer and is replaced
	 * by initPlayer, setMediaPlayerMode and the auto selection in playImmediately.
	 */
	private IPlayer _player = new NullPlayer(); 
	/**
	 * Maps a message type to the Packet that unpacks it on the main thread; bindProtocalHandler
	 * fills it and destroy empties it.
	 */
	private HashMap<Integer,Packet> _protocalMap = new HashMap<Integer,Packet>();
	/**
	 * Keys are the scheme or domain strings that parseUrl derives from a url; values are the
	 * loaders to call for those urls.
	 */
	private HashMap<String, UrlGetterDelegate> mUrlGetterDelegates = new HashMap<String, UrlGetterDelegate>();
	public ControllerToUICallback _dataUICallback = new NullDataUICallback();
	/**
	 * Created with the no-argument Handler constructor, so it delivers on the looper of the thread
	 * that first calls getInstance, and that thread must have a looper.
	 */
	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(_protocalMap == null) 
			{
				Log.e(TAG, "_protocalMap is null");
				return;
			}
			int type = msg.what;
			// Types with no registered packet are only logged; after destroy has cleared the map,
			// that covers every type.
			if(_protocalMap.containsKey(type)) 
			{  
				Packet p = _protocalMap.get(type);
				p.unPack(msg.getData());
			}else {
				TvDebug.print(TAG, "has not key in map:" + type);
			}
		}
	};
	
	/**
	 * Two-phase flag for the channel-switch debounce: the first timer tick after a play request
	 * sets it, and the next tick plays the last parked channel; play(Channel) resets it to false.
	 */
	private boolean _isExecuPlayerTimeSlice = false;
	
	/**
	 * Handles events posted by sendOtherMsgUI and the player timer: 4 for network status, 8 for
	 * USB plug events and 16 for the channel-switch tick.
	 */
	Handler UIOtherHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bde = msg.getData();
			switch(msg.what) {
			
				case 4: // 网络状态
					HandlerNetworkStatus(bde);
					break;
					
				case 8: // usb插拔
					HandlerUsbData(bde);
					break;
					
				case 16: // 播放时间片
					handlerPlayerTimeSlice();
					break;
			}
		}
	};
	
	/**
	 * Set once the current url has reported playing, so its play time can be measured;
	 * doPlayInThread clears it for each new url and the error callbacks clear it too.
	 */
	private AtomicBoolean mUrlPlayOKForCaculateDuration = new AtomicBoolean(false);
	/**
	 * Whether any url of the current channel has played; playImmediately resets it for each
	 * channel, so the success report is sent at most once per channel.
	 */
	private AtomicBoolean mChannelPlayOk = new AtomicBoolean(false);
	/**
	 * Decoder choice read by getMediaplayer(); true selects the hard-decode TvPlayer.
	 */
	boolean _isHardDecode = true;
	/* 是否按url自动选择播放器 */
	private boolean _isAuto = true;
	/**
	 * After createMediaPlayer this slot holds a TvPlayer, while the software slot holds a
	 * NullPlayer.
	 */
	private IPlayer _hardMediaPlayer = new NullPlayer();
	private IPlayer _softwareMediaPlayer = new NullPlayer();
	SurfaceHolder _holder = null;
	private int _tryNet = 0;
	/**
	 * Read from the first_strat setting in init; FirstReadXml uses it to decide whether a failed
	 * XML download should still load channel data.
	 */
	private boolean _isFirstStartTvMaster = true;
	public DeviceInfoListener _devicesInfoListener = new NullDevicesInfoListener();
	/**
	 * Converts USB callbacks into type 8 messages so HandlerUsbData runs on UIOtherHandler's
	 * thread; a removal carries only status false.
	 */
	public UsbListener  _usblistener = new UsbListener() {		
		@Override
		public void onUsbIn(String usbpath) {
			Message msg = new Message();
			msg.what = 8;
			Bundle bde = msg.getData();
			bde.putBoolean("status", true);
			bde.putString("usbpath", usbpath);
			sendOtherMsgUI(msg);
		}		
		@Override
		public void onUsbOut() {
			Message msg = new Message();
			msg.what = 8;
			msg.getData().putBoolean("status", false);
			sendOtherMsgUI(msg);
		}
	};
	/**
	 * startPlayerMonitoring replaces this timer and destroy cancels it; a java.util.Timer can't
	 * schedule again once cancelled, so a new instance is needed each time.
	 */
	Timer _playerTimer = new Timer();
	/**
	 * Only the top channel is played when the tick fires, and the channels below it are discarded.
	 */
	private Stack<Channel> _channelStack = new Stack<Channel>(); // 频道栈，存储时间片段内的放着的频道
	
	private UrlGetterDelegate mProxyManguoUrlGetterDelegate = new UrlGetterDelegate() {
		@Override
		public void onParseUrl(String srcUrl) {
			System.out.print("get proxy protected  url!\n\n");
		}
	};
	
	private UrlGetterDelegate mManguoTvUrlGetterDelegate = new UrlGetterDelegate() {
		@Override
		public void onParseUrl(String srcUrl) {
			System.out.print("get menguo tv  url!\n\n");
			loadMgtvUrl(srcUrl);
		}
	};
	
	private UrlGetterDelegate mPpliveUrlGetterDelegate = new UrlGetterDelegate() {
		@Override
		public void onParseUrl(String srcUrl) {
			System.out.print("get pplive url!\n\n");
			loadPpliveUrl(srcUrl);
		}
	};
	
	private UrlGetterDelegate mLetvUrlUrlGetterDelegate = new UrlGetterDelegate() {
		@Override
		public void onParseUrl(String srcUrl) {
			System.out.print("get letv url!\n\n");
			loadLetvP2PUrl(srcUrl);
		}
	};
	
	/**
	 * Shared by every private scheme in initUrlGetterDelegates that is resolved through the
	 * playlink parse library.
	 */
	private UrlGetterDelegate mPlayLinkUrlUrlGetterDelegate = new UrlGetterDelegate() {
		@Override
		public void onParseUrl(String srcUrl) {
			loadPlaylinkUrl(srcUrl);
		}
	};
	
	/**
	 * Built with 1000; play(Channel) asks it whether enough time passed since the last request
	 * before it plays at once instead of parking the channel.
	 */
	private IntervalUtils _interval = new IntervalUtils(1000);
	/**
	 * True while a list started by PlayList is playing; player callbacks then skip per-url
	 * bookkeeping and the channel reports.
	 */
	private boolean _isPlayback = false;
	/**
	 * play(Channel) reports the previous channel's duration only once this is false, because
	 * before the first play there is no previous channel.
	 */
	private volatile boolean mFirstPlay = true; // 是否是首次播放
	public OnlineTV mOnlineTV;
	private LiveDataLoader mLiveDataLoader = new LiveDataLoader();
	private P2PUrlGetter mP2PUrlGetter = new P2PUrlGetter();
	/**
	 * Wall-clock time in milliseconds when the current url first reported ok; 0 means not started.
	 */
	private long mUrlPlayDurationStartTime; // url的播放开始时间
	/**
	 * Buffer policies handed to the player: the normal one for directly playable urls, the long
	 * one for urls resolved through P2P or the parse library.
	 */
	private NormalBufferTime mNormalBufferTime = new NormalBufferTime();
	private LongBufferTime mLongBufferTime = new LongBufferTime();
	
	
	
	/**
	 * Loader for one family of urls; onParseUrl has to start playback itself, normally through
	 * doPlayInThread.
	 */
	private interface UrlGetterDelegate {
		
		void onParseUrl(String srcUrl);
	}
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private MasterController()
	{
	
	}
	
	public static MasterController getInstance(){
		
		if(_controller == null) {
			_controller = new MasterController();
		}
		return _controller;
	} 
	
	/**
	 * A null callback is ignored and the previous one kept; the live data loader gets the same
	 * callback so its results reach the UI.
	 */
	public void setDataUICallback(ControllerToUICallback callback) {
		
		if(null != callback) {
			_dataUICallback = callback;
			mLiveDataLoader.setDataUICallback(_dataUICallback);
		}
	}
	
	/**
	 * Order matters: the parse library and delegate map must exist before any url is dispatched,
	 * and the packet map must be bound before player or network events arrive. The players are
	 * created before data loading and login run. first_strat is written false so that later starts
	 * take the second branch.
	 */
	public void init(SurfaceHolder h,Context context) {
		
		PlayLinkProviderProxy.getInstance().init();//初始化playlink动态库
		initUrlGetterDelegates(); // 初始化url getter delegates
		bindProtocalHandler();
		initPlayer(h);
		ConfigureXMLBLL configure = new ConfigureXMLBLL();
		if(configure.getBoolean("first_strat")) { // 首次启动
			_isFirstStartTvMaster = true;
			configure.setBoolean("first_strat", false);
			_dataUICallback.onFirstStartTvMaster();
			loadData();
		}else {
			_isFirstStartTvMaster = false;
			loadData();
		}
		startLoginServer();// 首次启动注册服务器
		// Starts the one-second tick that releases channels parked by play(Channel).
		startPlayerMonitoring();
		StartApk._isStart = true;
		MoonsP2PProxy.getInstance().startP2P(context);
	}
	
	private void initUrlGetterDelegates() {
		
		mUrlGetterDelegates.put("wasup2p://", mPlayLinkUrlUrlGetterDelegate);//playlink
		mUrlGetterDelegates.put("cntvm3u8://", mPlayLinkUrlUrlGetterDelegate);
		mUrlGetterDelegates.put("wasum3u8://", mPlayLinkUrlUrlGetterDelegate);
		mUrlGetterDelegates.put("reservecntv://", mPlayLinkUrlUrlGetterDelegate);
		mUrlGetterDelegates.put("reserve://", mPlayLinkUrlUrlGetterDelegate);
		mUrlGetterDelegates.put("fun://", mPlayLinkUrlUrlGetterDelegate);
		mUrlGetterDelegates.put("mypptv://", mPlayLinkUrlUrlGetterDelegate);
		
		mUrlGetterDelegates.put("letvm3u8://", mLetvUrlUrlGetterDelegate);//letv
		mUrlGetterDelegates.put("http://interface.hifuntv.com", mManguoTvUrlGetterDelegate);//芒果tv
		mUrlGetterDelegates.put("pplive://", mPpliveUrlGetterDelegate);//pplive
		mUrlGetterDelegates.put("interface.hifuntv.com", mProxyManguoUrlGetterDelegate);//proxyed 芒果
	}

	public void setContext(OnlineTV context) {
		
		mOnlineTV = context;
	}
	
	public void loadData() {
		
		mLiveDataLoader.loadData();
	}

	/**
	 * Runs on UIOtherHandler for type 4; status true maps to onNetConnect, and false or a missing
	 * key maps to onNetDisConnect.
	 */
	private void HandlerNetworkStatus(Bundle bde)
	{
		if(null != bde)
		{
			boolean isNetOk = bde.getBoolean("status");
			if(isNetOk) {
				_devicesInfoListener.onNetConnect();
			}else  {
				_devicesInfoListener.onNetDisConnect();
			}
		}
	}
	
	/**
	 * Only an insertion (status true) acts: the custom live list is copied from the USB path and
	 * loaded, then the UI is told that program data changed.
	 */
	private void HandlerUsbData(Bundle bde)
	{
		TvDebug.print(TAG, "HandlerUsbData");
		if(bde != null)
		{
			boolean isNetOk = bde.getBoolean("status");
			if(isNetOk) {
				String usbPath = bde.getString("usbpath");
				TvDebug.print(TAG, "HandlerUsbData usb paht:" + usbPath);
				mLiveDataLoader.copyAndLoadCustomLive(usbPath);
				_dataUICallback.onProgramDataChange(); 
			}
		}
	}
	
	/**
	 * Runs for each type 16 tick. Example: play(A) and play(B) arrive within the interval, so both
	 * are pushed and the flag is false; tick 1 only sets the flag, and tick 2 plays B, the last
	 * one pushed, and drops A. A new play request in between resets the flag and restarts the
	 * wait.
	 */
	private void handlerPlayerTimeSlice() {
		
		if(!_channelStack.empty() && _isExecuPlayerTimeSlice) {
			TvDebug.print(TAG, "stack top and size:" + _channelStack.size());
			Channel ch = _channelStack.lastElement();
			playImmediately(ch);
			_channelStack.clear();
			_isExecuPlayerTimeSlice = false;
		}else {
			_isExecuPlayerTimeSlice = true;
		}
	}
	
	private void playNext() {
		
		++_nCurUrlIndex;
		_curChannel._curIndex = _nCurUrlIndex;
		preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
	}
	
	/**
	 * Advances to the next url and wraps to 0 past the end; with 3 urls, index 2 becomes 0. With
	 * no urls nothing is played.
	 */
	private void playNextUnPlayedUrl() {
		
		int urlsCount = _curChannel._tvUrls.size();
		if(urlsCount > 0) {
			_nCurUrlIndex++; 
			_nCurUrlIndex %= urlsCount;
			_curChannel._curIndex = _nCurUrlIndex;
			preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
		}
	}
	
	/**
	 * True when the index is on or past the last url; with 3 urls that means index 2 or higher.
	 */
	private boolean isEndUrl() {
		
		return _curChannel._tvUrls.size() <= _nCurUrlIndex + 1;
	}

	/**
	 * True only when every url has been attempted and the index sits on the last one. Example with
	 * 3 urls all marked hasPlayed: index 1 gives false, so onPlayerErr tries index 2, and an error
	 * there gives true and the channel is reported failed. An empty list gives true, because
	 * isEndUrl holds for any index of 0 or more.
	 */
	private boolean hasTriedPlayAllUrls() {
		
		boolean bRet = true;
		
		for(TvUrl  tvurl : _curChannel._tvUrls) {
			
			if(!tvurl.hasPlayed) {
				
				bRet = false;
				break;
			}
		}
		
		if(bRet) {
			bRet = isEndUrl();
		}
		return bRet;
	}
	
	/**
	 * Registers the packets for server registration (type 1) and device info (type 2).
	 */
	private void bindData()
	{
		_protocalMap.put(2, new DeviceInfoPacket());
		_protocalMap.put(1, new ResgisterSerPacket());
	}
	
	/**
	 * Type 3 carries player events; this listener turns them into url flags, url fallback, play
	 * timing and UI callbacks.
	 */
	private void bindMediaplayer() 
	{ 
		_protocalMap.put(3, new MediaplayPacket(new MediaplayerListener() {                           
			 
			@Override
			public void onPlayerOk() {
				
				_dataUICallback.onPlayerOk();
				// List playback has no channel urls, so only live playback updates flags and
				// timing.
				if(!_isPlayback) {
					if( _nCurUrlIndex < _curChannel._tvUrls.size()) {
						_curChannel._tvUrls.get(_nCurUrlIndex).playOk = true;
						_curChannel._curIndex = _nCurUrlIndex;
					}
					
					// Reads _curIndex rather than _nCurUrlIndex; if the index check above failed,
					// the value set before this event decides.
					if(_curChannel._curIndex == 0) {
						_curChannel.mIsFirstUrlPlayOK = true;
					}
					
					// 播放成功才记录播放起始时间
					if(mUrlPlayOKForCaculateDuration.compareAndSet(false, true)) {
						
						// compareAndSet starts the clock only on the first ok event for a url, so
						// repeated ok events don't restart it.
						mUrlPlayDurationStartTime = System.currentTimeMillis();
					}

					onGetLiveChannelPlayOkIfNeccessary();
				}
			}
			
			@Override
			public void onPlayInvalidUrl() {
				
				// An invalid url is handled like a player error, after which the timing flag is
				// cleared once more.
				_dataUICallback.onPlayInvalidUrl();
				onPlayerErr();
				
				// 播放有出错，把标记清空
				mUrlPlayOKForCaculateDuration.set(false);
			}
			
			@Override
			public void onPlayerErr() {
				
				// In list playback, errors go straight to the UI with no url fallback.
				if(_isPlayback) { // 列表播放
					_dataUICallback.onPlayerErr();
				} else {
					if(_nCurUrlIndex < _curChannel._tvUrls.size()) {
						_curChannel._tvUrls.get(_nCurUrlIndex).playOk = false;
					}
					
					// 播放错误，也需计算播放时长
					caculateUrlHasPlayedDuration();
					
					// 播放有出错，把标记清空
					mUrlPlayOKForCaculateDuration.set(false);
					
					// Only when all urls were tried and the last one failed does the UI get the
					// error and the channel get a failed report; otherwise the next url starts and
					// the UI learns its index.
					if(hasTriedPlayAllUrls()) {
						
						_dataUICallback.onPlayerErr();
						onGetLiveChannelPlayNotOKIfNeccessary();
					}else {
						playNextUnPlayedUrl();
						_dataUICallback.onPlayerNext(_nCurUrlIndex);
					}
				} 
			}

			@Override
			public void onPlayerCompletion() {
				_dataUICallback.onPlayerCompletion();
			} 

			@Override
			public void onPlayerBuffersStart() {
				_dataUICallback.onPlayerBuffersStart();
			}

			@Override
			public void onPlayerBuffersEnd() {
				_dataUICallback.onPlayerBuffersEnd();
			}

			@Override
			public void onPlayerChangeSurfaceSize(Bundle bde) {
				_dataUICallback.onChangeSurfaceSize(bde);
			}
		}));
	}
	
	/**
	 * Closes timing for the url at _nCurUrlIndex. Example: playback confirmed at 10000 ms and this
	 * runs at 25000 ms, so the url records 15000 and the channel total grows by 15000. If the url
	 * never confirmed playing, its duration is set to 0. An out-of-range index throws from get and
	 * is only logged.
	 */
	private void caculateUrlHasPlayedDuration() {
		
		if(mUrlPlayOKForCaculateDuration.get()) {
			
			if(mUrlPlayDurationStartTime > 0) { // 当前url有播放过，结束本次计时
				
				TvDebug.print(TAG, "caculateUrlHasPlayedDuration...");
				
				try {
					TvUrl oldUrl = _curChannel._tvUrls.get(_nCurUrlIndex);
					oldUrl._hasPlayDuration = System.currentTimeMillis() - mUrlPlayDurationStartTime;
					_curChannel.mHasPlayedDuration += oldUrl._hasPlayDuration;
				} catch (Exception e) {
					Log.e(TAG, "caculateUrlHasPlayedDuration ex:" + e.getLocalizedMessage());
				}
			}
		} else {
			
			TvDebug.print(TAG, "caculateUrlHasPlayedDuration...mUrlPlayOKForCaculateDuration.get()=false");
			
			try {
				// 之前的url未播放，设置此url的播放时长为0
				TvUrl oldUrl = _curChannel._tvUrls.get(_nCurUrlIndex);
				oldUrl._hasPlayDuration = 0;
			} catch (Exception e) {
				Log.e(TAG, "caculateUrlHasPlayedDuration ex:" + e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Makes sure channel data is loaded after a failed XML download, but only on the first start.
	 */
	private void FirstReadXml() {
		
		if(_isFirstStartTvMaster) { //保证开机启动后能读到频道数据
			loadData();
		} 
	}
	
	/**
	 * Registers three download packets: the APK update (type 5), the channel XML (type 6) and the
	 * playlink parse library (type 17).
	 */
	private void bindDownload() 
	{
		/* 下载APK */
		_protocalMap.put(5, new DownLoadPacket(new DownLoadFileListener() {   //实现下载监听
			
			@Override
			public void onDownLoadOk() {
				TvDebug.print(TAG, "onDownLoadOk");
				_dataUICallback.onDownLoadApkOk();
			}
			
			@Override
			public void onDownLoadErr() {
				TvDebug.print(TAG, "onDownLoadErr");
				// The current update handler's return value decides: only a false result sends a
				// FATAL feedback and tells the UI that the download failed.
				if(!APKUpdateMachine.getInstance().getCurrentAPKUpdate().onDownLoadErr()) {
					new FeedbackToSer().feedback("FATAL", "apk  download fault!");
					_dataUICallback.onDownLoadApkErr();
				}
			}
			
			@Override
			public void onDownLoadCannel() {
				TvDebug.print(TAG, "onDownLoadCannel");
				
				_dataUICallback.onDownLoadApkCannel();
			}

			@Override
			public void onCreateFileErr( int errType) {
				TvDebug.print(TAG, "onCreateFileErr");
				
				// Only a false result from the update handler tells the UI that no file could be
				// created.
				if(!APKUpdateMachine.getInstance().getCurrentAPKUpdate().onCreateFileErr()) {
					_dataUICallback.onDownLoadApkNotStoreCreateFile();
				}
			}
			
			@Override
			public void onBuffering(int cur , int all) {
				TvDebug.print(TAG, "onBuffering:cur:" + cur + ",all:" + all);
				_dataUICallback.onDownLoadApkBuffering(cur, all);
			}

			@Override
			public void onDownLoadTryAgain() {				
				_dataUICallback.onDownLoadTryAgain();
			}

			@Override
			public void onExternalDirectoryCannotWrite() {
				_dataUICallback.onExternalDirectoryCannotWrite();
			}
			
			
		}));
		
		/* 下载XML  */
		_protocalMap.put(6, new DownLoadPacket(new DownLoadFileListener() {
			
			// State of this one listener instance: isDownloadOK stops further fixed-url calls once
			// a download has succeeded, and tryDownloadCount caps those calls at three over the
			// listener's lifetime.
			private boolean isDownloadOK = false;
			private int tryDownloadCount = 0;
			
			@Override
			public void onDownLoadOk() {
				isDownloadOK = true;
				/* 下载完读取频道 */
				loadData();
				TvDebug.print(TAG, "XmlDownLoad:OK");
			}
			
			@Override
			public void onDownLoadErr() {
				TvDebug.print(TAG, "XmlDownLoad:Err");
				
				/* 下载失败，用默认URL下载三次*/
				new FeedbackToSer().feedback("FATAL", "xml  download fault!");
				
				// The feedback is sent on every error, while the fixed-url call is limited by the
				// counter.
				if(!isDownloadOK && tryDownloadCount < 3) {
					updateChannelXmlFromFixedUrl(DynamicServerBLL.getInstance().getCurrentServer().getDefaultUrlOfChannelXml());
					tryDownloadCount++;
				}
				//Err读取频道
				FirstReadXml();
			}
			
			@Override
			public void onDownLoadCannel() {
				TvDebug.print(TAG, "XmlDownLoad:Cannel");
				/* 下载失败，用默认URL下载三次*/
				if(!isDownloadOK && tryDownloadCount < 3) {
					updateChannelXmlFromFixedUrl(DynamicServerBLL.getInstance().getCurrentServer().getDefaultUrlOfChannelXml());
					tryDownloadCount++;
				}
				FirstReadXml();
			}

			@Override
			public void onCreateFileErr(int errType) {
				TvDebug.print(TAG, "XmlDownLoad:CreateFileErr");
				/* 下载失败，用默认URL下载三次*/
				if(!isDownloadOK && tryDownloadCount < 3) {
					updateChannelXmlFromFixedUrl(DynamicServerBLL.getInstance().getCurrentServer().getDefaultUrlOfChannelXml());
					tryDownloadCount++;
				}
				FirstReadXml();
			}
			
			@Override
			public void onBuffering(int cur, int all) {
				TvDebug.print(TAG, "XmlDownLoadBuffer:cur:" + cur + ",allSize" + all);
			}

			@Override
			public void onDownLoadTryAgain() {	
			}

			@Override
			public void onExternalDirectoryCannotWrite() {
			}
		}));
		
		/* 加载播放链接解析库 */
		_protocalMap.put(17, new DownLoadPacket(new DownLoadFileListener() {
			
			// Records the remote version as the local one first, then reloads the library and
			// channel data through notifyLoadLibrary.
			@Override
			public void onDownLoadOk() {
				TvDebug.print(TAG, "Playlink lib download ok!!!");
				PlaylinkParseLibInfoBll.instance().setLocalVersion(PlaylinkParseLibInfoBll.instance().getRemoteVersion());
				notifyLoadLibrary();
			}
			
			@Override
			public void onDownLoadErr() {
				TvDebug.print(TAG, "Playlink lib download error!!!");
			}
			
			@Override
			public void onDownLoadCannel() {
				TvDebug.print(TAG, "Playlink lib download cancel!!!");
			}

			@Override
			public void onCreateFileErr(int errType) {
				TvDebug.print(TAG, "Playlink lib download fail to create file!!!");
				
			}
			
			@Override
			public void onBuffering(int cur, int all) {
			
				
			}

			@Override
			public void onDownLoadTryAgain() {	
			}

			@Override
			public void onExternalDirectoryCannotWrite() {
				TvDebug.print(TAG, "Playlink lib download fail to write file!!!");
			}
		}));
	}
	
	/**
	 * Reloads the parse library in place, then reloads channel data so that urls are parsed with
	 * it.
	 */
	public void notifyLoadLibrary() { // 用于加载新的播放链接解析库
		
		PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
		loadData();
	}
	
	/**
	 * Clears the map first, so calling init again replaces the packets rather than adding to them.
	 */
	private void bindProtocalHandler()
	{
		TvDebug.print(TAG, "bindProtocalHandler");
		_protocalMap.clear();
		bindData();
		bindMediaplayer();
		bindDownload();
	}
	
	/**
	 * Both entry points overwrite msg.what with the given type and post the message, so callers
	 * need not set it; dispatch then happens on UIHandler's thread.
	 */
	@Override
	public void onResponding(int type, Message msg) {
		
		msg.what = type;
		sendMsgToUIThread(msg);
	}

	@Override
	public void onEvent(int msgType, Message msg) {
		
		msg.what = msgType;
		sendMsgToUIThread(msg);
	}
	
	private void sendMsgToUIThread(Message msg) {
		
		UIHandler.sendMessage(msg);
	}

	/**
	 * Only sets the flag, which takes effect at the next getMediaplayer() call.
	 */
	public void setDefaultMediaPlayer(boolean defaultType) {
		
		_isHardDecode = defaultType;
	}
	
	/* 选择播放器 */
	public void setMediaPlayerMode(int type) {
		
		// Any explicit choice turns off auto selection and is saved as player_decode. Type 0 or 1
		// switches the player immediately; any other value turns auto selection back on and keeps
		// the current player.
		_isAuto = false;
		ConfigureXMLBLL bll = new ConfigureXMLBLL();
		bll.setInt("player_decode", type);
		
		if(type == 0) { // 硬解
			_isHardDecode = true;
			setMediaPlayer();
		}else if (type == 1) { // 软解
			_isHardDecode = false;
			setMediaPlayer();
		}	else {
			_isAuto = true;
		}
	}

	/**
	 * Keeps the holder; both slots are tagged HARD_DECODER.
	 */
	private void createMediaPlayer(SurfaceHolder h) {
		
		_holder = h;
		_hardMediaPlayer = new TvPlayer(h);
		_hardMediaPlayer.setDecoderType(DecoderType.Decoder.HARD_DECODER);
		_softwareMediaPlayer = new NullPlayer();
		_softwareMediaPlayer.setDecoderType(DecoderType.Decoder.HARD_DECODER);
	}
	
	private void setMediaPlayer() {
		
		_player = getMediaplayer();
	}
	
	/**
	 * Replays the current url of the current channel; a channel whose _id is 0 is treated as no
	 * channel.
	 */
	public void playLastChannel() {
		
		if(_curChannel._id != 0) {
			TvUrl tmUrl = _curChannel.getUrl(_nCurUrlIndex);
			preferPlayerAndStartPlay(tmUrl);
		}
	}
	
	/**
	 * Switching rewires events: the chosen player gets this controller as its listener and the
	 * other player has its listener removed, so only one player raises events. The software slot
	 * is destroyed, while the hard one is only stopped.
	 */
	public IPlayer getMediaplayer() {
		
		IPlayer player;
		if(_isHardDecode) {
			_softwareMediaPlayer.setMediaPlayEvent(null);
			_softwareMediaPlayer.destroy();
			_hardMediaPlayer.setMediaPlayEvent(MasterController.this);
			player = _hardMediaPlayer;
		} else {
			_hardMediaPlayer.setMediaPlayEvent(null);
			_hardMediaPlayer.stopPlay();
			_softwareMediaPlayer.setMediaPlayEvent(MasterController.this);
			player = _softwareMediaPlayer;
		}

		return player;
	}
	
	/**
	 * Used by auto selection; it stops the other player but, unlike getMediaplayer(), leaves both
	 * event listeners unchanged.
	 */
	private IPlayer getMediaplayer(boolean isHardDecode) { 
		
		IPlayer player;
		if(isHardDecode) {
			_softwareMediaPlayer.stopPlay();
			player = _hardMediaPlayer;
		} else {
			_hardMediaPlayer.stopPlay();
			player = _softwareMediaPlayer;
		}

		return player;
	}
	
	/**
	 * Creates both players, then picks one by _isHardDecode, which is true by default.
	 */
	private void initPlayer(SurfaceHolder h) {
		
		createMediaPlayer(h); 
		_player = getMediaplayer();
	}
	
	private void sendOtherMsgUI(Message msg) {

		UIOtherHandler.sendMessage(msg);
	}
	
	private void startNetMonitoring() {
		
        Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			boolean _isFirstConnection = false;
			@Override
			public void run() {
				
				NetCheckStatusTask _task = new NetCheckStatusTask();
				_task.setNetStatusListenr(new NetStatusListener() {
					
					@Override
					public void onNetDisconnection() {
						TvDebug.print(TAG, "net disconnection");
						if(_tryNet == 0) {
							++_tryNet; 
						} else {
							Message msg = new Message();
							msg.what = 4;
							msg.getData().putBoolean("status", false);
							sendOtherMsgUI(msg);
						}
					}
					
					@Override
					public void onNetConnection() {
						_tryNet = 0;
						
						Message msg = new Message();
						msg.what = 4;
						msg.getData().putBoolean("status", true);
						sendOtherMsgUI(msg);
							
						if(!_isFirstConnection) { // 第一次联网成功时获取设备信息
							new DevicesInfoFromServer().getServerInfo();
						}
						_isFirstConnection = true;
					}
				});
				MasterTaskManager.getInstance().getDevicesTaskManager().scheduleTask(_task);
			}
		}, 5*1000, 5*1000);
	}
	
	/**
	 * If a saved area and network type fall within their valid ranges, login goes straight to the
	 * server; otherwise device info is fetched first.
	 */
	private void startLoginServer()
	{		
		boolean hasNetTypeAndareaFromServer = hasSavedDeviceInfo(); 
		if(!hasNetTypeAndareaFromServer) {
			
			TvDebug.print(TAG, "get nettype and area first,then login server!");
			new DevicesInfoFromServer().getServerInfo();
			
		} else {
			TvDebug.print(TAG, "has got nettype and area, login server directly!");
			new RegisterFromServer().Login();
		}
	}

	/**
	 * Both stored ids must fall within the LocalArea and LocalNetType ranges; a value outside
	 * either range counts as not saved.
	 */
	private boolean hasSavedDeviceInfo() {
		
		ConfigureXMLBLL configure = new ConfigureXMLBLL();
		int configureRegionId = configure.getInt("local_area");
		int configureNetId = configure.getInt("local_nettype");
		TvDebug.print(TAG, "configureRegionId=" + configureRegionId + ",configureNetId=" + configureNetId);
		return  configureRegionId >=  LocalArea.minValue() && configureRegionId <=  LocalArea.maxValue()
				&& configureNetId >=  LocalNetType.minValue() && configureNetId <=  LocalNetType.maxValue();
	
	}
	
	public void updateChannelXmlFromFixedUrl(String XmlUpdateUrl) {
	
		TvDebug.print(TAG, "updateChannelXmlFromFixedUrl!Now cancelled by jdoe!");
	}
	
	/* 销毁 */ 
	public void destroy() {
		
		 // Playback is stopped separately by destroyPlayer. Clearing the packet map means later
		 // messages are only logged, and the null-object callbacks absorb late UI and device
		 // calls.
		 TvDebug.print(TAG, "clear ProtocalHandler");
		 _playerTimer.cancel();
		 StartApk._isStart = false;
		 _protocalMap.clear(); 
		 _dataUICallback = new NullDataUICallback();
		 _devicesInfoListener = new NullDevicesInfoListener();
		 new ProgramScheduleBLL().clear();
		 mP2PUrlGetter.stopP2PServer();
		 MoonsP2PProxy.getInstance().stopP2P();
		 PlayLinkProviderProxy.getInstance().stop();		
		 PlayLinkProviderProxy.getInstance().clear();
		 PlaylinkParseLibInfoBll.instance().clear();
	}
	
	/**
	 * Stops and releases the player, then closes the live channel's play time and reports it.
	 */
	public void destroyPlayer() {
		
		_player.stopPlay();
		_player.destroy();
		onGetLiveChannelPlayDuration();
	}
	
	/**
	 * Skipped during list playback, since url timing applies only to live channels.
	 */
	private void onGetLiveChannelPlayDuration() { // 退出播放，调用此方法
		
		if(!_isPlayback) {
			caculateUrlHasPlayedDuration();
			
			MobclickAgentDelegate.onGetPlayDuration(mOnlineTV, _curChannel);
		}
	}
	
	/**
	 * Reports the channel as failed only if none of its urls ever played.
	 */
	private void onGetLiveChannelPlayNotOKIfNeccessary() {
		
		if(!mChannelPlayOk.get() && !_isPlayback) {
			MobclickAgentDelegate.onGetPlayOKAndChannelName(mOnlineTV, _curChannel, false);
		}
	}
	
	/**
	 * compareAndSet makes the success report fire once per channel, until playImmediately resets
	 * the flag.
	 */
	private void onGetLiveChannelPlayOkIfNeccessary() {
		
		if(mChannelPlayOk.compareAndSet(false, true) && !_isPlayback) {
			MobclickAgentDelegate.onGetPlayOKAndChannelName(mOnlineTV, _curChannel, true);
		}
	}
	
	/* 设备改变监听 */
	public void addDevicesInfoListener(DeviceInfoListener devicesInfoListener){
		
		// A null listener is ignored and the previous one kept.
		if(devicesInfoListener != null)
		{
			_devicesInfoListener = devicesInfoListener;
		}
	}
	
	public  IPlayer getMediaPlayer() {
		
		return _player;
	}
	
	private void startPlayerMonitoring() {
		
		// Cancelling first stops any earlier timer, so repeated calls don't stack ticks; the task
		// posts type 16 only while channels are parked.
		_playerTimer.cancel();
		 _playerTimer = new Timer();
		_playerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!_channelStack.empty()){					
					Message msg = new Message();
					msg.what = 16;
					UIOtherHandler.sendMessage(msg);
				}
			}
		}, 1*1000, 1*1000);
	}

	/* 播放 */
	private void playImmediately(Channel ch) {

		// Starts at url 0 unless the channel remembers an in-range index whose url played ok, in
		// which case that url is resumed. Example: _curIndex 2 with playOk true starts at 2; with
		// playOk false it starts at 0.
		mChannelPlayOk.set(false);
		_nCurUrlIndex = 0;
		if(ch._curIndex >= 0 && ch._curIndex < ch._tvUrls.size()){
			Log.e(TAG, "channel._curIndex=" + ch._curIndex + ",playOK=" + ch._tvUrls.get(ch._curIndex).playOk);
			if( ch._tvUrls.get(ch._curIndex).playOk)
			{
				_nCurUrlIndex = ch._curIndex;
			}
		}
		
		// These resets apply to the outgoing channel, after play(Channel) has already reported its
		// duration; the incoming channel's accumulated time is zeroed next.
		_curChannel.resetTryPlayFlagOfUrl(); // 重置地址尝试播放标记
		resetPlayDuration(_curChannel);
		ch.mHasPlayedDuration = 0; // 重置频道累计播放时长
		_curChannel = ch;

		TvDebug.print(TAG, "play channel:" + ch._name + ",_curIndex = " + _nCurUrlIndex);
		_curChannel._curIndex = _nCurUrlIndex;
		TvUrl tmUrl = ch.getUrl(_nCurUrlIndex);

		// Auto mode picks the player from the url's own decode flag before playback.
		if(_isAuto) {
			_player = getMediaplayer(tmUrl._isHardDecode);
		}
		
		preferPlayerAndStartPlay(tmUrl);
	}

	/**
	 * Zeroes the channel total and each url's duration; a null channel or an empty list is
	 * skipped.
	 */
	private void resetPlayDuration(Channel channel) {
		
		if(channel != null) {
			
			channel.mHasPlayedDuration = 0;
			List<TvUrl> urls = channel._tvUrls;
			if(urls != null && urls.size() > 0) {
				
				for (TvUrl tvUrl : urls) {
					tvUrl._hasPlayDuration = 0;
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	private boolean hasUrlPlayOk(Channel channel) {
		
		boolean bRet = false; 
		if(channel != null) {
			List<TvUrl> urls = channel._tvUrls;
			if(urls != null && urls.size() > 0) {
				
				for (TvUrl tvurl : urls) {
					if(tvurl.playOk) {
						bRet = true;
						break;
					}
				}
			}
		}
		return bRet;
	}
	
	@SuppressWarnings("unused")
	private void printChannelUrlState() {
		
		int index = 0;
		for(TvUrl url : _curChannel._tvUrls) {
			
			Log.e(TAG, "url index = " + index + ",hasPlay=" + url.hasPlayed);
			++index;
		}
	}
	
	/**
	 * A null url becomes a type 3 media error event, so it takes the same player-event path as a
	 * real failure. Setting hasPlayed here is what hasTriedPlayAllUrls counts.
	 */
	private void preferPlayerAndStartPlay(TvUrl tmUrl) {// 设置url对应的播放器，并播放
		
		if(null == tmUrl) {
			sendMediaErrorMsgToController();
		} else {
			tmUrl.hasPlayed = true;
			String srcUrl = tmUrl._srcUrl;
			_player.setIPlayBufferTime(mNormalBufferTime);// 默认用TvPlayer播放url
			
			boolean hasSwitchPlayer = false;
			// Any player other than a TvPlayer is swapped for the hard-decode one, which also
			// turns auto selection off; the surface is hidden and reattached around the switch.
			if(!(_player instanceof TvPlayer)) {
				hasSwitchPlayer = true;
				mOnlineTV.hideAndShowSurfaceView(0);
				setMediaPlayerMode(0);
				mOnlineTV.attachSurfaceHolder();
			}
			
			// Urls that parseUrl can't dispatch are handed to the parse library as a last resort.
			if(!parseUrl(srcUrl)) {
				loadPlaylinkUrl(srcUrl);
			}
			
			if(hasSwitchPlayer) {
				mOnlineTV.attachSurfaceHolder();
			}
		}
	}
	
	private boolean parseUrl(String srcUrl) {

		boolean bRet = true;
		final String domainReg = "^(([^\\s:/]+://)(?:interface.hifuntv.com|proxy.vsf123.com)?)";
		Pattern pt = Pattern.compile(domainReg);
		Matcher m = pt.matcher(srcUrl);
		
		if(m.find() && m.groupCount() >= 2) {
			
			String domainName = null;
			String format_and_domain = m.group(1);
			String format = m.group(2);
			
			if(format_and_domain != null && format != null) {
				
				// A proxied url keeps the proxy host in group 1, so the Mango TV host is searched
				// for in the rest of the url instead.
				if(format_and_domain.equals("http://proxy.vsf123.com") && srcUrl.contains("interface.hifuntv.com")) {
					domainName = "interface.hifuntv.com";
				} else if(format_and_domain.equals("http://interface.hifuntv.com")) {
					domainName = "http://interface.hifuntv.com";
				} else if(format.startsWith("reserve")) {
					domainName = "reserve://";
				} else {
					domainName = format;
				}
				
				UrlGetterDelegate delegate = mUrlGetterDelegates.get(domainName);
				
				if(delegate != null) {
					delegate.onParseUrl(srcUrl);
				} else if(Pattern.compile("^(rtmp|mms|rtsp|http|https)://").matcher(srcUrl).find()) {
					
					doPlayInThread(srcUrl);
				} else {
					
					Log.e(TAG, "unrecognize format!\n\n");
					bRet = false;
				}
			} else {
				
				Log.e(TAG, "error: the format can not be null!!!\n\n");
				bRet = false;
			}
		} else {
			
			Log.e(TAG, "error:can not match the format!!!\n");
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Resets the timing flag and start time, so timing begins only when this url reports ok.
	 */
	private void doPlayInThread(final String url) {
		
		mUrlPlayOKForCaculateDuration.set(false); // 重置计时标记为false
		mUrlPlayDurationStartTime = 0;
		_player.play(url);
	}
	
	/**
	 * Runs on the networking task manager. A non-empty result plays with the long buffer policy; a
	 * null or empty result falls back to the source url with the normal policy.
	 */
	private void loadPlaylinkUrl(final String srcUrl) {  /* 解析库方式解析播放链接 */
		
		ParseCustomM3u8UrlTask task = new ParseCustomM3u8UrlTask(srcUrl, new ParseCustomM3u8UrlTask.OnCustomM3u8UrlParsed() {
			
			@Override
			public void onUrlParsed(String destUrl) {
				
				if(destUrl != null && !"".equals(destUrl)) {
					
						_player.setIPlayBufferTime(mLongBufferTime);
						doPlayInThread(destUrl);
				} else {
					
					_player.setIPlayBufferTime(mNormalBufferTime);
					doPlayInThread(srcUrl);
				}
			}
		});
		MasterTaskManager.getInstance().getNetWorkingTaskManager().scheduleTask(task);
	}
	
	private void loadPpliveUrl(final String srcUrl) {// 加载P2P URL
		
		// Long buffering is set before the asynchronous lookup, so the P2P stream plays with it.
		_player.setIPlayBufferTime(mLongBufferTime);
		mP2PUrlGetter.getPpliveP2PUrl(srcUrl, new P2PUrlGetter.GetP2PUrlCallback() {
			
			@Override
			public void onGetP2PUrl(String targetUrl, String sourceUrl) {
				doPlayInThread(targetUrl);
			}
		});
	}
	
	private void loadLetvP2PUrl(final String srcUrl) { 
		
		_player.setIPlayBufferTime(mLongBufferTime);
		final String targetUrl = srcUrl.startsWith("letvm3u8://") ? srcUrl.replace("letvm3u8://", "http://") : srcUrl;
		mP2PUrlGetter.getLetvP2PUrl(targetUrl, new P2PUrlGetter.GetP2PUrlCallback() {
			
			@Override
			public void onGetP2PUrl(String p2pUrl, String sourceUrl) {
				
				doPlayInThread(p2pUrl);
			}
		});
	}
	
	private void loadMgtvUrl(final String srcUrl) { /* 芒果tv的链接解析库方式解析播放链接  */
		
		ParseMgtvSourceLinkTask task = new ParseMgtvSourceLinkTask(srcUrl, new ParseMgtvSourceLinkTask.OnParseMgtvSourceCallback() {
			
			@Override
			public void onParsed(String realUrl) {
				// A parsed url is dropped while this task manager still has a task queued or
				// running, so only a result that arrives with nothing pending starts playback.
				if(!MasterTaskManager.getInstance().getTwojobsTaskManager().hasTaskRemainAndExecuting()) {
					doPlayInThread(realUrl);
				} else {
					TvDebug.print("TaskManager2", "has task remain and is executing...");
				}
			}
		});
		MasterTaskManager.getInstance().getTwojobsTaskManager().scheduleTask(task);
	}
	
	private void loadMoonsProtectedUrl(String srcUrl) {
		
		UrlEfficiencyTestTask task = new UrlEfficiencyTestTask(srcUrl, new UrlEfficiencyTestTask.OnUrlEfficiencyTestCallback() {
			
			@Override
			public void onUrlOK(String sourceUrl, String dstUrl) {
				
				if(!parseUrl(dstUrl)) {
					sendMediaErrorMsgToController();
				}
			}
			
			@Override
			public void onUrlNotOK() {
				
				sendMediaErrorMsgToController();
			}
		});
		MasterTaskManager.getInstance().getNetWorkingTaskManager().scheduleTask(task);
	}
	
	/**
	 * Builds a type 3 event with mediaInfo 259 and sends it through onEvent, as a player event
	 * would be sent.
	 */
	private void sendMediaErrorMsgToController() {
		
		Message message = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("mediaInfo", 259);
		message.setData(data);
		onEvent(3, message);
	}
	
	private void playUrlWithSoftPlayer(String url) {
		
		boolean hasSwitchPlayer = false;
		_player.setIPlayBufferTime(mLongBufferTime);
		_player.play(url);
		if(hasSwitchPlayer) {
			mOnlineTV.attachSurfaceHolder();
		}
	}
	
	/**
	 * A request made after the interval plays at once and discards parked channels; a faster
	 * request is only pushed for the timer. Before switching, the previous channel's play time
	 * and, if it never played, its failure are reported, except on the very first play.
	 */
	public void play(Channel ch) { // 播放频道

		_interval.clock();
		_isExecuPlayerTimeSlice = false;
		if(_interval.isOverTime()) { /* 超过一秒直接播放 */
			
			TvDebug.print(TAG, "channel stack size:" + _channelStack.size());	
			_channelStack.clear();
			
			if(!mFirstPlay) { // 非首次播放才记录播放时长
				onGetLiveChannelPlayDuration();
				onGetLiveChannelPlayNotOKIfNeccessary();
			}
			
			mFirstPlay = false;
			_isPlayback = false; // 设为普通播放模式
			playImmediately(ch);
		}else {
			_isPlayback = false;
			_channelStack.push(ch);
		}
		
	}

	/**
	 * Wraps past the end: with 3 urls, index 2 becomes 0. Unlike playChannelIndex, it closes no
	 * duration for the url being left.
	 */
	public void playNextUrl() {
		
		int urlsCount = _curChannel._tvUrls.size();
		if(urlsCount > 0) {
			_nCurUrlIndex = ++_nCurUrlIndex % urlsCount;
		}
		_curChannel._curIndex = _nCurUrlIndex;
		preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
	}
	
	/**
	 * Wraps below zero to the last url: with 3 urls, index 0 becomes 2.
	 */
	public void playPreUrl() {
		
		--_nCurUrlIndex;
		if(_nCurUrlIndex < 0) {
			_nCurUrlIndex = _curChannel._tvUrls.size() - 1;
		}
		_curChannel._curIndex = _nCurUrlIndex;
		preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
	}

	/**
	 * An out-of-range index is ignored; otherwise the current url's play time is closed before the
	 * switch.
	 */
	public void playChannelIndex(int index){
		if(index >= 0 && index < _curChannel._tvUrls.size()){
			caculateUrlHasPlayedDuration();
			_nCurUrlIndex = index;
			_curChannel._curIndex = _nCurUrlIndex;
			preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
		}
	}
	
	public void stopPlayer() {
		
		_player.stopPlay();
	}
	
	public void setSurfaceSize(WindowMode.Scale scale, int width, int height) {
		
		_player.setSurfaceSize(scale, width, height);
	}

	/**
	 * Closes live timing first, then switches to list mode, so later player callbacks skip url
	 * bookkeeping.
	 */
	public void PlayList(List htSts){
		onGetLiveChannelPlayDuration();
		_isPlayback = true;
		_player.PlayList(htSts);
	}
	
	public void pause() {
		
		_player.pause();
	}
	
	/* 继续播放 */
	public void play() {
		
		// Resumes the current player without choosing a url, unlike play(Channel).
		_player.play();
	}

	public void seek(int time) {
		
		_player.seek(time);
	}
	
	public void playListSeek(int listITem, int time) {
		
		_player.playListSeek(listITem, time);
	}

	public int getAllTime() {
		
		return _player.getAllTime();
	}

	public int getHasTime() {
		
		return _player.getHasTime();
	}

	public boolean isPlaying() {
		
		return _player.isPlaying();
	}
	
	/* 更新下载APK */
	public void DownApk() {
		APKUpdateMachine.getInstance().getCurrentAPKUpdate().updateAPk();
	}
	
	public void attachSurfaceHolder(SurfaceHolder holder) {
		
		_player.attachSurfaceHolder(holder);
	}
	
	public void setCurrentChannel(Channel ch) {
		// Adopts the channel and its remembered index without starting playback or resetting any
		// flags.
		_nCurUrlIndex = ch._curIndex;
		_curChannel = ch;
	}
	
	public Channel getCurrentChannel(){
		
		return _curChannel;
	}
	
	public void destroySurfaceView() {
		
		_dataUICallback.destroySurfaceView();
	}
	
	public void createSurfaceView() {
		
		_dataUICallback.createSurfaceView();
	}
}
