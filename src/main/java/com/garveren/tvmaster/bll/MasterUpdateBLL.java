/*
 * Passes update data between callers and the master-update DAO of the shared ConfigureDataCache,
 * and decides whether the installed app is older than the version described there.
 */
package com.garveren.tvmaster.bll;

import com.garveren.master.memcache.ConfigureDataCache;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.login.MasterUpdate;
import com.umeng.update.UpdateResponse;

public class MasterUpdateBLL {
	private String TAG="MasterUpdateBLL";
	public void setMasterUpdateData(MasterUpdate data) {
		ConfigureDataCache.getInstance().getMasterUpdateDao().setMasterUpdateData(data);
	}

	public MasterUpdate getMasterUpdateData() {
		return ConfigureDataCache.getInstance().getMasterUpdateDao().getMasterUpdateData();
	}

	public boolean isUpdate(){
		
		TvDebug.print(TAG, "locate version code:"+new ApkInfoBll().getVersionCode());
		TvDebug.print(TAG, "remote apk code:"+getMasterUpdateData()._apkverCode);
		// True when the installed version code is lower than the remote _apkverCode parsed as an
		// int, as with 12 against "13"; a non-numeric remote code makes parseInt throw
		// NumberFormatException.
		return (new ApkInfoBll().getVersionCode()<Integer.parseInt(getMasterUpdateData()._apkverCode));
	}
	public String getUpdateInfo(){
		return ConfigureDataCache.getInstance().getMasterUpdateDao().getUpdateInfo();
	}
	public void setUpdateInfo(String msg){
		ConfigureDataCache.getInstance().getMasterUpdateDao().setUpdateInfo(msg);
	}
	public void setUpdateResponse(UpdateResponse data) {
		ConfigureDataCache.getInstance().getMasterUpdateDao().setUpdateResponse(data);
	}

	public UpdateResponse getUpdateResponse() {
		return ConfigureDataCache.getInstance().getMasterUpdateDao().getUpdateResponse();
	}
}
