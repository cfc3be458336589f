/*
 * Holds one DeviceInfo whose box type is read from Build.MODEL when the object is built. Area,
 * city, IP and network type are copied in later through setDeviceInfo.
 */
package com.master.master.dal;

import android.os.Build;
import android.util.Log;

import com.master.model.configure.DeviceInfo;

import java.lang.reflect.Field;

public class DeviceInfoDao {
	private String TAG = "DeviceInfoDao";
	private DeviceInfo _deviceInfo;
	public DeviceInfoDao() {
		_deviceInfo = new DeviceInfo();
		getBOXType();
	}
	
	private void getBOXType() {
    	
        Class<?> classType;
        
			try {
				classType = Build.class;
	        	// MODEL is static, so the Build instance passed to get is ignored. On any
	        	// reflection failure the trace is printed and _boxtype keeps whatever DeviceInfo
	        	// starts with.
	        	Field field = classType.getField("MODEL");
	        	try {
	        		String boxtype = (String) field.get(new android.os.Build());
	Log.e(TAG, "getBOXType()=====>box model = "+boxtype);
		    	_deviceInfo._boxtype = boxtype;
	        	} catch (IllegalArgumentException e) {
					e.printStackTrace();
	        	} catch (IllegalAccessException e) {
					e.printStackTrace();
				}	
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
        
    }
	
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		// A null argument changes nothing, and _boxtype is never overwritten here.
		if (deviceInfo != null) {
			_deviceInfo._area = deviceInfo._area;
			_deviceInfo._city = deviceInfo._city;
			_deviceInfo._ip = deviceInfo._ip;
			_deviceInfo._networktype = deviceInfo._networktype;
		}
	}
	
	public DeviceInfo getDeviceInfo() {
		// Returns the held object itself, so callers share any change made to it.
		return _deviceInfo;
	}
}
