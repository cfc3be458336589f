/*
 * Receives voice-assistant broadcasts and sends each one, by its action string, to a handler from
 * a table built in the constructor; an action not in the table is ignored. Station-change and
 * free-text requests are both passed on to RemoteVoiceService as a channel name, the first for
 * exact matching and the second for fuzzy matching. A key-code request replays a key press on a
 * background thread.
 */
package com.garveren.model.remotevoice;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RemoteVoiceBroadcastReceiver extends BroadcastReceiver {
	
	private static final String TAG = "RemoteVoiceBroadcastReceiver";
	private static final boolean DEBUG = true;

	/**
	 * These values are compared with the speech_type extra to decide what a request means.
	 */
	public static final int SIMULATE_REMOTE_KEYCODE = 1301;
	public static final int CHANGE_TV_STATION = 1401;
	public static final int CHANGE_TV_PLAY_URL = 1402;
	/**
	 * Keyed by intent action; two actions map to the same station-change handler class.
	 */
	protected final Map<String, RHandler> mhandlerMap = new HashMap<String, RHandler>();

	private interface RHandler {

		void onReceive(Context serviceContext, Intent intent);
	}

	public RemoteVoiceBroadcastReceiver() {
		mhandlerMap.put("com.garveren.remote.broadcast", new NotifyMasterRHandler()); // 语音助手通用接口
		mhandlerMap.put("com.garveren.speechremote.action.NOTIFY_TV_MASTER",  new NotifyMasterRHandler());// 语音助手切换频道
		mhandlerMap.put("com.garveren.speechremote.action.REMOTE_KEYCODE",   new RemoteKeyCodeRHandler());// 语音助手模拟遥控器按键
		mhandlerMap.put("com.garveren.speechremote.action.GENERAL_SPEECH",   new GeneralSpeechRHandler()); // 语音助手通用文本，按模糊匹配查找频道
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RHandler handler = null;

		if (DEBUG)
			Log.e(TAG, "receive action:" + intent.getAction());

		handler = mhandlerMap.get(intent.getAction());
		if (handler != null)
			handler.onReceive(context, intent);
	}

	protected class NotifyMasterRHandler implements  RHandler {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// A missing speech_type reads as 0, which matches no request type, so the broadcast is
			// dropped.
			if(bundle.getInt("speech_type",0)==CHANGE_TV_STATION){
				String channelName = bundle.getString("speech_content");
				Log.d(TAG,"channel name: " + channelName);
				if(channelName != null)
					changeTVStation(context, channelName);
			}
		}
		
		protected void changeTVStation(Context context, String channelName) {
			Intent intent = new Intent(context, RemoteVoiceService.class);
			// is_fuzzy false asks the service to stop at the first category with a match past
			// index 1.
			intent.putExtra("is_fuzzy", false);
			intent.putExtra("tvstation_name", channelName);
			context.startService(intent);
		}
	}

	protected class RemoteKeyCodeRHandler implements RHandler {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int type = bundle.getInt("speech_type");
			if (SIMULATE_REMOTE_KEYCODE == type) {
				// Here speech_content is read as an int key code, whereas the station handler
				// reads it as a string name.
				int iCode = bundle.getInt("speech_content");
				Thread eventThead = null;

				try {
					// The injection waits for the key to be processed, so it runs on a new thread
					// rather than on the receiver's main thread.
					eventThead = new Thread(new Runnable() {

						public void run() {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(iCode);
						}
					});

					eventThead.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected class GeneralSpeechRHandler implements RHandler {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// general_text carries the raw spoken text, and is_fuzzy true makes the service search
			// every category for it.
			String text = bundle.getString("general_text");
			if (text != null) {
				Intent inVoiceService = new Intent(context,
						RemoteVoiceService.class);
				inVoiceService.putExtra("is_fuzzy", true);
				inVoiceService.putExtra("tvstation_name", text);
				context.startService(inVoiceService);
			}
		}
	}
}
