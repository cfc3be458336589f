/*
 * Picks between the two APK update sources, server first, and on a download or file-creation error
 * retries once on the other source. Each source's flag is only ever set to true, so each runs at
 * most once per instance, and an error after both have run returns false.
 */
package com.master.ali.oss;

import android.os.Message;

import com.master.controller.MasterController;

public class APKUpdateMachine {

	private APKUpdate mCurrentAPKUpdate;

	private APKUpdate mAPKUpdateFromOSS = new APKUpdateFromOSS();

	private APKUpdate mAPKUpdateFromServer = new APKUpdateFromServer();

	/**
	 * volatile lets the unlocked first check in getInstance see a fully built instance; only the
	 * first caller to enter the locked block constructs it.
	 */
	private static volatile APKUpdateMachine mAPKUpdateMachine = null;

	private APKUpdateMachine() {
		preferAPKUpdateFromServer();
	}

	public static APKUpdateMachine getInstance() {
		if (null == mAPKUpdateMachine) {
			synchronized (APKUpdateMachine.class) {
				if (null == mAPKUpdateMachine) {
					mAPKUpdateMachine = new APKUpdateMachine();
				}
			}
		}
		return mAPKUpdateMachine;
	}

	public APKUpdate getCurrentAPKUpdate() {
		return mCurrentAPKUpdate;
	}

	public boolean onDownLoadErr() {
		boolean result = false;

		if (mAPKUpdateFromOSS.hasAlreadyCallUpdateAPK()
				&& mAPKUpdateFromServer.hasAlreadyCallUpdateAPK()) {
			result = false;
		} else {
			result = updateAPKAgain();
		}

		return result;
	}

	public boolean onCreateFileErr() {
		boolean result = false;
		if (mAPKUpdateFromOSS.hasAlreadyCallUpdateAPK()
				&& mAPKUpdateFromServer.hasAlreadyCallUpdateAPK()) {
			result = false;
		} else {
			result = updateAPKAgain();
		}
		return result;
	}

	/**
	 * Example: the server source has run and fails, so the current source flips to OSS, which has
	 * not run; the controller gets command 5 (MsgType._downloadApkTask) and OSS runs, giving true.
	 * A later error finds both flags set and returns false before this method is reached.
	 */
	private boolean updateAPKAgain() {
		boolean result = false;

		// 除了第一次调用，接下来的调用按照此方式对APK进行更新
		if (isAPKUpdateFromServer()) {
			preferAPKUpdateFromOSS();
		} else {
			preferAPKUpdateFromServer();
		}

		// 防止再次出现更新失败之后，无限的调用UI，服务器接口。
		if (!mCurrentAPKUpdate.hasAlreadyCallUpdateAPK()) {
			Message msgDependence = new Message();
			msgDependence.getData().putInt("downtype", 6);
			MasterController.getInstance().onResponding(5, msgDependence);
			mCurrentAPKUpdate.updateAPk();
			result = true;
		}
		
		return result;
	}

	private boolean isAPKUpdateFromOSS() {
		return mCurrentAPKUpdate instanceof APKUpdateFromOSS;
	}

	private boolean isAPKUpdateFromServer() {
		return mCurrentAPKUpdate instanceof APKUpdateFromServer;
	}

	public void preferAPKUpdateFromOSS() {
		mCurrentAPKUpdate = mAPKUpdateFromOSS;
	}

	public void preferAPKUpdateFromServer() {
		mCurrentAPKUpdate = mAPKUpdateFromServer;
	}
}
