/*
 * Handles the device-info reply carried in a Bundle. On success it records the IP, city, province
 * and network type, saves the area and network indices to configuration, and proceeds to login. On
 * failure it asks the server for device info again, up to three times, and then logs in anyway.
 * The retry count is kept in a static field, so it carries over from one packet to the next.
 */
package com.garveren.pack;

import android.os.Bundle;

import com.garveren.controller.MasterController;
import com.garveren.master.transaction.DevicesInfoFromServer;
import com.garveren.master.transaction.RegisterFromServer;
import com.garveren.model.configure.DeviceInfo;
import com.garveren.model.configure.TvDebug;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.tvmaster.bll.DeviceInfoBLL;
import com.garveren.utils.NetAndAddressSwitcher;

public class DeviceInfoPacket implements Packet
{
	
	/**
	 * Writes nothing into the bundle; only the reply direction does any work.
	 */
	public boolean pack(Bundle bde)
	{
		return true;
	}

	private String TAG = "DeviceInfoPacket";
	public static String _ip = "ip";
	public static String _province = "province";
	public static String _city = "city";
	public static String _networktype = "network";
	public static String _isOk = "ok";
	
	
	/**
	 * Static, so it is shared by all instances. A successful unPack resets it to 0; every
	 * failed unPack advances it.
	 */
	public static int _tryIndex = 0;	//重试次数
	public boolean unPack(Bundle bde)
	{
		if(bde.getBoolean(_isOk))
		{
			_tryIndex = 0;
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo._ip = bde.getString(_ip);
			deviceInfo._city = bde.getString(_city);
			deviceInfo._area = bde.getString(_province);
			deviceInfo._networktype = bde.getString(_networktype);
			
			ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
			// The province value is stored as the area, and both it and the network type are saved
			// as indices rather than as text.
			int area = NetAndAddressSwitcher.AreaToIndex(deviceInfo._area);                     			
			int networktype = NetAndAddressSwitcher.NetworkToIndex(deviceInfo._networktype);  
			
			configureXMLBLL.setInt("local_area", area);
			configureXMLBLL.setInt("local_nettype", networktype);
			MasterController.getInstance().loadData();
			
			new DeviceInfoBLL().setDeviceInfo(deviceInfo);
			TvDebug.print(TAG, new DeviceInfoBLL().getDeviceInfo().toString());
			new RegisterFromServer().Login();
		}		
		else
		{   	//返回不成功，重取3次，之后直接登录。
			// Failures with the counter at 0, 1 and 2 fetch device info again; from the fourth
			// failure on, it logs in directly, and the counter still advances.
			if(_tryIndex < 3)
			{	
				new DevicesInfoFromServer().getServerInfo();
			}
			else
			{
				new RegisterFromServer().Login();
			}
			_tryIndex++;
		}
		return true;
	}
}
