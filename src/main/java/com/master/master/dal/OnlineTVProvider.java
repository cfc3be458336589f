/*
 * Exposes five SQLite tables (playback, mylike, playhistory, urls, serialnumber) as a
 * ContentProvider, with a static UriMatcher mapping each path under one authority to its table.
 * onCreate opens the database once and keeps the handle in db, which query, insert, update, delete
 * and deleteTable all share, so onCreate must run before any of them. Query cursors are registered
 * for change notices on the request URI, and each matched write notifies resolvers, so observers
 * of a table see inserts, updates and deletes. The row URIs that insert returns are built from the
 * content URI constants in the matching table classes.
 */
package com.master.master.dal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.master.model.configure.TvDebug;

/**
 * OnlineTV 数据供给
 * 
 */

public class OnlineTVProvider extends ContentProvider
{
  /**
   * Serves five tables under the authority com.garveren.onlinetv, one URI path per table.
   */
  private static final String TAG = "com.garveren.master.dal.OnlineTVProvider";

  private static final boolean LOGD = true;

  /**
   * Helper that opens db. onCreate sets it and insert recreates it if it is null, but all table
   * access goes through db.
   */
  private DatabaseHelper mOpenHelper;

  // uri
  private static final int PLAYBACK = 0;

  private static final int MYLIKE = 1;

  private static final int PLAYHISTORY = 2;

  private static final int URLS = 3;

  private static final int SERIALNUMBER = 4;

  // content type
  public static final String CONTENT_PLAYBACK_TYPE = "vnd.android.cursor.dir/vnd.moons.playback";

  public static final String CONTENT_MYLIKE_TYPE = "vnd.android.cursor.dir/vnd.moons.mylike";

  /**
   * Built once in the static block below. match gives NO_MATCH (-1) for any path not added there,
   * which each switch sends to its default or past all cases.
   */
  private static final UriMatcher sUriMatcher = new UriMatcher(
      UriMatcher.NO_MATCH);

  /**
   * The one handle opened in onCreate and reused for every read and write; nothing in this class
   * closes it.
   */
  private SQLiteDatabase db;

  static
  {
    // Only exact single-segment paths are registered, so a row URI such as playback/5 matches
    // nothing and query returns null for it.
    sUriMatcher.addURI("com.garveren.onlinetv", "playback", PLAYBACK);
    sUriMatcher.addURI("com.garveren.onlinetv", "mylike", MYLIKE);
    sUriMatcher.addURI("com.garveren.onlinetv", "playhistory", PLAYHISTORY);
    sUriMatcher.addURI("com.garveren.onlinetv", "urls", URLS);
    sUriMatcher.addURI("com.garveren.onlinetv", "serialnumber", SERIALNUMBER);
  }

