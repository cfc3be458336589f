/*
 * Turns a spoken channel name into playback. onStartCommand searches the loaded program schedule
 * for channels whose names contain the text, then plays a single match directly or shows a
 * selection dialog when there are several. The search result lives in mCandidateChannels, and one
 * dialog and the mHasKeyMove flag are reused across requests. If the dialog is left untouched for
 * DELAY milliseconds, its first entry plays. Playback is a broadcast to the TV app, sent only
 * while that app's activity is on top.
 */
package com.garveren.model.remotevoice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.master.context.SingletonContext;
import com.master.controller.MasterController;
import com.master.master.dal.ProgramScheduleDao;
import com.master.master.memcache.ProgramCache;
import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.parser.ProgramXmlParser;
import com.master.tvmaster.bll.ProgramScheduleBLL;
import com.garveren.model.remotevoice.ChannelSelectDialog.ChannelItemListener;
import com.garveren.model.remotevoice.ChannelSelectDialog.DialogCancelClickListener;
import com.garveren.model.remotevoice.ChannelSelectDialog.OnKeyDownListener;
import com.garveren.onlinetv.R;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.LinkedList;
import java.util.List;

public class RemoteVoiceService extends Service {

	private static final String TAG = "RemoteVoiceService";

	/**
	 * Milliseconds (5 s) the selection dialog waits before auto-playing its first entry.
	 */
	protected static final int DELAY = 5000;

	protected Context mContext = null;
	protected String mSpeechChannel = null;
	protected List<Channel> mCandidateChannels = new LinkedList<Channel>();
	protected ChannelSelectDialog mSelDialog = null;
	/**
	 * Set once the user presses a key, moves off row 0 or taps a row; while it is set, the
	 * auto-play timer does nothing.
	 */
	protected boolean mHasKeyMove = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		TvDebug.print(TAG, " RemoteVoiceService create.");
		
