/*
 * Plays either one live URL or a lookback list of segment URLs through LibVLC, and reports
 * progress to an EventHandler callback as Bundles keyed "mediaInfo". play(url) and PlayList()
 * record the target and type. If LibVLC has a running instance they stop it, and the Stopped event
 * restarts playback; otherwise they call setPlay directly. setPlay arms a buffer watchdog and
 * loads a single-item media list. LibVLC events arrive in VideoPlayerEventHandler, which updates
 * mPlayerState, applies any pending seekTime once Playing is reported, and moves to the next
 * segment at end of media. Surface callbacks call initPlayer and attach or detach the video
 * surface, and cross-segment seeking counts every segment as five minutes.
 */
package com.garveren.mediaplay;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garveren.controller.EventHandler;
import com.garveren.epg.LookbackMediaItemData;
import com.garveren.model.configure.ChipType;
import com.garveren.model.configure.DecoderType;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.configure.WindowMode;
import com.garveren.test.MethodExecTime;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.WeakHandler;
import org.videolan.vlc.Util;

public class VlcPlayer implements IPlayer, SurfaceHolder.Callback, IVideoPlayer {

	private static final String TAG = "VlcPlayer";
	/**
	 * The PLAY_STATE values are held in mPlayerState and also sent to the callback as "mediaInfo"
	 * codes through sendEvent; they are separate from the LibVLC event codes even where the
	 * numbers match, such as 259.
	 */
	private static final int PLAY_STATE_CREATE = 257;
	private static final int PLAY_STATE_COMPLETION = 261;
	private static final int PLAY_STATE_ERROR = 262;
	private static final int PLAY_STATE_BUFFERS = 263;
	private static final int PLAY_STATE_RUN = 259;
    private static final int PLAY_STATE_STOP = 260;
    private static final int PLAY_STATE_DEFAULT = 256;
    private int mPlayerState = PLAY_STATE_DEFAULT;
	/**
	 * Type decides stop and end behaviour: LIVE reports at end of media, BACK advances through
	 * segments, and SEEK is a one-shot type set by a backward seek that restarts on Stopped and
	 * then reverts to BACK.
	 */
	private static final int PLAYTYPE_LIVE = 1000;
	private static final int PLAYTYPE_BACK = 2000;
	private static final int PLAYTYPE_SEEK = 3000;
	private int mPlayerType;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;
	/**
	 * Set when the watchdog is armed and reset to 0 once the watchdog sees playback.
	 */
	private long mBufferTime = 0; // Unit: ms
	private String mPlayURL;
	/**
	 * Millisecond offset inside the segment about to play; it is applied in the Playing event and
	 * then cleared.
	 */
	private int seekTime = 0;
	private PLayBack mPlayBack = null;
	private SurfaceHolder mSurfaceHolder = null;
	private EventHandler mPlayerEvent = null;
	private DecoderType mDecoderType = new DecoderType();
	/**
	 * Used both as the message `what` for mHandler and as the event id passed to the callback's
	 * onEvent.
	 */
	private static final int SURFACE_SIZE = 3;
	private WindowMode mCurrentSize = new WindowMode();
	static final String ScreenModeFile = "/sys/class/video/screen_mode";
	private ChipType mBoxType = new ChipType();
	
	private LibVLC mLibVLC = null;
	/**
	 * eventHandler receives LibVLC events; mHandler delivers surface-size notifications on its own
	 * looper.
	 */
	private final Handler eventHandler = new VideoPlayerEventHandler(this);
	private final Handler mHandler = new VideoPlayerHandler(this);
	private IPlayBufferTime mIPlayBufferTime = new NormalBufferTime();
	
