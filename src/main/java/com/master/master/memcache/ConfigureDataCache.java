/*
 * Keeps one lazily created instance that builds a device-info DAO, an update DAO and a poster DAO
 * once, when the instance is made, and the getters always return those same objects. Every caller
 * of getInstance therefore works with the same three DAOs.
 */
package com.master.master.memcache;

import com.master.master.dal.DeviceInfoDao;
import com.master.master.dal.MasterUpdateDao;
import com.master.master.dal.PosterDao;

public class ConfigureDataCache 
{
    private static ConfigureDataCache _factory = null;
    private DeviceInfoDao _deviceDao           = new DeviceInfoDao();
    private MasterUpdateDao _masterUpdateDao   = new MasterUpdateDao();
    private PosterDao _posterDao               = new PosterDao();
    
    public static ConfigureDataCache getInstance()
    {
        // The first call builds the instance and its DAOs, and every later call returns that
        // instance.
        if(_factory == null)
        {
            _factory = new ConfigureDataCache();
        }
        return _factory;
    }
    public DeviceInfoDao getDeviceInfoDao()
    {
        return _deviceDao;
    }
    public MasterUpdateDao getMasterUpdateDao()
    {
        return _masterUpdateDao;
    }
    
    public PosterDao getPosterDao()
    {
        return _posterDao;
    }
    
}
