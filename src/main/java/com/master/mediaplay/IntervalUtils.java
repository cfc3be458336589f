/*
 * Measures the gap between the last two clock calls and reports whether it exceeded a limit, 800
 * ms unless the constructor sets another.
 */
package com.master.mediaplay;

import com.master.model.configure.TvDebug;

//判断间隔时间
public class IntervalUtils {
	private int _interval = 800;
	private long _lastTime = 0;
	private long _curTime = 0;
	public IntervalUtils() {
		
		
	}
	
	
	public IntervalUtils(int interval) {
		_interval = interval;
	}
	
	
	
	public void clock (){
		
		_lastTime = _curTime;
		_curTime = System.currentTimeMillis();
		
	}
	
	public boolean isOverTime(){
		boolean ret = true;
		
		// With 800: clocks at 1000 and 1500 give 500, so false; before any clock _curTime is 0, so
		// true.
		long interval = _curTime - _lastTime;
		if (interval <=_interval && _curTime!=0){
			ret = false;
		    TvDebug.print("MasterController", "not over time: interval:"+interval+","+_lastTime+","+_curTime); 
            return ret;
		}		
		TvDebug.print("MasterController", "over time: interval:"+interval+","+_lastTime+","+_curTime);
		return ret;
	}
}
