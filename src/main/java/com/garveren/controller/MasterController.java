/*
 * Central singleton that links the TV app's playback, file downloads, device monitoring and server
 * login. Tasks and players call back through onResponding and onEvent. These stamp a type on the
 * Message and post it to UIHandler, where _protocalMap hands the Bundle to the Packet bound for
 * that type. Network, USB and channel-switch ticks go through UIOtherHandler instead. A
 * play(Channel) request is debounced through _channelStack and a one-second timer; playImmediately
 * then picks a URL index, and preferPlayerAndStartPlay routes the source URL by its prefix to a
 * delegate that resolves it for the current IPlayer. Player failures come back as type 3 and move
 * playback to the next URL until the channel's URLs are used up; init must follow getInstance on a
 * thread with a Looper, and destroy stops the timer and P2P services.
 */
package com.garveren.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.forcetech.android.MoonsP2PProxy;
import com.letv.pp.service.LeP2PProxy;
import com.garveren.ali.oss.APKUpdateMachine;
import com.garveren.constants.StartApk;
import com.garveren.devices.NetStatusListener;
import com.garveren.devices.UsbListener;
import com.garveren.master.service.MasterTaskManager;
import com.garveren.master.transaction.DevicesInfoFromServer;
import com.garveren.master.transaction.FeedbackToSer;
import com.garveren.master.transaction.RegisterFromServer;
import com.garveren.mediaplay.IPlayer;
import com.garveren.mediaplay.IntervalUtils;
import com.garveren.mediaplay.LongBufferTime;
import com.garveren.mediaplay.NormalBufferTime;
import com.garveren.mediaplay.NullPlayer;
import com.garveren.mediaplay.TvPlayer;
import com.garveren.mediaplay.VlcPlayer;
import com.garveren.model.configure.DecoderType;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.configure.WindowMode;
import com.garveren.model.program.Channel;
import com.garveren.model.program.TvUrl;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.nullobject.NullDevicesInfoListener;
import com.garveren.onlinetv.OnlineTV;
import com.garveren.pack.DeviceInfoPacket;
import com.garveren.pack.DownLoadPacket;
import com.garveren.pack.MediaplayPacket;
import com.garveren.pack.Packet;
import com.garveren.pack.ResgisterSerPacket;
import com.garveren.task.NetCheckStatusTask;
import com.garveren.task.ParseCustomM3u8UrlTask;
import com.garveren.task.ParseMgtvSourceLinkTask;
import com.garveren.task.UrlEfficiencyTestTask;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.tvmaster.bll.DynamicServerBLL;
import com.garveren.tvmaster.bll.LocalArea;
import com.garveren.tvmaster.bll.LocalNetType;
import com.garveren.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.garveren.tvmaster.bll.ProgramScheduleBLL;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements DataResponding and EventHandler so tasks and players can call back into it; both
 * callbacks end in the same UIHandler queue.
 */
public class MasterController implements DataResponding,EventHandler
{
    private String TAG = "MasterController";
    /**
     * Created lazily by getInstance; destroy leaves it set, so a later getInstance returns the
     * same object, which then needs init again.
     */
    public static MasterController _controller = null;
    private static final String _xmlName = "10moons.xml";
    /**
     * Index into _curChannel._tvUrls of the URL now playing; the methods that move it also copy it
     * into _curChannel._curIndex, so a channel remembers where it left off.
     */
    private int _nCurUrlIndex =0;
    private Channel _curChannel = new Channel();
    
