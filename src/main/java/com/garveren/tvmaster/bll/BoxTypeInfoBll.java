/*
 * Classifies the device by Build.MODEL and SDK level for callers that branch on box type.
 */
package com.garveren.tvmaster.bll;

import android.os.Build;
import android.util.Log;

public class BoxTypeInfoBll {
	private static final String TAG = "BoxTypeInfoBll";
	private static final String[] BOX_A10S={"10moons_LT380W","10moons_ELF","10moons_LT390W_F","10MOONS_LT380W"};
	/**
	 * True when Build.MODEL exactly matches an entry of BOX_A10S (a case-sensitive match; the list
	 * holds two casings of one model), otherwise true only when SDK_INT is 15 or lower, so an
	 * unlisted model on SDK 16 gives false.
	 */
	public static boolean isA10sBoxOrOlderSdk(){
		boolean isA10SOrLower=true;
		Log.e(TAG, "Build.MODEL="+Build.MODEL);
		Log.e(TAG, "Build.VERSION.CODENAME="+Build.VERSION.CODENAME);
		Log.e(TAG, "Build.VERSION.SDK="+Build.VERSION.SDK);
		Log.e(TAG, "Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
		String modelType=Build.MODEL;
		if(null!=modelType&& !"".equals(modelType)){
			for(String model:BOX_A10S){
				if(modelType.equals(model)){
					return isA10SOrLower;
				}
			} 
		}
		if(Build.VERSION.SDK_INT>15){//大于4.0
			return !isA10SOrLower;
		}else{//小于4.0包括4.0
			return isA10SOrLower;
		}
	}
	public static boolean isMoonsBox(){
		boolean isMoonsBox=false;
		String modelType=Build.MODEL;
		modelType=modelType.toLowerCase();
		if(modelType!=null && !"".equals(modelType) ){
			// Matches after lowercasing: any model containing "10moons" or starting with "tm"
			// counts.
			if(modelType.contains("10moons")||modelType.startsWith("tm")){
				isMoonsBox=true;
			}
		}
		return isMoonsBox;
	}
}
