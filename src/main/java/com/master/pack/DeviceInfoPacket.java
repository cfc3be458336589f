package com.master.pack;

import android.os.Bundle;

import com.master.controller.MasterController;
import com.master.master.transaction.DevicesInfoFromServer;
import com.master.master.transaction.RegisterFromServer;
import com.master.model.configure.DeviceInfo;
import com.master.model.configure.TvDebug;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DeviceInfoBLL;
import com.master.utils.NetAndAddressSwitcher;

/**
 * 设备信息包
 */
public class DeviceInfoPacket implements Packet {

	public static String _ip = "ip";
	public static String _province = "province";
	public static String _city = "city";
	public static String _networktype = "network";
	public static String _isOk = "ok";

	/**
	 * Static and shared by all instances. A successful unPack resets it to 0; every failed unPack
	 * advances it.
	 */
	public static int _tryIndex = 0;

	private String TAG = "DeviceInfoPacket";

	public DeviceInfoPacket() {

	}

	@Override
	public boolean pack(Bundle bde) {

		return true;
	}

	@Override
	public boolean unPack(Bundle bde) {
		if(bde.getBoolean(_isOk)) {
			_tryIndex = 0;
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo._ip = bde.getString(_ip);
			deviceInfo._city = bde.getString(_city);
			// The province value is stored as the area and also picks the area index.
			deviceInfo._area = bde.getString(_province);
			deviceInfo._networktype = bde.getString(_networktype);
			ConfigureXMLBLL configureXML = new ConfigureXMLBLL();
			/* TV通用位置寻址方式 */
			int areaIndex = NetAndAddressSwitcher.AreaToIndex(deviceInfo._area);
			int netTypeIndex = NetAndAddressSwitcher.NetworkToIndex(deviceInfo._networktype);
			configureXML.setInt("local_area", areaIndex);
			configureXML.setInt("local_nettype", netTypeIndex);
			// Called only after both indices have been written to the configuration.
			MasterController.getInstance().loadData();
			/* 修改成功后，再重新读取一次 */
			new DeviceInfoBLL().setDeviceInfo(deviceInfo);
			TvDebug.print(TAG, new DeviceInfoBLL().getDeviceInfo().toString());
			new RegisterFromServer().Login();
		}
		else {
			// The lookup is retried only while fewer than three failed unPack calls have run. After
			// that, login goes ahead without device info.
			if(_tryIndex < 3) {
				new DevicesInfoFromServer().getServerInfo();
			}
			else {
				new RegisterFromServer().Login();
			}
			_tryIndex++;
		}
		return true;
	}
}
