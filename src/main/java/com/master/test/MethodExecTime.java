/*
 * Measures wall-clock durations per method name. methodStart records a start time, methodEnd
 * appends the elapsed milliseconds to that name's history, and averageCostTimeOfExecMethod
 * averages that history. Every call does nothing and returns 0 until activate(true) is called.
 */
package com.master.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 测试：某函数的耗时间
 * 
 */
public class MethodExecTime {
	private static final String TAG = "MethodExecTime";

	/**
	 * Holds the latest start time per name; a second methodStart for the same name overwrites the
	 * first.
	 */
	private Map<String, Long> startTimes; // 开始时间
	private Map<String, ArrayList<Long> > execTimes; // 函数执行的时间
	
	private boolean mActivate;
	
	public MethodExecTime() {
		startTimes = new HashMap<String, Long>();
		execTimes = new HashMap<String, ArrayList<Long> >();

		mActivate = false;
	}

	public void methodStart(String methodName) {
		if(mActivate == true) {
			startTimes.put(methodName, Long.valueOf(System.currentTimeMillis()));
		}
	}

	public long methodEnd(String methodName) {
		long execTime = 0;

		if(mActivate == false) {
			return execTime;
		}
		
		// Without a prior methodStart for this name, nothing is recorded and 0 is returned. The
		// start entry is never removed, so a second methodEnd measures again from the same start.
		if (startTimes.containsKey(methodName)) {
			long lastTime = startTimes.get(methodName).longValue();
			execTime = System.currentTimeMillis() - lastTime;
			
			// 存到队列中
			if(!execTimes.containsKey(methodName)) {
				ArrayList<Long> execTimeList = new ArrayList<Long>();
				execTimes.put(methodName, execTimeList);
			}
			ArrayList<Long> execTimeList = (ArrayList<Long>) execTimes.get(methodName);
			execTimeList.add(Long.valueOf(execTime));
		}

		return execTime;
	}

	/** 
	 * 取得平均耗费时间
	 */
	public long averageCostTimeOfExecMethod(String methodName, String logMessage) {
		if(mActivate == false) {
			return 0;
		}
		
		if(!execTimes.containsKey(methodName)) {
			return 0;
		}
		
		ArrayList<Long> execTimeList = execTimes.get(methodName);
		long totalExecTime = 0;
		long count = execTimeList.size();
		for(Long execTime : execTimeList) {
			totalExecTime += execTime.longValue();
		}
		
		if(count > 0) {
			// Integer division truncates: samples of 3 and 4 ms give 7/2 = 3.
			long averageExecTime = totalExecTime/count;
			return averageExecTime;
		}
		else {
			execTimes.remove(methodName);
		}

		return 0;
	}

	/** 
	 * 激活本地监测工具
	 */
	public void activate(boolean active) {
		mActivate = active;
	}
	
	/** 
	 * 判断是否激活状态
	 */
	public boolean isActivate() {
		return mActivate;
	}
}
