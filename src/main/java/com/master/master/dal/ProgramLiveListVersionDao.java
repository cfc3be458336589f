/*
 * Compares the local and remote versions of the live channel list to decide whether to fetch it
 * again. The local version is read once at construction, and callers assign _remoteXmlVersion
 * before asking.
 */
package com.master.master.dal;

import com.master.model.configure.TvDebug;

public class ProgramLiveListVersionDao
{  
  private String TAG = "ProgramLiveListVersionDao";
  
  /** 本地直播列表版本号 **/
  public String _locatXmlVersion = "";
  
  /** 远程直播列表版本号 **/
  public String _remoteXmlVersion = "";
  
  public ProgramLiveListVersionDao()
  {
    _locatXmlVersion = readLocationVersion();
  }
  
  /** 从本地读取版本号 **/
  private String readLocationVersion()
  {
    return "";
  }
  
  /** 是否需要更新配置 true 需要更新，false 不需要更新 **/
  public boolean isUpdateXmlFromServer()
  {
    TvDebug.print(TAG, "locate code:" + _locatXmlVersion);
    TvDebug.print(TAG, "remote code:" + _remoteXmlVersion);
    // Any difference counts, not only a newer remote version: local 3 with remote 2 still gives
    // true.
    return !_locatXmlVersion.equals(_remoteXmlVersion);
  }
}
