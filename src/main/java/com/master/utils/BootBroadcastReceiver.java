/*
 * Waits after boot for the network before optionally launching the OnlineTV screen. onReceive
 * builds the launch intent and stores the context. startNetMonitoring then starts the TaskManager
 * thread and a Timer that queues a NetCheckStatusTask every 3 seconds. The task's listener either
 * launches the activity when auto play on boot is enabled, or gives up after repeated
 * disconnections. Both paths cancel the timer and stop the thread.
 */
package com.master.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.util.Log;

import com.master.devices.NetStatusListener;
import com.master.model.configure.TvDebug;
import com.master.task.NetCheckStatusTask;
import com.master.task.TaskManager;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.onlinetv.OnlineTV;

import java.util.Timer;
import java.util.TimerTask;

public class BootBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private static final String TAG = "BootBroadcastReceiver";
	private static final boolean DEBUG = true;
	private static final int DELAY = 10 * 1000;
	/**
	 * With the pre-increment at the check below, the sixth disconnection report (about 18 seconds
	 * after boot) ends monitoring.
	 */
	private static final int RETRYTIME = 5;
	private Context mCxt;
	Intent mToPlayIntent;
	private ConditionVariable mWaitLock = new ConditionVariable(false);
	boolean isnetOK = false;
	Timer _timer = null;
	private TaskManager _netWorkingManager = new TaskManager();

	private void startNetMonitoring() {

		_netWorkingManager.start();

		// check the network every 3 seconds until it is up or the retries run out
		_timer = new Timer();
		_timer.schedule(new TimerTask() {

			// Belongs to the one TimerTask instance, so the count carries across every tick
			// instead of restarting for each check.
			int tryIndex = 0;

			@Override
			public void run() {

				NetCheckStatusTask netTask = new NetCheckStatusTask();
				netTask.setNetStatusListenr(new NetStatusListener() {

					@Override
					public void onNetDisconnection() {
						TvDebug.print(TAG, "net disconnection");

						if (++tryIndex > RETRYTIME) {
							_timer.cancel();
							_netWorkingManager.exitThread();
						}

					}

					@Override
					public void onNetConnection() {

						TvDebug.print(TAG, "net connection");
						ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL(
								mCxt);
						boolean isboot = configureXMLBLL
								.getBoolean("auto_play_onboot");
						TvDebug.print(TAG, "isboot:" + isboot);

						if (!isboot) {
							_timer.cancel();
							_netWorkingManager.exitThread();
						} else {
							if (DEBUG) {
								Log.i(TAG, "start activity");
							}
							mCxt.startActivity(mToPlayIntent);
							_timer.cancel();
							_netWorkingManager.exitThread();
						}

					}

				});

				// Relies on the TaskManager thread started above, so start() must come before the
				// timer is scheduled.
				_netWorkingManager.scheduleTask(netTask);

			}

		}, 3000, 3000);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before monitoring starts because the listener callbacks read the context and the
		// launch intent later.
		mCxt = context;
		if (intent.getAction().equals(ACTION)) {
			mToPlayIntent = new Intent(context, OnlineTV.class);
			mToPlayIntent.setAction(Intent.ACTION_MAIN);
			mToPlayIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is required to start an activity from a non-activity context such as a
			// broadcast receiver.
			mToPlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			startNetMonitoring();

		}
	}
}
