/*
 * Passes update data to and from the master update DAO in ConfigureDataCache. It decides whether
 * an update is due by comparing the installed version code from ApkInfoBll with the remote
 * _apkverCode.
 */
package com.master.tvmaster.bll;

import com.master.master.memcache.ConfigureDataCache;
import com.master.model.configure.TvDebug;
import com.master.model.login.MasterUpdate;
import com.umeng.update.UpdateResponse;

public class MasterUpdateBLL {

	private String TAG = "MasterUpdateBLL";
	
	public void setMasterUpdateData(MasterUpdate masterUpdate)
	{
		ConfigureDataCache.getInstance().getMasterUpdateDao().setMasterUpdateData(masterUpdate);
	}
	
	public MasterUpdate getMasterUpdateData(){
		return ConfigureDataCache.getInstance().getMasterUpdateDao().getMasterUpdateData();
	}
	
	public boolean isUpdate()
	{
		
		TvDebug.print(TAG, "locate version code:"+new ApkInfoBll().getVersionCode());
		TvDebug.print(TAG, "remote apk code:"+getMasterUpdateData()._apkverCode);
		
		// True only when the local code is strictly lower, for example local 12 against remote
		// "13". parseInt throws NumberFormatException if the remote code is not an integer, and a
		// failed local lookup counts as code 0.
		return new ApkInfoBll().getVersionCode() < Integer.parseInt(getMasterUpdateData()._apkverCode)?true:false;
	}
	
	public String getUpdateInfo()
	{
		return ConfigureDataCache.getInstance().getMasterUpdateDao().getUpdateInfo();
	}
	
	public void setUpdateInfo(String infoStr)
	{
		ConfigureDataCache.getInstance().getMasterUpdateDao().setUpdateInfo(infoStr);
	}
	
	public void setUpdateResponse(UpdateResponse updateResponse)
	{
		ConfigureDataCache.getInstance().getMasterUpdateDao().setUpdateResponse(updateResponse);
	}
	
	public UpdateResponse getUpdateResponse()
	{
		return ConfigureDataCache.getInstance().getMasterUpdateDao().getUpdateResponse();
	}
	
	
}
