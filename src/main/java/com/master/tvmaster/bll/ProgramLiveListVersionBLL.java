/*
 * Thin wrapper over the live-list version DAO in ProgramCache that stores the server's XML version
 * code and asks the DAO whether the XML must be fetched again.
 */
package com.master.tvmaster.bll;

import com.master.master.memcache.ProgramCache;

public class ProgramLiveListVersionBLL
{
    public void setUpdateXmlVersion(String verCode)
    {    
    	ProgramCache.getInstance().getProgramLiveListVersionDao()._remoteXmlVersion = verCode;
    }
    
    public boolean isUpdateXmlFromServer()
    {
        return ProgramCache.getInstance().getProgramLiveListVersionDao().isUpdateXmlFromServer();
    }
}
