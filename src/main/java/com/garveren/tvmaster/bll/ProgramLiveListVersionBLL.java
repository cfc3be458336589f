/*
 * Thin wrapper over the program cache's live-list version DAO: callers store the server's XML
 * version, then ask the DAO whether the program list must be fetched again.
 */
package com.garveren.tvmaster.bll;

import com.garveren.master.memcache.ProgramCache;

public class ProgramLiveListVersionBLL{
	/**
	 * 
	* @Title: setUpdateXmlVersion 
	* @Description: 设置更新节目单XML时候，从服务器获取的版本号码
	 */
	public void setUpdateXmlVersion(String value){
		ProgramCache.getInstance().getProgramLiveListVersionDao()._remoteXmlVersion = value;
	}
	/**
	 * 
	* @Title: isUpdateXmlFromServer 
	* @Description: 根据设置的版本号码，判断从服务器开始更新节目单XML是否需要
	 */
	public boolean isUpdateXmlFromServer(){
		return ProgramCache.getInstance().getProgramLiveListVersionDao().isUpdateXmlFromServer();
	}
}
