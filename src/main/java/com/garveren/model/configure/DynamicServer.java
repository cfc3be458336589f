/*
 * Abstract set of endpoint getters, each implemented with a fixed string by ReserveServer and
 * VSFServer. Swapping the instance redirects login, program guide, feedback, network check and
 * last-play requests together. Some getters return format templates, others bare host names.
 */
package com.garveren.model.configure;

public abstract class DynamicServer {
    // 登录的url
    public abstract String getLoginUrl();

    // 从第三方可获得节目单的url, 如cntv
    public abstract String getEPGFromCNTVServerUrl();

    // 从自家获得节目单url
    public abstract String getEPGFromServerUrl();

    // 获得默认apk更新的url,主要用于网络请求的拼接
    public abstract String getDefaultUrlOfChannelXml();

    // 意见反馈的url
    public abstract String getFeekbackUrl();

    // 网络检查的服务器地址
    public abstract String getNetCheckUrl();

    // 上次退出时, 播放的时间和频道信息的url
    public abstract String getLasyPlayUrl();
}
