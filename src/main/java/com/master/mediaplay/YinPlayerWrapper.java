/*
 * Adapts a YinPlayer engine to the IPlayer interface and relays the engine's events back to the
 * app. The constructor registers the wrapper as the engine's event handler, so engine callbacks
 * arrive in onEvent. onEvent puts the integer code in a Bundle under "mediaInfo" and forwards it
 * to the EventHandler given to setMediaPlayEvent. Surface setup, play(String) and destroy pass
 * straight through to the engine.
 */
package com.master.mediaplay;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.master.controller.EventHandler;
import com.master.epg.LookbackMediaItemData;
import com.master.model.configure.ChipType;
import com.master.model.configure.DecoderType;
import com.master.model.configure.TvDebug;
import com.master.model.configure.WindowMode;
import com.master.yinplayer.YinPlayer;
import com.master.yinplayer.YinPlayerEventHandler;

import java.util.List;

public class YinPlayerWrapper  implements IPlayer,YinPlayerEventHandler{
	private static final String TAG = "YinPlayerWrapper";
	/**
	 * Each wrapper owns its own engine instance, created with the wrapper, so that instance is the
	 * one released by destroy.
	 */
	private YinPlayer mYinPlayer = new YinPlayer();
	
	private EventHandler mPlayerEvent = null;
	
	public YinPlayerWrapper(){
		// Without this registration the engine has no handler, and onEvent would never be called.
		mYinPlayer.setMediaPlayEvent(this);
	}
	
	//===================interface IPlayer================//
	public void setBoxType(ChipType.BoxType boxType) {
		Log.w(TAG, "setBoxType(): no implemention");
	}

	public void setDecoderType(DecoderType.Decoder decoder) {
		Log.w(TAG, "setDecoderType(): no implemention");
	}

	public void setSurfaceHolder(SurfaceHolder sh) {
		Log.d(TAG, "=== setSurfaceHolder() ===");
		mYinPlayer.set_SurfaceHolder(sh);
	}

	public void attachSurfaceHolder(SurfaceHolder sh) {
		Log.w(TAG, "attachSurfaceHolder(): no implemention");
	}

	public void setMediaPlayEvent(EventHandler e) {
		Log.d(TAG, "setMediaPlayEvent(): no implemention");
		// Until this runs, onEvent drops every engine event.
		mPlayerEvent = e;
	}

	public void setSurfaceSize(WindowMode.Scale sc, int left, int top) {
		Log.w(TAG, "attachSurfaceHolder(): no implemention");
	}

	public void play(String url) {
		Log.d(TAG, "=== play() ===");
		// The URL goes to the engine unchanged through async_play, and nothing here waits for
		// playback to start.
		mYinPlayer.async_play(url);
	}

	public void pause() {

	}

	public void stopPlay() {

	}

	public void play() {

	}

	public void seek(int progress) {

	}

	public void playListSeek(int index, int progress) {

	}

	public void destroy() {
		mYinPlayer.destroy();
	}

	public boolean isPlaying() {
		return true;
	}

	public int getAllTime() {
		return 0;
	}

	public int getHasTime() {
		return 0;
	}

	public void setIPlayBufferTime(IPlayBufferTime playBufferTime) {

	}

	public void PlayList(List<LookbackMediaItemData> list) {
		
	}
	//=================implementaion of interface YinPlayerEventHandler=======//
	public void onEvent(int msg) {
		// Events that arrive before a handler is set are dropped, not queued.
		if (mPlayerEvent != null) {
			TvDebug.print(TAG, "here sendEvent " + msg);
			// Message.obtain takes a Message from the Android pool, which avoids a new allocation
			// for each event.
			Message message = Message.obtain();
			Bundle data = new Bundle();			
			data.putInt("mediaInfo", msg);
			message.setData(data);
			// The first argument is a fixed code, and the engine's own code is passed only in the
			// bundle.
			mPlayerEvent.onEvent(3, message);
		}
	}
	

}
