/*
 * Keeps the app's settings in one private SharedPreferences file, reached through a lazily created
 * shared instance. Each setting has its own typed getter and setter. The getter supplies a default
 * when the key is absent. The setter saves with commit(), so it blocks until the write finishes
 * and returns whether it succeeded. The getInt/getBoolean/getString and
 * setInt/setString/setBoolean methods route a key string to those per-setting methods, so a new
 * setting needs its own pair plus an entry in each matching router. A few setters reject
 * out-of-range values and return false without writing.
 */
package com.master.master.dal;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.context.SingletonContext;
import com.master.tvmaster.bll.LocalArea;
import com.master.tvmaster.bll.LocalNetType;
import com.master.view.outline.CurrentSerialNumberEditWay;
import com.master.view.outline.UIStyle;

/**
 * 存储配置信息的配置文件
 */

public class ConfigXMLDao {
	public static final String ONLINETVINFO_SHARE = "OnlineTVInfo";
	/**
	 * Volatile so the double-checked locking in both factory methods never hands another thread a
	 * partly built instance.
	 */
	public static volatile ConfigXMLDao mConfigXMLDao;
	private SharedPreferences mSharedPreferences;

	private ConfigXMLDao(Context context) {
		mSharedPreferences = context.getSharedPreferences(ONLINETVINFO_SHARE,
				Context.MODE_PRIVATE);
	}

	/**
	 * Builds the instance from the activity context the first time. Once it exists, either factory
	 * returns it unchanged, so whichever factory runs first decides which context opens the
	 * preferences.
	 */
	public static ConfigXMLDao getInstance() {
		if (mConfigXMLDao == null) {
			synchronized (ConfigXMLDao.class) {
				if (mConfigXMLDao == null) {
					Context context = SingletonContext.getActivityContext();
					mConfigXMLDao = new ConfigXMLDao(context);
				}
			}
		}
		return mConfigXMLDao;
	}
	/**
	 * Same as getInstance but with a caller-given context; if the instance already exists, cxt is
	 * ignored.
	 */
	public static ConfigXMLDao getInstance2(Context cxt) {
		if (mConfigXMLDao == null) {
			synchronized (ConfigXMLDao.class) {
				if (mConfigXMLDao == null) {
					mConfigXMLDao = new ConfigXMLDao(cxt);
				}
			}
		}
		return mConfigXMLDao;
	}
	/**
	 * Tests the key against each supported name in turn and falls through to -1 for an unknown
	 * key. Because getLocalArea and getNetworkType also default to -1, a -1 result can't tell an
	 * unknown key from an unset area or network type.
	 */
	public int  getInt(String key)
	{
		return 	"current_ui_theme".equals(key)? getCurrentUIThemeStyle():
				"surface_size".equals(key)? getCurrentSurfaceSize():
				"local_area".equals(key)? getLocalArea():
				"local_nettype".equals(key)? getNetworkType(): 
				"player_decode".equals(key)? getPlayerDecodeType():
				"connect_server".equals(key)? getConnectServer():
				-1;
		
	}
	
	/**
	 * Unknown keys give false, which is also the default of several settings, so false alone
	 * doesn't show the key was recognised.
	 */
	public boolean  getBoolean(String key)
	{
		return  "auto_play_onboot".equals(key)? getAutoPlayOnboot():
				"show_poster".equals(key)? getShowPosterOnstartActivity():
				"show_custom_list".equals(key)?getShowCustomList():
				"first_strat".equals(key)?getFistStart():
				"over_up_down_key".equals(key)?getOverUpAndDownKey():
				false;
		
	}
	public String getString(String key)
	{
		return "poster_timestamp".equals(key)? getPosterTimestamp():
				"usb_path".equals(key)? getUsbPath():
				"serialnumber_editway".equals(key)? getSerialNumberEditWay():
				"now_network_date".equals(key)?getNowNetworkDate():
				"playlink_lib_version".equals(key)?getPlaylinkLibVersion():
				"playlink_lib_filename".equals(key)?getPlaylinkLibFilename():
				"";
	}
	/**
	 * Returns false both for an unknown key and for a value the chosen setter rejects, such as an
	 * out-of-range theme, area or network type.
	 */
	public boolean setInt(String key,int val)
	{
		return "current_ui_theme".equals(key)?setCurrentUIThemeStyle(val):
				"surface_size".equals(key)? setCurrentSurfaceSize(val):
				"local_area".equals(key)?setLocalArea(val):
				"local_nettype".equals(key)?setNetworkType(val): 
				"player_decode".equals(key)? this.setPlayerDecodeType(val):
				"connect_server".equals(key)?this.setConnectServer(val):
				false;
	}
	/**
	 * The playlink_lib_version key goes to setPlaylinkLibTimestamp, which writes that same key.
	 */
	public boolean setString(String key,String val)
	{
		return "poster_timestamp".equals(key)?setPosterTimestamp(val):
				"usb_path".equals(key)?setUsbPath(val):
				"serialnumber_editway".equals(key)?setSerialNumberEditWay(val):
				"now_network_date".equals(key)?setNowNetworkDate(val):
				"playlink_lib_version".equals(key)?setPlaylinkLibTimestamp(val):
				"playlink_lib_filename".equals(key)?setPlaylinkLibFilename(val):
				false;
	}
	/**
	 * For first_strat the value passed in is ignored: setFistStart always stores false, and only
	 * the key's existence matters.
	 */
	public boolean setBoolean(String key,boolean val)
	{
		return "auto_play_onboot".equals(key)?setAutoPlayOnboot(val):
				"show_poster".equals(key)?setShowPosterOnstartActivity(val):
				"show_custom_list".equals(key)?setShowCustomList(val):
				"first_strat".equals(key)?setFistStart():
				"over_up_down_key".equals(key)?setOverUpAndDownKey(val):
				false;
	}
	
