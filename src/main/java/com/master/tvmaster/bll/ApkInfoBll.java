/*
 * Reads the version name and version code of one fixed package name. It uses the PackageManager of
 * the activity context held by SingletonContext.
 */
package com.master.tvmaster.bll;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.master.context.SingletonContext;

public class ApkInfoBll {

	public String getVersionName() {
		String versionName = "";

		try {
			// 获取context的包管理组件
			PackageManager pm = SingletonContext.getActivityContext().getPackageManager();

			// 取得包的基本信息，参数1:package name，0:没有声明的摸一个附加功能
			PackageInfo pi = pm.getPackageInfo("com.garveren.onlinetv", 0);

			// 可能为 null
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// If that package is not installed, the stack trace is printed and the default is
			// returned: an empty name here, and code 0 in getVersionCode.
			e.printStackTrace();
		}

		return versionName;
	}

	public int getVersionCode() {
		int versionCode = 0;

		try {
			// 获取context的包管理组件
			PackageManager pm = SingletonContext.getActivityContext().getPackageManager();

			// 取得包的基本信息，参数1:package name，0:没有声明的摸一个附加功能
			PackageInfo pi = pm.getPackageInfo("com.garveren.onlinetv", 0);

			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A result of 0 therefore also means the lookup failed, which callers comparing versions
		// treat as the lowest version.
		return versionCode;
	}

}
