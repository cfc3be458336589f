/*
 * Drives one MediaPlayer from its own looper thread, playing either a single live URL or a list of
 * playback items one after another. Entry points such as play(url), PlayList, stopPlay and
 * stopInside wrap their work in Task objects and send them to mThreadHandler, whose handleMessage
 * just calls execTask, so most player changes run in queue order, while pause(), play() and seek
 * act directly on the calling thread. mPlayerState and mPlayerType are shared by those tasks, the
 * MediaPlayer listeners, a buffering watchdog and the surface callbacks, and they decide which
 * operations are allowed. A list advances item by item from onCompletion, and seeks past the
 * current item switch items and are finished in onPrepared. Outcomes go out as integer codes
 * through the EventHandler given to setMediaPlayEvent.
 */
package com.master.mediaplay;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.master.controller.EventHandler;
import com.master.epg.LookbackMediaItemData;
import com.master.model.configure.ChipType;
import com.master.model.configure.DecoderType;
import com.master.model.configure.TvDebug;
import com.master.model.configure.WindowMode;
import com.master.task.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MediaPlayer wrapper for live URLs and playback lists. Work is queued as message-carried tasks
 * onto its own looper thread.
 */
public class TvPlayerWithThread extends Thread implements IPlayer, SurfaceHolder.Callback {

	private static final String TAG = "TvPlayer";
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Lifecycle marker kept beside the MediaPlayer: stopPlay and stopInside skip stop() in DEFAULT
	 * or CREATE, seek works only in RUN or BUFFERS, and the watchdog treats any other value as a
	 * stalled start.
	 */
	private int mPlayerState = PLAY_STATE_DEFAULT;
	/**
	 * Video size read in onPrepared; 0 means unknown, and setSurfaceSize then falls back to a
	 * fixed size per scale mode.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private String mPlayURL;
	/**
	 * Current playback list; null in live mode and after the last list item completes, which makes
	 * getAllTime and getHasTime return -1.
	 */
	private PLayBack mPlayBack = null;
	/**
	 * PLAYTYPE_LIVE or PLAYTYPE_BACK once a play request has run; it starts at 0, which seek and
	 * playListSeek count as not live.
	 */
	private int mPlayerType;
	private static final int PLAYTYPE_LIVE = 1000;
	private static final int PLAYTYPE_BACK = 2000;
	private static final boolean DEBUG = true;
	private static final int PLAY_STATE_DEFAULT = 0x100;
	private static final int PLAY_STATE_CREATE = 0x101;
	private static final int PLAY_STATE_RUN = 0x103;
	private static final int PLAY_STATE_STOP = 0x104;
	private static final int PLAY_STATE_COMPLETION = 0x105;
	private static final int PLAY_STATE_ERROR = 0x106;
	private static final int PLAY_STATE_BUFFERS = 0x107;
	private static final int PLAY_STATE_PREPARING = 0x108;
	private SurfaceHolder mSurfaceHolder = null;
	private EventHandler mPlayerEvent = null;
	private DecoderType mDecoderType = new DecoderType();
	private WindowMode mCurrentSize = new WindowMode();
	/**
	 * Stamped when the watchdog is armed and only used to log how long the start took.
	 */
	private long mBufferTime = 0;
	private static final int BLOCK_TIME = 1800000;
	private boolean preparingTostop = false;
	/**
	 * Offset in ms within an item that onPrepared applies after a cross-item seek; 0 means nothing
	 * is pending.
	 */
	private int seekTime = 0;
	/**
	 * Set once surfaceCreated has run; until then setPlay does not create a player and only marks
	 * playagain.
	 */
	private boolean isSurfaceCreated = false;
	/**
	 * Read only by a log line in play(url); destroy clears it.
	 */
	private boolean isRunning = true;

	/**
	 * Registers for surface callbacks before start(), which makes run() build this thread's Looper
	 * and replace mThreadHandler with a handler bound to it.
	 */
	public TvPlayerWithThread(SurfaceHolder holder) {
		setSurfaceHolder(holder);
		start();
	}

