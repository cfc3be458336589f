/*
 * Holds one analytics event: a fixed id, a thread-safe map of string properties, and a duration.
 * The duration is either measured between onEventBegin and onEventEnd or set directly.
 */
package com.master.umeng.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UmengEvent {
	private final String mEventId;
	private final Map<String, String> mProperities;
	private long mEventStartTime;//事件开始时间
	private long mEventDuration;//事件持续时间
	private volatile boolean mOnEventBegin = false;//是否在执行事件
	
	public UmengEvent(String id) {
		mEventId = id;
		mProperities = Collections.synchronizedMap(new HashMap<String, String>());
	}

	public String getEventId() {
		return mEventId;
	}

	/**
	 * Returns a copy, so callers can change it without affecting the event.
	 */
	public HashMap<String, String> getProperities() {
		return new HashMap<String, String>(mProperities);
	}

	public void put(String key, String value) {
		try {
			mProperities.put(key, value);
		} catch (Exception e) {
		}
	}

	/**
	 * Missing keys read as an empty string, never null.
	 */
	public String get(String key) {
		String value = mProperities.get(key);
		if (value == null) {
			value = "";
		}
		return value;
	}

	public void remove(String key) {
		// Locking the synchronized map itself makes the containsKey check and the remove one step
		// for other users of the map.
		synchronized (mProperities) {
			if (mProperities.containsKey(key)) {
				try {
					mProperities.remove(key);
				} catch (Exception e) {
				}
			}
		}
	}

	public synchronized void onEventBegin(){
		mOnEventBegin = true;
		mEventStartTime = System.currentTimeMillis();
	}
	
	public synchronized void onEventEnd(){
		mOnEventBegin = false;
		mEventDuration = System.currentTimeMillis() - mEventStartTime;
	}
	
	public synchronized void setEventDuration(long eventDuration){
		mOnEventBegin = false;
		this.mEventDuration = eventDuration;
	}
	
	/**
	 * While running, returns the live elapsed milliseconds; otherwise returns the last measured or
	 * set value, which is 0 if neither happened.
	 */
	public synchronized long getEventDuration(){
		if( mOnEventBegin ){//如果事件正在运行
			return System.currentTimeMillis() - mEventStartTime;
		}else{
			return mEventDuration;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("mEventId:" + mEventId + ", ");
		builder.append("properities:[");
		HashMap<String, String> map = getProperities();
		Set<String> keys = map.keySet();
		for(String key : keys){
			builder.append(key + ":" + map.get(key) + ",");
		}
		builder.append("],");
		// Uses the stored field, so a running event shows its previous duration rather than the
		// live one.
		builder.append("mEventDuration:" + mEventDuration);
		return builder.toString();
	}
}
