/*
 * Holds one DeviceInfoDao, one MasterUpdateDao and one PosterDao, all built in the constructor and
 * returned by getters. Callers that go through getInstance share the same DAO objects.
 */
package com.garveren.master.memcache;

import com.garveren.master.dal.DeviceInfoDao;
import com.garveren.master.dal.MasterUpdateDao;
import com.garveren.master.dal.PosterDao;

public class ConfigureDataCache {
	private static ConfigureDataCache _factory = null;
	
	private DeviceInfoDao _deviceDao = null;
	private MasterUpdateDao _masterUpdateDao = null;
	private PosterDao _posterDao = null;
		
	/**
	 * The first call creates the instance and stores it; later calls return that stored instance.
	 */
	public static ConfigureDataCache getInstance(){
		if(_factory == null){
			_factory = new ConfigureDataCache();
		}		
		return _factory;
	}
	
	public ConfigureDataCache(){
		_deviceDao = new DeviceInfoDao();
		_masterUpdateDao = new MasterUpdateDao();
		_posterDao = new PosterDao();
	}

	public DeviceInfoDao getDeviceInfoDao(){
		return this._deviceDao;
	}
	
	public MasterUpdateDao getMasterUpdateDao(){
		return this._masterUpdateDao;
	}
	public PosterDao getPosterDao(){
		return this._posterDao;
	}
}
