/*
 * Supplies a fixed endpoint set on the reserve host, with every getter returning a constant. It
 * matches VSFServer path for path and differs only in the host of its own server; the third-party
 * program-guide template is identical in both.
 */
package com.garveren.model.configure;

public class ReserveServer extends DynamicServer {
    private static final String TAG = "ReserveServer";

    private static final String LOG_IN_URL = "http://reserve.tvportal.example:8080/api/login";
    /**
     * Positional String.format template: the first argument fills the channel parameter and the
     * second fills the date parameter.
     */
    private static final String EPG_FROM_CNTV_URL = "http://tv.cntv.cn/index.php?action=zhibo-jiemu2&channel=%1$s&date=%2$s";
    /**
     * Host name only, with no scheme or path, so callers must build full request URLs around it.
     */
    private static final String DEFAULT_CHANNEL_XML_URL = "reserve.tvportal.example";
    /**
     * Takes four positional arguments in order: user id, EPG date, channel id and channel name.
     * String.format inserts them unescaped, so a channel name with spaces or non-ASCII characters
     * must be URL-encoded first.
     */
    private static final String EPG_FROM_SERVER_URL = "http://reserve.tvportal.example:8080/api/getepginfo?userid=%1$s&epgdate=%2$s&channelid=%3$s&channelname=%4$s";
    private static final String FEEK_BACK_URL = "http://reserve.tvportal.example:8080/api/feedback";
    /**
     * Bare host rather than a URL, unlike the login and feedback constants.
     */
    private static final String NET_CHECK_URL = "reserve.tvportal.example";
    /**
     * Contains no placeholders, so callers use it as is; the channel id is fixed inside the query.
     */
    private static final String LAST_PLAY_URL = "http://reserve.tvportal.example/iptv/iptv_url/cctv/cntv.php?channel_id=1";

    public ReserveServer() {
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
