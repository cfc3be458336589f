/*
 * Wraps an Android MediaPlayer to play either one live URL or a lookback list of segment URLs on a
 * SurfaceHolder, and reports outcomes to an EventHandler as integer codes stored under the
 * "mediaInfo" key. Play requests are queued on mEventLoop, where setPlay resets the player, sets
 * the data source and starts asynchronous preparation; onPrepared then sizes the surface, starts
 * playback and applies any pending seek. Each setPlay posts a watchdog on mBufferHandler that
 * resets the player and reports event 257 if it has not reached the running or buffering state
 * when its interval ends. Errors pass through two retry counters that allow one replay or one
 * player-and-surface rebuild before event 257 is reported, and that report is held back 500 ms so
 * a following event 256 can cancel it. The player can only be built once the surface exists; a
 * play attempted earlier is remembered in playagain and run from surfaceCreated.
 */
package com.master.mediaplay;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.master.controller.EventHandler;
import com.master.controller.MasterController;
import com.master.controller.UrlFilter;
import com.master.epg.LookbackMediaItemData;
import com.master.model.configure.ChipType;
import com.master.model.configure.DecoderType;
import com.master.model.configure.TvDebug;
import com.master.model.configure.WindowMode;
import com.master.tvmaster.bll.BoxTypeInfoBll;
import com.garveren.onlinetv.OnlineTV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the IPlayer operations and also listens to the surface lifecycle, registering itself
 * on the holder in setSurfaceHolder.
 */
public class TvPlayer implements IPlayer, SurfaceHolder.Callback {
    private static final String TAG = "TvPlayer";
    private static final boolean DEBUG = true;
    /**
     * Selects how playback behaves: live completion ends with an event, while lookback completion
     * moves to the next segment; seek acts in any non-live mode, and pause and play() act only in
     * lookback mode.
     */
    private static final int PLAYTYPE_LIVE = 1000, PLAYTYPE_BACK = 2000;
    /**
     * Player states: mRunnable treats only RUN and BUFFERS as healthy, stopPlay skips the reset in
     * DEFAULT and CREATE, and onError chooses its branch from the state held before the error.
     */
    private static final int PLAY_STATE_DEFAULT = 0x100;
    private static final int PLAY_STATE_CREATE = 0x101;
    private static final int PLAY_STATE_RUN = 0x103;
    private static final int PLAY_STATE_STOP = 0x104;
    private static final int PLAY_STATE_COMPLETION = 0x105;
    private static final int PLAY_STATE_ERROR = 0x106;
    private static final int PLAY_STATE_BUFFERS = 0x107;
    private static final int PLAY_STATE_PREPARING=0x108;
    private static final int PLAY_STATE_PREPARED=0x109;

    private static final int WAIT_FOR_PREPARED_STATE_TIME=3000;
	/**
	 * Delay before event 257 reaches the handler; an event 256 sent within this window, or a new
	 * setPlay, cancels the pending report.
	 */
	private static final int WAIT_FOR_SEND_ERROR_MESSAGE_TIME=500;

	/**
	 * Fallback size used by setSurfaceSize when no video size is known, and by onPrepared unless
	 * the screen is larger in both dimensions.
	 */
	private static final int DEFAULT_SCREEN_WIDTH=1280;
	private static final int DEFAULT_SCREEN_HEIGHT=720;
	
    private int mPlayerState = PLAY_STATE_DEFAULT;
    /**
     * Start time of the current watchdog; used only for the elapsed time logged when the watchdog
     * finds the player healthy.
     */
    private long mBufferTime = 0;
    /**
     * Video size read in onPrepared; it stays zero until the first preparation, which makes
     * setSurfaceSize fall back to its defaults.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * In-segment offset that onPrepared applies after start and then clears; seek sets it when it
     * jumps to another segment.
     */
    private int seekTime = 0;
    private boolean isSurfaceCreated = false;

    private MediaPlayer mMediaPlayer = null;
    /**
     * Set by PlayList and cleared when the last segment completes; null means no list, so
     * getAllTime and getHasTime return 0.
     */
    private PLayBack mPlayBack = null;
    private SurfaceHolder mSurfaceHolder = null;
    private EventHandler mPlayerEvent = null;
    private DecoderType mDecoderType = new DecoderType();
    private WindowMode mCurrentSize = new WindowMode();
    private ChipType mBoxType = new ChipType();
    private int mPlayerType;
    private IPlayBufferTime mIPlayBufferTime=new NormalBufferTime();
    /**
     * URL used by setPlay, by retries and by replays; callers assign it before calling setPlay.
     */
    private String mPlayURL;
    
    /**
     * When true, the next event 257 passed to sendEvent is replaced by a replay of mPlayURL, and
     * the wait runnable calls setPlay instead of doing nothing.
     */
    private boolean mScheduleToPlay=false;
    /**
     * Runs play requests, retries and resets; destroy shuts it down and sets it to null, and play
     * or initPlayer creates a new one when it is null or terminated.
     */
    private EventLoop mEventLoop=new EventLoop();
    /**
     * Counts replays in errorRetryPlay and wraps to zero on the second count, so each cycle allows
     * one replay; it is cleared when a positive video size arrives and whenever event 257 goes
     * through sendEvent.
     */
    private int mErrorRetryPlayCount;
    /**
     * Set once the current URL reports a positive video size; only then do errors during playback
     * try errorRetryPlay, and only then does buffering start move the state to BUFFERS. setPlay
     * clears it for each new attempt.
     */
    private boolean mIsUrlPlayOK=false;
    /**
     * Last error codes from onError; onCompletion checks the what code to decide whether a
     * completion that follows an error is reported.
     */
    private int mOnErrorWhat;
    private int mOnErrorExtra;
    /**
     * Read once in the constructor; when true, makeReadyPlayer skips stop and setDisplay(null) and
     * only calls reset.
     */
    private boolean mIsA10sBoxOrOlderSdk=false;
    /**
     * Uses the same wrap-at-two counting as mErrorRetryPlayCount and guards the rebuild in
     * replayWithRecreateSurfaceView.
     */
    private int mExceptionRetryPlayCount;
    /**
     * Held true while setPlay resets and prepares the player, so completion and buffering-end
     * callbacks raised by that reset are ignored.
     */
    private AtomicBoolean mIgnoreCompletionMsgBeforePreparing=new AtomicBoolean();
    /**
     * Held true while stopInside resets the player, so the completion callback raised by that
     * reset is not taken as the end of the stream.
     */
    private AtomicBoolean mIgnoreCompletionMsgBeforePlayNextUrl=new AtomicBoolean();

