/*
 * Reads the installed version name and version code of one fixed package name through the activity
 * context's PackageManager.
 */
package com.garveren.tvmaster.bll;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garveren.context.SingletonContext;

/**
 * get apk info
 */
public class ApkInfoBll {
	public String getVersionName(){
		String versionName="";
		PackageInfo packageInfo;
		try {
			packageInfo = SingletonContext.getActivityContext().getPackageManager().getPackageInfo("com.garveren.onlinetv", 0);
			versionName=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	public int getVersionCode(){
		int code=0;
		PackageInfo packageInfo;
		try {
			packageInfo = SingletonContext.getActivityContext().getPackageManager().getPackageInfo("com.garveren.onlinetv", 0);
			code=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}
}
