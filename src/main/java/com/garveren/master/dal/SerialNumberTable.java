/*
 * Names the serialnumber table's columns and builds its content URI from an authority string equal
 * to the one the provider's UriMatcher registers. CONTENT_SERIALNUMBER_URI therefore resolves to
 * the provider's SERIALNUMBER code.
 */
package com.garveren.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class SerialNumberTable {

	/**
	 * Implementing BaseColumns adds the standard _ID and _COUNT column names.
	 */
	public static final class SerialNumberTableColumns implements BaseColumns {
		private SerialNumberTableColumns() {
		}
		public static final String SERIALNUMBER = "serialnumber";//serial number
		public static final String CHANNELID = "channelID";//channel id
		public static final String CATEGORYID = "categoryId";//category id
		public static final String CHANNELNAME = "channelName";//channel name
		public static final String AUTHORITY = "com.garveren.onlinetv";//provider flag
		public static final Uri CONTENT_SERIALNUMBER_URI = Uri.parse("content://" + AUTHORITY + "/serialnumber");
	}

}
