/*
 * Reports the device-wide receive rate about once a second. The constructor records the current
 * getTotalRxBytes total as a baseline and posts a runnable to the given handler. Each run takes
 * the difference from the last total, formats it, passes it to the callback on the handler's
 * thread and posts itself again. stopUpdate ends the loop.
 */
package com.garveren.onlinetv;

import android.net.TrafficStats;
import android.os.Handler;

public class NetTrafficStatHelper {
	
	private Handler mHandler;
	private long mLastSecRevTotalBytes;
	private TrafficStats mTrafficStats;
	private boolean mIsStop = false;
	/**
	 * A no-op default that the constructor always replaces, so the callback passed in must be
	 * non-null.
	 */
	private NetTrafficUpdateCallback mNetTrafficUpdateCallback = new NetTrafficUpdateCallback() {
		
		@Override
		public void onNetRevRateUpdate(String revRates) {
			// do nothing
		}
	};
	
	public interface NetTrafficUpdateCallback {
		void onNetRevRateUpdate(String revRates);
	}
	
	private static final String TAG = "NetTrafficStatHelper"; 
	private static final int WAIT_INTERVAL_TIME = 1 * 1000;
	
	private static final long SIZE_ONE_B = 1;
	private static final long SIZE_ONE_KB = 1024 * SIZE_ONE_B;
	private static final long SIZE_ONE_MB = 1024 * SIZE_ONE_KB;
	private static final long SIZE_ONE_GB = 1024 * SIZE_ONE_MB;
	private static final long SIZE_ONE_TB = 1024 * SIZE_ONE_GB;
	
	public NetTrafficStatHelper(NetTrafficUpdateCallback callback, Handler handler){
		mNetTrafficUpdateCallback = callback;
		mHandler = handler;
		mTrafficStats = new TrafficStats();
		mLastSecRevTotalBytes = TrafficStats.getTotalRxBytes();
		mIsStop = false;
		// Updates start as soon as the object is built; no separate start call is needed.
		startUpdate();
	}
	
	private void startUpdate() {
		mHandler.postDelayed(mCheckNetRevRatesRunnable, WAIT_INTERVAL_TIME);
	}
	
	public void stopUpdate() {
		// Setting the flag also stops a run that is already executing, which removeCallbacks
		// cannot cancel, so that run does not post again.
		mIsStop = true;
		mHandler.removeCallbacks(mCheckNetRevRatesRunnable);
	}
	
	private Runnable mCheckNetRevRatesRunnable = new Runnable() {
		public void run() {
			if(!mIsStop) {
				long curBytes = TrafficStats.getTotalRxBytes();
				// The bytes received since the last run, which is roughly one interval, so the
				// value reads as a per-second rate.
				long bytes = curBytes - mLastSecRevTotalBytes;
				mLastSecRevTotalBytes = curBytes;
				
				String revByteRateStr = converToSizeStr(bytes) + "/s";
				mNetTrafficUpdateCallback.onNetRevRateUpdate(revByteRateStr);
				mHandler.postDelayed(mCheckNetRevRatesRunnable, WAIT_INTERVAL_TIME);
			}
        }
    };
    
    /**
     * Uses the largest unit that fits and truncates with integer division. Example: 1536 gives
     * "1KB" and 1023 gives "1023B". Negative values fall into the bytes branch.
     */
    private String converToSizeStr(long bytes) {
    	String sizeStr;
    	if(bytes < SIZE_ONE_KB)
    		sizeStr = bytes + "B";
    	else if(bytes >= SIZE_ONE_KB && bytes < SIZE_ONE_MB)
    		sizeStr = (bytes / SIZE_ONE_KB) + "KB";
    	else if(bytes >= SIZE_ONE_MB && bytes < SIZE_ONE_GB)
    		sizeStr = (bytes / SIZE_ONE_MB) + "MB";
    	else if(bytes >= SIZE_ONE_GB && bytes < SIZE_ONE_TB)
    		sizeStr = (bytes / SIZE_ONE_GB) + "GB";
    	else
    		sizeStr = ">=1TB";
    	
    	return sizeStr;
    }

}
