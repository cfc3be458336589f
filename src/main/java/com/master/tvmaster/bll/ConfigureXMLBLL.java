/*
 * Wraps ConfigXMLDao with typed getters and setters for the string keys declared here. When the
 * constructor was given a Context, reads and writes go through getInstance2(context); the no-arg
 * constructor leaves it null and uses getInstance() instead. getInt always uses getInstance(),
 * even when a Context was given.
 */
package com.master.tvmaster.bll;

import android.content.Context;

import com.master.master.dal.ConfigXMLDao;

public class ConfigureXMLBLL {
	
	/**
	 * Each value is the name under which a setting is stored, so changing one stops earlier saved
	 * values from being found.
	 */
	public final static String KEY_FIRST_START = "first_strat";
	
	public final static String KEY_POSTER_TIMESTAMP= "poster_timestamp";
	public final static String KEY_SHOW_POSTER = "show_poster";
	
	public final static String KEY_PLAYLINK_LIB_VERSION = "playlink_lib_version";
	public final static String KEY_PLAYLINK_LIB_FILENAME = "playlink_lib_filename";
	
	public final static String KEY_CURRENT_UI_THEME= "current_ui_theme";
	public final static String KEY_SURFACE_SIZE= "surface_size";
	
	public final static String KEY_AUTO_PLAY_ON_BOOT= "auto_play_onboot";
	public final static String KEY_SERIALNUMBER_EDITWAY= "serialnumber_editway";
	
	public final static String KEY_LOCAL_NETTYPE= "local_nettype";
	public final static String KEY_LOCAL_AREA= "local_area";
	public final static String KEY_OVER_UP_DOWN_KEY = "over_up_down_key";
	public final static String KEY_NOW_NETWORK_DATE = "now_network_date";
	public final static String KEY_SHOW_CUSTOM_LIST= "show_custom_list";
	public final static String KEY_USB_PATH = "usb_path";
	
	/**
	 * Read by DynamicServerBLL: 1 selects the reserve server, and 0 or any other value selects the
	 * main one.
	 */
	public final static String KEY_CONNECT_SERVER = "connect_server";
	
	public final static String KEY_PLAYER_DECODE = "player_decode";
	
	/**
	 * Null after the no-arg constructor; each accessor checks it to pick which DAO instance to
	 * use.
	 */
	private Context mContext;
	
	public ConfigureXMLBLL(Context cxt){
		mContext = cxt;
	}
	
	public ConfigureXMLBLL(){
		
	}
	
	public int getInt(String key)
	{
		return ConfigXMLDao.getInstance().getInt(key);
	}
	

	
	public boolean getBoolean(String key)
	{
		if(mContext != null){
			return ConfigXMLDao.getInstance2(mContext).getBoolean(key);
		}else{
			return ConfigXMLDao.getInstance().getBoolean(key);
		}
	}
	


	public String getString(String key)
	{
		if(mContext != null){
			return ConfigXMLDao.getInstance2(mContext).getString(key);
		}else{
			return ConfigXMLDao.getInstance().getString(key);
		}
		
	}
	
	
	public boolean setInt(String key, int value)
	{
		if(mContext != null){
			return ConfigXMLDao.getInstance2(mContext).setInt(key,value);
		}else{
			return ConfigXMLDao.getInstance().setInt(key,value);
		}
	}
	
	
	public boolean setString(String key, String value)
	{
		if(mContext != null){
			return ConfigXMLDao.getInstance2(mContext).setString(key, value);
		}else{
			return ConfigXMLDao.getInstance().setString(key, value);
		}
	}
	
	
	public boolean setBoolean(String key, boolean value)
	{
		
		if(mContext != null){
			return ConfigXMLDao.getInstance2(mContext).setBoolean(key,value);
		}else{
			return ConfigXMLDao.getInstance().setBoolean(key,value);
		}
		
	}

}
