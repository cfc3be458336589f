/*
 * Times named code sections in milliseconds and averages them. methodStart records a start time,
 * methodEnd appends the elapsed time to that name's list, and averageCostTimeOfExecMethod averages
 * the list. Nothing is recorded unless activate(true) was called first, and while inactive every
 * call returns 0.
 */
package com.garveren.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 可以计算方法的耗时时间
 * 也可以计算方法平均耗时时间
 */
public class MethodExecTime {
	private static final String TAG="MethodExecTime";
	private Map<String,Long> startTimes=new HashMap<String,Long>();
	private Map<String,ArrayList<Long>> execTimes=new HashMap<String,ArrayList<Long>>();
	private boolean mActivate=false;
	/**
	 * 方法名要唯一，不能有相同的名称
	 * @param methodName 方法名
	 */
	public void methodStart(String methodName){
		if(mActivate==true){
			// A later methodStart with the same name overwrites this start; methodEnd never
			// removes it, so a second methodEnd measures again from the same start.
			startTimes.put(methodName, System.currentTimeMillis());
		}
	}
	/**
	 * 返回 该方法的耗时时间,单位：毫秒
	 * @param methodName 方法名
	 * @return 返回 该方法的耗时时间,单位：毫秒
	 */
	public long methodEnd(String methodName){
		long lastTime=0;
		long execTime=0;//执行时间,结束时间减去开始时间
		if(mActivate==true){
			// A name never passed to methodStart gives 0 and adds nothing to any list.
			if(startTimes.containsKey(methodName)){
				lastTime=startTimes.get(methodName);
				execTime=System.currentTimeMillis()-lastTime;
				/**
				 * 统计方法的执行时间
				 */
				if(execTimes.containsKey(methodName)==false){
					ArrayList<Long> execTimeList=new ArrayList<Long>();
					execTimes.put(methodName, execTimeList);
				}
				ArrayList<Long> execTimeList=execTimes.get(methodName);
				execTimeList.add(execTime);
			}
		}
		return execTime;
	}
	public long averageCostTimeOfExecMethod(String methodName,String loggingMsg){
		long averageTime=0;
		long totalExecTime=0;
		long totalExecCount=0;
		if(mActivate==true){
			if(execTimes.containsKey(methodName)){
				ArrayList<Long> execTimeList=execTimes.get(methodName);
				totalExecCount=execTimeList.size();
				for(Long tmpTime:execTimeList){
					totalExecTime+=tmpTime;
					
				}
				if(totalExecCount>0){
					// Integer division truncates: runs of 10 and 15 ms give 25/2 = 12.
					averageTime=totalExecTime/totalExecCount;
				}else{
					execTimes.remove(methodName);
				}
			}
		}
		return averageTime;
	}
	public void activate(boolean activate){
		mActivate=activate;
	}
	public boolean isActivate(){
		return mActivate;
	}
	
}
