/*
 * Supplies the backup server's endpoints as DynamicServer getters, and each getter returns one
 * fixed constant. Some constants are full URLs, some are String.format templates with positional
 * placeholders, and NET_CHECK_URL and DEFAULT_CHANNEL_XML_URL are bare host names with no scheme
 * or path. Callers must format the templates before use.
 */
package com.master.model.configure;

public class ReserveServer extends DynamicServer {
	private static final String TAG = "ReserveServer";
	// =================constants for backup server===================
	private static final String LOG_IN_URL = "http://reserve.tvservice.example:8080/api/login";
	/**
	 * The placeholders are channel first and date second, because %1$s and %2$s fix the order
	 * whatever the template's text order is.
	 */
	private static final String EPG_FROM_CNTV_URL = "http://tv.cntv.cn/index.php?action=zhibo-jiemu2&channel=%1$s&date=%2$s";
	private static final String FEEK_BACK_URL = "http://reserve.tvservice.example:8080/api/feedback";
	private static final String NET_CHECK_URL = "reserve.tvservice.example";
	private static final String LAST_PLAY_URL = "http://reserve.tvservice.example/iptv/iptv_url/cctv/cntv.php?channel_id=1";
	/**
	 * This template takes four arguments in order: user id, EPG date, channel id and channel name.
	 */
	private static final String EPG_FROM_SERVER_URL = "http://reserve.tvservice.example:8080/api/getepginfo?userid=%1$s&epgdate=%2$s&channelid=%3$s&channelname=%4$s";
	private static final String DEFAULT_CHANNEL_XML_URL = "reserve.tvservice.example";
	// ================end constants for backup server===================
	@Override
	public String getLoginUrl() {
		return LOG_IN_URL;
	}
	@Override
	public String getEPGFromCNTVServerUrl() {
		return EPG_FROM_CNTV_URL;
	}
	@Override
	public String getFeekbackUrl() {
		return FEEK_BACK_URL;
	}
	@Override
	public String getNetCheckUrl() {
		return NET_CHECK_URL;
	}
	@Override
	public String getLasyPlayUrl() {
		return LAST_PLAY_URL;
	}
	@Override
	public String getEPGFromServerUrl() {
		return EPG_FROM_SERVER_URL;
	}	@Override
	public String getDefaultUrlOfChannelXml() {
		return DEFAULT_CHANNEL_XML_URL;
	}
	

}
