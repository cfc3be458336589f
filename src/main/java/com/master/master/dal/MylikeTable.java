/*
 * Groups the content URI and column names for the mylike table. DatabaseHelper builds both its
 * mylike and playhistory tables from these column constants.
 */
package com.master.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class MylikeTable {
    private MylikeTable() {}

    /**
     * BaseColumns adds the _ID constant, whose value matches the _id key column the tables
     * declare.
     */
    public static final class MylikeColumns implements BaseColumns {
        private MylikeColumns() {} 
        
        public static final String AUTHORITY = "com.garveren.onlinetv";
        
		/**
		 * Joins the content scheme, AUTHORITY and the mylike path, which matches the table name.
		 */
		public static final Uri CONTENT_MYLIKE_URI = Uri.parse("content://"+ AUTHORITY + "/mylike");
		
		//频道数据
		
		public static final String CHANNELID = "channelID";//频道ID
		public static final String CHANNELNAME = "channelName";//频道名称
		public static final String CHANNELALIASNAME = "channelAliasName";//频道别名
		public static final String CHANNELTYPE = "channelType";//频道类型
		
		public static final String CHANNELPOSITION = "channelPosition";//频道位置
		public static final String PROGRAMNAME = "programName";//节目名称
		public static final String CHANNELVOICETAG = "channelVoiceTag";// 频道语音标识
		public static final String CHANNELURL = "channelURL";// 频道真实播放地址
		public static final String TYPESTATUS = "typeStatus";// 控制播放频道类型
		
		public static final String ITEMORDER = "itemOrder";//排序子项
    }
}
