/*
 * Static checks that classify playback URLs by scheme prefix or regular expression, used to choose
 * how each URL is played or resolved. Every check returns false for null or empty input. Prefix
 * matching is case-sensitive except in preferPlayByVlc, which lowercases first.
 */
package com.master.controller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFilter {

	public final static String URL_FORMAT_FUN = "fun://";

	public final static String URL_FORMAT_REGULAR = "^(([^\\s:/]+://)(?:" + UrlFilter.URL_FORMAT_PROXY_MANGGUO + "|proxy.vsf123.com)?)";

	public static final String URL_FORMAT_PPLIVE_P2P = "pplive://";

	public static final String URL_FORMAT_MANGGUO_TV = "http://interface.hifuntv.com";

	public final static String URL_FORMAT_PROXY_MANGGUO = "interface.hifuntv.com";

	public final static String URL_FORMAT_CNTV_M3U8 = "cntvm3u8://";

	public final static String URL_FORMAT_NEW_CNTV = "reservecntv://";

	public final static String URL_FORMAT_MYPPTV = "mypptv://";

	public final static String URL_FORMAT_LETV_M3U8 = "letvm3u8://";

	public static final String URL_FORMAT_RESERVE = "reserve://";

	public static final String URL_FORMAT_WASU_M3U8 = "wasum3u8://";

	public static final String URL_FORMAT_WASU_P2P = "wasup2p://";

	public static final String URL_FORMAT_WITHOUT_HANDLE="^(rtmp|mms|rtsp|http|https)://";

	public static final String RESERVE_URL_FORMAT = "^reserve([0-9a-zA-Z]*)?://[^\\s]*$";

	public static final String[] SOFT_DECODE_URL_FORMATS = { "rtmp://", "mms://", "rtsp://" };

	/**
	 * 判断是否应该用VLC播放
	 */
	public static boolean preferPlayByVlc(String url) {

		if (url != null && !"".equals(url)) {
			String decodeUrl = url.toLowerCase();
			for (String formats : SOFT_DECODE_URL_FORMATS) {
				if (decodeUrl.startsWith(formats)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否是芒果格式,芒果URL
	 */
	public static boolean isMengguoTvUrl(String url) {

		return url != null && !"".equals(url) && url.startsWith(UrlFilter.URL_FORMAT_MANGGUO_TV);
	}

	/**
	 * 判断是否是ppLive P2P用URL，PPLIVE URL
	 */
	public static boolean isPpliveP2pUrl(String url) {

		return url != null && !"".equals(url) && url.startsWith(UrlFilter.URL_FORMAT_PPLIVE_P2P);
	}

	/**
	 * 判断是否是LETV 乐视URL
	 */
    public static boolean isLetvP2PUrl(String url) {
        boolean result=false;
        if (url != null && !"".equals(url)) {
        	
        	if(url.startsWith(URL_FORMAT_LETV_M3U8)){
        		result=true;
        	}else{

        		url.indexOf("letv");
        		url.indexOf("stream_id=");
        		url.indexOf("&tag");
        	}

        }
        return result;
    }

	/**
	 * 判断是否是芒果URL
	 */
	public static boolean isMoonsProtectedUrl(String url) {

		// Requires both the proxy prefix and the host appearing anywhere later in the string.
		return url != null && !"".equals(url) && url.startsWith("http://proxy.vsf123.com") && url.contains("interface.hifuntv.com");
	}

	/**
	 * 判断是否是CNTV URL CNTV格式：以cntvm3u8://开头
	 */
	public static boolean isCNTVM3u8FormatUrl(String url) {

		return url != null && !"".equals(url) && url.startsWith(URL_FORMAT_CNTV_M3U8);
	}
	
	/**
	 * 判断是否是华数点播的URL 华数点播格式：以wasum3u8://开头
	 */
	public static boolean isWasuM3u8FormatUrl(String url) {
		return url != null && !"".equals(url) && url.startsWith(URL_FORMAT_WASU_M3U8);
	}

	/**
	 * 判断是否是华数P2P的URL 华数P2P格式：以wasup2p://开头
	 */

	public static boolean isWasuP2PUrl(String url) {
		return url != null && !"".equals(url) && url.startsWith(URL_FORMAT_WASU_P2P);
	}


	/**
	 * 是否符合预留保留的URL形式
	 * @param url
	 *            URL
	 * @return 符合返回true
	 */
	public static boolean matchReserveUrl(String url) {
		boolean result = false;
		if (url != null && !"".equals(url)) {
			// Compiled on every call; matches() demands the entire URL fit the pattern, not just a
			// prefix.
			Pattern pattern = Pattern.compile(RESERVE_URL_FORMAT);
			Matcher matcher = pattern.matcher(url);
			if (matcher.matches()) {
				result = true;
			}
		}
		return result;
	}
}