    /**
     * Starts as a NullPlayer so calls made before init reach an object; initPlayer swaps in the
     * chosen real player.
     */
    private IPlayer _player = new NullPlayer();
    /**
     * Maps a message type to the Packet that unpacks it: 1 and 2 from bindData, 3 from
     * bindMediaplayer, and 5, 6 and 17 from bindDownload.
     */
    private HashMap<Integer, Packet> _protocalMap = new HashMap<Integer, Packet>();
    // 按地址前缀分派的解析器
    private HashMap<String, UrlGetterDelegate> mUrlGetterDelegates = new HashMap<String, UrlGetterDelegate>();
    // UI回调接口
    public ControllerToUICallback _dataUICallback = new NullDataUICallback();
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first constructs the controller; that thread must have a Looper, or Android throws during
     * construction.
     */
    Handler UIHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (_protocalMap == null)
            {
                Log.e(TAG, "_protocalMap is null");
                return;
            }
            int type = msg.what;
            // Types with no bound Packet are only logged, so a message that arrives before
            // bindProtocalHandler or after destroy cleared the map is dropped.
            if (_protocalMap.containsKey(type))
            {
                _protocalMap.get(type).unPack(msg.getData());
            }
            else
            {
                TvDebug.print(TAG, "has not key in map:" + type);
            }
        };
    };
    

    
    /**
     * Arms the debounce in handlerPlayerTimeSlice: the first timer tick after a queued request
     * sets it and the next tick plays. play(Channel) clears it, so each new request restarts the
     * wait.
     */
    private boolean _isExecuPlayerTimeSlice = false;
    /**
     * Handles type 4 (network status from startNetMonitoring), type 8 (USB from _usblistener) and
     * type 16 (ticks from startPlayerMonitoring) on the same Looper as UIHandler.
     */
    Handler UIOtherHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            final Bundle bde = msg.getData();
            switch(msg.what)
            {
            case 4:
                HandlerNetworkStatus(bde);
                break;
            case 8:
                HandlerUsbData(bde);
                break;
            case 16:
                handlerPlayerTimeSlice();
                break;
            default:
                break;
            }
            
        };
    };
    /**
     * Decides which of the two players getMediaplayer returns; setDefaultMediaPlayer and
     * setMediaPlayerMode change it.
     */
    boolean _isHardDecode = true;
    
    /**
     * When true, playImmediately picks the player from each URL's _isHardDecode.
     * setMediaPlayerMode clears it for modes 0 and 1, and that includes the forced switch in
     * preferPlayerAndStartPlay.
     */
    private boolean _isAuto = true;
    private IPlayer _hardMediaPlayer = new NullPlayer();
    private IPlayer _softwareMediaPlayer = new NullPlayer();
    SurfaceHolder _holder = null;
    /**
     * Counts network check failures since the last success, so one failed check alone is not
     * reported.
     */
    private int _tryNet = 0;

    /**
     * Set in init from the stored first-start flag; while it is true, FirstReadXml reloads data
     * after a failed channel XML download.
     */
    private boolean _isFirstStartTvMaster = true;
    
    /**
     * The first call constructs the controller and both Handlers with it, so that call must happen
     * on a thread with a Looper.
     */
    public static MasterController getInstance()
    {
        if(_controller == null)
        {
            _controller = new MasterController();
        }
        return _controller;
    }
    
    private MasterController()
    {

        
    }
    
    /**
     * A null argument is ignored, so _dataUICallback never becomes null; the loader gets the same
     * callback so its data events reach the same UI.
     */
    public void setDataUICallback(ControllerToUICallback callback)
    {
        if(callback != null)
        {
            _dataUICallback = callback;
            mLiveDataLoader.setDataUICallback(_dataUICallback);
        }
    }
    
    /**
     * Order matters: the delegate map and the protocol map must exist before any message or URL
     * arrives, and initPlayer needs the holder before any playback. loadData runs in both
     * branches, but only on first start is the stored flag cleared and the UI told first.
     * startPlayerMonitoring creates a fresh Timer, which lets init run again after destroy has
     * cancelled the old one.
     */
    public void init(SurfaceHolder holder,Context context)
    {
        PlayLinkProviderProxy.getInstance().init();
        initUrlGetterDelegates();
        bindProtocalHandler();
        initPlayer(holder);
        
        ConfigureXMLBLL configure = new ConfigureXMLBLL();
        if(configure.getBoolean("first_strat"))
        {
            _isFirstStartTvMaster = true;
            configure.setBoolean("first_strat", false);
            _dataUICallback.onFirstStartTvMaster();
            loadData();
        }
        else
        {
            _isFirstStartTvMaster = false;
            loadData();
        }
        startLoginServer();
        startPlayerMonitoring();
        StartApk._isStart = true;
        
        //播放p2p服务开启
        MoonsP2PProxy.getInstance().startP2P(context);
    }
    
    /**
     * Keys are compared with the scheme that parseUrl extracts, or with the special keys it
     * substitutes for the two hosts it knows; the first six schemes share the play-link delegate.
     */
    private void initUrlGetterDelegates()
    {
        mUrlGetterDelegates.put("wasup2p://", mPlayLinkUrlUrlGetterDelegate);
        mUrlGetterDelegates.put("cntvm3u8://", mPlayLinkUrlUrlGetterDelegate);
        mUrlGetterDelegates.put("wasum3u8://", mPlayLinkUrlUrlGetterDelegate);
        mUrlGetterDelegates.put("reservecntv://", mPlayLinkUrlUrlGetterDelegate);
        mUrlGetterDelegates.put("reserve://", mPlayLinkUrlUrlGetterDelegate);
        mUrlGetterDelegates.put("fun://", mPlayLinkUrlUrlGetterDelegate);
        
        mUrlGetterDelegates.put("letvm3u8://", mLetvUrlUrlGetterDelegate);
        mUrlGetterDelegates.put("http://interface.hifuntv.com", mManguoTvUrlGetterDelegate);
        mUrlGetterDelegates.put("pplive://", mPpliveUrlGetterDelegate);
        mUrlGetterDelegates.put("interface.hifuntv.com", mProxyManguoUrlGetterDelegate);
        
    }
    
    /**
     * Stores the activity that preferPlayerAndStartPlay and playUrlWithSoftPlayer use for surface
     * switching and that the P2P start uses as a context; it must be set before any play that
     * switches player.
     */
    public void setContext(OnlineTV onlineTV)
    {
        mOnlineTV = onlineTV;
    }
    
    public void loadData()
    {
        mLiveDataLoader.loadData();
    }
    
    /**
     * Owns channel data: loadData, the USB import and the UI data callback are all passed on to
     * it.
     */
    private LiveDataLoader mLiveDataLoader = new LiveDataLoader();
    /**
     * Resolves P2P URLs for the P2P delegate paths; destroy stops its server.
     */
    private P2PUrlGetter mP2PUrlGetter = new P2PUrlGetter();
    
    
    /**
     * 解析网络状态
     * 
     * @param bde
     */
    private void HandlerNetworkStatus(Bundle bde)
    {
        if (bde != null)
        {
            // Bundles come from startNetMonitoring under the key status. The listener is a null
            // object until addDevicesInfoListener supplies one, so early events do nothing.
            boolean isNetOk = bde.getBoolean("status");
            if (isNetOk)
            {
                _devicesInfoListener.onNetConnect();
            }
            else
            {
                _devicesInfoListener.onNetDisConnect();
            }
        }
    }

    private void HandlerUsbData(Bundle bde)
    {
        TvDebug.print(TAG, "HandlerUsbData");
        if (bde != null)
        {
            // Only an insertion (status true) does anything: the path is copied and loaded as
            // custom channels, then the UI is told the program data changed. Removal is ignored.
            boolean isNetOk = bde.getBoolean("status");
            if (isNetOk)
            {
                String usbPath = bde.getString("usbpath");
                TvDebug.print(TAG, "HandlerUsbData usb paht:" + usbPath);
                mLiveDataLoader.copyAndLoadCustomLive(usbPath);
                _dataUICallback.onProgramDataChange();
            }
        }
    }

    private void handlerPlayerTimeSlice()
    {
        // Runs on each type-16 tick. Example: play(A) and play(B) both get pushed; tick 1 finds
        // the flag false and sets it, tick 2 plays B, the last element, and empties the stack. A
        // play() between the ticks resets the flag, so the wait starts over.
        if (!_channelStack.empty() && _isExecuPlayerTimeSlice)
        {
            TvDebug.print(TAG, "stack top and size:" + _channelStack.size());
            Channel channel = _channelStack.lastElement();
            playImmediately(channel);
            _channelStack.clear();
            _isExecuPlayerTimeSlice = false;
        }
        else
        {
            _isExecuPlayerTimeSlice = true;
        }
    }

    private void playNext()
    {
        // Advances without wrapping, unlike playNextUnPlayedUrl and playNextUrl.
        _nCurUrlIndex++;
        _curChannel._curIndex = _nCurUrlIndex;
        preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
    }

    private void playNextUnPlayedUrl()
    {
        // The guard for an empty list avoids a modulo by zero. The step wraps: with three URLs,
        // index 2 becomes 0. URLs already marked hasPlayed are not skipped.
        int urlSize = _curChannel._tvUrls.size();
        if(urlSize > 0)
        {
            _nCurUrlIndex++;
            _nCurUrlIndex %= urlSize;
            _curChannel._curIndex = _nCurUrlIndex;
            preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
        }
    }
    
    private boolean isEndUrl()
    {
        // True at or past the last index. Example: with 3 URLs, index 2 gives 3 <= 3, which is
        // true, and index 1 gives false.
        return  _curChannel._tvUrls.size() <= _nCurUrlIndex + 1;
    }
    
    private boolean hasTriedPlayAllUrls()
    {
        // Any unplayed URL gives false; once all are marked, the result is true only at the last
        // index. Example: 3 URLs all played and index 1 returns false, so onPlayerErr advances to
        // 2; a failure at 2 returns true and the error goes to the UI.
        for(TvUrl tvUrl:_curChannel._tvUrls)
        {
            if(tvUrl.hasPlayed == false)
            {
                return false;
            }
        }
        return isEndUrl();
    }

    private void bindData()
    {
        // Types 1 and 2 get packets with no listener.
        _protocalMap.put(2, new DeviceInfoPacket());
        _protocalMap.put(1, new ResgisterSerPacket());
    }

    private void bindMediaplayer()
    {

        // Type 3 carries player status. getMediaplayer registers this controller as the active
        // player's event handler, and sendMediaErrorMsgToController also posts type 3.
        _protocalMap.put(3, new MediaplayPacket(
                new MediaplayerListener()
                {

                    @Override
                    public void onPlayerOk()
                    {
                        _dataUICallback.onPlayerOk();
                        // The bounds check guards against an index that has moved past the list.
                        // Storing the index in the channel lets playImmediately resume on this URL
                        // next time.
                        if(_nCurUrlIndex < _curChannel._tvUrls.size())
                        {
                            _curChannel._tvUrls.get(_nCurUrlIndex).playOk = true;
                            _curChannel._curIndex = _nCurUrlIndex;
                        }
                    }

                    @Override
                    public void onPlayerCompletion()
                    {

                        _dataUICallback.onPlayerCompletion();
                    }

                    @Override
                    public void onPlayInvalidUrl()
                    {
                        _dataUICallback.onPlayInvalidUrl();
                        // An invalid URL is handled like any other error once the UI has been
                        // told.
                        onPlayerErr();
                    }
                    
                    @Override
                    public void onPlayerErr()
                    {
                        // In list playback (set by PlayList) there is no URL fallback, so the
                        // error goes straight to the UI.
                        if (_isPlayback)
                        {
                            _dataUICallback.onPlayerErr();
                        }
                        else
                        {
                            if (_nCurUrlIndex < _curChannel._tvUrls.size())
                            {
                                // Clearing playOk stops playImmediately from resuming on this URL
                                // later.
                                _curChannel._tvUrls.get(_nCurUrlIndex).playOk = false;
                            }
                            // traverse urls from the beginning
                            if (hasTriedPlayAllUrls())
                            {
                                _dataUICallback.onPlayerErr();
                            }
                            else
                            {
                                // traverse urls from current index and find a url hasn't tried before
                                playNextUnPlayedUrl();
                                // Reports the index the retry moved to.
                                _dataUICallback.onPlayerNext(_nCurUrlIndex);
                            }
                        }
                    }

                    @Override
                    public void onPlayerBuffersStart()
                    {
                        _dataUICallback.onPlayerBuffersStart();

                    }

                    @Override
                    public void onPlayerBuffersEnd()
                    {

                        _dataUICallback.onPlayerBuffersEnd();
                    }

                    @Override
                    public void onPlayerChangeSurfaceSize(Bundle bde)
                    {

                        _dataUICallback.onChangeSurfaceSize(bde);
                    }

                    
                }));
    }
    
    private void FirstReadXml()
    {
        if(_isFirstStartTvMaster)
        {
            loadData();
        }
    }

    private void bindDownload()
    {
        // Type 5: application package download. Errors reach the server and the UI only when the
        // current update object's handler returns false for them.
        _protocalMap.put(5, new DownLoadPacket(
                new DownLoadFileListener()
                {

                    @Override
                    public void onDownLoadOk()
                    {
                        TvDebug.print(TAG, "onDownLoadOk");
                        _dataUICallback.onDownLoadApkOk();
                    }

                    @Override
                    public void onDownLoadErr()
                    {
                        TvDebug.print(TAG, "onDownLoadErr");
                        if(!APKUpdateMachine.getInstance().getCurrentAPKUpdate().onDownLoadErr())
                        {
                            FeedbackToSer sender = new FeedbackToSer();
                            sender.feedback("FATAL",
                                    "apk  download fault!");
                            _dataUICallback.onDownLoadApkErr();
                        }
                        
                    }

                    @Override
                    public void onDownLoadCannel()
                    {
                        TvDebug.print(TAG, "onDownLoadCannel");
                        _dataUICallback.onDownLoadApkCannel();
                    }

                    @Override
                    public void onCreateFileErr(int errType)
                    {
                        TvDebug.print(TAG, "onCreateFileErr");
                        if(!APKUpdateMachine.getInstance().getCurrentAPKUpdate().onCreateFileErr())
                        {
                            _dataUICallback.onDownLoadApkNotStoreCreateFile();
                        }
                        
                    }

                    @Override
                    public void onBuffering(int curSize, int allSize)
                    {
                        TvDebug.print(TAG, "onBuffering:cur:" + curSize + ",all:"
                                + allSize);
                        _dataUICallback.onDownLoadApkBuffering(curSize, allSize);
                    }

                    @Override
                    public void onDownLoadTryAgain()
                    {
                        _dataUICallback.onDownLoadTryAgain();
                    }

                    @Override
                    public void onExternalDirectoryCannotWrite()
                    {
                        _dataUICallback.onExternalDirectoryCannotWrite();
                    }

                    
                }));
        // Type 6: channel XML download. isDownloadOK and tryDownloadCount live in this single
        // listener instance, so they persist across downloads until bindProtocalHandler binds a
        // new one.
        _protocalMap.put(6, new DownLoadPacket(
                new DownLoadFileListener()
                {
                    private boolean isDownloadOK=false;
                    private int tryDownloadCount=0;
                    @Override
                    public void onDownLoadOk()
                    {
                        isDownloadOK=true;
                        // A successful download reloads channel data from the new file.
                        loadData();
                        
                        TvDebug.print(TAG, "XmlDownLoad:OK");
                    }

                    @Override
                    public void onDownLoadErr()
                    {
                        TvDebug.print(TAG, "XmlDownLoad:Err");
                        FeedbackToSer sender = new FeedbackToSer();
                        sender.feedback("FATAL", "xml  download fault!");
                        // The branch runs with the count at 0, 1 and 2, so
                        // updateChannelXmlFromFixedUrl is called at most three times per listener,
                        // and never after a success.
                        if (!isDownloadOK && tryDownloadCount < 3)
                        {
                            updateChannelXmlFromFixedUrl(DynamicServerBLL.getInstance().getCurrentServer().
                                        getDefaultUrlOfChannelXml());
                            tryDownloadCount++;
                        }
                        //connect fail, read original xml on memory
                        FirstReadXml();
                    }

                    @Override
                    public void onDownLoadCannel()
                    {
                        TvDebug.print(TAG, "XmlDownLoad:Cannel");
                        if (!isDownloadOK && tryDownloadCount < 3)
                        {
                            updateChannelXmlFromFixedUrl(DynamicServerBLL.getInstance().getCurrentServer().getDefaultUrlOfChannelXml());
                            tryDownloadCount++;
                        }
                        //connect fail, read original xml on memory
                        FirstReadXml();
                    }

                    @Override
                    public void onCreateFileErr(int errType)
                    {
                        TvDebug.print(TAG, "XmlDownLoad:CreateFileErr");
                        if (!isDownloadOK && tryDownloadCount < 3)
                        {
                            updateChannelXmlFromFixedUrl(DynamicServerBLL
                                    .getInstance().getCurrentServer()
                                    .getDefaultUrlOfChannelXml());
                            tryDownloadCount++;
                        }
                        //connect fail, read original xml on memory
                        FirstReadXml();
                    }

                    @Override
                    public void onBuffering(int curSize, int allSize)
                    {
                        TvDebug.print(TAG, "XmlDownLoadBuffer:cur:"+curSize+",allSize"+allSize);
                    }

                    @Override
                    public void onDownLoadTryAgain()
                    {
                        
                        
                    }

                    @Override
                    public void onExternalDirectoryCannotWrite()
                    {
                        
                    }

                    

                    
                }));
        
        // Type 17: play-link parse library download. On success the recorded remote version
        // becomes the local version before the library is reloaded; failures are only logged.
        _protocalMap.put(17, new DownLoadPacket(
                new DownLoadFileListener()
                {

                    @Override
                    public void onDownLoadOk()
                    {
                        TvDebug.print(TAG, "Playlink lib download ok!!!");
                        PlaylinkParseLibInfoBll.instance().setLocalVersion(
                                PlaylinkParseLibInfoBll.instance().getRemoteVersion());
                        notifyLoadLibrary();
                    }

                    @Override
                    public void onDownLoadErr()
                    {
                        TvDebug.print(TAG, "Playlink lib download error!!!");
                    }

                    @Override
                    public void onDownLoadCannel()
                    {
                        TvDebug.print(TAG, "Playlink lib download cancel!!!");
                    }

                    @Override
                    public void onCreateFileErr(int errType)
                    {
                        TvDebug.print(TAG, "Playlink lib download fail to create file!!!");
                    }

                    @Override
                    public void onBuffering(int curSize, int allSize)
                    {
                    }

                    @Override
                    public void onDownLoadTryAgain()
                    {

                    }

                    @Override
                    public void onExternalDirectoryCannotWrite()
                    {
                        TvDebug.print(TAG, "Playlink lib download fail to write file!!!");
                    }
                }));
    }

    public void notifyLoadLibrary()
    {
        // The proxy loads the library first, so the loadData that follows can resolve play links
        // with it.
        PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
        loadData();
    }
    
    private void bindProtocalHandler()
    {
        TvDebug.print(TAG, "bindProtocalHandler");
        // Clearing first leaves only the six types bound below, whatever an earlier init had put
        // there.
        _protocalMap.clear();
        bindData();
        bindMediaplayer();
        bindDownload();
    }
    
    @Override
    public void onResponding(int msgType,Message msg)
    {
        // msgType overwrites msg.what, so any what the sender set is ignored; the message then
        // joins the UIHandler queue.
        msg.what = msgType;
        sendMsgToUIThread(msg);
        
    }

    @Override
    public void onEvent(int msgType,Message msg)
    {
        // Same path as onResponding; sendMediaErrorMsgToController posts here too.
        msg.what = msgType;
        sendMsgToUIThread(msg);
        
    }
    
    private void sendMsgToUIThread(Message msg)
    {
        UIHandler.sendMessage(msg);
        
    }
    public void setDefaultMediaPlayer(boolean isHardDecode)
    {
        // Only records the choice; the player changes at the next getMediaplayer call.
        _isHardDecode = isHardDecode;
    }
    
    public void setMediaPlayerMode(int mode)
    {
    	// Mode 0 selects the hard player and mode 1 the software player. Any other value turns
    	// automatic choice back on and leaves _player unchanged. The mode is stored under
    	// player_decode in every case.
    	_isAuto = false;
    	new ConfigureXMLBLL().setInt("player_decode", mode);
    	if(mode == 0)
    	{
    		_isHardDecode =true;
    		setMediaPlayer();
    	}
    	else if(mode == 1)
    	{
    		_isHardDecode = false;
    		setMediaPlayer();
    	}
    	else
		{
			_isAuto = true;
		}
    }
    
    private void createMediaPlayer(SurfaceHolder holder)
    {
        // Keeps the holder. The hard slot holds a TvPlayer on that holder and the software slot
        // holds a NullPlayer.
        _holder = holder;
        
        _hardMediaPlayer = new TvPlayer(holder);
        _hardMediaPlayer.setDecoderType(DecoderType.Decoder.HARD_DECODER);
        _softwareMediaPlayer = new NullPlayer();
        _softwareMediaPlayer.setDecoderType(DecoderType.Decoder.HARD_DECODER);
    }
    
    private void setMediaPlayer()
    {
        _player = getMediaplayer();
    }
    
    public void playLastChannel()
    {
        // Replays URL _nCurUrlIndex of the current channel, as set by setCurrentChannel or the
        // last play; a channel whose _id is 0 is skipped.
        if(_curChannel._id!=0)
        {
            TvUrl tmUrl=_curChannel.getUrl(_nCurUrlIndex);
            preferPlayerAndStartPlay(tmUrl);
        }
        
    }
    
    public IPlayer getMediaplayer()
    {
        
        // The player not chosen loses its event handler before the chosen one gets this
        // controller, so only the active player's events reach onEvent. The software player is
        // destroyed; the hard one is only stopped.
        if(_isHardDecode)
        {
            _softwareMediaPlayer.setMediaPlayEvent(null);
            _softwareMediaPlayer.destroy();
            _hardMediaPlayer.setMediaPlayEvent(this);
            return _hardMediaPlayer;
        }
        else
        {
            _hardMediaPlayer.setMediaPlayEvent(null);
           _hardMediaPlayer. stopPlay();
            _softwareMediaPlayer.setMediaPlayEvent(this);
            return _softwareMediaPlayer;
        }
    }
    
    private IPlayer getMediaplayer(boolean isHardDecode)
    {
        
        // Used by auto mode: it stops the other player but leaves both event handlers as they are.
        if(isHardDecode)
        {
            _softwareMediaPlayer.stopPlay();
            return _hardMediaPlayer;
        }
        else
        {
           _hardMediaPlayer. stopPlay();
            return _softwareMediaPlayer;
        }
    }
    
  
    /** 初始化播放器 */
    private void initPlayer(SurfaceHolder holder)
    {
        // Both players must exist before getMediaplayer wires this controller into one of them.
        createMediaPlayer(holder);
        _player = getMediaplayer();
       
    }

    private void sendOtherMsgUI(Message msg)
    {

        UIOtherHandler.sendMessage(msg);
    }
    
    /** 启动网络监听线程 */
    private void startNetMonitoring()
    {
        // Runs every five seconds after a five-second delay. Each tick hands a new
        // NetCheckStatusTask to the devices task manager, and the listener's results are posted
        // back through UIOtherHandler.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            // Belongs to this timer task: false until the first successful check, which is the
            // only check that fetches device info from the server.
            boolean _isFirstConnection = false;
            
            @Override
            public void run()
            {
                NetCheckStatusTask netTask = new NetCheckStatusTask();
                netTask.setNetStatusListenr(new NetStatusListener()
                {

                    @Override
                    public void onNetDisconnection()
                    {
                        TvDebug.print(TAG, "net disconnection");
                        
                        //if disconnection occur twice, then notify ui the network status to change
                        if(_tryNet == 0)
                        {
                            // _tryNet is shared across ticks. Fail then fail reports a disconnect,
                            // and every later failure is reported until a success resets the
                            // count; fail, ok, fail reports nothing.
                            _tryNet++;
                        }
                        else
                        {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.getData().putBoolean("status", false);
                            sendOtherMsgUI(msg);
                        }
                    }

                    @Override
                    public void onNetConnection()
                    {
                        _tryNet = 0;
                        Message msg = new Message();
                        msg.what = 4;
                        msg.getData().putBoolean("status", true);
                        sendOtherMsgUI(msg);
                        if(!_isFirstConnection)
                        {
                            new DevicesInfoFromServer().getServerInfo();
                        }
                        _isFirstConnection = true;
                    }
                    
                });
                MasterTaskManager.getInstance().getDevicesTaskManager().scheduleTask(netTask);
            }

        }, 5000, 5000);

    }
    
    private void startLoginServer()
    {
        // With a valid saved area and network type the device logs in directly; otherwise it
        // fetches device info from the server first.
        if (!hasSavedDeviceInfo())
        {
            TvDebug.print(TAG, "get nettype and area first,then login server!");
            new DevicesInfoFromServer().getServerInfo();
        }
        else
        {
            TvDebug.print(TAG,
                    "has got nettype and area, login server directly!");
            new RegisterFromServer().Login();
        }
    }
    
    private boolean hasSavedDeviceInfo()
    {
        ConfigureXMLBLL configure = new ConfigureXMLBLL();
        
        int configureRegionId = configure.getInt("local_area");
        int configureNetId = configure.getInt("local_nettype");
        
        TvDebug.print(TAG, "configureRegionId=" + configureRegionId
                + ",configureNetId=" + configureNetId);
        // Both stored ids must fall within the LocalArea and LocalNetType ranges; a value outside
        // either range, such as one read for a missing key, counts as not saved.
        if (configureRegionId >= LocalArea.minValue()
                && configureRegionId <= LocalArea.maxValue()
                && configureNetId >= LocalNetType.minValue()
                && configureNetId <= LocalNetType.maxValue())
        {
            return true;
        }
        return false;
    }
    
    public void updateChannelXmlFromFixedUrl(String XmlUpdateUrl)
    {
        // Only logs; the XML download listener still counts each call toward its limit of three.
        TvDebug.print(TAG, "updateChannelXmlFromFixedUrl!Now cancelled by xyz!");
    }

    public void destroy()
    {
        // Cancels the player timer and resets the map and callbacks to empty or null objects, so
        // messages still queued are only logged and events reach nothing. It also stops the P2P
        // services and clears schedule and play-link state. The player itself is released
        // separately by destroyPlayer.
        TvDebug.print(TAG, "clear ProtocalHandler");
        _playerTimer.cancel();
        StartApk._isStart = false;
        _protocalMap.clear();
        _dataUICallback = new NullDataUICallback();
        _devicesInfoListener = new NullDevicesInfoListener();
        new ProgramScheduleBLL().clear();
        
        mP2PUrlGetter.stopP2PServer();
        LeP2PProxy.getInstance().stopP2P();
        MoonsP2PProxy.getInstance().stopP2P();
        LeP2PProxy.getInstance().clear();
        PlayLinkProviderProxy.getInstance().stop();
        PlayLinkProviderProxy.getInstance().clear();
        PlaylinkParseLibInfoBll.instance().clear();
    }
    
    public void destroyPlayer()
    {
        _player.stopPlay();
        _player.destroy();
    }

    /**
     * Starts as a null object so network events before addDevicesInfoListener do nothing; a null
     * listener is ignored.
     */
    public DeviceInfoListener _devicesInfoListener = new NullDevicesInfoListener();
    public void addDevicesInfoListener(DeviceInfoListener listener)
    {
        if(listener != null)
        {
            _devicesInfoListener = listener;
        }
        
    }
    

    public IPlayer getMediaPlayer()
    {
     
        // Returns the player last chosen; it may change at the next play through auto mode or a
        // forced player switch.
        return _player;
    }
    
    
    /**
     * Turns USB callbacks into type-8 messages so HandlerUsbData runs on the handler's thread;
     * removal sends status false with no path.
     */
    public UsbListener _usblistener = new UsbListener()
    {

        @Override
        public void onUsbIn(String usbPath)
        {
            Message msg = new Message();
            msg.what = 8;
            Bundle bde = msg.getData();
            bde.putBoolean("status", true);
            bde.putString("usbpath", usbPath);
            sendOtherMsgUI(msg);
        }

        @Override
        public void onUsbOut()
        {
            Message msg = new Message();
            msg.what = 8;
            Bundle bde = msg.getData();
            bde.putBoolean("status", false);
            sendOtherMsgUI(msg);
        }
    };

    /**
     * Replaced on each init by startPlayerMonitoring, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    Timer _playerTimer = new Timer();
    
    private void startPlayerMonitoring()
    {
       
        _playerTimer = new Timer();
        // Ticks every second after a one-second delay but posts only while requests wait on
        // _channelStack, so an idle controller sends nothing.
        _playerTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (!_channelStack.empty())
                {
                    Message msg = new Message();
                    msg.what = 16;
                    sendOtherMsgUI(msg);
                }
            }
            
        }, 1000, 1000);
    }

    /**
     * Channel requests waiting from play(Channel); only the top one is played, and the rest are
     * cleared with it.
     */
    private Stack<Channel> _channelStack = new Stack<Channel>();
    /**
     * 立即播放目标节目
     * @param channel
     */
    private void playImmediately(Channel channel)
    {
        // Defaults to the first URL. Example: _curIndex 2 with playOk true on URL 2 resumes there;
        // an out-of-range index, or a URL not marked playOk, starts at 0.
        _nCurUrlIndex = 0;
        
        //resume from the saved url index if it played fine before
        if(channel._curIndex >= 0 && channel._curIndex < channel._tvUrls.size())
        {
            Log.e(TAG, "channel._curIndex=" + channel._curIndex + ",playOK="
                    + channel._tvUrls.get(channel._curIndex).playOk);
            if(channel._tvUrls.get(channel._curIndex).playOk)
            {
                _nCurUrlIndex  = channel._curIndex;
            }
        }
        
        _curChannel = channel;
        TvDebug.print(TAG, "play channel:" + channel._name +",_curIndex = "+_nCurUrlIndex);        
        _curChannel._curIndex = _nCurUrlIndex;  
        TvUrl tmUrl = channel.getUrl(_nCurUrlIndex);
        
        if (_isAuto)
        {
            // In auto mode the URL's own decode flag picks the player before playback starts.
            _player = getMediaplayer(tmUrl._isHardDecode);
        }
        preferPlayerAndStartPlay(tmUrl);
    }
    
    private void printChannelUrlState()
    {
        int index = 0;
        // Logging aid that lists each URL's hasPlayed flag in order.
        for(TvUrl tvUrl:_curChannel._tvUrls)
        {
            Log.e(TAG, "url index = " + index + ",hasPlay=" + tvUrl.hasPlayed);
            index++;
        }
    }
    
    /**
     * One-second interval that play(Channel) clocks to choose between playing at once and
     * queueing.
     */
    private IntervalUtils _interval = new IntervalUtils(1000);

    private void preferPlayerAndStartPlay(TvUrl tvUrl)
    {
        // A null URL is reported as a media error through the type-3 path, so onPlayerErr handles
        // it like a failed stream.
        if (tvUrl == null)
        {
            sendMediaErrorMsgToController();
        }
        else
        {
            //current player change  from one to another type
            boolean hasSwitchPlayer = false;
            // The URL is marked before it is resolved, so hasTriedPlayAllUrls counts it even if
            // resolution fails.
            tvUrl.hasPlayed = true;
            String srcUrl = tvUrl._srcUrl;
            
            //default seek bufer time
            _player.setIPlayBufferTime(mNormalBufferTime);

            // Anything other than the hard player is swapped out: the surface switches, mode 0
            // makes _player the hard player and turns auto mode off, and the holder is attached
            // both before and after the URL is resolved.
            if (!(_player instanceof TvPlayer))
            {
                hasSwitchPlayer = true;
                mOnlineTV.hideAndShowSurfaceView(0);
                setMediaPlayerMode(0);
                mOnlineTV.attachSurfaceHolder();
            }

            if (!parseUrl(srcUrl))
            {
                // A URL that parseUrl cannot route falls back to the play-link parser, which plays
                // the source unchanged if parsing yields nothing.
                loadPlaylinkUrl(srcUrl);
            }

            if (hasSwitchPlayer)
            {
                mOnlineTV.attachSurfaceHolder();
            }
        }
    }

    private boolean parseUrl(String srcUrl)
    {
        // check url validate
        Pattern pattern = Pattern.compile("^(([^\\s:/]+://)(?:interface.hifuntv.com|proxy.vsf123.com)?)");
        Matcher matcher = pattern.matcher(srcUrl);
        if (matcher.find() && matcher.groupCount() >= 2)
        {
            String format_and_domain = matcher.group(1);
            String format = matcher.group(2);
            if (format_and_domain != null && format != null)
            {
                if (format_and_domain.equals("http://proxy.vsf123.com") && srcUrl.contains("interface.hifuntv.com"))
                {
                    format = "interface.hifuntv.com";
                }
                else if (format_and_domain.equals("http://interface.hifuntv.com"))
                {
                    format = "http://interface.hifuntv.com";
                }
                else if (format.startsWith("reserve"))
                {
                    format = "reserve://";
                }

                UrlGetterDelegate getter = mUrlGetterDelegates.get(format);
                if (getter != null)
                {
                    // Several delegates schedule tasks, so true means the URL was routed, not that
                    // playback has started.
                    getter.onParseUrl(srcUrl);
                }
                else
                {
                    pattern = Pattern.compile("^(rtmp|mms|rtsp|http|https)://");
                    matcher = pattern.matcher(srcUrl);
                    if (matcher.find())
                    {
                        doPlayInThread(srcUrl);
                    }
                    else
                    {
                        Log.e(TAG, "unrecognize format!\n\n");
                        return false;
                    }
                }

            }
            else
            {
                Log.e(TAG, "error: the format can not be null!!!\n\n");
                return false;
            }
        }
        else
        {
            Log.e(TAG, "error:can not match the format!!!\n");
            return false;
        }
        return true;
    }
    
    private void doPlayInThread(String url)
    {
        // Calls play on the current _player on the calling thread, which for task callbacks is
        // that task's thread.
        _player.play(url);
    }

    private UrlGetterDelegate mProxyManguoUrlGetterDelegate = new UrlGetterDelegate()
    {
        @Override
        public void onParseUrl(String srcUrl)
        {
            System.out.print("get proxy protected  url!\n\n");
        }
    };

    private UrlGetterDelegate mManguoTvUrlGetterDelegate = new UrlGetterDelegate()
    {
        @Override
        public void onParseUrl(String srcUrl)
        {
            System.out.print("get menguo tv  url!\n\n");
            loadMgtvUrl(srcUrl);
        }
    };

    private UrlGetterDelegate mPpliveUrlGetterDelegate = new UrlGetterDelegate()
    {
        @Override
        public void onParseUrl(String srcUrl)
        {
            System.out.print("get pplive url!\n\n");
            loadPpliveUrl(srcUrl);
        }
    };

    private UrlGetterDelegate mLetvUrlUrlGetterDelegate = new UrlGetterDelegate()
    {
        @Override
        public void onParseUrl(String srcUrl)
        {
            System.out.print("get letv url!\n\n");
            loadLetvP2PUrl(srcUrl);
        }
    };
    
    /**
     * Shared by the six custom schemes bound first in initUrlGetterDelegates.
     */
    private UrlGetterDelegate mPlayLinkUrlUrlGetterDelegate = new UrlGetterDelegate()
    {
        @Override
        public void onParseUrl(String srcUrl)
        {
            System.out.print("get play link!\n\n");
            loadPlaylinkUrl(srcUrl);
        }
    };

    private void loadPlaylinkUrl(final String srcUrl)
    {        
        // Parsing runs on the networking task manager. A null or empty result plays the source
        // with the normal buffer; any other result plays the parsed URL with the long buffer.
        ParseCustomM3u8UrlTask task = new ParseCustomM3u8UrlTask(srcUrl, new ParseCustomM3u8UrlTask.OnCustomM3u8UrlParsed()
        {
            @Override
            public void onUrlParsed(String parsedUrl)
            {
                if(parsedUrl == null || "".equals(parsedUrl))
                {
                    //播放原路径
                	_player.setIPlayBufferTime(mNormalBufferTime);
                    doPlayInThread(srcUrl);
                }else
                {
                	_player.setIPlayBufferTime(mLongBufferTime);
                    doPlayInThread(parsedUrl);
                }
            }
        });
        MasterTaskManager.getInstance().getNetWorkingTaskManager().scheduleTask(task);
    }

    private void loadPpliveUrl(String srcUrl)
    {
    	// Sets the long buffer first, then plays whatever target URL the getter returns.
    	_player.setIPlayBufferTime(mLongBufferTime);
        mP2PUrlGetter.getPpliveP2PUrl(srcUrl, new P2PUrlGetter.GetP2PUrlCallback()
        {
            @Override
            public void onGetP2PUrl(String targetUrl,String sourceUrl)
            {
                doPlayInThread(targetUrl);
            }
        });
    }
    
    private void loadLetvP2PUrl(final String srcUrl)
    {
        if(LeP2PProxy.getServicePort() <= 0)
        {
            TvDebug.print(TAG, "p2p server not started yet!!!");
            try
            {
                System.loadLibrary("p2p");
            }
            catch(Throwable e)
            {
                Log.e(TAG, "exception occur on load library, error;"+e.getLocalizedMessage());
            }
            
            LeP2PProxy.getInstance().startP2P(mOnlineTV);
        }
        
        _player.setIPlayBufferTime(mLongBufferTime);
        final String s = srcUrl.startsWith("letvm3u8://") ? srcUrl.replace("letvm3u8://", "http://") : srcUrl;
        mP2PUrlGetter.getLetvP2PUrl(s, new P2PUrlGetter.GetP2PUrlCallback()
        {
            @Override
            public void onGetP2PUrl(String targetUrl, String sourceUrl)
            {
                doPlayInThread(targetUrl);
            }
        });
    }
    
    
    private void loadMgtvUrl(String srcUrl)
    {
        // Runs on the two-jobs task manager. A parsed result is dropped while another task there
        // is still queued or running, so an older result does not play over a newer request.
        ParseMgtvSourceLinkTask task = new ParseMgtvSourceLinkTask(srcUrl, new ParseMgtvSourceLinkTask.OnParseMgtvSourceCallback()
        {
            @Override
            public void onParsed(String parsedUrl)
            {
                if(!MasterTaskManager.getInstance().getTwojobsTaskManager().hasTaskRemainAndExecuting())
                {
                    doPlayInThread(parsedUrl);
                }
                else
                {
                    TvDebug.print("TaskManager2", "has task remain and is executing...");
                }
            }
        });
        MasterTaskManager.getInstance().getTwojobsTaskManager().scheduleTask(task);
    }


    private void loadMoonsProtectedUrl(final String srcUrl)
    {
        // Tests the URL first; a usable result is routed again through parseUrl, and a failed test
        // or an unroutable result becomes a media error.
        UrlEfficiencyTestTask testTask = new UrlEfficiencyTestTask(srcUrl, new UrlEfficiencyTestTask.OnUrlEfficiencyTestCallback()
        {
            @Override
            public void onUrlOK(String sourceUrl, String dstUrl)
            {
                if(!parseUrl(dstUrl))
                {
                    sendMediaErrorMsgToController();
                }
            }
            
            @Override
            public void onUrlNotOK()
            {
                sendMediaErrorMsgToController();
            }
        });
        MasterTaskManager.getInstance().getNetWorkingTaskManager().scheduleTask(testTask);
    }

	private void sendMediaErrorMsgToController() 
	{
		// Posts a bundle with mediaInfo 259 as type 3, the same path player events take, so the
		// type-3 listener handles it on the handler thread.
		Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("mediaInfo", 259);//0x103
        message.setData(data);
        onEvent(3,message);
	}

    /**
     * One strategy per URL prefix; onParseUrl starts resolving srcUrl and playing it.
     */
    private interface UrlGetterDelegate
    {
        public void onParseUrl(String srcUrl);
    }

    
    private void playUrlWithSoftPlayer(String srcUrl)
    {
        boolean hasSwitchPlayer = false;

        // Mirrors the hard-player switch: anything other than VlcPlayer switches the surface with
        // 1 and mode 1, which makes the software player current and turns auto mode off. The URL
        // then plays directly with the long buffer.
        if (!(_player instanceof VlcPlayer))
        {
            hasSwitchPlayer = true;
            mOnlineTV.hideAndShowSurfaceView(1);
            setMediaPlayerMode(1);
        }

        _player.setIPlayBufferTime(mLongBufferTime);
        _player.play(srcUrl);

        if (hasSwitchPlayer)
        {
            mOnlineTV.attachSurfaceHolder();
        }
    }
    
    private boolean _isPlayback = false;
    public void play(Channel channel)
    {
        // Entry point for live channels. It clears playback mode so errors fall back across URLs.
        // If the interval reports overtime, the stack is dropped and the channel plays now;
        // otherwise it waits for the timer ticks handled in handlerPlayerTimeSlice.
        _isPlayback = false;
        _interval.clock();
        _isExecuPlayerTimeSlice = false;
        if (_interval.isOverTime())
        {
            TvDebug.print(TAG, "channel stack size:" + _channelStack.size());
            _channelStack.clear();
            playImmediately(channel);
        }
        else
        {
            _channelStack.push(channel);
        }
       
        
    }
    
    public void playNextUrl()
    {
        // Wraps forward: with 4 URLs, index 3 becomes 0.
        _nCurUrlIndex = ((_nCurUrlIndex+1)%_curChannel._tvUrls.size());
        _curChannel._curIndex = _nCurUrlIndex;
        preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));

    }
    
    public void playPreUrl()
    {
        // Wraps backward: with 4 URLs, index 0 becomes 3.
        _nCurUrlIndex= _nCurUrlIndex-1;
        if(_nCurUrlIndex<0)
        {
            _nCurUrlIndex = _curChannel._tvUrls.size()-1;
        }
        _curChannel._curIndex = _nCurUrlIndex;
        preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
   
    }
    
    public void playChannelIndex(int index)
    {
        // Indexes outside the current channel's list are ignored.
        if(index>=0&&index<_curChannel._tvUrls.size())
        {
            _nCurUrlIndex  = index;
            _curChannel._curIndex = _nCurUrlIndex;
            preferPlayerAndStartPlay(_curChannel.getUrl(_nCurUrlIndex));
        }
    }
    
    public void stopPlayer()
    {
        _player.stopPlay();
    }
    
    public void setSurfaceSize(WindowMode.Scale size,int width, int height)
    {
        _player.setSurfaceSize(size,width, height);
    }
    
    public void PlayList(List list)
    {
        // Switches to list playback, where onPlayerErr reports errors without trying other URLs,
        // until play(Channel) switches back.
        _isPlayback = true;
        _player.PlayList(list);
    }
    
    public void pause()
    {
        _player.pause();
    }
    
    public void play()
    {
        _player.play();
    }
    
    public void seek(int offset)
    {
        _player.seek(offset);
    }

    public void playListSeek(int index, int offset)
    {
        _player.playListSeek(index, offset);
    }
    
    public int getAllTime()
    {
        return _player.getAllTime();
    }
    
    public int getHasTime()
    {
        return _player.getHasTime();
    }
    
    public boolean isPlaying()
    {
        return _player.isPlaying();
    }
    
    public void DownApk()
    {
       
        APKUpdateMachine.getInstance().getCurrentAPKUpdate().updateAPk();
    }

    public void attachSurfaceHolder(SurfaceHolder holder)
    {
        _player.attachSurfaceHolder(holder);
    }

    public void setCurrentChannel(Channel c)
    {
        // Sets the channel and its stored index without playing, so playLastChannel can resume it
        // later.
        _nCurUrlIndex = c._curIndex;
        _curChannel = c;
    }
    
    public Channel getCurrentChannel()
    {
        return _curChannel;
    }

	private OnlineTV mOnlineTV;
    /**
     * Buffer settings: normal for direct and unparsed sources, long for parsed and P2P URLs and
     * for the software player.
     */
    private NormalBufferTime mNormalBufferTime = new NormalBufferTime();
    private LongBufferTime mLongBufferTime = new LongBufferTime();

    public void destroySurfaceView()
    {
        _dataUICallback.destroySurfaceView();
    }

    public void createSurfaceView()
    {
        _dataUICallback.createSurfaceView();
    }
}