    /**
     * Registers the holder right away; the MediaPlayer itself is built later, by surfaceCreated or
     * by setPlay once the surface exists.
     */
    public TvPlayer(SurfaceHolder holder) {
        setSurfaceHolder(holder);
        mIsA10sBoxOrOlderSdk=BoxTypeInfoBll.isA10sBoxOrOlderSdk();
    }

    @Override
    public void setBoxType(ChipType.BoxType type) {
        mBoxType._boxType = type;
    }

    @Override
    public void setDecoderType(DecoderType.Decoder type) {
        mDecoderType._decoder = type;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        // A null holder leaves any earlier holder in place.
        if (holder != null) {
            mSurfaceHolder = holder;
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceHolder.setKeepScreenOn(true);
        }
    }
    
    /**
     * Does nothing when there is no player; otherwise it releases the player and builds a fresh
     * one with all listeners through initPlayer, because a released MediaPlayer cannot be reused.
     */
    private void releaseAndCreateMediaPlayer(){
    	if(mMediaPlayer!=null){
    		TvDebug.print(TAG,"@@@@@@@@@ !!!! release and create player !!!!!@@@@@@@@");
    		mMediaPlayer.release();
    		mMediaPlayer=null;
    		initPlayer();
    	}
    }
    
    private void showThreadInfo(String tag){
    }

