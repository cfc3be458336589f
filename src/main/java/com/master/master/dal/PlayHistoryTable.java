/*
 * Defines the column names of the playhistory table and its content URI. OnlineTVProvider maps
 * this URI to the playhistory table and uses it as the base for the row URIs that insert returns.
 * Both classes have private constructors and serve only as holders of constants, with _ID and
 * _COUNT coming from BaseColumns.
 */
package com.master.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 播放历史记录 playhistory
 * 
 */
public class PlayHistoryTable
{
  private PlayHistoryTable()
  {

  }

  public static final class PlayHistoryColumns implements BaseColumns
  {
    private PlayHistoryColumns()
    {

    }

    public static final String AUTHORITY = "com.garveren.onlinetv";

    // 频道分类
    public static final String CHANNELTYPE = "channelType";

    // 频道ID
    public static final String CHANNELID = "channelID";

    // 频道名
    public static final String CHANNELNAME = "channelName";

    // 频道别名
    public static final String CHANNELALIASNAME = "channelAliasName";

    // 频道语音标签
    public static final String CHANNELVOICETAG = "channelVoiceTag";

    // 节目名称
    public static final String PROGRAMNAME = "programName";

    // 排列顺序
    public static final String ITEMORDER = "itemOrder";

    // 频道播放位置
    public static final String CHANNELPOSITION = "channelPosition";

    // 频道播放URL
    public static final String CHANNELURL = "channelURL";

    // 分组
    public static final String TYPESTATUS = "typeStatus";

    /**
     * Its authority and path match those registered in the provider's UriMatcher, so a query on
     * this URI reaches the playhistory table.
     */
    public static final Uri CONTENT_PLAYHISTORY_URI = Uri
        .parse("content://" + AUTHORITY + "/playhistory");

  }

}