	// 手动输入频道号方式
	public String getSerialNumberEditWay() {
		// Stored as an enum constant name, with EditWay.AUTO's name as the default; the setter
		// stores any string without checking it.
		return mSharedPreferences.getString("serialnumber_editway",
				CurrentSerialNumberEditWay.EditWay.AUTO.name());
	}

	public String getNowNetworkDate() {
		return mSharedPreferences.getString("now_network_date", "2014-5-20");
	}

	/**
	 * 获取海报时间戳
	 * 
	 * @return
	 */
	public String getPosterTimestamp() {
		return mSharedPreferences.getString("poster_timestamp", "");
	}

	/**
	 * 获取播放路径
	 * 
	 * @return
	 */
	public String getUsbPath() {
		return mSharedPreferences.getString("usb_path", "");
	}

	// 获取版本号
	public synchronized String getPlaylinkLibVersion() {
		// Synchronized on this instance, like the other playlink lib getter and both setters, so
		// those four calls never run at the same time on one instance; the other settings take no
		// lock.
		return mSharedPreferences.getString("playlink_lib_version",
				String.valueOf(49));
	}

	// 获取播放lib 文件名称
	public synchronized String getPlaylinkLibFilename() {
		return mSharedPreferences.getString("playlink_lib_filename", "");
	}

	/**
	 * 获取开机自动播放状态
	 * 
	 * @return false--不自动播放，true--自动播放
	 */
	public boolean getAutoPlayOnboot() {
		return mSharedPreferences.getBoolean("auto_play_onboot", false);
	}

	public boolean getShowPosterOnstartActivity() {
		return mSharedPreferences.getBoolean("show_poster", true);
	}

	public boolean getFistStart() {
		// True only while the first_strat key is absent; the stored boolean is never read, so
		// after setFistStart has run this returns false unless the key is removed.
		return !mSharedPreferences.contains("first_strat");
	}

	/**
	 * 超过上下键操作
	 * 
	 * @return
	 */
	public boolean getOverUpAndDownKey() {
		return mSharedPreferences.getBoolean("over_up_down_key", false);
	}

	/**
	 * 获得当前系统surface的视频模式
	 * 
	 * @return
	 */
	public int getCurrentSurfaceSize() {
		// Defaults to 1 when nothing is saved; setCurrentSurfaceSize stores any int unchecked.
		return mSharedPreferences.getInt("surface_size", 1);
	}

