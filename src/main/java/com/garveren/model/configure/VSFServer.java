/*
 * Supplies a fixed endpoint set on the www host, one constant per getter. It mirrors ReserveServer
 * field for field; only the host of its own server differs, and the third-party program-guide
 * template is shared.
 */
package com.garveren.model.configure;

public class VSFServer extends DynamicServer {
    private static final String TAG = "VSFServer";

    private static final String LOG_IN_URL = "http://www.tvportal.example:8080/api/login";
    /**
     * Format template with two positional slots: the channel goes first and the date second.
     */
    private static final String EPG_FROM_CNTV_URL = "http://tv.cntv.cn/index.php?action=zhibo-jiemu2&channel=%1$s&date=%2$s";
    /**
     * Host only, without scheme or path; request URLs are assembled around it elsewhere.
     */
    private static final String DEFAULT_CHANNEL_XML_URL = "www.tvportal.example";
    /**
     * Four positional slots in order: user id, EPG date, channel id and channel name. Values go in
     * unescaped, so callers must encode them.
     */
    private static final String EPG_FROM_SERVER_URL = "http://www.tvportal.example:8080/api/getepginfo?userid=%1$s&epgdate=%2$s&channelid=%3$s&channelname=%4$s";
    private static final String FEEK_BACK_URL = "http://www.tvportal.example:8080/api/feedback";
    /**
     * A bare host name, not a full URL.
     */
    private static final String NET_CHECK_URL = "www.tvportal.example";
    /**
     * Used verbatim, with no placeholders; the channel id is fixed in the query.
     */
    private static final String LAST_PLAY_URL = "http://www.tvportal.example/iptv/iptv_url/cctv/cntv.php?channel_id=1";

    public VSFServer() {
    }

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
    }

    @Override
    public String getDefaultUrlOfChannelXml() {
        return DEFAULT_CHANNEL_XML_URL;
    }
}
