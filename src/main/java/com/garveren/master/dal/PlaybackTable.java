package com.garveren.master.dal;

import android.net.Uri;
import android.provider.BaseColumns;

public class PlaybackTable {
	private PlaybackTable(){}

	/**
	 * Column names for the playback table. CHANNELALTYPE holds "channelType" and DATE holds
	 * "epgdate", so the constant names do not match the column names.
	 */
	public static final class PlaybackColumns implements BaseColumns {
		private PlaybackColumns(){}
        /**
         * The authority must equal the one the provider registers paths under, or this URI will
         * not match.
         */
        public static final Uri CONTENT_PLAYBACK_URI = Uri.parse("content://"+ PlaybackColumns.AUTHORITY +"/playback");//playback record
        public static final String PROGRAMINDEX="programIndex";//program index
		public static final String PROGRAMNAME="programName";//program name
		public static final String CHANNELALTYPE="channelType";//channel type
		public static final String DATE="epgdate";//epg list date
		public static final String CHANNELVOICETAG = "channelVoiceTag";//voice tag
		public static final String CHANNELALIASNAME = "channelAliasName";//aliases name
		public static final String CHANNELNAME = "channelName";//channel name
		public static final String CHANNELNAMEACRONYM = "channelNameAcronym";//channel name acronym
		public static final String PROGRAMNAMEACRONYM = "programNameAcronym";//program name acronym
		public static final String CHANNELID = "channelID";//channel id
		public static final String STARTTIME="startTime";// start time
		public static final String ENDTIME="endTime";//end time
		public static final String PLAYBACKURLS="playbackUrls";//query urls
		public static final String AUTHORITY = "com.garveren.onlinetv";//provider flag
	}

}
