/*
 * Thin layer over ConfigXMLDao for typed config reads and writes keyed by the KEY_ constants. When
 * built with a Context, every call except getInt goes to ConfigXMLDao.getInstance2(context).
 * Without one, and always for getInt, it uses ConfigXMLDao.getInstance(). Setter results come
 * straight from the DAO.
 */
package com.garveren.tvmaster.bll;

import android.content.Context;

import com.garveren.master.dal.ConfigXMLDao;

public class ConfigureXMLBLL {
	/**
	 * These strings are the stored key names, so changing one makes any value already saved under
	 * the old string unreachable.
	 */
	public static final String KEY_FIRST_START = "first_strat";
	public static final String KEY_AUTO_PLAY_ON_BOOT="auto_play_onboot";
	public static final String KEY_SHOW_POSTER="show_poster";
	public static final String KEY_PLAYER_DECODE="player_decode";//player decode type: software or
	public static final String KEY_LOCAL_AREA="local_area";
	public static final String KEY_LOCAL_NETTYPE="local_nettype";
	public static final String KEY_SURFACE_SIZE="surface_size";
	public static final String KEY_CONNECT_SERVER="connect_server";
	public static final String KEY_PLAYLINK_LIB_FILENAME="playlink_lib_filename";
	public static final String KEY_PLAYLINK_LIB_VERSION="playlink_lib_version";
	public static final String KEY_CURRENT_UI_THEME="current_ui_theme";
	public static final String KEY_SHOW_CUSTOM_LIST="show_custom_list";
	public static final String KEY_NOW_NETWORK_DATE="now_network_date";
	public static final String KEY_USB_PATH="usb_path";
	public static final String KEY_SERIALNUMBER_EDITWAY="serialnumber_editway";
	public static final String KEY_POSTER_TIMESTAMP="poster_timestamp";
	public static final String KEY_OVER_UP_DOWN_KEY="over_up_down_key";
	/**
	 * Null when the no-argument constructor is used, which selects ConfigXMLDao.getInstance() in
	 * every accessor.
	 */
	private Context mContext;
	public ConfigureXMLBLL(Context cxt){
		mContext=cxt;
	}
	public ConfigureXMLBLL(){
		
	}
	/**
	 * Always goes through ConfigXMLDao.getInstance(), even when a Context was given.
	 */
	public int getInt(String key){
		return ConfigXMLDao.getInstance().getInt(key);
	}
	public boolean getBoolean(String key){
		return (mContext!=null)?ConfigXMLDao.getInstance2(mContext).getBoolean(key):ConfigXMLDao.getInstance().getBoolean(key);
	}
	public String getString(String key){
		return (mContext!=null)?ConfigXMLDao.getInstance2(mContext).getString(key):ConfigXMLDao.getInstance().getString(key);
	}
	public boolean setInt(String key,int value){
		// Picks the DAO instance first, then calls setInt on whichever one was chosen.
		return ((mContext!=null)?ConfigXMLDao.getInstance2(mContext):ConfigXMLDao.getInstance()).setInt(key, value);
	}
	public boolean setString(String key,String value){
		return (mContext!=null)?ConfigXMLDao.getInstance2(mContext).setString(key, value):ConfigXMLDao.getInstance().setString(key, value);
	}
	public boolean setBoolean(String key,boolean value){
		return (mContext!=null)?ConfigXMLDao.getInstance2(mContext).setBoolean(key, value):ConfigXMLDao.getInstance().setBoolean(key, value);
	}
	
}
