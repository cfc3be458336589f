/*
 * Gets and sets the DeviceInfo held by the DAO in the ConfigureDataCache singleton, with no logic
 * of its own.
 */
package com.master.tvmaster.bll;

import com.master.master.memcache.ConfigureDataCache;
import com.master.model.configure.DeviceInfo;

public class DeviceInfoBLL  {
	
	public DeviceInfo getDeviceInfo()
	{
		return ConfigureDataCache.getInstance().getDeviceInfoDao().getDeviceInfo();
	}
	


	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
		ConfigureDataCache.getInstance().getDeviceInfoDao().setDeviceInfo(deviceInfo);
	}
	

}