	@Override
	public void run() {
		Log.e(TAG, "run ========》");
		// Looper.prepare must come before the new Handler, which binds to this thread's looper;
		// messages already sent to the construction-time handler still run on the constructing
		// thread's looper.
		Looper.prepare();
		mThreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e(TAG, "exec task ========》");
				((Task) msg.obj).execTask();
			}
		};
		// Blocks and dispatches queued tasks until the looper is quit, which destroy() does only
		// when the handler belongs to this thread.
		Looper.loop();
	}

	@Override
	public void setDecoderType(DecoderType.Decoder type) {
		mDecoderType._decoder = type;
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder holder) {
		// A null holder is ignored, keeping the previous holder and its callback registration.
		if (holder != null) {
			mSurfaceHolder = holder;
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceHolder.setKeepScreenOn(true);
		}
	}

	/**
	 * Creates the player and attaches the listeners only when none exists, so calls from setPlay
	 * and surfaceCreated share one instance; the state becomes CREATE.
	 */
	private void initPlayer() {
		TvDebug.print(TAG, "**** new MediaPlayer() ****");
		if (null == mMediaPlayer) {
			mMediaPlayer = new MediaPlayer();
			mPlayerState = PLAY_STATE_CREATE;
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
			mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}
			});
			mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					TvDebug.print(TAG, " ========  MediaPlayer setOnVideoSizeChangedListener  ======== ");
				}
			});
			mMediaPlayer.setOnInfoListener(mOnInfoListener);
			// isCreating() is true only while a surfaceCreated callback is in progress, so the
			// display gets attached when this runs from surfaceCreated but not when setPlay
			// creates the player.
			if (null != mSurfaceHolder && mSurfaceHolder.isCreating())
				mMediaPlayer.setDisplay(mSurfaceHolder);
		}
	}

	/**
	 * Applies a seek stored by playListSeek once the new item is prepared; 2000 is PLAYTYPE_BACK
	 * and -1 marks no pending seek. It runs from onPrepared after the state is RUN, so seek()
	 * passes its state check, and the value is cleared so it is used once.
	 */
	private void checkToSeek() {
		if (mPlayerType == 2000 && mPlayBack != null) {
			int offset = mPlayBack.getPlayBackSeek();
			if (offset != -1) {
				TvDebug.print(TAG, " checkToSeek run  offset = " + offset);
				seek(offset);
				mPlayBack.resetplayBackSeek();
			}
		}
	}

	/**
	 * Every known state leads to a reset, so each new data source starts from idle; only an
	 * unrecognised state value skips it.
	 */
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
		case PLAY_STATE_PREPARING:
			setResetPlayer();
			break;
		default:
			TvDebug.print(TAG, "Play State wrong");
			break;
		}
	}

	/**
	 * The state returns to DEFAULT even when reset() throws, since the assignment follows the
	 * catch; with no player nothing changes.
	 */
	private void setResetPlayer() {

		Log.i(TAG, "!!!!! reset is run !!!!!");

		if (null != mMediaPlayer) {
			try {
				mMediaPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayerState = PLAY_STATE_DEFAULT;
		}
		TvDebug.print(TAG, "========>THREAD : id = " + Thread.currentThread().getId() + ",name=" + Thread.currentThread().getName() + ",group="
				+ Thread.currentThread().getThreadGroup().toString());
	}

	/**
	 * Puts the code in a Bundle under the key mediaInfo and hands the Message to the EventHandler
	 * with what-value 3; without a handler the event is dropped.
	 */
	private void sendEvent(int event) {
		Message message = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("mediaInfo", event);
		message.setData(data);

		if (mPlayerEvent != null) {
			TvDebug.print(TAG, "here sendEvent " + event);
			mPlayerEvent.onEvent(3, message);
		}
	}

	@Override
	public void setMediaPlayEvent(EventHandler event) {
		this.mPlayerEvent = event;
	}

	@Override
	public void play(final String url) {
		Log.e(TAG, "isRunning == " + isRunning);
		Task task = new Task() {

			@Override
			public void execTask() {
				// Runs on the handler thread; a null or empty url reports code 259 instead of
				// playing.
				if (url != null && !"".equals(url)) {
					mPlayerType = PLAYTYPE_LIVE;
					mPlayURL = url;

					// When KeyUtils.isFastMoreClick() returns true the request is dropped with no
					// event; otherwise setPlay is queued and KeyUtils.setTime() records this
					// request.
					if (!KeyUtils.isFastMoreClick()) {
						setPlay();
						KeyUtils.setTime();
					} else {
						TvDebug.print(TAG, "Err:time is in fast more click!!!");
					}

				} else {
					TvDebug.print(TAG, "play wrong url ");
					TvDebug.print(TAG, "************************send MEDIA_MSG_ERROR at play()");
					sendEvent(259);

				}

			}
		};
		// The URL is checked inside the task, so even a bad URL is reported only after earlier
		// queued tasks have run.
		mThreadHandler.obtainMessage(0, task).sendToTarget();

	}

	/**
	 * Requires a non-null mMediaPlayer.
	 */
	private void printMediaPlayerInfo() {

		Log.e(TAG, "mMediaPlayer.isLooping()=====>" + mMediaPlayer.isLooping());

		Log.e(TAG, "mMediaPlayer.isPlaying()=====>" + mMediaPlayer.isPlaying());

		Log.e(TAG, "mMediaPlayer.getAudioSessionId()=====>" + mMediaPlayer.getAudioSessionId());

		Log.e(TAG, "mMediaPlayer.getCurrentPosition()=====>" + mMediaPlayer.getCurrentPosition());

		Log.e(TAG, "mMediaPlayer.getDuration()=====>" + mMediaPlayer.getDuration());

	}

	private void setPlay() {
		// setPlay only queues a task, so play(url) and PlayList reach the player two queue hops
		// after being called.
		Task task = new Task() {

			@Override
			public void execTask() {

				// Without a player, playagain asks surfaceCreated to repeat this call; if the
				// surface already exists the player is created here instead.
				if (null == mMediaPlayer) {
					TvDebug.print(TAG, "mMediaPlayer is null when setPlay ");
					playagain = true;
					if (!isSurfaceCreated)
						return;// 不能向这里调用setPlay函数
					initPlayer();
				}

				// Arms the buffering watchdog before preparing, so a start that has not reached
				// RUN or BUFFERS when it fires leads to stopInside.
				setBufferTime();

				makeReadyPlayer();

				TvDebug.print(TAG, "now play url = " + mPlayURL);

				try {
					mMediaPlayer.setDataSource(mPlayURL);
					// prepareAsync returns at once; onPrepared later sets RUN and starts playback.
					mMediaPlayer.prepareAsync();
					mPlayerState = PLAY_STATE_PREPARING;
					TvDebug.print(TAG, "========>THREAD : id = " + Thread.currentThread().getId() + ",name=" + Thread.currentThread().getName() + ",group="
							+ Thread.currentThread().getThreadGroup().toString());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					// Any failure of setDataSource or prepareAsync queues one retry with the same
					// URL.
					retrySetPlay();

				} catch (SecurityException e) {
					e.printStackTrace();
					retrySetPlay();

				} catch (IllegalStateException e) {
					e.printStackTrace();
					retrySetPlay();

				} catch (IOException e) {
					e.printStackTrace();
					retrySetPlay();
				}

			}
		};

		mThreadHandler.obtainMessage(0, task).sendToTarget();

	}

	/**
	 * Repeats reset, setDataSource and prepareAsync once in a new task; failures here are only
	 * printed with no further retry or event, and the watchdog armed by setPlay still fires if the
	 * start stalls.
	 */
	private void retrySetPlay() {
		Log.e(TAG, "retrySetPlay()=============================>");
		Task task = new Task() {

			@Override
			public void execTask() {
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mPlayURL);
					mMediaPlayer.prepareAsync();
					mPlayerState = PLAY_STATE_PREPARING;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				} catch (SecurityException e) {
					e.printStackTrace();

				} catch (IllegalStateException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();

				}

			}
		};

		mThreadHandler.obtainMessage(0, task).sendToTarget();

	}

	@Override
	public void PlayList(final List<LookbackMediaItemData> list) {
		Task task = new Task() {

			@Override
			public void execTask() {
				// A null or empty list is only logged; unlike play(url), no event is sent.
				if (null != list && list.size() != 0) {
					// A new PLayBack starts at index 0 with no pending seek, replacing any
					// previous list.
					mPlayBack = new PLayBack(list);
					mPlayerType = PLAYTYPE_BACK;
					mPlayURL = mPlayBack.getPlaybackURL();
					setPlay();

				} else {
					TvDebug.print(TAG, "play wrong url list");

				}

			}
		};
		mThreadHandler.obtainMessage(0, task).sendToTarget();
	}

	@Override
	public void pause() {
		// Acts directly on the calling thread rather than through the task queue, and only for
		// lists.
		if (mPlayerType == PLAYTYPE_BACK && null != mMediaPlayer)
			mMediaPlayer.pause();
	}

	@Override
	public void play() {
		// Resumes a paused list item; in live mode nothing happens.
		if (mPlayerType == PLAYTYPE_BACK && null != mMediaPlayer)
			mMediaPlayer.start();

	}

	@Override
	public void seek(int offset) {
		// Works only for non-live playback in RUN or BUFFERS; an offset below the current item's
		// duration seeks within that item.
		if (mPlayerType != PLAYTYPE_LIVE && (mPlayerState == PLAY_STATE_RUN|| mPlayerState == PLAY_STATE_BUFFERS)) {
			int index;
			TvDebug.print(TAG, "mMediaPlayer.seekTo(offset) is run ");
			if (offset < mMediaPlayer.getDuration()) {
				mMediaPlayer.seekTo(offset);
			} else {
				// If the offset is past the current item's duration, the list is treated as fixed
				// 300000 ms items. For example, offset 350000 gives index 1, and onPrepared later
				// seeks 50000 ms into item 1.
				index = offset / 300000;
				seekTime = offset % 300000;
				// An index past the list end leaves the current item playing.
				if (index < mPlayBack.getPlayBackUrlSize()) {
					mPlayBack.setPlayBackIndex(index);
					mPlayURL = mPlayBack.getPlaybackURL();
					setPlay();
				}
			}

		}

	}

	@Override
	public void playListSeek(int index, int offset) {
		// Negative values, live mode or no list do nothing; the same index becomes a plain seek,
		// and another valid index stores index and offset so checkToSeek applies the offset once
		// that item is prepared. For example, index 3 and offset 60000 while on item 1 switches to
		// item 3, and onPrepared then calls seek(60000).
		if (mPlayerType != PLAYTYPE_LIVE)
			if (index >= 0 && offset >= 0 && mPlayBack != null)
				if (index == mPlayBack.getPlayBackIndex())
					seek(offset);
				else if (index < mPlayBack.getPlayBackUrlSize()) {
					mPlayBack.setPlayBackIdexAndPlayBackSeek(index, offset);
					mPlayURL = mPlayBack.getPlaybackURL();
					setPlay();
				}
	}

	@Override
	public void stopPlay() {

		Task task = new Task() {

			@Override
			public void execTask() {
				TvDebug.print(TAG, " ========  MediaPlayer Stop  ======== ");
				// stop() is skipped while the player is freshly created or reset (DEFAULT or
				// CREATE); an IllegalStateException from it is printed and ignored.
				if (mMediaPlayer != null && mPlayerState != PLAY_STATE_DEFAULT && mPlayerState != PLAY_STATE_CREATE) {
					
					try {
						mMediaPlayer.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				// Records that a prepare was still pending when the stop arrived.
				if (mPlayerState == PLAY_STATE_PREPARING) {
					preparingTostop = true;
				}
				mPlayerState = PLAY_STATE_STOP;
				// stop()之后，需要及时将任务移除以免误判。
				mThreadHandler.removeCallbacks(mRunnable);

			}
		};

		mThreadHandler.obtainMessage(0, task).sendToTarget();

	}

	
	/**
	 * Called by the watchdog when a start stalls; it stops like stopPlay, then schedules a check
	 * 400 ms later that reports 257 unless onError's task has set mMediaReceiveOnErrorMsg
	 * meanwhile, so the stall is reported by either the error path or the check.
	 */
	public void stopInside() {

		Task task = new Task() {

			@Override
			public void execTask() {
				
				//有缓冲超时问题引起的才会调用到这里，因此将此标志设为false 
				TvDebug.print(TAG, " ========  MediaPlayer Stop  stopInside======== mPlayerState = "+mPlayerState);
				mMediaReceiveOnErrorMsg = false;
				if (mMediaPlayer != null && mPlayerState != PLAY_STATE_DEFAULT && mPlayerState != PLAY_STATE_CREATE) {
					try {
						mMediaReceiveOnErrorMsg = false;
						TvDebug.print(TAG, " ========  MediaPlayer Stop  stopInside======== ");
						mMediaPlayer.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				if (mPlayerState == PLAY_STATE_PREPARING) {
					preparingTostop = true;
				}
				mPlayerState = PLAY_STATE_STOP;
				// stop()之后，需要及时将任务移除以免误判。
				mThreadHandler.removeCallbacks(mRunnable);
				// Removing before posting keeps at most one pending check, so repeated stalls
				// restart the 400 ms window instead of stacking reports.
				mThreadHandler.removeCallbacks(mCheckupMediaReceiveOnErrorMsgRunnable);
				mThreadHandler.postDelayed(mCheckupMediaReceiveOnErrorMsgRunnable, 400);

			}
		};

		mThreadHandler.obtainMessage(0, task).sendToTarget();

	}

	@Override
	public void destroy() {
		// Runs on the caller's thread; the looper is quit only if run() has already replaced the
		// construction-time handler with one on this thread.
		if (null != mMediaPlayer)
			mMediaPlayer.release();
		isRunning = false;
		Looper looper = mThreadHandler.getLooper();
		if (looper.getThread() == this)
			looper.quit();
	}

	@Override
	public void setSurfaceSize(WindowMode.Scale mCurSize, int winWidth, int winHeight) {

		int mvWith = mVideoWidth;
		int mvHeight = mVideoHeight;

		// Before onPrepared supplies a video size, 4:3 assumes 720x576 and 16:9 or FILL assume
		// 1280x720; BEST_FIT with an unknown size hits the zero check below and returns without
		// resizing.
		if (mVideoWidth * mVideoHeight == 0 && mCurSize == WindowMode.Scale.SCALE_4_3) {
			mvWith = 720;
			mvHeight = 576;
		}
		if (mVideoWidth * mVideoHeight == 0 && (mCurSize.equals(WindowMode.Scale.SCALE_16_9) || mCurSize.equals(WindowMode.Scale.SCALE_FILL))) {
			mvWith = 1280;
			mvHeight = 720;
		}
		mCurrentSize._winScale = mCurSize;

		int dw = winWidth;
		int dh = winHeight;
		boolean isPortrait = false;

		// sanity check
		if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
			int d = dw;
			dw = dh;
			dh = d;
		}

		if (dw * dh == 0 || (mvWith) * (mvHeight) == 0) {
			TvDebug.print(TAG, "Invalid surface size");
			return;
		}
		// ar is the video aspect and dar the window aspect; each fitting case shrinks the side
		// that would overflow. For example BEST_FIT with 720x576 video (ar 1.25) in 1280x720 (dar
		// about 1.78) takes the else branch and gives 900x720.
		double d = mvWith;
		double ar = d / mvHeight;
		double dar = (double) dw / dh;
		switch (mCurrentSize._winScale) {
		case SCALE_BEST_FIT:
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SCALE_4_3:
			// 4:3 and 16:9 ignore the video aspect and fit a fixed aspect inside the window; FILL
			// keeps the whole window.
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;

		case SCALE_16_9:
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SCALE_FILL:
			break;
		default:
			break;
		}

		TvDebug.print(TAG, "mSurfaceHolder.setFixedSize(dw, dh) dw = " + dw + " dh = " + dh);
		// Requires mSurfaceHolder to be set.
		mSurfaceHolder.setFixedSize(dw, dh);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		TvDebug.print(TAG, " ========  surfaceChanged  ======== ");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TvDebug.print(TAG, " ========  surfaceCreated  ======== ");
		if (holder == mSurfaceHolder)
			TvDebug.print(TAG, "holder == mSurfaceHolder");
		else
			TvDebug.print(TAG, "holder != mSurfaceHolder");
		TvDebug.print(TAG, "surfaceCreated compl");
		// Creates the player when setPlay found none, then queues setPlay again if an earlier
		// attempt was deferred through playagain.
		initPlayer();
		isSurfaceCreated = true;
		if (playagain) {
			setPlay();
		}
	}

	/**
	 * Set by setPlay when no player existed; surfaceCreated checks it to queue setPlay again.
	 */
	private boolean playagain = false;

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		TvDebug.print(TAG, " ========  surfaceDestroyed  ======== ");
		// Unregisters from the holder, so a recreated surface does not call back here unless
		// setSurfaceHolder is used again.
		holder.removeCallback(this);
	}

	/**
	 * Holds a list's URLs in order, the current index, a pending seek (-1 for none) and the sum of
	 * item times.
	 */
	class PLayBack {
		private List playBackURLs = new ArrayList();
		private int playBackIndex = 0;
		private int playBackSeek = -1;
		private int allTime = 0;

		public PLayBack(List<LookbackMediaItemData> list) {
			Iterator<LookbackMediaItemData> iter = list.iterator();
			while (iter.hasNext()) {
				LookbackMediaItemData temp = iter.next();
				playBackURLs.add(temp.getItemUrl());
				// allTime sums getItemTime() of every item; the outer getAllTime() multiplies it
				// by 1000.
				allTime += temp.getItemTime();
			}
		}

		public void setPlayBackIdexAndPlayBackSeek(int index, int seek) {
			playBackIndex = index;
			playBackSeek = seek;
		}

		public int getAllTime() {
			return allTime;
		}

		public List getPlayBackURLs() {
			return playBackURLs;
		}

		public String getPlaybackURL() {
			// Callers keep the index below getPlayBackUrlSize() before calling this; onCompletion
			// checks it after incrementing.
			return playBackURLs.get(playBackIndex).toString();
		}

		public int getPlayBackIndex() {
			return playBackIndex;
		}

		public void setPlayBackIndex(int index) {
			playBackIndex = index;
		}

		public void playBackIndexAdd() {
			playBackIndex++;
		}

		public int getPlayBackUrlSize() {
			return playBackURLs.size();
		}

		public int getPlayBackSeek() {
			return playBackSeek;
		}

		public void resetplayBackSeek() {
			playBackSeek = -1;
		}

	}

	private void setBufferTime() {
		// Removing first keeps a single pending watchdog; the interval comes from
		// mIPlayBufferTime, which is NormalBufferTime unless setIPlayBufferTime replaced it.
		mThreadHandler.removeCallbacks(mRunnable);
		mBufferTime = System.currentTimeMillis();
		mThreadHandler.postDelayed(mRunnable, mIPlayBufferTime.getBufferIntervalTime());
	}

	/**
	 * Construction-time handler, bound to the looper of the thread building this object, so that
	 * thread must have a Looper; run() replaces it, and both just run the Task carried in msg.obj.
	 */
	private Handler mThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "exec task ========》");
			((Task) msg.obj).execTask();
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		/**
		 * Called to indicate an error.
		 * 
		 * @param mp
		 *            the MediaPlayer the error pertains to
		 * @param what
		 *            the type of error that has occurred:
		 * @param extra
		 *            an extra code, specific to the error. Typically
		 *            implementation dependant.
		 * @return True if the method handled the error, false if it didn't.
		 *         Returning false, or not having an OnErrorListener at all will
		 *         cause the OnCompletionListener to be called.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {

			TvDebug.print(TAG, "**** onError ****");

			// Set right away rather than in the task, because returning false makes MediaPlayer
			// call onCompletion next, which must see ERROR to report 257.
			mPlayerState = PLAY_STATE_ERROR;

			Task task = new Task() {

				@Override
				public void execTask() {

					// Tells a pending stopInside check that the error path is reporting, so that
					// check stays silent.
					mMediaReceiveOnErrorMsg = true;
					
					mPlayerState = PLAY_STATE_ERROR;

					// reset() returns the player to idle; the state stays ERROR until the next
					// setPlay resets it.
					mMediaPlayer.reset();
					TvDebug.print(TAG, "========>THREAD : id = " + Thread.currentThread().getId() + ",name=" + Thread.currentThread().getName() + ",group="
							+ Thread.currentThread().getThreadGroup().toString());
				}
			};

			mThreadHandler.obtainMessage(0, task).sendToTarget();

			return false;
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			TvDebug.print(TAG, "**** onCompletion ****");

			// An error completion reports 257 and leaves the state at ERROR.
			if (mPlayerState == PLAY_STATE_ERROR) {
				TvDebug.print(TAG, "************************send MEDIA_MSG_ERROR at onCompletion()===>mPlayerState == PLAY_STATE_ERROR");
				sendEvent(257);
			} else {
				switch (mPlayerType) {
				// The end of a live stream is reported with the same code as an error.
				case PLAYTYPE_LIVE:
					TvDebug.print(TAG, "************************send MEDIA_MSG_ERROR at onCompletion()===>case PLAYTYPE_LIVE:");
					sendEvent(257);
					TvDebug.print(TAG, "========>THREAD : id = " + Thread.currentThread().getId() + ",name=" + Thread.currentThread().getName() + ",group="
							+ Thread.currentThread().getThreadGroup().toString());

					break;
				case PLAYTYPE_BACK:
					// Lists advance to the next item; past the last one the list is dropped and
					// 258 is sent.
					if (null != mPlayBack) {
						mPlayBack.playBackIndexAdd();
						if (mPlayBack.getPlayBackIndex() < mPlayBack.getPlayBackUrlSize()) {
							mPlayURL = mPlayBack.getPlaybackURL();
							setPlay();
						} else {
							mPlayBack = null;
							sendEvent(258);
						}
					}
					break;
				default:

					break;
				}
				mPlayerState = PLAY_STATE_COMPLETION;
			}

		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			TvDebug.print(TAG, " ========  MediaPlayer onPrepared  ======== ");
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();

			TvDebug.print(TAG, "onPrepared(): width=" + mVideoWidth + ", height=" + mVideoHeight);
			mPlayerState = PLAY_STATE_RUN;
			// Resizes against a fixed 1280x720 window using the scale mode last given to
			// setSurfaceSize.
			setSurfaceSize(mCurrentSize._winScale, 1280, 720);
			mMediaPlayer.start();
			// Applies the within-item offset left by a cross-item seek, e.g. 20000 ms for an
			// offset of 620000 that moved to item 2, then clears it.
			if (seekTime != 0) {
				mMediaPlayer.seekTo(seekTime);
				seekTime = 0;
			}
			TvDebug.print(TAG, " MediaPlayer duration " + mMediaPlayer.getDuration() / 1000 + "(s)");
			// A pending playListSeek is applied after seekTime, through seek(), which now passes
			// its RUN check.
			checkToSeek();
			TvDebug.print(TAG, " ======== Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
			// On SDK 17 and above, 513 is sent here and 256 is sent from onInfo when video
			// rendering starts. Below 17, 256 is sent here directly.
			if(Build.VERSION.SDK_INT >= 17){
				sendEvent(513);
			}else{
				sendEvent(256);
			}
			
			TvDebug.print(TAG, "========>THREAD : id = " + Thread.currentThread().getId() + ",name=" + Thread.currentThread().getName() + ",group="
					+ Thread.currentThread().getThreadGroup().toString());
		}
	};
	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				TvDebug.print(TAG, "MEDIA_INFO_VIDEO_RENDERING_START | MEDIA_MSG_OK :" + extra);

				sendEvent(256);

				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				TvDebug.print(TAG, "MEDIA_INFO_BUFFERING_START :" + extra);
				// BUFFERS counts as active for the watchdog and seek; BUFFERING_END sends 514 but
				// leaves the state at BUFFERS.
				mPlayerState = PLAY_STATE_BUFFERS;
				sendEvent(513);

				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				TvDebug.print(TAG, "MEDIA_INFO_BUFFERING_END :" + extra);
				sendEvent(514);
				break;

			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				TvDebug.print(TAG, "MEDIA_INFO_UNKNOWN extar is :" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				TvDebug.print(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				TvDebug.print(TAG, "MEDIA_INFO_BAD_INTERLEAVING extar is :" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				TvDebug.print(TAG, "MEDIA_INFO_NOT_SEEKABLE extar is :" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				TvDebug.print(TAG, "MEDIA_INFO_METADATA_UPDATE extar is :" + extra);
				break;
			default:
				TvDebug.print(TAG, "can not deal with the extra; extra = :" + extra);
				break;
			}
			return false;
		}

	};

	@Override
	public void setBoxType(ChipType.BoxType type) {

	}

	@Override
	public int getAllTime() {
		int mtime;
		// -1 without a list; otherwise the summed item times multiplied by 1000.
		if (null == mPlayBack) {
			mtime = -1;
		} else {
			mtime = mPlayBack.getAllTime() * 1000;
		}
		return mtime;
	}

	@Override
	public int getHasTime() {
		int mtime = 0;
		// -1 when there is no list or no player, so live playback reports -1.
		if (null != mPlayBack && mMediaPlayer != null) {
			try {
				mtime = mMediaPlayer.getCurrentPosition();
				// Adds 300000 ms for each item before the current one, matching seek's fixed item
				// length; e.g. index 2 at position 12000 gives 612000.
				for (int i = 0; i < mPlayBack.getPlayBackIndex(); i++) {
					mtime = mtime + 300000;
				}
			} catch (IllegalStateException e) {
				// If getCurrentPosition throws, mtime stays 0 and 0 is returned.
				e.printStackTrace();
			}
		} else {
			mtime = -1;
		}
		return mtime;
	}

	@Override
	public boolean isPlaying() {
		TvDebug.print(TAG, "isPlaying....");
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	@Override
	public void attachSurfaceHolder(SurfaceHolder holder) {
		// Requires the player to exist; runs on the calling thread.
		mMediaPlayer.setDisplay(holder);
	}

	/**
	 * Watchdog run on the handler thread after the interval set by setBufferTime; RUN or BUFFERS
	 * means the start succeeded, and any other state, such as PREPARING, ERROR or DEFAULT, counts
	 * as a stall and makes stopInside queue a stop.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			TvDebug.print(TAG, "mThreadHandler run --------> mPlayerState = " + mPlayerState);
			if (mPlayerState == PLAY_STATE_RUN || mPlayerState == PLAY_STATE_BUFFERS) {
				TvDebug.print(TAG, "Buffer Time = " + (System.currentTimeMillis() - mBufferTime));
				mBufferTime = 0;
			} else {
				TvDebug.print(TAG, "buffer time is longer than " + mIPlayBufferTime.getBufferIntervalTime() + "now I stop to send for next url");
				stopInside();
			}
		}
	};
	private IPlayBufferTime mIPlayBufferTime = new NormalBufferTime();

	@Override
	public void setIPlayBufferTime(IPlayBufferTime bufferTime) {
		// Takes effect at the next setBufferTime; a watchdog already armed keeps its interval.
		mIPlayBufferTime = bufferTime;
	}

	/**
	 * Written by onError's task, stopInside and the check runnable; true means a failure is
	 * already being reported, so the check stays silent.
	 */
	private volatile boolean mMediaReceiveOnErrorMsg = false;

	/**
	 * Runs 400 ms after stopInside; when no onError arrived it sends 257 itself and sets the flag
	 * so this path reports only once.
	 */
	private Runnable mCheckupMediaReceiveOnErrorMsgRunnable = new Runnable() {

		@Override
		public void run() {
			TvDebug.print(TAG, "mMediaReceiveOnErrorMsg============>" + mMediaReceiveOnErrorMsg);
			if (!mMediaReceiveOnErrorMsg) {
				TvDebug.print(TAG, "mMediaReceiveOnErrorMsg=false========>sendEvent(MediaInfo.MEDIA_MSG_ERROR)");
				mMediaReceiveOnErrorMsg = true;
				
				
				TvDebug.print(TAG, "************************send MEDIA_MSG_ERROR at mCheckupMediaReceiveOnErrorMsgRunnable");
				sendEvent(257);

			}
		}
	};

}
