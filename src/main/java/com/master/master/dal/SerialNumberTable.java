/*
 * Column names and content URI for the serialnumber table, which OnlineTVProvider resolves through
 * its serialnumber path.
 */
package com.master.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class SerialNumberTable
{
  public static final class SerialNumberTableColumns implements BaseColumns
  {
    private SerialNumberTableColumns()
    {
    }

    public static final String AUTHORITY = "com.garveren.onlinetv";
    
    // 频道名
    public static final String CHANNELNAME = "channelName";

    // 频道ID
    public static final String CHANNELID = "channelID";
    
    // 目录
    public static final String CATEGORYID = "categoryId";
    
    public static final String SERIALNUMBER = "serialnumber";

    /**
     * After an insert into serialnumber the provider appends the new rowid to this URI and
     * notifies it.
     */
    public static final Uri CONTENT_SERIALNUMBER_URI = Uri.parse("content://"
        + AUTHORITY + "/serialnumber");
  }
}