  @Override
  public boolean onCreate()
  {
    mOpenHelper = new DatabaseHelper(getContext());
    if (mOpenHelper != null)
    {
      // The handle opened here also serves insert, update, delete and deleteTable.
      db = mOpenHelper.getReadableDatabase();
    }
    return mOpenHelper != null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder)
  {
    Cursor cursor = null;
    // Each matched case queries one whole table with the caller's projection, selection, arguments
    // and order, without grouping. setNotificationUri ties the cursor to the request URI, so a
    // notifyChange on that URI from a write makes the cursor report a change. An unmatched URI is
    // logged and null is returned.
    switch (sUriMatcher.match(uri))
    {
      case PLAYBACK:
        cursor = db.query("playback", projection, selection, selectionArgs,
            null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;
      case MYLIKE:
        Cursor cursor_like = db.query("mylike", projection, selection,
            selectionArgs, null, null, sortOrder);
        cursor_like.setNotificationUri(getContext().getContentResolver(), uri);
        cursor = cursor_like;
        break;
      case PLAYHISTORY:
        cursor = db.query("playhistory", projection, selection,
            selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        break;
      case URLS:
        Cursor cursor_urls = db.query("urls", projection, selection,
            selectionArgs, null, null, sortOrder);
        cursor_urls.setNotificationUri(getContext().getContentResolver(), uri);
        cursor = cursor_urls;
        break;
      case SERIALNUMBER:
        Cursor cursor_serialnumber = db.query("serialnumber", projection,
            selection, selectionArgs, null, null, sortOrder);
        cursor_serialnumber.setNotificationUri(getContext()
            .getContentResolver(), uri);
        cursor = cursor_serialnumber;
        break;
      default:
    	  TvDebug.print(TAG, "query..........return null");
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri)
  {
    String result;
    // Each of the five tables has a directory MIME type; any other URI throws.
    switch (sUriMatcher.match(uri))
    {
      case PLAYBACK:
        result = CONTENT_PLAYBACK_TYPE;
        break;
      case MYLIKE:
        result = CONTENT_MYLIKE_TYPE;
        break;
      case PLAYHISTORY:
        result = "vnd.android.cursor.dir/vnd.moons.playhistory";
        break;
      case URLS:
        result = "vnd.android.cursor.dir/vnd.moons.urls";
        break;
      case SERIALNUMBER:
        result = "vnd.android.cursor.dir/vnd.moons.serialnumber";
        break;
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return result;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    // Only the helper is recreated; the insert itself still runs on db from onCreate.
    if (mOpenHelper == null)
    {
      mOpenHelper = new DatabaseHelper(getContext());
    }
    long rowID = 0;
    Uri rowUri = null;
    // An unmatched URI falls past every case and returns null without inserting anything.
    switch (sUriMatcher.match(uri))
    {
      case PLAYBACK:
        rowID = db.insert("playback", null, values);
        // db.insert returns the new rowid, or -1 on error, so rowID > 0 means success. For
        // example, rowid 7 gives CONTENT_PLAYBACK_URI with /7 appended, which is notified and
        // returned. The break sits inside the success branch because the else branch always
        // throws, so no case falls through.
        if (rowID > 0)
        {
          rowUri = ContentUris.withAppendedId(
              PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, rowID);
          getContext().getContentResolver().notifyChange(rowUri, null);
          break;
        }
        else
        {
          throw new SQLException("Failed to insert row into " + uri);
        }
      case MYLIKE:
        rowID = db.insert("mylike", null, values);
        if (rowID > 0)
        {
          rowUri = ContentUris.withAppendedId(
              MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, rowID);
          getContext().getContentResolver().notifyChange(rowUri, null);
          break;
        }
        else
        {
          throw new SQLException("Failed to insert row into " + uri);
        }
      case PLAYHISTORY:
        rowID = db.insert("playhistory", null, values);
        if (rowID > 0)
        {
          rowUri = ContentUris.withAppendedId(
              PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI,
              rowID);
          getContext().getContentResolver().notifyChange(rowUri, null);
          break;
        }
        else
        {
          throw new SQLException("Failed to insert row into " + uri);
        }
      case URLS:
        rowID = db.insert("urls", null, values);
        if (rowID > 0)
        {
          rowUri = ContentUris.withAppendedId(
              UrlsTable.UrlsColumns.CONTENT_URLS_URI, rowID);
          getContext().getContentResolver().notifyChange(rowUri, null);
          break;
        }
        else
        {
          throw new SQLException("Failed to insert row into " + uri);
        }
      case SERIALNUMBER:
        rowID = db.insert("serialnumber", null, values);
        if (rowID > 0)
        {
          rowUri = ContentUris.withAppendedId(
              SerialNumberTable.SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, rowID);
          getContext().getContentResolver().notifyChange(rowUri, null);
          break;
        }
        else
        {
          throw new SQLException("Failed to insert row into " + uri);
        }
    }
    return rowUri;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    int count = 0;
    // Deletes the matching rows (all rows when selection is null) and notifies the table URI even
    // when count is 0. An unmatched URI deletes nothing and returns 0.
    switch (sUriMatcher.match(uri))
    {
      case PLAYBACK:
        count = db.delete("playback", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        break;
      case MYLIKE:
        int count_like = db.delete("mylike", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        count = count_like;
        break;
      case PLAYHISTORY:
        count = db.delete("playhistory", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        break;
      case URLS:
        int count_urls = db.delete("urls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        count = count_urls;
        break;
      case SERIALNUMBER:
        int count_serialnumber = db.delete("serialnumber", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        count = count_serialnumber;
        break;
    }
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs)
  {
    // updateCount is the number of rows that db.update changed; the notification for the request
    // URI goes out whatever that count is.
    int updateCount = 0;
    // Each of the five tables updates itself; an unmatched URI updates nothing.
    switch (sUriMatcher.match(uri))
    {
      case PLAYBACK:
        updateCount = db.update("playback", values, selection,
            selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        break;
      case PLAYHISTORY:
        updateCount = db.update("playhistory", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        break;
      case URLS:
        updateCount = db.update("urls", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        break;
      case SERIALNUMBER:
        int update_serialnumber = db.update("serialnumber", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        updateCount = update_serialnumber;
        break;
      case MYLIKE:
        int update_like = db.update("mylike", values, selection,
            selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        updateCount = update_like;
        break;
      default:
        break;
    }
    return updateCount;
  }

  /**
   * Drops the playback table outright. Any SQLException is swallowed, so callers get no sign that
   * the drop failed.
   */
  public void deleteTable()
  {
    String sql = "DROP TABLE IF EXISTS playback";
    try
    {
      db.execSQL(sql);
    }
    catch (SQLException e)
    {
    }
  }

  /** 添加节目单 **/
  public void addEPGPlayback()
  {

  }

}
