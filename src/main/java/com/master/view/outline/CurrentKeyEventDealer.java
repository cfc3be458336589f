/*
 * Singleton that creates one live-play dealer and one lookback dealer and keeps them for its
 * lifetime. It also tracks which KeyEventObserver is current, starting with the live dealer. All
 * three fields are public and volatile, so a reassignment on one thread is visible to readers on
 * others.
 */
package com.master.view.outline;

/**
 * 
 * 保存当前的KeyEventObserver
 * 
 */
public class CurrentKeyEventDealer {
	/**
	 * Created lazily inside a synchronized block on first getInstance.
	 */
	private static CurrentKeyEventDealer mCurrentKeyEventDealer;
	public volatile KeyEventObserver mCurrentKeyEventObserver;
	// Live and Lookback 分别保存自己的KeyEventDealer
	public volatile LivePlayEventDealer mLivePlayEventDealer;
	public volatile LookbackEventDealer mLookbackEventDealer;

	private CurrentKeyEventDealer() {
		mLivePlayEventDealer = new LivePlayEventDealer();
		mLookbackEventDealer = new LookbackEventDealer();
		mCurrentKeyEventObserver = mLivePlayEventDealer;
	}

	public static CurrentKeyEventDealer getInstance() {
		if (mCurrentKeyEventDealer == null) {
			synchronized (CurrentKeyEventDealer.class) {
				if (mCurrentKeyEventDealer == null) {
					mCurrentKeyEventDealer = new CurrentKeyEventDealer();
				}
			}
		}
		return mCurrentKeyEventDealer;
	}


}