	/**
	 * Set when setPlay runs before LibVLC exists, so that surfaceCreated calls setPlay again after
	 * initPlayer.
	 */
	private boolean playagain = false;
	/**
	 * Set by play(url) when it must stop a running instance first, so that the Stopped event
	 * starts the new live URL.
	 */
	private boolean mRestartOnStop = false;
	/**
	 * Handle libvlc asynchronous events
	 */
	private class VideoPlayerEventHandler extends WeakHandler<VlcPlayer> {
		public VideoPlayerEventHandler(VlcPlayer owner) {
			super(owner);
		}
		@Override
		public void handleMessage(Message msg) {
			// LibVLC puts the event code under the Bundle key "event".
			int event = msg.getData().getInt("event");
			switch (msg.getData().getInt("event")) {
			case 258:
				Log.i(TAG, "------- MediaPlayerOpening --------");
				break;
			case 259:
				Log.i(TAG, "------- MediaPlayerBuffering -------");
				// The BUFFERS state lets seek() act and stops the watchdog from reporting a stall.
				mPlayerState = PLAY_STATE_BUFFERS;
				break;
			case 260:
				Log.i(TAG, "------- MediaPlayerPlaying -------");
				mPlayerState = PLAY_STATE_RUN;
				if (mMethodExecTime.isActivate()) {
					Log.e(TAG,"beforePlayOk cost time ========>"+mMethodExecTime.methodEnd("beforePlayOk"));
				}
					// The pending offset is applied here, after Playing, not when the URL is
					// loaded; clearing it stops later Playing events from jumping again.
					if (seekTime != 0) {
						mLibVLC.setTime(seekTime);
						seekTime=0;
					}
				// The callback receives PLAY_STATE_DEFAULT (256) as its "now playing" notice.
				sendEvent(PLAY_STATE_DEFAULT);
				break;
			case 261:
				Log.i(TAG, "MediaPlayerPaused");
				break;
			case 262:
				Log.i(TAG, "MediaPlayerStopped");
				// In BACK mode Stopped restarts playback only on segment 0, which is how
				// PlayList() starts a list after stopping the old instance.
				if (mPlayerType == PLAYTYPE_BACK) {
					if (mPlayBack.getPlayBackIndex() == 0) {
						Log.i(TAG,
								"MediaPlayerStopped ----- PLAYTYPE_BACK setPlay()");
						setPlay();
					}
				} else if (mPlayerType == PLAYTYPE_SEEK) {
					Log.i(TAG,
							"MediaPlayerStopped ----- PLAYTYPE_SEEK setPlay()");
					setPlay();
					mPlayerType = PLAYTYPE_BACK;
				} else if (mRestartOnStop) {
					setPlay();
				}
				// Cleared on every Stopped, so a later stop from stopPlay() does not trigger a
				// restart.
				mRestartOnStop = false;
				break;
			case 265:
				Log.i(TAG, "MediaPlayerEndReached");
				// A live stream ending is reported as PLAY_STATE_CREATE; lookback moves on to the
				// next segment.
				if (mPlayerType == PLAYTYPE_LIVE) {
					sendEvent(PLAY_STATE_CREATE);
				} else {
					startToPlayNextPlaybackUrl();
				}
				break;
			case 266:
				Log.i(TAG, "------- MediaPlayerEncounteredError ------");
				sendEvent(PLAY_STATE_CREATE);
				// The watchdog is cancelled so it does not report the same failure a second time.
				mBufferHandler.removeCallbacks(mRunnable);
				break;
			case 268:
			// These codes are accepted without logging so they stay out of the default branch.
			case 274:
				break;
			default:
				Log.e(TAG, String.format("Event not handled (0x%x)",
						msg.getData().getInt("event")));
				break;
			}
		}
	};

	/**
	 * Static, so it reaches the player only through WeakHandler's owner, which is null once the
	 * player has been collected.
	 */
	private static class VideoPlayerHandler extends WeakHandler<VlcPlayer> {
		public VideoPlayerHandler(VlcPlayer owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VlcPlayer mp = getOwner();
			if (mp == null) // player went away
				return;
			switch (msg.what) {
			case SURFACE_SIZE:
				// The payload carries mediaInfo 515 plus the stored video geometry from
				// setMsgData.
				Message m = Message.obtain();
				Bundle b = new Bundle();
				b.putInt("mediaInfo", 515);
				mp.setMsgData(b);
				m.setData(b);
				if (mp.getMessageHandler() != null) {
					mp.getMessageHandler().onEvent(SURFACE_SIZE, m);
				}

				break;
			}
		}
	}
	
	public EventHandler getMessageHandler() {
		return this.mPlayerEvent;
	}
	
	/**
	 * Copies the geometry last stored by setSurfaceSize(int...); all values stay 0 until LibVLC
	 * reports a frame size.
	 */
	public void setMsgData(Bundle bundle) {
		bundle.putInt("mVideoHeight", mVideoHeight);
		bundle.putInt("mVideoWidth", mVideoWidth);
		bundle.putInt("mVideoVisibleHeight", mVideoVisibleHeight);
		bundle.putInt("mVideoVisibleWidth", mVideoVisibleWidth);
		bundle.putInt("mSarNum", mSarNum);
		bundle.putInt("mSarDen", mSarDen);
	}
	
