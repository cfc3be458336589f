package com.garveren.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class PlayHistoryTable {
	private PlayHistoryTable() {
	}

	/**
	 * Column names for the playhistory table. _ID and _COUNT come from BaseColumns.
	 */
	public static final class PlayHistoryColumns implements BaseColumns {
		private PlayHistoryColumns() {
		}
		/**
		 * AUTHORITY is a compile-time constant, so it is inlined here even though it is declared
		 * further down. It must equal the authority the provider's matcher uses.
		 */
		public static final Uri CONTENT_PLAYHISTORY_URI = Uri.parse("content://" + PlayHistoryColumns.AUTHORITY + "/playhistory");// playhistory record
		public static final String PROGRAMNAME = "programName";//program name
		public static final String CHANNELTYPE = "channelType";//channel type
		public static final String CHANNELVOICETAG = "channelVoiceTag";//voice tag
		public static final String CHANNELALIASNAME = "channelAliasName";//aliases name
		public static final String CHANNELNAME = "channelName";//channel name
		public static final String CHANNELPOSITION = "channelPosition";//play position
		public static final String TYPESTATUS = "typeStatus";//channel use type
		public static final String ITEMORDER = "itemOrder";//the record order at the list
		public static final String CHANNELID = "channelID";//channel id
		public static final String CHANNELURL = "channelURL";//query url
		public static final String AUTHORITY = "com.garveren.onlinetv";//provider flag
	}

}
