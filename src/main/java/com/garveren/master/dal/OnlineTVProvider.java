/*
 * Exposes five SQLite tables (playback, mylike, playhistory, urls, serialnumber) under one content
 * authority. A static UriMatcher maps each bare table path to a code, and every CRUD method
 * switches on that code to pick its table. onCreate opens a single database handle that query,
 * insert, delete and update all share, so onCreate must run before any of them. Queries register
 * the request URI for change notification, and writes call notifyChange so those cursors can
 * reload. Unknown URIs give null from query and insert, 0 from delete and update, and an
 * IllegalArgumentException from getType.
 */
package com.garveren.master.dal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.garveren.master.dal.MylikeTable.MylikeColumns;
import com.garveren.master.dal.PlayHistoryTable.PlayHistoryColumns;
import com.garveren.master.dal.PlaybackTable.PlaybackColumns;
import com.garveren.master.dal.SerialNumberTable.SerialNumberTableColumns;
import com.garveren.master.dal.UrlsTable.UrlsColumns;
import com.garveren.model.configure.TvDebug;

public class OnlineTVProvider extends ContentProvider {
	private static final boolean LOGD = true;
	private static final String TAG = OnlineTVProvider.class.getName();
	private DatabaseHelper mOpenHelper;
	/**
	 * Match codes returned by sUriMatcher; every switch below keys on them, so each must stay
	 * distinct.
	 */
	private static final int PLAYBACK = 0;// program recall db URI code
	private static final int MYLIKE = 1;// my like db URI code
	private static final int PLAYHISTORY = 2;// play history db URI code
	private static final int URLS = 3;
	private static final int SERIALNUMBER = 4;
	public static final String CONTENT_PLAYBACK_TYPE = "vnd.android.cursor.dir/vnd.moons.playback";
	public static final String CONTENT_MYLIKE_TYPE = "vnd.android.cursor.item/vnd.moons.mylike";
	/**
	 * Shared handle opened in onCreate; all table access goes through it, writes included.
	 */
	private SQLiteDatabase db;
	private static final UriMatcher sUriMatcher;
	static {
		// Only the five bare paths are registered, so a URI with an id segment, such as
		// CONTENT_PLAYBACK_URI with /5 appended as returned by insert, matches NO_MATCH and falls
		// to each switch's default.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(PlaybackColumns.AUTHORITY, "playback", PLAYBACK);
		sUriMatcher.addURI(PlaybackColumns.AUTHORITY, "mylike", MYLIKE);
		sUriMatcher.addURI(PlaybackColumns.AUTHORITY, "playhistory", PLAYHISTORY);
		sUriMatcher.addURI(PlaybackColumns.AUTHORITY, "urls", URLS);
		sUriMatcher.addURI(PlaybackColumns.AUTHORITY, "serialnumber", SERIALNUMBER);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		if(null != mOpenHelper){
			db = mOpenHelper.getReadableDatabase();
		}
		return (mOpenHelper == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (sUriMatcher.match(uri)) {
		case PLAYBACK:
			cursor = db.query("playback", projection, selection, selectionArgs, null, null, sortOrder);
			// Registering the request URI lets the notifyChange calls made by insert, delete and
			// update tell this cursor that its data changed.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        case MYLIKE:
        	cursor = db.query("mylike", projection, selection, selectionArgs, null, null, sortOrder);
        	cursor.setNotificationUri(getContext().getContentResolver(), uri);
        	break;
		case PLAYHISTORY:
			cursor = db.query("playhistory", projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case URLS:
			cursor = db.query("urls", projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
        	break;
		case SERIALNUMBER:
			cursor = db.query("serialnumber", projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
        	break;
        default:
        	// Unmatched URIs are logged and answered with null rather than an exception.
        	TvDebug.print(TAG, "query..........return null");
        	cursor = null;
        	break;
        }
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = "";
		switch (sUriMatcher.match(uri)) {
		case PLAYBACK:
			type = CONTENT_PLAYBACK_TYPE;
			break;
		case MYLIKE:
			type = CONTENT_MYLIKE_TYPE;
			break;
		case PLAYHISTORY:
			type = "vnd.android.cursor.dir/vnd.moons.playhistory";
			break;
		case URLS:
			type = "vnd.android.cursor.dir/vnd.moons.urls";
			break;
		case SERIALNUMBER:
			type = "vnd.android.cursor.dir/vnd.moons.serialnumber";
			break;
		default:
			// Unlike the data methods, an unknown URI here throws instead of returning an empty
			// result.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri retURI = null;
		if (mOpenHelper == null) {
			mOpenHelper = new DatabaseHelper(getContext());
		}
		switch (sUriMatcher.match(uri)) {
		case PLAYBACK:
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, and only a positive
			// id counts as success. For example, id 5 becomes CONTENT_PLAYBACK_URI with /5
			// appended, and that URI is notified and returned.
			long _ID = db.insert("playback", null, values);
			if (_ID > 0) {
				retURI = ContentUris.withAppendedId(PlaybackColumns.CONTENT_PLAYBACK_URI, _ID);
				getContext().getContentResolver().notifyChange(retURI, null);
			} else {
				// android.database.SQLException is unchecked, so the failure propagates to whoever
				// called the resolver.
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case MYLIKE:
			long _LIKEID = db.insert("mylike", null, values);
			if (_LIKEID > 0) {
				retURI = ContentUris.withAppendedId(MylikeColumns.CONTENT_MYLIKE_URI, _LIKEID);
				getContext().getContentResolver().notifyChange(retURI, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case PLAYHISTORY:
			long _HISTORYID = db.insert("playhistory", null, values);
			if (_HISTORYID > 0) {
				retURI = ContentUris.withAppendedId(PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, _HISTORYID);
				getContext().getContentResolver().notifyChange(retURI, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case URLS:
			long _URLID = db.insert("urls", null, values);
			if (_URLID > 0) {
				retURI = ContentUris.withAppendedId(UrlsColumns.CONTENT_URLS_URI, _URLID);
				getContext().getContentResolver().notifyChange(retURI, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case SERIALNUMBER:
			long _SERIALNUMBERID = db.insert("serialnumber", null, values);
			if (_SERIALNUMBERID > 0) {
				retURI = ContentUris.withAppendedId(SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, _SERIALNUMBERID);
				getContext().getContentResolver().notifyChange(retURI, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		// An unmatched URI inserts nothing and returns null.
		default:
			break;
		}

		return retURI;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case PLAYBACK:// delete playback record
			// A null selection removes every row of the table.
			count = db.delete("playback", selection, selectionArgs);
			// The request URI is notified even when no row matched the selection.
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MYLIKE:// delete my like record
			count = db.delete("mylike", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case PLAYHISTORY:
			count = db.delete("playhistory", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		    break;
		case URLS:
			count = db.delete("urls", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		    break;
		case SERIALNUMBER:
			count = db.delete("serialnumber", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		    break;
		// Unmatched URIs delete nothing and return 0.
		default:
			break;
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case PLAYBACK://update playback record
			// Columns absent from values keep their old contents, and the request URI is notified
			// even when count is 0.
			count = db.update("playback", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case SERIALNUMBER:
			count = db.update("serialnumber", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case MYLIKE:// update my liek
			count = db.update("mylike", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case PLAYHISTORY:
			count = db.update("playhistory", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case URLS:
			count = db.update("urls", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		// An unknown URI updates nothing and returns 0.
		default:
			break;
		}
		return count;
	}

	/**
	 * Drops the playback table on the shared handle. Any SQLException is discarded, so the caller
	 * cannot tell whether the drop ran.
	 */
	public void deleteTable() {
		String sql = "DROP TABLE IF EXISTS playback";
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
		}
	}
	
	public void addEPGPlayback() {
	}
}