	/**
	 * Example: at index 1 of 3 segments it plays index 2; at index 2, 3 is not below 3, so 258 is
	 * sent to mark the end of the list.
	 */
	private void startToPlayNextPlaybackUrl() {
		if (mPlayerType != PLAYTYPE_LIVE) {
			int currentPlayIndex = mPlayBack.getPlayBackIndex();
			currentPlayIndex += 1;
			if (currentPlayIndex < mPlayBack.getPlayBackUrlSize()) {
				mPlayBack.setPlayBackIndex(currentPlayIndex);
				mPlayURL = mPlayBack.getPlaybackURL();
				setPlay();
			} else {
				sendEvent(258);
			}
		}
	}

	@Override
	public void setBoxType(ChipType.BoxType type) {
		mBoxType._boxType = type;
	}

	@Override
	public void setDecoderType(DecoderType.Decoder type) {
		mDecoderType._decoder = type;		
	}
	
	/**
	 * mLibVLC can stay null if creation fails here; initPlayer, called from play() and
	 * surfaceCreated, tries again.
	 */
	public VlcPlayer(SurfaceHolder sh) {
		setSurfaceHolder(sh);
		
		mMethodExecTime = new MethodExecTime();
		mMethodExecTime.activate(false); 
		try {
			mLibVLC = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			Log.d(TAG, "LibVLC initialisation failed");
		}
	}
	
	@Override
	public void setSurfaceHolder(SurfaceHolder sh) {
		if (sh != null) {
			mSurfaceHolder = sh;
			// Registering this object makes the surface lifecycle drive initPlayer, attachSurface
			// and detachSurface.
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceHolder.setKeepScreenOn(true);
		}
	}
	
	private void initPlayer() {
		TvDebug.print(TAG, "**** new MediaPlayer() ****");
		if(mLibVLC==null) {
			try {
				mLibVLC = Util.getLibVlcInstance();
			} catch (LibVlcException e) {
				Log.d(TAG, "LibVLC initialisation failed");
				return;
			}
		}
		mLibVLC.setMediaList();
		org.videolan.libvlc.EventHandler em = org.videolan.libvlc.EventHandler.getInstance();
		// Removing before adding keeps the handler registered once, although initPlayer runs from
		// both surfaceCreated and play().
		em.removeHandler(eventHandler);
		em.addHandler(eventHandler);
	}
	
	private void setResetPlayer() {
		TvDebug.print(TAG, "!!!!! reset is run !!!!!");
	}

	private void makeReadyPlayer() {
		Log.i(TAG, "makeReadyPlayer --------> mPlayerState = " + mPlayerState);
		switch (mPlayerState) {
		case PLAY_STATE_DEFAULT:
		case PLAY_STATE_CREATE:
		case PLAY_STATE_RUN:
		case PLAY_STATE_STOP:
		case PLAY_STATE_COMPLETION:
		case PLAY_STATE_ERROR:
		case PLAY_STATE_BUFFERS:
			setResetPlayer();
			break;
		default:
			TvDebug.print(TAG, "Play State wrong");
			break;
		}
	}

	private void checkToSeek() {
		if (mPlayerType == PLAYTYPE_BACK && mPlayBack != null) {
			int offset = mPlayBack.getPlayBackSeek();
			if (offset != -1) {
				TvDebug.print(TAG, " checkToSeek run  offset = " + offset);
				seek(offset);
				mPlayBack.resetplayBackSeek();
			}
		}
	}

	/**
	 * The info code is wrapped under "mediaInfo" and delivered with event id 3, the same id as
	 * SURFACE_SIZE; nothing is sent while no callback is set.
	 */
	private void sendEvent(int info) {
		Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("mediaInfo", info);
        msg.setData(bundle);
		if (mPlayerEvent != null) {
			TvDebug.print(TAG, "here sendEvent " + info);
			mPlayerEvent.onEvent(3, msg);
		}
	}
	
	@Override
	public void setMediaPlayEvent(EventHandler mCallback) {
		mPlayerEvent = mCallback;
	}
	
