/*
 * Waits for the boot-completed broadcast and, once the network is reachable, starts the OnlineTV
 * launcher activity if the "auto_play_onboot" setting is on. onReceive builds the launch intent,
 * then startNetMonitoring polls the network on a timer through a TaskManager thread. A connection,
 * or too many failed checks, stops both the timer and the thread.
 */
package com.garveren.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.util.Log;

import com.garveren.devices.NetStatusListener;
import com.garveren.model.configure.TvDebug;
import com.garveren.onlinetv.OnlineTV;
import com.garveren.task.NetCheckStatusTask;
import com.garveren.task.TaskManager;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;

import java.util.Timer;
import java.util.TimerTask;

public class BootBroadcastReceiver extends BroadcastReceiver
{
	private final static String TAG = "BootBroadcastReceiver";
	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private static final int DELAY = 10000;
	private static final boolean DEBUG = true;
	private static final int RETRYTIME = 5;
	private Context mCxt;
	private ConditionVariable mWaitLock = new ConditionVariable(false);
	boolean isnetOK = false;
	Timer _timer = null;
	Intent mToPlayIntent;
	private TaskManager _netWorkingManager = new TaskManager();

	private void startNetMonitoring(){
		_netWorkingManager.start();
		_timer = new Timer();
		// First check after 3000 ms, then every 3000 ms; each tick queues a fresh
		// NetCheckStatusTask, and tryIndex lives in this one TimerTask so it counts failures
		// across ticks.
		_timer.schedule(new TimerTask(){
			int tryIndex = 0;
			@Override
			public void run(){
				NetCheckStatusTask netTask = new NetCheckStatusTask();
				netTask.setNetStatusListenr(new NetStatusListener(){
					@Override
					public void onNetDisconnection(){
						if(DEBUG == true)TvDebug.print(TAG, "net disconnection");
						tryIndex++;
						// Stops on the sixth reported disconnection, since tryIndex must exceed 5.
						if (tryIndex > RETRYTIME ){
							_timer.cancel();
							_netWorkingManager.exitThread();
						}
					}

					@Override
					public void onNetConnection(){
						if(DEBUG == true)TvDebug.print(TAG, "net connection");
						ConfigureXMLBLL config = new ConfigureXMLBLL(mCxt);
						boolean isboot = config
								.getBoolean("auto_play_onboot");
						if(DEBUG == true)TvDebug.print(TAG, "isboot:" + isboot);
						if (!isboot){
							_timer.cancel();
							_netWorkingManager.exitThread();
						}else{
							Log.i(TAG, "start activity");
							mCxt.startActivity(mToPlayIntent);
							_timer.cancel();
							_netWorkingManager.exitThread();
						}

					}

				});
				_netWorkingManager.scheduleTask(netTask);

			}
		}, 3000, 3000);

	}

	@Override
	public void onReceive(Context context, Intent intent){
		mCxt = context;
		if (intent.getAction().equals(ACTION)){
			mToPlayIntent = new Intent(context, OnlineTV.class);
			mToPlayIntent.setAction("android.intent.action.MAIN");
			mToPlayIntent.addCategory("android.intent.category.LAUNCHER");
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
			// context, not from an activity.
			mToPlayIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startNetMonitoring();
		}
	}
}
