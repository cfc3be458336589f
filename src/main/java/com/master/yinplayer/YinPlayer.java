/*
 * Wraps an Android MediaPlayer whose lifetime follows a SurfaceView: surfaceCreated builds the
 * player bound to the holder, and surfaceDestroyed releases it. async_play records the requested
 * URL in paly_url_ and queues do_play on a private EventLoop, so reset, setDataSource and
 * prepareAsync run off the caller's thread. do_play drops any request whose URL is no longer the
 * latest. onPrepared starts playback, onVideoSizeChanged marks the URL as having played, and
 * onError uses that flag with retry_to_play_times to choose between restarting and reporting.
 * Outcomes reach a YinPlayerEventHandler as MediaInfo codes, and release_media_player and do_play
 * are serialized on this object's lock.
 */
package com.master.yinplayer;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YinPlayer implements MediaPlayer.OnErrorListener, 
MediaPlayer.OnCompletionListener,
MediaPlayer.OnInfoListener, 
MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnPreparedListener,
SurfaceHolder.Callback
 {
	 /**
	  * These are the codes passed to YinPlayerEventHandler.onEvent: 0x1xx for play outcomes, 0x2xx
	  * for buffering and surface notices.
	  */
	 public class MediaInfo {
		    public static final int MEDIA_MSG_OK = 0x100;			//0x100正常启动
			public static final int MEDIA_MSG_ERROR = 0x101;		//0x101出错
			public static final int MEDIA_MSG_COMPLETION = 0x102;	//0X102播放完成
			public static final int MEDIA_MSG_INVALID_URL = 0x103;	//0x103 url无效
			public static final int MEDIA_MSG_BUFFERING_START = 0x201;
			public static final int MEDIA_MSG_BUFFERING_END = 0x202;
			public static final int MEDIA_MSG_surface_changed = 0x203;
		}
	private static final String TAG = "YinPlayer";
	private EventLoop mEventLoop;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private long current_change_time = 0; //url切换的当前时间
	private long last_change_time = 0;  //url切换的前一时间
	private volatile String last_url_ = null;    //上一次尝试播放的链接
	/**
	 * This is the latest requested URL. It is written on the caller's thread and read on the event
	 * loop thread in do_play to discard stale requests.
	 */
	private volatile String paly_url_ = null;		//正在尝试播放的链接
	/**
	 * do_async_play and any nonzero video size reset this to 0, and onError counts restarts
	 * against it.
	 */
	private int retry_to_play_times = 0;		//尝试播放次数
	/**
	 * Only onVideoSizeChanged with a nonzero size sets this to true. onError reads it to tell a
	 * URL that never showed a frame from one that failed after playing.
	 */
	private volatile boolean is_play_sucess = false;  //正在尝试播放的链接是否能够播放成功
	/**
	 * new Handler() binds to the Looper of the thread constructing YinPlayer, so that thread must
	 * have one.
	 */
	private Handler mChangeHandler = new Handler();		//延时切换
	private Runnable mDelayedRunnable = new Runnable() {
		public void run() {
			Log.d(TAG, " ========  mDelayedRunnable()  ======== ");
			// This goes through do_async_play, so the retry count and success flag are reset
			// before the current paly_url_ is queued again.
			do_async_play();
		}
	};
	private YinPlayerEventHandler mPlayerEvent = null;
	
	public YinPlayer()
	{
		// The EventLoop starts its thread at once, so each YinPlayer owns one worker thread until
		// destroy().
		mEventLoop = new EventLoop();
	}
	
	/**
	 * 设置视频的SurfaceHolder
	 * @param holder
	 */
	public void set_SurfaceHolder(SurfaceHolder holder)
	{
		Log.d(TAG, " ========  set_SurfaceHolder()  ======== ");
		if (holder == null)
		{
			Log.e(TAG, "holder cant not be null!");
			return;
		}
		// The holder must be stored before the player is built, because init_media_player hands
		// mSurfaceHolder to setDisplay.
		mSurfaceHolder = holder;
		holder.addCallback(this); //设置回调对象
	    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  //设置缓冲区类型
	    holder.setKeepScreenOn(true);  //设置屏幕常亮
	}
	
	/**
	 * 释放播放资源
	 */
	private synchronized void release_media_player()
	{
		Log.d(TAG, "=== release_media_player() ===");
		if (mMediaPlayer != null)
		{
			// stop() is called only while playing; reset() and release() always follow. A second
			// call finds null and only logs.
			if (mMediaPlayer.isPlaying()) 
			{
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		else
		{
			Log.w(TAG,"mMediaPlayer is null when release_media_player()");
		}
	}
	
	/**
	 * 初始化MediaPlayer
	 * @return
	 */
	private boolean init_media_player()
	{
		boolean reply = false;	
		Log.d(TAG, " ========  init_media_player()  ======== ");
		// An existing player is never replaced, so the old one must be released first, as
		// surfaceDestroyed does.
		if (mMediaPlayer != null)
		{
			Log.e(TAG,"mMediaPlayer must be null!");
			return reply;	
		}
		
		try 
		{
			mMediaPlayer = new MediaPlayer();
			
			//MediaPlayer.OnErrorListener接口的函数onError函数，当Error 发生时所调用。    
		   	mMediaPlayer.setOnErrorListener(this);
		   	//注册监听当播放完成是所调用的接口函数。
		   	mMediaPlayer.setOnCompletionListener(this);
		   	//当Buffering发生改变时调用
		   	mMediaPlayer.setOnBufferingUpdateListener(this);
		   	mMediaPlayer.setOnVideoSizeChangedListener(this);
		   	//注册一个MediaPlayer info的监听器
		   	mMediaPlayer.setOnInfoListener(this);
		   	//准备好Media Service会调用的OnPreparedListener。
		   	mMediaPlayer.setOnPreparedListener(this);
		   	//绑定显示画面的容器
		   	mMediaPlayer.setDisplay(mSurfaceHolder);
		   
		   	// true is returned only after every listener and the display were set without an
		   	// exception.
		   	reply = true;
		   
		}
		catch (Exception e)
	    {
	        Log.e(TAG," catch exception:" + e.getMessage());
	        return reply;
	    }  
		return reply;	
	}
	
	/**
	 * 销毁对象
	 */
	public void destroy()
	{
		Log.d(TAG, "=== destroy() ===");
		// This releases without stop or reset, then shuts down the loop, which clears any do_play
		// tasks still queued.
		synchronized (this)
		{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		}
		if (mEventLoop != null)
		{
			mEventLoop.destroy();
			mEventLoop = null;
		}
	}
	
	public void setMediaPlayEvent(YinPlayerEventHandler event)
	{
		mPlayerEvent = event;
	}
	
	private void sendEvent(int what)
	{
		// Events are delivered synchronously on the raising thread: the caller's thread for
		// async_play, the loop thread for do_play errors, or the thread MediaPlayer callbacks
		// arrive on.
		if (mPlayerEvent != null)
		{
			mPlayerEvent.onEvent(what);
		}
	}
	
	//*********** SurfaceHolder.Callback ******* SurfaceHolder.Callback ************//

	/**
	 * SurfaceView 销毁时的回调
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, " ========  surfaceDestroyed  ======== ");
		release_media_player();
	}

	/**
	 * SurfaceView 创建时的回调
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Log.d(TAG, " ========  surfaceCreated  ======== ");
		// When the surface comes back with a different holder, it is registered first, so the new
		// player's setDisplay gets the new surface.
		if (mSurfaceHolder != holder)
		{
			Log.w(TAG, "SurfaceHolder change!");
			set_SurfaceHolder(holder);
		}
		init_media_player();
	}

	/**
	 * SurfaceView 发生改变时的回调
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		Log.d(TAG, " ========  surfaceChanged  ======== ");
	}
	
	//*********** SurfaceHolder.Callback ******* SurfaceHolder.Callback ************//
	public boolean async_play(String url) 
	{
		boolean reply = false; 
		Log.d(TAG, "=== async_play() ===");
		//判断url是否有效
		if (url == null || "".equals(url))
		{
			Log.e(TAG, "url can not be null!");
			sendEvent(MediaInfo.MEDIA_MSG_INVALID_URL);
			return reply;
		}
		
		// A player exists only between surfaceCreated and surfaceDestroyed. true means only that
		// playback was queued; success is reported later as MEDIA_MSG_OK.
		if (mMediaPlayer == null)
		{
			Log.e(TAG, "mMediaPlayer can not is null ! ");
			sendEvent(MediaInfo.MEDIA_MSG_ERROR);
			return reply;
		}
		
		// Setting this before queuing makes older queued requests stale. Example: async_play("a")
		// then async_play("b") quickly, and the "a" task sees "b" in paly_url_ and returns, so
		// only "b" is prepared.
		paly_url_ = url;
		Log.i(TAG, "i want play:" + url);
		do_async_play();
		reply = true;
		return reply;
	}
	/**
	 * 切换频道是的播放操作
	 */
	private void do_async_play() 
	{	
		Log.d(TAG, "=== do_async_play() ===");
		// Each new URL request starts with a fresh retry budget and an unplayed state.
		retry_to_play_times = 0;    //切换链接的时候初始化成0
		is_play_sucess = false;		//初始化是否播放不成功
		
		final String local_url = paly_url_; //维护一个局部变量，防止URI在传入过程中期间发生改变
			mEventLoop.execute(new Runnable() {
			public void run() {
				do_play(local_url);
			}
		});
	}
	
	/**
	 * 重新开始播放
	 * @return
	 */
	public boolean restart_play()
	{
		Log.d(TAG, "=== restart_play() ===");
		boolean reply = false;
		String url = paly_url_;
		//判断url是否有效
		if (url == null || "".equals(url))
		{
			Log.e(TAG, "url can not be null!");
			return reply;
		}

			final String local_url = url; //维护一个局部变量，防止URI在传入过程中期间发生改变
			mEventLoop.execute(new Runnable() {
				public void run() {
					do_play(local_url);
				}
			});
			reply = true;
		return reply;
	}
	
	/**
	 * 开始播放,要在事件循环线程中调用(async_play)
	 * @param local_url
	 */
	private void do_play(String local_url) 
	{	
		Log.i(TAG, "=== do_play() ===");
		synchronized (this)
		{
		//判断url是否有效
		if (local_url == null || "".equals(local_url))
		{
			Log.e(TAG, "local_url can not be null!");
			return ;
		}
		// This drops a request superseded by a newer async_play. A repeat of the same URL still
		// plays.
		if (!local_url.equals(paly_url_))
		{
			Log.e(TAG, "paly_url_ had change! Don't play this url!");
			return ;
		}
		
		// The lock on this is held across reset, setDataSource and prepareAsync, so
		// release_media_player cannot run in between. Any exception is reported as MEDIA_MSG_ERROR
		// without retry.
		try
		{   
					if (mMediaPlayer.isPlaying())
					{
						Log.i(TAG,"mediaplayer is playing, stop first...");
						mMediaPlayer.stop();
					}
					mMediaPlayer.reset();
					Log.i(TAG,"mediaplayer aftert reset...");
			
			mMediaPlayer.setDataSource(local_url);
			// prepareAsync returns at once, and playback starts later in onPrepared.
			mMediaPlayer.prepareAsync();
			Log.i(TAG, "now prepareing url = " + local_url);
		}
		catch (Exception e)
		{
			Log.e(TAG," do_play() catch exception:" + e.getMessage());
			sendEvent(MediaInfo.MEDIA_MSG_ERROR);
			return;
		}
		}
	}
	
	//*************  MediaPlayer.***On.....Listener  ************************//
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		Log.e(TAG, "**** onError **** what=" + what + ",extra=" + extra);
		
		// An error before any frame size is reported at once without retry. After success it
		// restarts up to twice. Trace: count 0, error, restart and count 1; error, restart and
		// count 2; error, count 0 and MEDIA_MSG_ERROR. A nonzero frame size resets the count, so
		// only consecutive failures add up.
		if (!is_play_sucess) //第一次播放失败退出
		{
			Log.i(TAG, "the url can't play first time, skip to replay...");
			sendEvent(MediaInfo.MEDIA_MSG_ERROR);
		}
		else
		{
			if (retry_to_play_times < 2)//尝试播放次数少于2，重播
			{
				restart_play();
				retry_to_play_times++;
				Log.w(TAG, "retry to play times:" + retry_to_play_times);
			}
			else   //否则退出播放
			{
				retry_to_play_times = 0;
				Log.w(TAG, "retry to play times larger than 2, stop  play!!!!!!!!");
				sendEvent(MediaInfo.MEDIA_MSG_ERROR);
			}
		}
		
		

	    return true;  //返回true表示错误已处理,不会响应onCompletion
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		Log.d(TAG, "**** onCompletion ****");
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		Log.d(TAG, "**** onInfo **** what=" + what + ",extra=" + extra);
		
		// Only these three info codes are forwarded, and rendering start is the one reported as
		// MEDIA_MSG_OK.
		switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:            
            Log.d(TAG,"buffering_start");
					sendEvent(MediaInfo.MEDIA_MSG_BUFFERING_START);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            Log.d(TAG,"buffering_end");
					sendEvent(MediaInfo.MEDIA_MSG_BUFFERING_END);
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            Log.d(TAG,"rendering_start");
					sendEvent(MediaInfo.MEDIA_MSG_OK);
            break;
        }
	    return true;
	}
	
	/**
	 * 当视频尺寸改变或视频第一次加载时
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		Log.d(TAG, "**** onVideoSizeChanged **** width:" + width + " height:" + height);
		// A zero width or height does not count as success, so only a real frame size sets
		// is_play_sucess.
		if (width == 0 || height == 0)
		{
			return ;
		}
		//视频播放成功
		if (retry_to_play_times != 0) //视频播放尝试次数不为零，才初始化
		{
			Log.w(TAG,"set retry_to_play_times=0!");
			retry_to_play_times = 0;
		}
		is_play_sucess = true;
	}	
	
	/**
	 * 缓冲显示进度回调函数
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		Log.d(TAG, "**** onBufferingUpdate **** percent:" + percent);
	}
	
	/**
	 * 媒体缓冲完成，开始播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		Log.d(TAG, "**** onPrepared ****");
		try 
		{
			// A failure to start is only logged, and no event is sent.
			mMediaPlayer.start();
		}
		catch (Exception e)
		{
			Log.e(TAG," onPrepared() catch exception:" + e.getMessage());
		}
		
	}
	
	/**
	 * Appends one timestamped line to /sdcard/MyLog.txt, only while external storage reports
	 * MEDIA_MOUNTED. "hh" is a 12-hour clock with no AM/PM marker.
	 */
	private void writeFileToSD(String mstr) {

		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log
					.d("TestFile",
							"SD card is not avaiable/writeable right now.");
			return;
		}

		try {
			String pathName = "/sdcard/";
			String fileName = "MyLog.txt";
			File path = new File(pathName); // 创建文件目录
			File file = new File(pathName + fileName); // 创建文件

			if (!path.exists()) {
				Log.d("TestFile", "Create the path:" + pathName);
				path.mkdir();
			}
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file, true); // 将String文件写入到file
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss: ");
			String date = sDateFormat.format(new Date());

			// getBytes() uses the platform's default charset.
			byte[] buf = (date + mstr + "\n").getBytes();
			stream.write(buf);
			stream.close();

		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}
}
