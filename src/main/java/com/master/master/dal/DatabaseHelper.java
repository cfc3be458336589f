/*
 * Opens a local SQLite database and defines its five tables. SQLiteOpenHelper calls onCreate when
 * the file is first opened and onUpgrade when the stored schema version is below DATABASE_VERSION.
 * onUpgrade drops every table and rebuilds the schema, so any version change discards all saved
 * rows.
 */
package com.master.master.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.master.model.configure.TvDebug;

public class DatabaseHelper extends SQLiteOpenHelper {
	/*
	 * database name and version.
	 */
	private static final String TAG = "DatabaseHelper";
	public static  final String DATABASE_NAME = "online_tv.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which empties every table.
	 */
	public static final int DATABASE_VERSION = 10;
	private final Context mContext;
	public static final String TABLE_NAME_PLAYBACK = "playback";
	public static final String TABLE_NAME_MYLIKE = "mylike";
	public static final String TABLE_NAME_PLAYHISTORY = "playhistory";
	public static final String TABLE_NAME_URLS = "urls";
	public static final String TABLE_NAME_SERIALNUMBER = "serialnumber";

	
	private static final String CREATE_TABLE_PLAYBACK = "CREATE TABLE "
			+ TABLE_NAME_PLAYBACK + " (_id INTEGER PRIMARY KEY,"
			+ "channelID" + "  INTEGER,"
			+ "channelName" + " TEXT,"
			+ "channelNameAcronym" + " TEXT,"
			+ "channelAliasName" + " TEXT,"
			+ "channelType" + "  INTEGER,"
			
			+ "epgdate" + " TEXT," 
			+ "startTime"  + " TEXT,"
			+ "endTime"  + " TEXT,"
			+ "programName" + "  TEXT,"
			+ "programNameAcronym" + "  TEXT,"
			+ "programIndex" + " INTEGER,"
			+ "channelVoiceTag" + " TEXT,"
			+ "playbackUrls" + " TEXT" + ");";
	/**
	 * The mylike and playhistory tables both take their columns from MylikeColumns, so a change
	 * there alters both schemas. Existing installs only see the change after a version bump,
	 * because onCreate doesn't run again.
	 */
	private static final String CREATE_TABLE_MYLIKE = "CREATE TABLE "
			+ TABLE_NAME_MYLIKE + " (_id INTEGER PRIMARY KEY,"
			+ MylikeTable.MylikeColumns.CHANNELID + "  INTEGER,"
			+ MylikeTable.MylikeColumns.CHANNELNAME + " TEXT,"
			+ MylikeTable.MylikeColumns.CHANNELALIASNAME + " TEXT,"
			+ MylikeTable.MylikeColumns.CHANNELTYPE + "  INTEGER,"
			
			+ MylikeTable.MylikeColumns.CHANNELPOSITION + "  INTEGER,"
			+ MylikeTable.MylikeColumns.PROGRAMNAME + "  TEXT,"			
			+ MylikeTable.MylikeColumns.CHANNELVOICETAG + " TEXT,"
			+ MylikeTable.MylikeColumns.CHANNELURL + "  TEXT,"
			+ MylikeTable.MylikeColumns.TYPESTATUS + "  INTEGER,"
			+ MylikeTable.MylikeColumns.ITEMORDER + " INTEGER" + ");";
	/**
	 * Unlike the other tables, _id here is AUTOINCREMENT, so SQLite never reuses the id of a
	 * deleted row.
	 */
	private static final String CREATE_TABLE_PLAYHISTORY = "CREATE TABLE "
			+ TABLE_NAME_PLAYHISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ MylikeTable.MylikeColumns.CHANNELID + "  INTEGER,"
			+ MylikeTable.MylikeColumns.CHANNELNAME + " TEXT,"
			+ MylikeTable.MylikeColumns.CHANNELALIASNAME + " TEXT,"
			+ MylikeTable.MylikeColumns.CHANNELTYPE + "  INTEGER,"
			
			+ MylikeTable.MylikeColumns.CHANNELPOSITION + "  INTEGER,"
			+ MylikeTable.MylikeColumns.PROGRAMNAME + "  TEXT,"			
			+ MylikeTable.MylikeColumns.CHANNELVOICETAG + " TEXT,"
			+ MylikeTable.MylikeColumns.CHANNELURL + "  TEXT,"
			+ MylikeTable.MylikeColumns.TYPESTATUS + "  INTEGER,"
			+ MylikeTable.MylikeColumns.ITEMORDER + " INTEGER" + ");";
	/**
	 * Column names here are written out literally. SQLite matches column names case-insensitively,
	 * so a query naming channelType still finds channeltype.
	 */
	private static final String CREATE_TABLE_URLS = "CREATE TABLE "
			+ TABLE_NAME_URLS + " (_id INTEGER PRIMARY KEY,"
			+ "channelID" + "  INTEGER,"
			+ "urlID" + "  INTEGER,"
			+ "channeltype" + "  INTEGER,"
			+ "channelURL" + "  TEXT,"
			+ "itemOrder" + " INTEGER" + ");";

	private static final String CREATE_TABLE_SERIALNUMBER = "CREATE TABLE "
			+ TABLE_NAME_SERIALNUMBER + " (_id INTEGER PRIMARY KEY,"
			+ "channelID" + "  INTEGER,"
			+ "categoryId" + "  INTEGER,"
			+ "serialnumber"
			+ "  INTEGER," + "channelName"
			+ "  TEXT " + ");";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TvDebug.print(TAG, "creating new database");

		// These CREATE TABLE statements lack IF NOT EXISTS, so they must run only on an empty
		// database or after onUpgrade has dropped every table.
		db.execSQL(CREATE_TABLE_PLAYBACK);
		db.execSQL(CREATE_TABLE_MYLIKE);
		db.execSQL(CREATE_TABLE_PLAYHISTORY);
		db.execSQL(CREATE_TABLE_URLS);
		db.execSQL(CREATE_TABLE_SERIALNUMBER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TvDebug.print(TAG, "onUpgrade triggered");
		// The drops use the same name constants as the create statements, so the two lists stay in
		// step; onCreate then rebuilds the full schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLAYBACK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MYLIKE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLAYHISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_URLS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SERIALNUMBER);
		onCreate(db);
	}

}