	/**
	 * 获取当前地区
	 * 
	 * @return
	 */
	public int getLocalArea() {
		return mSharedPreferences.getInt("local_area", -1);
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return
	 */
	public int getNetworkType() {
		return mSharedPreferences.getInt("local_nettype", -1);
	}

	/**
	 * 获取播放器解码
	 * 
	 * @return
	 */
	public int getPlayerDecodeType() {
		return mSharedPreferences.getInt("player_decode", 0);
	}

	/**
	 * 获取是否显示自定义列表
	 * 
	 * @return
	 */
	public boolean getShowCustomList() {
		return mSharedPreferences.getBoolean("show_custom_list", true);
	}

	// 获取当前皮肤
	public int getCurrentUIThemeStyle() {
		return mSharedPreferences
				.getInt("current_ui_theme", 0);
	}

	// 获取频道列表所在服务器
	public int getConnectServer() {
		return mSharedPreferences.getInt("connect_server", 0);
	}

	// 设置输入频道号方式
	public boolean setSerialNumberEditWay(String serialNumberEditWay) {
		// commit() writes on the calling thread, and its result becomes the setter's return value.
		return mSharedPreferences.edit()
				.putString("serialnumber_editway", serialNumberEditWay)
				.commit();
	}

	// 设置当前网络时间
	public boolean setNowNetworkDate(String nowNetworkDate) {

		return mSharedPreferences.edit()
				.putString("now_network_date", nowNetworkDate).commit();
	}

	// 更新播放lib版本
	public synchronized boolean setPlaylinkLibTimestamp(
			String playlinkLibTimestamp) {
		return mSharedPreferences.edit()
				.putString("playlink_lib_version", playlinkLibTimestamp)
				.commit();
	}

	public synchronized boolean setPlaylinkLibFilename(
			String playlinkLibFilename) {
		return mSharedPreferences.edit()
				.putString("playlink_lib_filename", playlinkLibFilename)
				.commit();
	}

	/**
	 * 更新海报文件时间戳
	 * 
	 * @param value
	 * @return
	 */
	public boolean setPosterTimestamp(String value) {
		return mSharedPreferences.edit().putString("poster_timestamp", value)
				.commit();
	}

	/**
	 * 更新播放路径
	 * 
	 * @param value
	 * @return
	 */
	public boolean setUsbPath(String value) {
		return mSharedPreferences.edit().putString("usb_path", value).commit();
	}

	/**
	 * 设置开机自动播放状态
	 * 
	 * @param value
	 *            false--不自动播放，true--自动播放
	 * @return
	 */
	public boolean setAutoPlayOnboot(boolean value) {
		return mSharedPreferences.edit().putBoolean("auto_play_onboot", value)
				.commit();
	}

	public boolean setShowPosterOnstartActivity(boolean sfp) {
		return mSharedPreferences.edit().putBoolean("show_poster", sfp)
				.commit();
	}

	public boolean setShowCustomList(boolean sfp) {
		return mSharedPreferences.edit().putBoolean("show_custom_list", sfp)
				.commit();
	}

	/**
	 * 设置当前的UI界面风格
	 * 
	 * @param style
	 * @return
	 */
	public boolean setCurrentUIThemeStyle(int style) {
		// Accepts only indexes of UIStyle constants. With, say, three constants, totalCountStyle
		// is 3, so 0 to 2 are saved and -1 or 3 return false without writing.
		int totalCountStyle = UIStyle.values().length;
		if (style < 0 || style > totalCountStyle - 1) {
			return false;
		}

		return mSharedPreferences.edit().putInt("current_ui_theme", style)
				.commit();
	}

	public boolean setFistStart() {

		return mSharedPreferences.edit().putBoolean("first_strat", false)
				.commit();
	}

	public boolean setOverUpAndDownKey(boolean sfp) {
		return mSharedPreferences.edit().putBoolean("over_up_down_key", sfp)
				.commit();
	}

	/**
	 * 设置当前地区
	 * 
	 * @param value
	 * @return
	 */
	public boolean setLocalArea(int value) {
		// Both bounds are inclusive; a value outside them returns false and leaves the stored area
		// unchanged.
		if (value < LocalArea.minValue() || value > LocalArea.maxValue()) {
			return false;
		}

		return mSharedPreferences.edit().putInt("local_area", value).commit();
	}

	/**
	 * 设置网络类型
	 * 
	 * @param value
	 * @return
	 */
	public boolean setNetworkType(int value) {

		// Same inclusive check as setLocalArea, using LocalNetType's bounds.
		if (value < LocalNetType.minValue() || value > LocalNetType.maxValue()) {
			return false;
		}

		return mSharedPreferences.edit().putInt("local_nettype", value)
				.commit();
	}

	/**
	 * 设置当前surface的视频模式
	 * 
	 * @param size
	 * @return
	 */
	public boolean setCurrentSurfaceSize(int size) {

		return mSharedPreferences.edit().putInt("surface_size", size).commit();
	}

	/**
	 * 设置播放器解码方式
	 * 
	 * @param value
	 * @return
	 */
	public boolean setPlayerDecodeType(int value) {
		// Stored without any range check, as are the surface size and server index.
		return mSharedPreferences.edit().putInt("player_decode", value)
				.commit();
	}

	/**
	 * 设置频道列表所在服务器
	 * 
	 * @param value
	 * @return
	 */
	public boolean setConnectServer(int value) {
		return mSharedPreferences.edit().putInt("connect_server", value)
				.commit();
	}
}
