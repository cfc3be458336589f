// Stand-in for the ForceTech P2P proxy SDK (a native P2P engine that can't be had here):
// the player controller starts and stops it; no stream is routed through it.
package com.forcetech.android;

import android.content.Context;

public class MoonsP2PProxy {
	private static final MoonsP2PProxy sInstance = new MoonsP2PProxy();
	private boolean mStarted;

	public static MoonsP2PProxy getInstance() {
		return sInstance;
	}

	public void startP2P(Context context) {
		mStarted = true;
	}

	public void stopP2P() {
		mStarted = false;
	}

	public void clear() {
		mStarted = false;
	}
}
