/*
 * Supplies endpoints as DynamicServer getters, with the same paths, ports and query templates as
 * ReserveServer but a different host. Each getter returns one fixed constant. The EPG templates
 * take positional String.format arguments, and the net check and channel XML values are bare host
 * names.
 */
package com.master.model.configure;

public class VSFServer extends DynamicServer {
	private static final String TAG = "VSFServer";
	// =================constants===================
	private static final String LOG_IN_URL = "http://www.tvservice.example:8080/api/login";
	/**
	 * Channel goes in %1$s and date in %2$s.
	 */
	private static final String EPG_FROM_CNTV_URL = "http://tv.cntv.cn/index.php?action=zhibo-jiemu2&channel=%1$s&date=%2$s";
	private static final String FEEK_BACK_URL = "http://www.tvservice.example:8080/api/feedback";
	private static final String NET_CHECK_URL = "www.tvservice.example";
	private static final String LAST_PLAY_URL = "http://www.tvservice.example/iptv/iptv_url/cctv/cntv.php?channel_id=1";
	/**
	 * Arguments in order are user id, EPG date, channel id and channel name.
	 */
	private static final String EPG_FROM_SERVER_URL = "http://www.tvservice.example:8080/api/getepginfo?userid=%1$s&epgdate=%2$s&channelid=%3$s&channelname=%4$s";
	private static final String DEFAULT_CHANNEL_XML_URL = "www.tvservice.example";
	
	// =================end constants===================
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
