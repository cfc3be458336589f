/*
 * A process-wide holder of the live-play and lookback key dealers, plus a current-observer field
 * that starts as the live-play dealer. The fields are public and volatile, so other code can swap
 * the current observer across threads.
 */
package com.garveren.view.outline;

public class CurrentKeyEventDealer {
	private static CurrentKeyEventDealer mCurrentKeyEventDealer;

	public volatile LivePlayEventDealer mLivePlayEventDealer;
	public volatile LookbackEventDealer mLookbackEventDealer;
	public volatile KeyEventObserver mCurrentKeyEventObserver;

	private CurrentKeyEventDealer() {
		mLivePlayEventDealer = new LivePlayEventDealer();
		mLookbackEventDealer = new LookbackEventDealer();
		mCurrentKeyEventObserver = mLivePlayEventDealer;// init current key event observer as live play event dealer
	}

	/**
	 * 实现CurrentKeyEventDealer单例
	 */
	public static CurrentKeyEventDealer getInstance() {
		// Lazily built once under a class lock.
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
