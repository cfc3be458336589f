/*
 * Names the columns of the playback table, which its description says holds replay entries or the
 * programme guide, and the content URI that OnlineTVProvider maps to that table. Two Java names
 * differ from the stored column names: CHANNELALTYPE stores channelType and DATE stores epgdate.
 */
package com.master.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 回看表 或者 节目单
 * 
 */
public class PlaybackTable
{
  private PlaybackTable()
  {
  }

  public static final class PlaybackColumns implements BaseColumns
  {
    private PlaybackColumns()
    {
    }

    public static final String AUTHORITY = "com.garveren.onlinetv";

    // 频道ID
    public static final String CHANNELID = "channelID";

    // 频道分类
    public static final String CHANNELALTYPE = "channelType";

    // 频道名
    public static final String CHANNELNAME = "channelName";

    // 频道别名
    public static final String CHANNELALIASNAME = "channelAliasName";
    
    // 频道名简拼
    public static final String CHANNELNAMEACRONYM = "channelNameAcronym";

    // 频道语音标签
    public static final String CHANNELVOICETAG = "channelVoiceTag";

    // 节目索引
    public static final String PROGRAMINDEX = "programIndex";

    // 节目名称
    public static final String PROGRAMNAME = "programName";

    // 节目名称简拼
    public static final String PROGRAMNAMEACRONYM = "programNameAcronym";
    
    // 开始时间
    public static final String STARTTIME = "startTime";

    // 结束时间
    public static final String ENDTIME = "endTime";

    // 节目播放地址
    public static final String PLAYBACKURLS = "playbackUrls";
    
    //epg日期
    public static final String DATE = "epgdate";

    /**
     * After each playback insert the provider appends the new rowid to this URI, notifies the
     * result and returns it.
     */
    public static final Uri CONTENT_PLAYBACK_URI = Uri.parse("content://"
        + AUTHORITY + "/playback");
  }
}
