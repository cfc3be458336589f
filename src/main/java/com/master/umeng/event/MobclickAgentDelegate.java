/*
 * Turns channel playback into Umeng analytics events. One method reports play duration under a
 * per-channel event id; the other reports whether playback succeeded under a shared event id. Both
 * return silently on null arguments and on channels that are outside category 1 or have no name.
 */
package com.master.umeng.event;

import android.content.Context;

import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.TvUrl;
import com.master.view.outline.PlayTypeSwitcher;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MobclickAgentDelegate {

	private static final String TAG = "MobclickAgentDelegate";
	public static void onGetPlayDuration(Context context, Channel channel) {
		if (channel == null || context == null) {
			return;
		}

		PlayTypeSwitcher pts = PlayTypeSwitcher.getInstance();
		pts.getCurrentPlayType();

		if ((channel._name == null || "".equals(channel._name)
				|| channel._categoryId != 1) ) {
			return;
		}
		TvDebug.print(TAG, "channel'name = "+channel._name);
		// The event id comes from UmengEventNames.getComputeEventId, e.g. play_1_5_<alias or
		// pinyin>.
		UmengEvent event = new UmengEvent(
				UmengEventNames.getComputeEventId(channel));

		// 获取播放时长
		long hasPlayedTotalDuration = 0;
		List<TvUrl> tvurls = channel._tvUrls;
		for (TvUrl v : tvurls) {
			TvDebug.print(TAG, "hasPlayDuration:"+v._hasPlayDuration);
			hasPlayedTotalDuration += v._hasPlayDuration;
		}
		
		// The reported duration is the channel's accumulated milliseconds in whole seconds: 90500
		// becomes 90, later cast to int for onEventValue.
		hasPlayedTotalDuration = (channel.mHasPlayedDuration / 1000);// 需要转成秒
		event.setEventDuration(hasPlayedTotalDuration);// 设置运行时长
		event.put(UmengEventNames.KEY_FIRST_URL_PLAY_OK,
				String.valueOf(channel.mIsFirstUrlPlayOK));// 提交播放第一条url是否成功的参数
		TvDebug.print(TAG, "onGetPlayDuration..."+event.toString());
		MobclickAgent.onEventValue(context, event.getEventId(),
				event.getProperities(), (int) event.getEventDuration());
	}

	public static void onGetPlayOKAndChannelName(Context context,
			Channel channel, boolean playOK) {
		if (context == null || channel == null) {
			return;
		}
		
		PlayTypeSwitcher pts = PlayTypeSwitcher.getInstance();
		pts.getCurrentPlayType();

		if ((channel._name == null || "".equals(channel._name)
				|| channel._categoryId != 1) ) {
			return;
		}
		
		TvDebug.print(TAG, "channel'name = "+channel._name);
		
		UmengEvent event = new UmengEvent(UmengEventNames.ID_PLAY_CHANNELS);
		// The value joins category, id and name, e.g. 1_5_<name>, so channels with equal names
		// stay distinct.
		event.put(UmengEventNames.KEY_PLAY_CHANNEL_NAME, channel._categoryId
				+ "_" + channel._id + "_" + channel._name);
		event.put(UmengEventNames.KEY_PLAY_CHANNEL_OK, String.valueOf(playOK));
		TvDebug.print(TAG, "onGetPlayOKAndChannelName..."+event.toString());
		MobclickAgent.onEvent(context, event.getEventId(),
				event.getProperities());
	}
}
