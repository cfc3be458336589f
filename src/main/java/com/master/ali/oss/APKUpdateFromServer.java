/*
 * Update source that fetches update data from the server and passes its URL and MD5 to
 * MasterApkUpdate; its errors go to APKUpdateMachine, which may switch to OSS.
 */
package com.master.ali.oss;

import android.util.Log;

import com.master.master.transaction.MasterApkUpdate;
import com.master.model.login.MasterUpdate;
import com.master.tvmaster.bll.MasterUpdateBLL;

public class APKUpdateFromServer implements APKUpdate {
	
	private boolean hasAlreadyCallUpdateAPK = false;

	@Override
	public boolean onDownLoadErr() {
		//本地切换到MoonsOSS端更新
		return APKUpdateMachine.getInstance().onDownLoadErr();
	}

	@Override
	public boolean onCreateFileErr() {
		//本地切换到MoonsOSS端更新
		return APKUpdateMachine.getInstance().onCreateFileErr();
	}

	@Override
	public void updateAPk() {
		Log.e("updateAPk", "APKUpdateFromServer===>updateAPK()");
		// The flag is set before the fetch, so even if fetching or Update throws, APKUpdateMachine
		// treats this source as already tried.
		hasAlreadyCallUpdateAPK = true;
		//服务器方式更新
		MasterUpdate update = new MasterUpdateBLL().getMasterUpdateData();
		MasterApkUpdate mau = new MasterApkUpdate();
		mau.Update(update._apkUpdateUrl, update._apkMd5);
	}

	@Override
	public boolean hasAlreadyCallUpdateAPK() {
		return hasAlreadyCallUpdateAPK;
	}
}
