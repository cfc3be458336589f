/*
 * Reads and replaces the DeviceInfo held by the device-info DAO of the shared ConfigureDataCache
 * singleton; this class keeps no state of its own.
 */
package com.garveren.tvmaster.bll;

import com.garveren.master.memcache.ConfigureDataCache;
import com.garveren.model.configure.DeviceInfo;

public class DeviceInfoBLL {
	public DeviceInfo getDeviceInfo(){
		return ConfigureDataCache.getInstance().getDeviceInfoDao().getDeviceInfo();
	}
	public void setDeviceInfo(DeviceInfo deviceInfo){
		ConfigureDataCache.getInstance().getDeviceInfoDao().setDeviceInfo(deviceInfo);
	}
}