    /**
     * Synchronized on this, like the event-loop check in play, so both see the same mEventLoop. A
     * player is built only when none exists, so repeated calls keep the current one.
     */
    synchronized private void initPlayer() {
        TvDebug.print(TAG, "**** new MediaPlayer() ****");
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // CREATE marks a player that has never had a source; stopPlay relies on this to skip
            // the reset.
            mPlayerState = PLAY_STATE_CREATE;
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            // The display is attached only to a valid surface; setPlay attaches the holder again
            // before preparing anyway.
            if(mSurfaceHolder!=null){
            			try{
            				boolean isSurfaceValid=mSurfaceHolder.getSurface().isValid();
	            			Log.e(TAG, "the surface is valid ? "+isSurfaceValid);
	            			if(isSurfaceValid){
		            			mMediaPlayer.setDisplay(mSurfaceHolder);
	            			}
            			}catch(Exception e){
	            			Log.e(TAG, "ERROR: fail to setDisplay,msg--->"+e.getLocalizedMessage());
            			}
            }
        }
        if(mEventLoop==null || mEventLoop.isTerminated()){
        	mEventLoop=new EventLoop();
        }
    }

    /**
     * Created by the constructing thread, so the watchdog, the delayed error report and the wait
     * runnable all run on that thread's looper.
     */
    private Handler mBufferHandler = new Handler();

    // apply a pending seek offset of the playback list
    private void checkToSeek() {
        if (mPlayerType == PLAYTYPE_BACK &&  mPlayBack != null) {
            int offset = mPlayBack.getPlayBackSeek();
            // -1 means no seek is pending; the stored value is reset after use so a later prepare
            // of the same segment does not seek again.
            if (offset != -1) {
            	TvDebug.print(TAG, " checkToSeek run  offset = " + offset);
                // Called from onPrepared after start; the stored value goes through seek, which
                // splits it into a segment index and an in-segment offset.
                seek(offset);
                mPlayBack.resetplayBackSeek();
            }
        }
    }

    /**
     * Returns the player to the idle state so that setDataSource is allowed; an
     * IllegalStateException from stop or reset is printed, and the state is still set to DEFAULT.
     */
    private void makeReadyPlayer() {
        if (mMediaPlayer != null) {
            Log.i(TAG, "!!!!! reset is run !!!!!");
            try {
            	if(!mIsA10sBoxOrOlderSdk){
	                if (mMediaPlayer.isPlaying()) { mMediaPlayer.stop();
	                }
	                mMediaPlayer.setDisplay(null);
            	}else{
            		TvDebug.print(TAG,"a10s do not setDisPlay(null)!");
            	}
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {e.printStackTrace();
            }
            mPlayerState = PLAY_STATE_DEFAULT;
        }
    }

    /**
     * Single path for events to the handler, which receives them through onEvent with first
     * argument 3. Event 257 is never delivered directly: it either triggers a replay when
     * mScheduleToPlay is set, or is delayed through mSendErrorMsgToControllerRunnable.
     */
    private void sendEvent(int event) {
        if(mScheduleToPlay && event==257){
        	TvDebug.print(TAG,"@@@@@@@@@@@@@@ receive MEDIA_MSG_ERROR,jdoe do not send msg to controller,but schedule to play!");
        	mScheduleToPlay=false;
        	try{
        		// If execute throws, the exception is swallowed and the replay is skipped; the
        		// flag has already been cleared.
        		mEventLoop.execute(mPlayRunnalbe);
        	}catch(Exception ex){}
        }else{
	        if(event==257){
	        	// Both retry counters restart, so the next failure cycle again allows one retry of
	        	// each kind.
	        	mErrorRetryPlayCount=0;
	        	mExceptionRetryPlayCount=0;
	        	// Removing before posting keeps at most one report pending; several 257 events
	        	// within 500 ms are delivered as one.
	        	mBufferHandler.removeCallbacks(mSendErrorMsgToControllerRunnable);
	        	mBufferHandler.postDelayed(mSendErrorMsgToControllerRunnable, WAIT_FOR_SEND_ERROR_MESSAGE_TIME);
	        }else{
		        if(event==256){
		        	// Event 256 cancels both a pending delayed 257 and the watchdog before it is
		        	// delivered.
		        	mBufferHandler.removeCallbacks(mSendErrorMsgToControllerRunnable);
		        	mBufferHandler.removeCallbacks(mRunnable);
			    }
		        Message message = Message.obtain();
		        Bundle data = new Bundle();
		        data.putInt("mediaInfo", event);
		        message.setData(data);
		        // With no handler set, the event is dropped.
		        if (mPlayerEvent != null) {
		            TvDebug.print(TAG, "here sendEvent " + event);
		            mPlayerEvent.onEvent(3, message);
		        }
	        }
        }
    }

    @Override
    public void setMediaPlayEvent(EventHandler handler) {
        mPlayerEvent = handler;
    }

    /**
     * Starts live playback of one URL. A null or empty URL reports event 259 at once and changes
     * nothing else; otherwise the old watchdog is cancelled and setPlay is queued on the event
     * loop.
     */
    @Override
    public void play(String url) {
        if (url == null || "".equals(url)) {
            TvDebug.print(TAG, "play wrong url ");
            TvDebug.print(TAG,"************************send MEDIA_MSG_ERROR at play()");
            sendEvent(259);
            return;
        }
        mPlayerType = PLAYTYPE_LIVE;
        mPlayURL = url;
        mBufferHandler.removeCallbacks(mRunnable);
        synchronized(this){
        	if(mEventLoop==null || mEventLoop.isTerminated()){
        		mEventLoop=new EventLoop();
        	}
        }
        try{
        	Log.e(TAG, "event loop is terminated?"+mEventLoop.isTerminated());
	        // setPlay runs on mEventLoop, not on the caller's thread; if execute throws, the error
	        // is only logged and nothing plays.
	        mEventLoop.execute(new Runnable(){
	        	@Override
	        	public void run() {
	        		setPlay();
	       	 	}
	        });
        }catch(Exception ex){
        	Log.e(TAG, "execute play error--->"+ex.getLocalizedMessage());
        }
    }
    
    /**
     * When it fires with mScheduleToPlay still set, it clears the flag and calls setPlay on the
     * mBufferHandler thread; stopPlay removes it.
     */
    private Runnable mWaitforPreparedOrStartedStateRunnable=new Runnable(){
		@Override
		public void run() {
			TvDebug.print(TAG, "@@@@@@@@@@mScheduleToPlay == "+mScheduleToPlay);
			if(mScheduleToPlay){
				mScheduleToPlay=false;
				setPlay();
			}
		}};
    
    /**
     * Any earlier pending run is removed first, so only the latest timeout fires.
     */
    private void waitforPreparedOrStartedState(int timeoutMiliSeconds){
    	mBufferHandler.removeCallbacks(mWaitforPreparedOrStartedStateRunnable);
    	mBufferHandler.postDelayed(mWaitforPreparedOrStartedStateRunnable, timeoutMiliSeconds);
    }

    /**
     * Set when setPlay finds no player; surfaceCreated then calls setPlay again for the current
     * URL.
     */
    private boolean playagain = false;

    /**
     * Start sequence shared by live play, list play, segment advance and cross-segment seek.
     * Without a player it sets playagain and either builds one, if the surface exists, or returns
     * and waits for surfaceCreated. It then restarts the watchdog, resets the player, sets the URL
     * and display and calls prepareAsync; the result arrives in onPrepared or onError.
     */
    private void setPlay() {
        if(mMediaPlayer==null){
        	TvDebug.print(TAG, "mMediaPlayer is null when setPlay ");
            playagain = true;
            if(!isSurfaceCreated){
            	return;
            }else{
            	initPlayer();
            }
        }
        // Cleared so the new URL must again report a video size before its errors count as errors
        // during playback.
        mIsUrlPlayOK=false;
        setBufferTime();
        // Raised before the reset so callbacks caused by it are ignored; the finally block lowers
        // it on every exit path.
        mIgnoreCompletionMsgBeforePreparing.set(true);
        makeReadyPlayer();
        Log.e(TAG,"now play url = "+mPlayURL);
        try {
            // Any of the four named exceptions from these calls leads to onCatchSetPlayException
            // and its rebuild-or-report logic.
            mMediaPlayer.setDataSource(mPlayURL);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.prepareAsync();
            mPlayerState = PLAY_STATE_PREPARING;
        } catch (IllegalArgumentException e) {
            TvDebug.print(TAG,"IllegalArgumentException:"+e.getMessage());
            e.printStackTrace();
            onCatchSetPlayException();
            return;
        } catch (SecurityException e) {
	         TvDebug.print(TAG,"SecurityException:"+e.getMessage());
	        onCatchSetPlayException();
            return;
        } catch (IllegalStateException e) {
             TvDebug.print(TAG,"IllegalStateException:"+e.getMessage());
	        onCatchSetPlayException();
            return;
        } catch (IOException e) {
             TvDebug.print(TAG,"IOException:"+e.getMessage()+"\n"+e.getLocalizedMessage());
	        onCatchSetPlayException();
            return;
        }catch(Exception e){
        	TvDebug.print(TAG,"setPlay() catch exception:"+e.getMessage());
	        return;
       }finally{
	        mIgnoreCompletionMsgBeforePreparing.set(false);
       }
    }
    
    /**
     * Tries replayWithRecreateSurfaceView first; when that declines on the second consecutive
     * failure, event 257 is reported and the watchdog is cancelled so the failure is not reported
     * again.
     */
    private void onCatchSetPlayException(){
    	if(!replayWithRecreateSurfaceView()){
    		sendEvent(257);   //mediaplayer are not ready.
    		mBufferHandler.removeCallbacks(mRunnable);
    	}
    }
    
    /**
     * A server-died error gets the same rebuild-or-report handling as a failed setPlay.
     */
    private void onCatchServerDieError(){
    	onCatchSetPlayException();
    }
    
    /**
     * Only URLs that have already shown video are retried; a failure before any video returns
     * false, so the caller reports it.
     */
    private boolean onCatchErrorWhilePlaying(){
    	if(mIsUrlPlayOK){
    		return errorRetryPlay();
    	}
    	return false;
    }
    
    /**
     * Returns true when a replay of mPlayURL was queued. URLs for which UrlFilter prefers VLC are
     * never retried. The counter goes from 0 to 1 on the first call, which queues mPlayRunnalbe,
     * and from 1 to 2 on the next, which resets it to 0 and returns false, so errors alternate
     * between retry and report.
     */
    private boolean errorRetryPlay(){
    	//start to do auto retry operation here 
	    boolean isHandlerByVlc=UrlFilter.preferPlayByVlc(mPlayURL);
	    if(isHandlerByVlc){
	    	//do nothing for vlc
	    	return false;
	    }else{
	    	boolean isMediaPlayerStillHandle=false;
	    	mErrorRetryPlayCount++;
	    	if(mErrorRetryPlayCount>=2){
	    		mErrorRetryPlayCount=0;
	    	}else{
	    		TvDebug.print(TAG,"@@@@@@@@@@@@errorRetryPlay======>mErrorRetryPlayCount="+mErrorRetryPlayCount);
	    		try {
					mEventLoop.execute(mPlayRunnalbe);
				} catch (Exception e1) { }
	    		isMediaPlayerStillHandle=true;
	    	}
	    	return isMediaPlayerStillHandle;
	    }
    }
    
    /**
     * On the first call of a cycle it releases the player, has MasterController destroy and then
     * recreate the surface view, builds a new player with all listeners and prepares mPlayURL
     * again, then returns true. On the second call it only resets the counter and returns false.
     */
    private boolean replayWithRecreateSurfaceView(){
    	boolean isReplayIsRecreateSurfaceView=false;
    	mExceptionRetryPlayCount++;
    	if(mExceptionRetryPlayCount>=2){
    		mExceptionRetryPlayCount=0;
    	}else{
	    	Log.e(TAG, "onReplayWithRecreateSurfaceView()=============================>mExceptionRetryPlayCount="+mExceptionRetryPlayCount);
    		mMediaPlayer.setDisplay(null);
    		mMediaPlayer.reset();
    		mMediaPlayer.release();
    		mMediaPlayer=null;
    		
            MasterController.getInstance().destroySurfaceView();
    		mMediaPlayer = new MediaPlayer();
            mPlayerState = PLAY_STATE_CREATE;
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
        	
        	MasterController.getInstance().createSurfaceView();
        	
	        // Errors here are only logged and true is still returned, so the caller reports
	        // nothing; the watchdog that setBufferTime posted covers a prepare that never
	        // finishes.
	        try {
	            if (mMediaPlayer != null) {
	                setBufferTime();
	                mMediaPlayer.reset();
	                mMediaPlayer.setDataSource(mPlayURL);
	                mMediaPlayer.setDisplay(mSurfaceHolder);
	                mMediaPlayer.prepareAsync();
	                mPlayerState = PLAY_STATE_PREPARING;
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	TvDebug.print(TAG,"onReplayWithRecreateSurfaceView() catch exception:"+e.getMessage());
	        }
	        
	        isReplayIsRecreateSurfaceView=true;
    	}
        return isReplayIsRecreateSurfaceView;
    }

    /**
     * Starts lookback playback: PLayBack collects the item URLs and their total time and starts at
     * index 0. A null or empty list is ignored without any event.
     */
    @Override
    public void PlayList(List<LookbackMediaItemData> list) {
        if (list == null || list.size() == 0) {
            TvDebug.print(TAG, "play wrong url list");return;
        }
        mPlayBack = new PLayBack(list);
        mPlayerType = PLAYTYPE_BACK;
        mPlayURL=mPlayBack.getPlaybackURL();
        try{
	        mEventLoop.execute(new Runnable(){
	        	@Override
	        	public void run() {
	        		setPlay();
	        	}});
        }catch(Exception ex){
        	Log.e(TAG, "execute play error--->"+ex.getLocalizedMessage());
        }
    }

    /**
     * In live mode the call does nothing; an exception from a player that cannot pause in its
     * current state is only logged.
     */
    @Override
    public void pause() {
        if (mPlayerType == PLAYTYPE_BACK) {
            if (mMediaPlayer != null) {
            	try{
            		mMediaPlayer.pause();
            	}catch(Exception ex){
            		TvDebug.print(TAG,"pause(),exception:"+ex.getLocalizedMessage());
            	}
            }
        }
    }

    /**
     * Resumes lookback playback after pause; ignored in live mode.
     */
    @Override
    public void play() {
        if (mPlayerType == PLAYTYPE_BACK) {
            if (mMediaPlayer != null) {
            	try{
            		mMediaPlayer.start();
            	}catch(Exception ex){
            		TvDebug.print(TAG,"play(),exception:"+ex.getLocalizedMessage());
            	}
            }
        }
    }

    /**
     * Takes a position in milliseconds across the whole list, with each segment taken as 300000 ms
     * long. For example, 650000 gives segment 2 and offset 50000: if segment 2 is current, the
     * player seeks within it; otherwise segment 2 becomes current with seekTime 50000. An index at
     * or past the list size is ignored.
     */
    @Override
    public void seek(int seekToMillisecond) {
        if (mPlayerType != PLAYTYPE_LIVE) {
            if (mPlayerState == PLAY_STATE_RUN || mPlayerState == PLAY_STATE_BUFFERS) {
                TvDebug.print(TAG, "mMediaPlayer.seekTo(offset) is run ");
            }
            if (mPlayBack !=null) {
                int curPlayUrlIndex=mPlayBack.getPlayBackIndex();
                int urlSize=mPlayBack.getPlayBackUrlSize();
                // Integer division and remainder split the position, so 299999 stays in segment 0
                // and 300000 is segment 1 at offset 0.
                int seekToUrlIndex=seekToMillisecond/300000;
                int offset=seekToMillisecond%300000;
                Log.e(TAG, "curPlayUrlIndex--->"+curPlayUrlIndex+",seekToUrlIndex--->"+seekToUrlIndex
                        +",duration--->"+mMediaPlayer.getDuration()+",offset--->"+offset);
                if(seekToUrlIndex==curPlayUrlIndex){
                    //handle in current url,just call mediaplayer's seekto;
                    int duration=mMediaPlayer.getDuration();
                    // An offset beyond the segment's duration is dropped, not clamped.
                    if(offset<=duration){
                        mMediaPlayer.seekTo(offset);
                    }else{
                        Log.e(TAG, "do not seek,duration="+duration+",seekto="+offset);
                    }
                }else{
                    //handle in next or previous maybe more than one url's,
                    // The segment is loaded from the start, and seekTime is applied in onPrepared
                    // after start.
                    if (seekToUrlIndex < urlSize) {
                        mPlayBack.setPlayBackIndex(seekToUrlIndex);
                        seekTime = offset;
                        mPlayURL=mPlayBack.getPlaybackURL();
                        setPlay();
                    }
                }
            }
        }
    }

    /**
     * For the current segment the offset is passed to seek; for another valid segment, index and
     * offset are stored in PLayBack and that segment is prepared, so checkToSeek applies the
     * offset in onPrepared. Live mode, negative arguments or no list make it a no-op.
     */
    @Override
    public void playListSeek(int index, int offset) {
        if (mPlayerType != PLAYTYPE_LIVE && index >= 0 && offset >= 0 && mPlayBack != null) {
        	if(index==mPlayBack.getPlayBackIndex()){
        		seek(offset);
        	}else{
	            if (index < mPlayBack.getPlayBackUrlSize()) {
	                mPlayBack.setPlayBackIdexAndPlayBackSeek(index, offset);
	                mPlayURL=mPlayBack.getPlaybackURL();
	                setPlay();
	            }
        	}
        }
    }

    /**
     * Resets the player only once it has had a source, since DEFAULT and CREATE players are
     * already idle. The state becomes STOP in every case, the watchdog and the wait runnable are
     * cancelled, and the player object is kept for the next play.
     */
    @Override
    public void stopPlay() {
        TvDebug.print(TAG, " ========  MediaPlayer Stop  ======== ");
        if (mMediaPlayer != null && 
        		mPlayerState!=PLAY_STATE_DEFAULT && 
        		mPlayerState!=PLAY_STATE_CREATE) {
	        try{
	            mMediaPlayer.reset();
	        	showThreadInfo("stopPlay");
	        } catch (IllegalStateException e) {e.printStackTrace();
	        }
        }
        mPlayerState = PLAY_STATE_STOP;
        mBufferHandler.removeCallbacks(mRunnable);
        mBufferHandler.removeCallbacks(mWaitforPreparedOrStartedStateRunnable);
    }
    
    /**
     * Called by the watchdog when playback never started. On the event loop it resets the player
     * while completion callbacks are ignored, then passes event 257 to sendEvent, which delays it
     * or replaces it as usual.
     */
    public void stopInside() {
        TvDebug.print(TAG, " ========  MediaPlayer Stop  stopInside======== mPlayerState = " + mPlayerState);
        try{
	        mEventLoop.execute(new Runnable(){
	        	@Override
	        	public void run() {
	            	mIgnoreCompletionMsgBeforePlayNextUrl.set(true);
	        		try {
				        	mMediaPlayer.reset();
				        } catch (Exception e) {
				        	Log.e(TAG, "reset MediaPlayer exception:"+e.getLocalizedMessage());
				        }finally{
				        	 mIgnoreCompletionMsgBeforePlayNextUrl.set(false);
				        }
	        		sendEvent(257);
	        	}
	        });
        }catch(Exception ex){
        	Log.e(TAG, "stopInside() execute reset error--->"+ex.getLocalizedMessage());
        }
    }

    /**
     * Releases the player and shuts down the event loop; afterwards play creates a new loop, and
     * setPlay rebuilds the player if the surface still exists.
     */
    @Override
    public void destroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try{
        	if(mEventLoop!=null){
        		mEventLoop.destroy();
        		mEventLoop=null;
        	}
        }catch(Exception ex){}
    }


    /**
     * Works out a fixed surface size for the window mode and applies it to the holder. With no
     * known video size, 4:3 uses 720x576 and 16:9 or fill use 1280x720 as the source, while best
     * fit stops at the zero check. Example: a 1920x1080 window in 4:3 gives dar 1.78, above 1.33,
     * so the width becomes 1080*4/3 = 1440 and the size is 1440x1080.
     */
    @Override
    public void setSurfaceSize(WindowMode.Scale mCurSize,int winWidth,int winHeight) {
        // select the right size to be used by the surface
        int mvWith = mVideoWidth;
        int mvHeight = mVideoHeight;

        if (mVideoWidth * mVideoHeight == 0 && mCurSize == WindowMode.Scale.SCALE_4_3) {
            mvWith = 720;
            mvHeight = 576;
        }

        if (mVideoWidth * mVideoHeight == 0 && (mCurSize.equals(WindowMode.Scale.SCALE_16_9) || mCurSize.equals(WindowMode.Scale.SCALE_FILL))) {
            mvWith = DEFAULT_SCREEN_WIDTH;
            mvHeight = DEFAULT_SCREEN_HEIGHT;
        }

        // The chosen mode is stored so that onPrepared applies it again to the next stream.
        mCurrentSize._winScale=mCurSize;

        int dw = winWidth,
        dh = winHeight;
        // isPortrait is always false, so the swap below only makes sure the width is the larger
        // side.
        boolean isPortrait = false;

        // sanity check
        if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
            int d = dw;
            dw = dh;
            dh = d;
        }

        // A zero window or video dimension leaves the surface size as it was.
        if (dw * dh == 0 || mvWith * mvHeight == 0) {
            TvDebug.print(TAG, "Invalid surface size");
            return;
        }
        double d = mvWith;
        double ar = (double) d / mvHeight;


        double dar = (double) dw / dh;
        switch (mCurrentSize._winScale) {
            // Keeps the video's own aspect: a 1280x720 window with 720x576 video gives dar 1.78,
            // above ar 1.25, so the width becomes 720*1.25 = 900.
            case SCALE_BEST_FIT:
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            // Fill keeps the full window size.
            case SCALE_FILL:
                break;
            case SCALE_4_3:
                ar = (double) 4.0 / 3;
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SCALE_16_9:
                ar = (double) 16.0 / 9;
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            default:
                break;
        }
        TvDebug.print(TAG,"mSurfaceHolder.setFixedSize(dw, dh) dw = "+ dw + " dh = "+ dh);
        mSurfaceHolder.setFixedSize(dw, dh);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TvDebug.print(TAG, " ========  surfaceChanged  ======== ");
    }

    /**
     * Builds the player once a surface exists and, if an earlier setPlay found no player, runs
     * that play now.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TvDebug.print(TAG, " ========  surfaceCreated  ======== ");
        if (DEBUG) {
            if (holder == mSurfaceHolder) {
                TvDebug.print(TAG, "holder == mSurfaceHolder");
            } else {
                TvDebug.print(TAG, "holder != mSurfaceHolder");
            }
        }
        TvDebug.print(TAG, "surfaceCreated compl");
        initPlayer();
        isSurfaceCreated = true;
        if (playagain) {
            setPlay();
        }
    }

    /**
     * Only unregisters this callback from the holder; the player is neither stopped nor released
     * here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TvDebug.print(TAG, " ========  surfaceDestroyed  ======== ");
        holder.removeCallback(this);
    }

    /**
     * Removes any pending watchdog and posts mRunnable again after the interval from
     * mIPlayBufferTime, timed from now; a pending delayed error report is also cancelled.
     */
    private void setBufferTime() {
        mBufferHandler.removeCallbacks(mRunnable);
        mBufferTime = System.currentTimeMillis();
        mBufferHandler.postDelayed(mRunnable, mIPlayBufferTime.getBufferIntervalTime());
        mBufferHandler.removeCallbacks(mSendErrorMsgToControllerRunnable);
    }

    //设置缓冲时间
    @Override
    public void setIPlayBufferTime(IPlayBufferTime bufferTime){
        // The new interval takes effect at the next setBufferTime; a watchdog already posted keeps
        // its old delay.
        mIPlayBufferTime=bufferTime;
    }

    /**
     * Sum of the item times collected by PLayBack, multiplied by 1000; items of 300 and 120 give
     * 420000. Without a list it returns 0.
     */
    @Override
    public int getAllTime() {
        int mtime = 0;
        if (mPlayBack == null) {
            mtime = 0;
        } else {
            mtime = mPlayBack.getAllTime() * 1000;
        }
        return mtime;
    }

    /**
     * Elapsed position across the list: the position in the current segment plus 300000 ms for
     * each earlier segment, the same length seek uses. Index 2 at 40000 gives 640000. Returns 0
     * without a list or player, or when getCurrentPosition throws.
     */
    @Override
    public int getHasTime() {
        int mtime = 0;
        if (mPlayBack == null || mMediaPlayer == null) {
            mtime = 0;
        } else {
            try {
                mtime = mMediaPlayer.getCurrentPosition();
                for (int i = 0; i < mPlayBack.getPlayBackIndex(); i++) {
                    mtime += 5 * 60 * 1000;
                }
            } catch (IllegalStateException e) {e.printStackTrace();
            }
        }
        return mtime;
    }

    /**
     * Returns false without a player or when the query throws.
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying=false;
        if (mMediaPlayer != null) {
        	try{
        		isPlaying=mMediaPlayer.isPlaying();
        	}catch(Exception ex){
        		TvDebug.print(TAG, "mMediaPlayer.isPlaying(), exception:"+ex.getLocalizedMessage());
        		isPlaying=false;
        	}
        }
        TvDebug.print(TAG, "isPlaying...." + isPlaying);
        return isPlaying;
    }

    /**
     * Validity is read from the stored mSurfaceHolder while the display is set to the given
     * holder; the stored field is not changed. Any exception, including one from a null player, is
     * only logged.
     */
    @Override
    public void attachSurfaceHolder(SurfaceHolder holder){
        try{
	        boolean isSurfaceValid=mSurfaceHolder.getSurface().isValid();
			Log.e(TAG, "the surface is valid ? "+isSurfaceValid);
			if(isSurfaceValid){
    			mMediaPlayer.setDisplay(holder);
			}
        }catch(Exception ex){
    		Log.e(TAG, "ERROR: fail to setDisplay,msg--->"+ex.getLocalizedMessage());
        }
    }

    /**
     * Holds the lookback segment URLs in list order, the current index, and a pending seek where
     * -1 means none. The index setters do no bounds checks; callers compare against
     * getPlayBackUrlSize before getPlaybackURL, which throws past the end.
     */
    class PLayBack {
        private List playBackURLs = new ArrayList();
        private int playBackIndex = 0;
        private int playBackSeek = -1;
        private int allTime = 0;

        /**
         * Each item adds its URL and its time to allTime; the input list order is the play order.
         */
        public PLayBack(List<LookbackMediaItemData> list) {for (LookbackMediaItemData a : list) {playBackURLs.add(a.getItemUrl());
            allTime += a.getItemTime();
        }
        }

        public void setPlayBackIdexAndPlayBackSeek(int index, int seek) {
            playBackIndex = index;
            playBackSeek = seek;
        }

        public int getAllTime() { return allTime;
        }

        public List getPlayBackURLs() {return playBackURLs;
        }

        /**
         * The list is untyped, so the stored element is turned into a String with toString.
         */
        public String getPlaybackURL() {return playBackURLs.get(playBackIndex).toString();
        }

        public int getPlayBackIndex() {return playBackIndex;
        }

        public void setPlayBackIndex(int index) {
            playBackIndex = index;
        }

        public void playBackIndexAdd() {
            playBackIndex++;
        }

        public int getPlayBackUrlSize() {return playBackURLs.size();
        }

        public int getPlayBackSeek() {return playBackSeek;
        }

        public void resetplayBackSeek() {
            playBackSeek = -1;
        }
    }

    /**
     * Watchdog that fires after the buffer interval. If the player is neither running nor
     * buffering, an ERROR state reports event 257 directly, and any other state goes through
     * stopInside, which resets and then reports 257; a healthy player only logs the elapsed time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            TvDebug.print(TAG, "mBufferHandler run --------> mPlayerState = " + mPlayerState);
            if (mPlayerState != PLAY_STATE_RUN && mPlayerState != PLAY_STATE_BUFFERS) {
                TvDebug.print(TAG, "buffer time is longer than " + mIPlayBufferTime.getBufferIntervalTime() + "now I stop to send for next url");
                if(mPlayerState!=PLAY_STATE_ERROR){
                	stopInside();
                }else{
                	sendEvent(257);
                }
            } else {
                TvDebug.print(TAG, "Buffer Time = " + (System.currentTimeMillis() - mBufferTime));
                mBufferTime = 0;
            }
        }
    };
    
    /**
     * Delivers the delayed event 257 straight to the handler, bypassing sendEvent so it is not
     * delayed again.
     */
    private Runnable mSendErrorMsgToControllerRunnable=new Runnable(){
    	@Override
    	public void run() {
    		TvDebug.print(TAG, "@@@@@@@@@@@ Runnable to send error message to controller!");
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putInt("mediaInfo", 257);
            message.setData(data);
            if (mPlayerEvent != null) {
                TvDebug.print(TAG, "here sendEvent " + 257);
                mPlayerEvent.onEvent(3, message);
            }
    	}
    };

    /**
     * Queued by onError for code -38 to reset the player on the event loop; any exception from
     * reset is logged.
     */
    private Runnable mResetPlayerRunnable=new Runnable(){
    	@Override
    	public void run() {
    		if(mMediaPlayer!=null){
    			TvDebug.print(TAG,"reset player runnable run!!!");
    			try{
    				mMediaPlayer.reset();
    			}catch(Exception ex){
    				Log.e(TAG,"reset MediaPlayer exception:"+ex.getLocalizedMessage());
    			}
    		}
    	}
    };
    
    /**
     * Replays the current URL through play, which also switches the mode to live.
     */
    private Runnable mPlayRunnalbe=new Runnable(){
    	@Override
    	public void run() {
    		Log.e(TAG,"play runnable run!!!");
    		play(mPlayURL);
    	}
    };

    /**
     * Stores the codes and sets ERROR, then chooses a path from the state before the error. Server
     * died always goes through rebuild-or-report. Before running or buffering, -1003 rebuilds the
     * player and tries errorRetryPlay, while -38 queues a reset. While running or buffering, the
     * error is marked handled and event 257 is sent unless a retry was queued.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            TvDebug.print(TAG, "**** onError ****" + "what="+what+",extra="+extra+",mPlayerState="+mPlayerState+",isPlaying="+isPlaying());
            boolean isMediaPlayerStillHandle=false;
            mOnErrorWhat=what;
            mOnErrorExtra=extra;
            int oldState=mPlayerState;
            mPlayerState = PLAY_STATE_ERROR;
            
            //start to do auto retry operation here 
            if(what==MediaPlayer.MEDIA_ERROR_SERVER_DIED){
            	 TvDebug.print(TAG, "@@@@@@@@@@@@ MediaPlayer.MEDIA_ERROR_SERVER_DIED, release and create player!!!@@@@@@@@@@");
                 onCatchServerDieError();
                 isMediaPlayerStillHandle=true;
            }else if(oldState!=PLAY_STATE_RUN && oldState!=PLAY_STATE_BUFFERS){
        		switch(what){
        		    case -1003:
        		    	releaseAndCreateMediaPlayer();
        		    	// This result decides whether the error counts as handled, but the check
        		    	// below overrides it when the error struck during preparation.
        		    	isMediaPlayerStillHandle=errorRetryPlay();
        		    	break;
        		    case -38:
        		    	// reset the player on the event loop and report the error as unhandled
        		    	try{
        		    		mEventLoop.execute(mResetPlayerRunnable);
        		    	}catch(Exception ex){
        		    		Log.e(TAG, "onError(-38),execute reset error--->"+ex.getLocalizedMessage());
        		    	}
        		    	// Returning false makes MediaPlayer call onCompletion next, which reports
        		    	// event 257 because mOnErrorWhat is -38.
        		    	return false;
        		    default:
        		    	break;
        		}
        		
        		// An error during preparation is always marked handled, so no completion callback
        		// follows; the watchdog then finds ERROR and reports 257.
        		if(oldState==PLAY_STATE_PREPARING){
        			isMediaPlayerStillHandle=true;
        		}
            }else{
            	isMediaPlayerStillHandle=true;
            	if(!onCatchErrorWhilePlaying()){
            		sendEvent(257);   //mediaplayer are not ready.
            	}
            }
            // A false result leads to onCompletion; there, an ERROR state with any code other than
            // -38 sends nothing, leaving the report to the watchdog.
            return isMediaPlayerStillHandle;
        }
    };

    /**
     * Ignored while setPlay or stopInside is resetting the player. After an error it reports 257
     * only for code -38. Otherwise live mode reports 257, and lookback moves to the next segment
     * or, after the last one, drops the list and reports 258.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            TvDebug.print(TAG, "**** onCompletion ****");
            if(mIgnoreCompletionMsgBeforePreparing.get()){
                TvDebug.print(TAG,"@@@@@@@@@ ignore comletion msg before prepare!!!! @@@@@@@");
            }else if(mIgnoreCompletionMsgBeforePlayNextUrl.get()){
                TvDebug.print(TAG,"@@@@@@@@@ ignore comletion msg before play next url!!!! @@@@@@@");
            }else if(mPlayerState == PLAY_STATE_ERROR){
            	TvDebug.print(TAG,"************************send MEDIA_MSG_ERROR at onCompletion()===>mPlayerState == PLAY_STATE_ERROR,mOnErrorWhat="+mOnErrorWhat);
                if(mOnErrorWhat==-38){
                	sendEvent(257);
                }
            }else{
                switch (mPlayerType) {
                    case PLAYTYPE_LIVE:{
                    	TvDebug.print(TAG,"************************send MEDIA_MSG_ERROR at onCompletion()===>case PLAYTYPE_LIVE:");
                        sendEvent(257);
                        break;
                    }
                    case PLAYTYPE_BACK:{
                    	if(mPlayBack!=null){
                            // The index is advanced before the bounds check, so after the last
                            // segment it equals the list size.
                            mPlayBack.playBackIndexAdd();
                            if (mPlayBack.getPlayBackIndex() < mPlayBack.getPlayBackUrlSize()) {
                                mPlayURL=mPlayBack.getPlaybackURL();
                                // play the next url of the list
                                setPlay();
                            } else {
                                mPlayBack = null;
                                sendEvent(258);
                            }
                    	}
                        break;
                    }
                }
                // This runs after the dispatch, so a segment that setPlay has just started
                // preparing stays in COMPLETION until onPrepared sets its state.
                mPlayerState = PLAY_STATE_COMPLETION;
            }
        }
    };

    /**
     * Reads the video size, sizes the surface for the stored window mode, starts playback, then
     * applies seekTime from a cross-segment seek and any pending list seek. Only a positive video
     * size marks the URL as working, sets RUN and sends event 256; a stream reporting zero size
     * stays PREPARED until onVideoSizeChanged.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            TvDebug.print(TAG, " ========  MediaPlayer onPrepared  ======== ");
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            TvDebug.print(TAG, "onPrepared(): width=" + mVideoWidth + ", height=" + mVideoHeight);
            mPlayerState = PLAY_STATE_PREPARED;
            
            int winWidth=DEFAULT_SCREEN_WIDTH;
            int winHeight=DEFAULT_SCREEN_HEIGHT;
            int screenWidth=OnlineTV.getScreenWidth();
            int screenHeight=OnlineTV.getScreenHeight();
            // The screen size replaces the 1280x720 default only when it is larger in both
            // dimensions: 1920x1080 is used, while 1920x600 keeps 1280x720.
            if(winWidth<screenWidth && winHeight<screenHeight){
            	winWidth=screenWidth;
            	winHeight=screenHeight;
            }
            Log.e(TAG, "winWidth = "+ winWidth + ",winHeight="+winHeight   );
            setSurfaceSize(mCurrentSize._winScale,winWidth,winHeight);
            
            mMediaPlayer.start();
            
            if (seekTime != 0) {
                mMediaPlayer.seekTo(seekTime); seekTime = 0;
            }
            TvDebug.print(TAG, " MediaPlayer duration " + mMediaPlayer.getDuration() / 1000+ "(s)");
            checkToSeek();
            if (mVideoWidth > 0 && mVideoHeight > 0) {
            	mIsUrlPlayOK=true;
                mPlayerState = PLAY_STATE_RUN;
                sendEvent(256);
            }
        }
    };

    /**
     * Turns info codes into events: rendering start sends 256; buffering start sends 513 and, for
     * a URL already playing, sets BUFFERS so the watchdog still counts it as healthy; buffering
     * end sends 514 unless setPlay is in the middle of a reset. Other codes are only logged.
     */
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    TvDebug.print(TAG, "MEDIA_INFO_UNKNOWN extar is :" + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    TvDebug.print(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :" + extra);
                    break;
                //视频开始渲染
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://3
                    TvDebug.print(TAG, "MEDIA_INFO_VIDEO_RENDERING_START | MEDIA_MSG_OK :" + extra);
                    sendEvent(256);
                    break;
                //卡顿开始
                case MediaPlayer.MEDIA_INFO_BUFFERING_START://701
                    TvDebug.print(TAG, "MEDIA_INFO_BUFFERING_START :" + extra);
                    if(mIsUrlPlayOK){
                        mPlayerState = PLAY_STATE_BUFFERS;
                    }
                    sendEvent(513);
                    break;
                //卡顿结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END://702
                    TvDebug.print(TAG, "MEDIA_INFO_BUFFERING_END :" + extra);
    	    	    if (!mIgnoreCompletionMsgBeforePreparing.get()) {
	    	    	    sendEvent(514);
    	    	    } else { //now maybe executing reset,setDataSource,prepare...ignore this msg!
    	    		    TvDebug.print(TAG,"now maybe executing reset,setDataSource,prepare...ignore this msg!!!");
    	    		    // This path returns true; every other path returns false.
    	    		    return true;
    	    	    }
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING://800
                    TvDebug.print(TAG, "MEDIA_INFO_BAD_INTERLEAVING extar is :" + extra);
                    break;
                //这个流不能被查找
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE://801
                    TvDebug.print(TAG, "MEDIA_INFO_NOT_SEEKABLE extar is :" + extra);
                    break;
                //有新的元数据
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE://802
                    TvDebug.print(TAG, "MEDIA_INFO_METADATA_UPDATE extar is :" + extra);
                    break;
                default:
                    TvDebug.print(TAG, "can not deal with the extra; extra = :" + extra);
            }
            return false;
        }
    };

    /**
     * Buffering percentages are ignored.
     */
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };
    /**
     * A positive size marks the URL as working, clears the error retry counter and sends event
     * 256; a player still in PREPARED, sized to zero in onPrepared, moves to RUN here.
     */
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            TvDebug.print(TAG, " ========  MediaPlayer setOnVideoSizeChangedListener  ======== width="+width+",height="+height);
            if(width>0 && height>0){
                mIsUrlPlayOK=true; 
                mErrorRetryPlayCount=0;
            	sendEvent(256);
            	if(mPlayerState==PLAY_STATE_PREPARED){
            		mPlayerState=PLAY_STATE_RUN;
            	}
            }
        }
    };
}
