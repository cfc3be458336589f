/*
 * Plays a stream address into a SurfaceView through a MediaPlayer and reports its states back to
 * the OnlineTVing screen. setVideoURI stores the address, startPlay builds a new player and
 * prepares it asynchronously, and onPrepared starts playback and hides the error text. Buffering
 * info and preparation switch the shared progress view. On an error, onError moves through the
 * other addresses in onlineTVing.data and counts attempts in OnlineTVing.loadURlTime. When no
 * retry applies, it shows the error text and brings the channel list into focus.
 */
package com.garveren.onlinetv;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

///自定义的videoview

public class OnlineVideoView implements
		// we implement these interfaces in order to get called back on the
		// events we need for streaming.
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	private static final String TAG = "OnlineVideoView";
	private FrameLayout mLayout;
	protected MediaPlayer mPlayer;
	private String mUri;
	private OnlineTVing onlineTVing;
	FrameLayout mRootView;
	private TextView errTextView;
	SurfaceHolder holder;
	/**
	 * True from the moment onError shows the error text until the next onPrepared hides it.
	 */
	public static boolean errtvShow = false;
	private SurfaceView mSurfaceView;
	private AlertDialog pd;
	static boolean mPlayerBuffering;
	/**
	 * startPlay sets this to true and onPrepared sets it to false, so it is true while a player is
	 * still preparing.
	 */
	public static boolean noPrepared = true;

	/**
	 * This field is static, so every instance shares the same progress view: the one found by the
	 * latest constructor.
	 */
	private static LinearLayout mProgressView;
	private LinearLayout ll;
	private ListView lv;

	public OnlineVideoView(FrameLayout rootView, OnlineTVing context,
			TextView tv, LinearLayout ll, ListView lv) {
		onlineTVing = context;
		mRootView = rootView;
		errTextView = tv;
		this.ll = ll;
		this.lv = lv;

		mSurfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceview);
		mProgressView = (LinearLayout) rootView.findViewById(R.id.progress);
		holder = mSurfaceView.getHolder();
		// The surface callbacks below do nothing; the holder matters because startPlay hands it to
		// each new player.
		holder.addCallback(OnlineVideoView.this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			Log.i(TAG, "MEDIA_INFO_BUFFERING_START--701");
			setPlayerBuffering(true);

		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Log.i(TAG, "MEDIA_INFO_BUFFERING_END--702");
			setPlayerBuffering(false);
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) { // 播放时发生错误时会在这里收到消息
		Log.i(TAG, "MediaPlayer------onErrorwhat=" + what + " extra" + extra);
		// Both timers are cancelled before any retry, so they stop before the player is replaced.
		onlineTVing.timerStopLoading.cancel();
		OnlineTVing.timerHidePl.cancel();
		onlineTVing.feedbackToServer();
		// Moves forward while an address is left, the user has not picked one, and attempts stay
		// below the address count. With three addresses starting at 0, the first error plays
		// data[1] and the second plays data[2]. On the third error nowURL is 2, which is not below
		// 2, so control falls to the else branch.
		if (OnlineTVing.nowURL < onlineTVing.data.size()-1
				&& !OnlineTVing.isUserChangeURL
				&& OnlineTVing.loadURlTime < onlineTVing.data.size()) {

			OnlineTVing.nowURL++;
			OnlineTVing.loadURlTime++;
			// Only indexes 1 and 2 are chosen here: nowURL 1 plays data[1], and any higher value
			// plays data[2].
			if (OnlineTVing.nowURL == 1) {
				// reset releases the failed player before toplay starts the next address.
				reset();
				onlineTVing.playingURL = onlineTVing.data.get(1);
				onlineTVing.toplay(onlineTVing.data.get(1));
				Log.i(TAG, "OnlineTVing.toplay(OnlineTVing.data.get(1))"
						+ OnlineTVing.loadURlTime);
			} else {
				reset();
				onlineTVing.playingURL = onlineTVing.data.get(2);
				onlineTVing.toplay(onlineTVing.data.get(2));
				Log.i(TAG, "OnlineTVing.toplay(OnlineTVing.data.get(2))"
						+ OnlineTVing.loadURlTime);
			}

		} else {
			// When playback began above address 0, address 0 is tried as long as attempts remain.
			if(OnlineTVing.whichURLFistPlay!=0 && !OnlineTVing.isUserChangeURL
					&& OnlineTVing.loadURlTime < onlineTVing.data.size()){
				if(OnlineTVing.whichURLFistPlay>=1){
					OnlineTVing.loadURlTime++;
					OnlineTVing.nowURL = 0;
					reset();
					onlineTVing.playingURL = onlineTVing.data.get(0);
					onlineTVing.toplay(onlineTVing.data.get(0));
					Log.i(TAG, "OnlineTVing.toplay(OnlineTVing.data.get(0))"
							+ OnlineTVing.loadURlTime);
				}
			}else{
				// No retry applies: hide the spinner and show the error message. Unless number-key
				// input started playback, also open the channel list at the current item.
				Log.i(TAG, "onlinevideoview error---------show error");
				setPlayerBuffering(false);
				errTextView.setText(OnlineTVing.ERROR_MEDIA);
				errtvShow = true;
				errTextView.setVisibility(View.VISIBLE);
				OnlineTVing.isplShow = true;
				if (!OnlineTVing.keyNumCalltoplay) {
					ll.requestFocus();
					ll.setVisibility(View.VISIBLE);
					lv.setSelection(OnlineTVing.whichItem);
					lv.setFocusable(true);
					lv.setFocusableInTouchMode(true);
					lv.requestFocus();
					lv.requestFocusFromTouch();
					try {
						OnlineTVing.adapter
								.setSelectItem(OnlineTVing.whichItem);
						OnlineTVing.adapter.notifyDataSetChanged();
					} catch (Exception e) {

					}
				}
			}

		}

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		Log.i(TAG, "OnlineTVing onPrepared");
		setPlayerBuffering(false);
		// The player starts only here, because prepareAsync returns before the player can play.
		noPrepared = false;
		mPlayer.start();
		errtvShow = false;
		errTextView.setVisibility(View.INVISIBLE);
		onlineTVing.writeMap(OnlineTVing.playingid);

	}

	/**
	 * This only stores the address; ctx is ignored, and nothing plays until startPlay.
	 */
	public void setVideoURI(String url, OnlineTVing ctx) {
		mUri = url;

	}

	public void startPlay() {
		noPrepared = true;
		Log.i(TAG, "new MediaPlayer()");
		// A new player is built on every call and overwrites mPlayer; the previous player is
		// released only by reset or stop.
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnInfoListener(this);

		try {
			// The order is display, then data source, then prepareAsync, because MediaPlayer needs
			// its source before preparing. prepareAsync returns at once, and onPrepared or onError
			// follows.
			mPlayer.setDisplay(holder);
			mPlayer.setDataSource(mUri);
			mPlayer.prepareAsync();
			Log.i(TAG, "mPlayer.prepareAsync()-----------");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(onlineTVing, "You'd better try again..",
					Toast.LENGTH_LONG).show();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		} catch (IOException e) {
			e.printStackTrace();
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}

	}

	/**
	 * 改变缓冲状态
	 * 
	 * @param playerBuffering
	 */
	public void setPlayerBuffering(boolean playerBuffering) {
		mPlayerBuffering = playerBuffering;
		switchProgressView(playerBuffering);

	}

	/**
	 * GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
	 */
	protected void switchProgressView(boolean playerBuffering) {

		if (playerBuffering) {
			mProgressView.setVisibility(View.VISIBLE);
		} else {
			mProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i(TAG, "onBufferingUpdate--------" + percent);

	}

	/**
	 * Stops the player only while it is playing, then releases it; exceptions from a player in the
	 * wrong state are swallowed.
	 */
	public void stop() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
			} catch (Exception e) {

			}
		}
	}

	public void pause() {
		if (mPlayer != null) {
			try {
				mPlayer.pause();
			} catch (Exception e) {

			}
		}
	}

	public void start() {
		if (mPlayer != null) {
			try {
				mPlayer.start();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Unlike stop, this sets mPlayer to null after release, so later stop, pause and start calls
	 * skip it.
	 */
	public void reset() {
		if (mPlayer != null) {
			try {
				Log.i(TAG, "mPlayer.reset()");
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
			} catch (Exception e) {

			}
		}
	}
}