		// The previous handler is kept and called after logging, so the earlier crash handling
		// still runs.
		final UncaughtExceptionHandler previousHandler = Thread.currentThread().getUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler(
				new UncaughtExceptionHandler() {
					
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						TvDebug.print(TAG, "----------------uncaughtException--------------------");
						Log.e(TAG, "uncaughtException", ex);
						if (previousHandler != null)
							previousHandler.uncaughtException(thread, ex);
					}
				});
		
		mContext = this.getApplicationContext();
		// One dialog is built with the application context and reused for every request; the
		// system-alert window type set before each show lets it appear without an activity.
		mSelDialog = new ChannelSelectDialog(mContext);
		mSelDialog.setTitle(mContext
				.getString(R.string.please_select_tv_station));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		TvDebug.print(TAG, " onStartCommand");
		if (intent != null) {
			// A missing is_fuzzy extra means fuzzy matching.
			boolean bFuzzy = intent.getBooleanExtra("is_fuzzy", true);
			String channelName = intent.getStringExtra("tvstation_name");
			Log.d(TAG, String.format("bFuzzy = %s, tvstation name: %s",
					bFuzzy ? "true" : "false", channelName));
			// Fills mCandidateChannels as a side effect and returns its size; when nothing
			// matches, nothing else happens.
			if (getCandidateChannels(channelName, bFuzzy) > 0) {
				Log.d(TAG, "mCandidateChannels size = "
						+ mCandidateChannels.size());
				handleCandidateChannels(mCandidateChannels);
			}
		} else
			Log.e(TAG, "RemoteVOiceService onStartCommand intent is null.");

		return super.onStartCommand(intent, flags, startId);
	}

	protected int getCandidateChannels(String channelName, boolean bFuzzy) {

		SingletonContext.setActivityContext(mContext);
		ProgramScheduleDao scheduleDao;
		// If server categories have not been fetched yet, the data is loaded first and the cached
		// schedule is read afterwards.
		if (!(new ProgramScheduleBLL()).hadGetSerCategory())
		{
			Log.i(TAG, "not load server channel information yet");
			scheduleDao = new ProgramScheduleDao();
			ProgramXmlParser parser = new ProgramXmlParser(scheduleDao);
			MasterController.getInstance().loadData();
			scheduleDao = ProgramCache.getInstance().getProgramScheduleDao();
		}
		else
		{
			scheduleDao = ProgramCache.getInstance().getProgramScheduleDao();
		}

		boolean isfind;
		// Results from the previous request are dropped here, because the list is shared across
		// requests.
		mCandidateChannels.clear();
		Log.d(TAG,"mProgramDao size:" + scheduleDao.size());
		// Category index 0 is never searched; the scan starts at 1.
		for (int i = 1; i < scheduleDao.size(); i++) {
			isfind=false;
			Log.d(TAG, "i: " + i + ", program channel size: "
					+ scheduleDao.getCategoryByIndex(i)._programChannels.size());
			for (Channel channel : scheduleDao.getCategoryByIndex(i)._programChannels) {
				// Matching is by substring, so "CCTV" matches both "CCTV-1" and "CCTV-5", and a
				// name found in several categories is collected from each of them.
				if (channel._name != null && channel._name.contains(channelName)) {
					mCandidateChannels.add(channel);
					isfind=true;
				}
			}
			
			// In exact mode, the scan stops after the first category past index 1 that has a
			// match; matches in category 1 never stop it. For example, matches in categories 1, 3
			// and 4 yield candidates from 1 and 3 only, while fuzzy mode takes all three.
			if (isfind&& bFuzzy==false && i!=1)//不模糊，并且找到了对应的频道，就不再找其他分类中有没有该频道了，
				break;           
		}

		Log.d(TAG, "getCandidateChannels size = " + mCandidateChannels.size());
		return mCandidateChannels.size();
	}

	protected void handleCandidateChannels(List<Channel> channels) {
		
		if (channels.size() == 0)
			Log.d(TAG, "candidate channels size is 0 !!!!!!");
		else if (channels.size() == 1)
			playChannel(channels.get(0));
		else
			showSelDialog(channels);
	}

	protected void showSelDialog(final List<Channel> channels) {
		
		String channelsTag[] = new String[channels.size()];
		
		// Labels are numbered from 1, e.g. "1 CCTV-1" and "2 CCTV-5", while list positions start
		// at 0.
		for (int i = 0; i < channels.size(); i++)
			channelsTag[i] = new StringBuilder(String.valueOf(i + 1)).append(" ")
					.append(channels.get(i)._name).toString();
		
		// Reset for each new dialog so an earlier interaction cannot block this one's auto-play.
		mHasKeyMove = false;
		mSelDialog.setChannels(channelsTag);
		mSelDialog.setItemClickListener(new ChannelItemListener() {

			@Override
			public void onItemSelected(int selIndex) {
				// Selecting row 0, which the dialog does itself on start, does not count as user
				// movement; any other row does.
				if (selIndex != 0)
					mHasKeyMove = true;
			}

			@Override
			public void onItemClick(int selIndex) {
				playChannel(channels.get(selIndex));
				mHasKeyMove = true;
				mSelDialog.dismiss();
			}
		});
		
		mSelDialog.setOnKeyDownListener(new OnKeyDownListener() {
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				
				mHasKeyMove = true;
				// The dialog ignores this return value and always passes the key on.
				return false;
			}
		});
		
		mSelDialog.setCancelClickListener(new DialogCancelClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mSelDialog.dismiss();
			}
		});
		
		mSelDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  //控件显示在整个屏幕的最上方
		mSelDialog.show();
		
		// The Handler binds to the calling thread's looper. After DELAY, the first channel plays
		// only if no key or row change happened and the dialog is still open.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!mHasKeyMove && mSelDialog.isShowing()) {
					playChannel(channels.get(0));
					mSelDialog.dismiss();
				}
			}
		}, DELAY);
	}

	protected void playChannel(Channel channel) {
		// The broadcast carries the channel's category, id, name and alias so the receiving app
		// can locate it.
		Intent inPlay = new Intent();
		inPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		inPlay.putExtra("remote", true);
		inPlay.putExtra("channel_category", channel._categoryId);
		inPlay.putExtra("channel_id", channel._id);
		inPlay.putExtra("channel_name", channel._name);
		inPlay.putExtra("channel__aliasName", channel._aliasName);
		inPlay.setAction("com.garveren.remote.broadcast2");
		// If another app is in front, the play request is dropped without notice.
		if(isOnlineTVActivity())
			this.sendBroadcast(inPlay);
	}

	protected boolean isOnlineTVActivity() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the single top task is checked; its top activity must belong to the TV app's
		// package.
		if (am.getRunningTasks(1).size() > 0) {
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			String packageName = cn.getPackageName();
			if (packageName != null && packageName.equals("com.garveren.onlinetv"))
				return true;
		}
		return false;
	}
}
