/*
 * Names the urls table's columns and builds CONTENT_URLS_URI from an authority string equal to the
 * one the provider registers, so that URI resolves to the provider's URLS code.
 */
package com.garveren.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class UrlsTable {

	private UrlsTable() {
	}

	public static final class UrlsColumns implements BaseColumns {
		private UrlsColumns() {
		}
		public static final String URLID = "urlID";//播出列表id
		public static final String CHANNELTYPE = "channeltype";//频道类型
		public static final String ITEMORDER = "itemOrder";//条目顺序
		public static final String CHANNELID = "channelID";//所属频道id
		public static final String CHANNELURL = "channelURL";//查询地址
		public static final String AUTHORITY = "com.garveren.onlinetv";//标记
		public static final Uri CONTENT_URLS_URI = Uri.parse("content://" + AUTHORITY + "/urls");// URLS Uri
	}

}
