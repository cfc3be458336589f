/*
 * Column names and content URI for the urls table served by OnlineTVProvider. Unlike the other
 * tables, the channel type column here is spelled channeltype.
 */
package com.master.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class UrlsTable
{
  private UrlsTable()
  {
  }
  
  public static final class UrlsColumns implements BaseColumns
  {
    private UrlsColumns()
    {
    }

    public static final String AUTHORITY = "com.garveren.onlinetv";

    // 频道的ID
    public static final String CHANNELID = "channelID";

    // URLS的ID
    public static final String URLID = "urlID";
    
    //频道的分类
    public static final String CHANNELTYPE = "channeltype";

    // 频道播放的URL
    public static final String CHANNELURL = "channelURL";

    // URL的排列顺序
    public static final String ITEMORDER = "itemOrder";


    /**
     * After each insert into urls the provider appends the new rowid to this URI, notifies it and
     * returns it.
     */
    public static final Uri CONTENT_URLS_URI = Uri.parse("content://"
        + AUTHORITY + "/urls");

  }
}
