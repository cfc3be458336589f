/*
 * Holds the latest update details in one MasterUpdate and keeps the update library's
 * UpdateResponse alongside them.
 */
package com.master.master.dal;

import com.master.model.login.MasterUpdate;
import com.umeng.update.UpdateResponse;

public class MasterUpdateDao {
	private String TAG = "MasterUpdateDao";
	private String _updateInfo = "";
	private MasterUpdate _masterUpdate = new MasterUpdate();
	private UpdateResponse mUpdateResponse = null;
	
	public void setMasterUpdateData(MasterUpdate masterUpdate) {
		// Copies six fields into the held object instead of keeping the argument; a null argument
		// throws NullPointerException.
		_masterUpdate._apkVersionName = masterUpdate._apkVersionName;
		_masterUpdate._apkverCode = masterUpdate._apkverCode;
		_masterUpdate._apkUpdateUrl = masterUpdate._apkUpdateUrl;
		_masterUpdate._apkMsg = masterUpdate._apkMsg;
		_masterUpdate._apkMd5 = masterUpdate._apkMd5;
		_masterUpdate._apkName = masterUpdate._apkName;
	}
	
	public MasterUpdate getMasterUpdateData() {
		return _masterUpdate;
	}
	
	/**
	 * The update text is the held object's _apkMsg, the same field setMasterUpdateData fills.
	 */
	public String getUpdateInfo() {
		return _masterUpdate._apkMsg;
	}
	
	public void setUpdateInfo(String string) {
		_masterUpdate._apkMsg = string;
	}
	
	public boolean isUpdate() {
		// Returns true whatever data is held.
		return true;
	}
	
	public void setUpdateResponse(UpdateResponse updateResponse) {
		mUpdateResponse = updateResponse; 
	}
	
	public UpdateResponse getUpdateResponse() {
		return mUpdateResponse;
	}
}
