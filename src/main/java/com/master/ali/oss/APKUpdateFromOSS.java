/*
 * Update source for OSS that only logs and records that it was started, while its error hooks hand
 * the retry decision to the APKUpdateMachine singleton.
 */
package com.master.ali.oss;

import android.util.Log;

public class APKUpdateFromOSS implements APKUpdate {
	
	private boolean hasAlreadyCallUpdateAPK = false;
	
	@Override
	public boolean onDownLoadErr() {
		return APKUpdateMachine.getInstance().onDownLoadErr();
	}

	@Override
	public boolean onCreateFileErr() {
		return APKUpdateMachine.getInstance().onCreateFileErr();
	}

	@Override
	public void updateAPk() {
		Log.e("updateAPk", "APKUpdateFromOSS===>updateAPK()");
		hasAlreadyCallUpdateAPK = true;
	}

	@Override
	public boolean hasAlreadyCallUpdateAPK() {
		return hasAlreadyCallUpdateAPK;
	}

}