	@Override
	public void play(String url) {
	    mMethodExecTime.methodStart("playIndex");
		if(mLibVLC==null) {
			// After destroy() the new instance registers the event handler again.
			initPlayer();
			if(mLibVLC==null) {
				return;
			}
		}
		if(url == null || "".equals(url)) {
			TvDebug.print(TAG, "play wrong url ");
			sendEvent(PLAY_STATE_RUN);
			return;
		}
		mPlayerType = PLAYTYPE_LIVE;
		mPlayURL = url;
		if (!KeyUtils.isFastMoreClick()) {
			if(mLibVLC!=null) {
				// A non-zero internal instance means a player already exists, so it is stopped
				// first and the Stopped event starts mPlayURL.
				if(mLibVLC.getmInternalMediaPlayerInstance() != 0){
					mRestartOnStop = true;
					stopPlay();
					TvDebug.print(TAG, "play &&&&&&&&&&&&&&&& stop--- "+mLibVLC.getmInternalMediaPlayerInstance());
				} else {
					setPlay();
					TvDebug.print(TAG, "play &&&&&&&&&&&&&&&& setPlay");
				}		
			}	
		} else {
			TvDebug.print(TAG, "Err:time is in fast more click!!!");
		}
	}
	
	/**
	 * The order matters: arm the watchdog, reset the state to DEFAULT, load the media, then start
	 * the "beforePlayOk" timer, which the Playing event reads.
	 */
	private void setPlay(){
		if(mLibVLC==null) {
			playagain = true;
			return;
		}
        setBufferTime();
		makeReadyPlayer();
		TvDebug.print(TAG, "now play url = " + mPlayURL);
		try {
			mLibVLC.getMediaList().clear();
			mLibVLC.getMediaList().add(new Media(mPlayURL, false));
			mPlayerState = PLAY_STATE_DEFAULT;
			if(mLibVLC==null) {
				return;
			}
			// After the clear and a single add this is always index 0.
			int savedIndexPosition = mLibVLC.getMediaList().size() - 1;
		    mLibVLC.playIndex(savedIndexPosition);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (mMethodExecTime.isActivate()) {
		    Log.e(TAG,   "playIndex exec time ==========>"+mMethodExecTime.methodEnd("playIndex"));
		}
		mMethodExecTime.methodStart("beforePlayOk");
	}

	@Override
	public void PlayList(List<LookbackMediaItemData> mList) {
		if (mList == null || mList.size() == 0) {
			TvDebug.print(TAG, "play wrong url list");
			return;
		}
		mPlayBack = new PLayBack(mList);
		mPlayerType = PLAYTYPE_BACK;
		mPlayURL = mPlayBack.getPlaybackURL();	
		if(mLibVLC!=null) {
			if(mLibVLC.getmInternalMediaPlayerInstance() != 0){
				stopPlay();
				TvDebug.print(TAG, "play &&&&&&&&&&&&&&&& stop--- "+mLibVLC.getmInternalMediaPlayerInstance());
			} else {
				setPlay();
				TvDebug.print(TAG, "play &&&&&&&&&&&&&&&& setPlay");
			}		
		}	
	}

	@Override
	public void pause() {
		// Needs an existing LibVLC instance, which this method and play() do not check.
		mLibVLC.pause();
	}


	@Override
	public void play() {
		mLibVLC.play();
	}
	
	@Override
	public void seek(int offset) {
		if (mPlayerType == PLAYTYPE_LIVE) {
			return;
		} else {
			if (mPlayerState == PLAY_STATE_RUN || mPlayerState == PLAY_STATE_BUFFERS) {
				long length = mLibVLC.getLength();
				int currentPlayIndex = mPlayBack.getPlayBackIndex();
				int seekToIndex = offset / (1000 * 60 * 5);
				int seekToTime = offset % (1000 * 60 * 5);
				TvDebug.print(TAG, "mMediaPlayer.seekTo(offset) is run  seekToTime = " + offset
						+ ",media length = "
						+ length + ",currentPlayIndex="
						+ currentPlayIndex + ",seekToIndex = " + seekToIndex);
				// A backward move goes through play(url) so the running segment is stopped, and
				// the Stopped event replays under type SEEK.
				if (seekToIndex < currentPlayIndex) {
					mPlayBack.setPlayBackIndex(seekToIndex);
					if (mPlayBack.getPlayBackIndex() < mPlayBack
							.getPlayBackUrlSize()) {
						mPlayURL = mPlayBack.getPlaybackURL();
						this.play(mPlayURL);
						this.seekTime = seekToTime;
						mPlayerType = PLAYTYPE_SEEK;
					}
				} else if (seekToIndex == currentPlayIndex) {
					// Within the current segment the jump is applied at once if it does not pass
					// the media length.
					if (seekToTime <= length) {
						mLibVLC.setTime(seekToTime);
					}
				} else if (seekToIndex > currentPlayIndex) {
					if (seekToIndex < mPlayBack
							.getPlayBackUrlSize()) {
						mPlayBack.setPlayBackIndex(seekToIndex);
						mPlayURL = mPlayBack.getPlaybackURL();
						this.seekTime = seekToTime;
						this.setPlay();
					}
				}
			} else {
				return;
			}
		}
	}

	@Override
	public void playListSeek(int offset, int time) {
		if (mPlayerType == PLAYTYPE_LIVE) {
			return;
		} else {
			if (offset < 0 || time < 0) {
				return;
			}
			if (mPlayBack == null) {
				return;
			}

			if (offset == mPlayBack.getPlayBackIndex()) {
				seek(time);
			} else if (offset < mPlayBack.getPlayBackUrlSize()) {
				mPlayBack.setPlayBackIdexAndPlayBackSeek(offset, time);
				mPlayURL = mPlayBack.getPlaybackURL();
				seekTime = time;
				setPlay();
			}
		}

	}

	@Override
	public void stopPlay() {
		TvDebug.print(TAG, " ========  MediaPlayer Stop  ======== ");
		if(mLibVLC!=null) {
			mLibVLC.stop();
			mPlayerState = PLAY_STATE_STOP;
			mBufferHandler.removeCallbacks(mRunnable);
		}
	}
	private MethodExecTime mMethodExecTime ;
	@Override
	public void destroy() {
		if (mMethodExecTime != null 
                    && mMethodExecTime.isActivate()) {
                String logTag = TAG;
                Log.e(logTag,  "playIndex average exec time ======>"+mMethodExecTime.averageCostTimeOfExecMethod("playIndex", ""));
                Log.e(logTag,  "beforePlayOk average cost time ======>"+mMethodExecTime.averageCostTimeOfExecMethod("beforePlayOk", ""));
		}
		if(mLibVLC!=null) {
			org.videolan.libvlc.EventHandler.getInstance().removeHandler(eventHandler);
			mHandler.removeMessages(SURFACE_SIZE);
			mBufferHandler.removeCallbacks(mRunnable);
			mLibVLC.destroy();
			mLibVLC = null;
		}
	}

	
	@Override
	public void setSurfaceSize(WindowMode.Scale mCurSize, int winWidth, int winHeight) {
		// Posts SURFACE_SIZE so the callback receives the stored geometry on mHandler's thread.
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		TvDebug.print(TAG, " ========  surfaceChanged  ======== ");
		if (format == PixelFormat.RGBX_8888)
            Log.d(TAG, "Pixel format is RGBX_8888");
        else if (format == PixelFormat.RGB_565)
            Log.d(TAG, "Pixel format is RGB_565");
        else if (format == ImageFormat.YV12)
            Log.d(TAG, "Pixel format is YV12");
        else
            Log.d(TAG, "Pixel format is other/unknown");

        // The surface is attached again on every change, with the new width and height.
        mLibVLC.attachSurface(holder.getSurface(), this, width, height);
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TvDebug.print(TAG, " ========  surfaceCreated  ======== ");
		if (holder == mSurfaceHolder) {
			TvDebug.print(TAG, "holder == mSurfaceHolder");
		} else {
			TvDebug.print(TAG, "holder != mSurfaceHolder");
		}
		TvDebug.print(TAG, "surfaceCreated compl");
		initPlayer();
		// Carries out a setPlay that was deferred because LibVLC did not exist yet.
		if(playagain) {
			setPlay();
		}
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		TvDebug.print(TAG, " ========  surfaceDestroyed  ======== ");
		holder.removeCallback(this);
        mLibVLC.detachSurface();
	}

	public int setScreenNormalMode(boolean isNormal) {
		return 0;
	}

	private Handler mBufferHandler = new Handler();
	/**
	 * Runs getBufferIntervalTime() ms after setPlay. If playback has not reached RUN or BUFFERS it
	 * reports PLAY_STATE_CREATE; otherwise it logs the elapsed startup time.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPlayerState != PLAY_STATE_RUN && mPlayerState != PLAY_STATE_BUFFERS) {
				TvDebug.print(TAG, "buffer time is longer than "
								+ mIPlayBufferTime.getBufferIntervalTime()
								+ "now I stop to send for next url");
				sendEvent(PLAY_STATE_CREATE);
			}
			else {
				TvDebug.print(TAG, "Buffer Time = " + (System.currentTimeMillis() - mBufferTime));
				mBufferTime = 0;
			}
		}
	};

	private void setBufferTime() {
		// Removing first keeps at most one watchdog pending, so a fresh setPlay restarts the
		// countdown.
		mBufferHandler.removeCallbacks(mRunnable);
		mBufferTime = System.currentTimeMillis();
		mBufferHandler.postDelayed(mRunnable, mIPlayBufferTime.getBufferIntervalTime());
	}

	@Override
	public void setIPlayBufferTime(IPlayBufferTime mPlayBufferTime) {
		mIPlayBufferTime = mPlayBufferTime;
	}


	@Override
	public int getAllTime() {
		// Sum of the item times multiplied by 1000, or -1 with no list. Example: two items of 300
		// give 600000.
		if (mPlayBack == null) {
			return -1;
		} else {
			return mPlayBack.getAllTime() * 1000;
		}
	}

	
	@Override
	public int getHasTime() {
		if(mPlayBack==null){
			return 0;
		}
		long time=mLibVLC.getTime();
		for(int i=0;i<mPlayBack.getPlayBackIndex();i++){
			time+=1000 * 60 * 5;
		}
		return (int)time;
	}

	
	@Override
	public boolean isPlaying() {
		TvDebug.print(TAG, "isPlaying....");
		return (mLibVLC==null)?false:mLibVLC.isPlaying();
	}

	
	@Override
	public void setSurfaceSize(int width, int height, int visible_width,	int visible_height, int sar_num, int sar_den) {
		TvDebug.print(TAG, "width=" + width + ",height=" + height
				+ ",visible_width=" + visible_width + ",visible_height="
				+ visible_height + ",sar_num=" + sar_num + ",sar_den="
				+ sar_den);
		// A report with a zero dimension is ignored, so the previous geometry is kept.
		if (width * height != 0) {
			mVideoHeight = height;
			mVideoWidth = width;
			mVideoVisibleHeight = visible_height;
			mVideoVisibleWidth = visible_width;
			mSarNum = sar_num;
			mSarDen = sar_den;
			Message msg = mHandler.obtainMessage(SURFACE_SIZE);
			mHandler.sendMessage(msg);
		}
	}

	
	@Override
	public void attachSurfaceHolder(SurfaceHolder sh) {
		mLibVLC.attachSurface(sh.getSurface(), this, 1280, 672);
	}
	
	
	/**
	 * Holds the segment URLs in list order, the current index, a pending seek with -1 meaning
	 * none, and the total of the item times. The index is not range-checked, so getPlaybackURL
	 * throws IndexOutOfBoundsException when it is out of range.
	 */
	class PLayBack {
		private List playBackURLs = new ArrayList();
		private int playBackIndex = 0;
		private int playBackSeek = -1;
		private int allTime=0;

		public PLayBack(List<LookbackMediaItemData> mList) {
			for (LookbackMediaItemData changePlaybackData : mList) {
				playBackURLs.add(changePlaybackData.getItemUrl());
				allTime+=changePlaybackData.getItemTime();
			}
		}
		/**
		 * Changes the index and the pending seek together, so a seek is always tied to its
		 * segment.
		 */
		public void setPlayBackIdexAndPlayBackSeek(int playBackIndex,int PlayBackSeek){
			this.playBackIndex = playBackIndex;
			this.playBackSeek = PlayBackSeek;
		}
		public int getAllTime(){
			return allTime;
		}

		public List getPlayBackURLs() {
			return playBackURLs;
		}

		public String getPlaybackURL() {
			return playBackURLs.get(playBackIndex).toString();
		}
		public int getPlayBackIndex() {
			return playBackIndex;
		}

		public void setPlayBackIndex(int playBackIndex) {
			this.playBackIndex = playBackIndex;
		}
		
		public void playBackIndexAdd(){
			this.playBackIndex++;
		}

		public int getPlayBackUrlSize() {
			return playBackURLs.size();
		}

		public int getPlayBackSeek() {
			return playBackSeek;
		}

		public void resetplayBackSeek() {
			this.playBackSeek = -1;
		}
	}
	
}
