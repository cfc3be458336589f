/*
 * Compares a local XML version string, set at construction, with a remote one that callers assign
 * to the public field, and reports that an update is needed whenever the two differ.
 */
package com.garveren.master.dal;

import com.garveren.model.configure.TvDebug;

public class ProgramLiveListVersionDao {
	private String TAG = "ProgramLiveListVersionDao"; // 用于debug打印
	public String _locatXmlVersion = "";
	public String _remoteXmlVersion = "";

	public ProgramLiveListVersionDao() {
		_locatXmlVersion = readLocationVersion();
	}
	
	private String readLocationVersion(){
		return "";
	}

	public boolean isUpdateXmlFromServer() {
		TvDebug.print(TAG, "locate code:" + _locatXmlVersion);
		TvDebug.print(TAG, "remote code:" + _remoteXmlVersion);
		// equals is case-sensitive, and a null _remoteXmlVersion also counts as different.
		return !_locatXmlVersion.equals(_remoteXmlVersion);
	}
}
