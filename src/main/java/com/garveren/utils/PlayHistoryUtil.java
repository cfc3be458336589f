/*
 * Records recently played channels through a content provider: one playhistory row per channel
 * with typeStatus "0", plus rows in the shared urls table keyed by channelID with channeltype 1.
 * That channeltype keeps them apart from the favourites' channeltype 0 rows. insertPlayHistoryItem
 * removes any earlier entry for the channel, trims the table, and then writes the new rows, so the
 * newest play gets the highest _ID. getLastPlayHistory relies on that by sorting on _ID descending
 * and rebuilding only the first row with its urls. Provider errors are printed and swallowed.
 */
package com.garveren.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.garveren.master.dal.PlayHistoryTable;
import com.garveren.master.dal.UrlsTable;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.TvUrl;

import java.util.ArrayList;

public class PlayHistoryUtil {
    private Context mContext;
    /**
     * Fetched once in the constructor and used by every query, insert and delete.
     */
    private ContentResolver contentResolver;
    private final static String TAG = "com.garveren.utils/PlayHistoryUtil";
    private final static String TABLE_NAME_PLAYHISTORY = "playhistory";
    private final static String PLAYHISTORY_TYPESTATUS_CHANNEL = "0";
    
    public PlayHistoryUtil(Context context){
        this.mContext = context;
        contentResolver = context.getContentResolver();
    }
    
    /**
     * Returns a Channel for the most recent entry. When the query fails or the table has no
     * typeStatus "0" rows, the Channel is returned as freshly constructed.
     */
    public Channel getLastPlayHistory() {
        
        Channel myHistoryItem = new Channel();
               
        String szSelection = "typeStatus =?";
        String[] szSelectionArgs = new String[]{PLAYHISTORY_TYPESTATUS_CHANNEL};
        Cursor mCursor = null;
        try {       
            mCursor = contentResolver.query(
                    PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, null,
                    szSelection, szSelectionArgs, "_ID desc");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null cursor here means the query threw. An empty cursor is closed in this branch
        // because the close at the end is not reached.
        if (mCursor == null || mCursor.getCount() <= 0) {
            if(mCursor != null){
                mCursor.close();
            }
            return myHistoryItem;
        }       

        if (mCursor.moveToNext()) {
            int index = mCursor
                    .getColumnIndex("channelName");
            String nChannelName = mCursor.getString(index);
            
            index = mCursor
                    .getColumnIndex("channelAliasName");
            String nChannelAliName = mCursor.getString(index);
            
            index = mCursor
                    .getColumnIndex("channelType");
            int nChannelType = mCursor.getInt(index);
            
            index = mCursor
                    .getColumnIndex("channelVoiceTag");
            String nChannelVoiceTag = mCursor.getString(index);

            index = mCursor.getColumnIndex("channelID");
            int nChannelID = mCursor.getInt(index);

            index = mCursor
                    .getColumnIndex("channelPosition");
            int nChannelPosition = mCursor.getInt(index);

            
            
            // history item          
            myHistoryItem._id = nChannelID;
            // The channelType column holds what insertPlayHistoryItem wrote from _categoryId, so
            // the category survives the round trip.
            myHistoryItem._categoryId = nChannelType;
            myHistoryItem._serId = 0;
            myHistoryItem._name = nChannelName;
            Log.e(TAG, "getLastPlayHistory...nChannelName===" + nChannelName);
            myHistoryItem._aliasName = nChannelAliName;
            myHistoryItem._voiceTag = nChannelVoiceTag;
            ArrayList<TvUrl> tvUrls = new ArrayList<TvUrl>();
            
            int channelId = myHistoryItem._id;            

            // channeltype 1 selects only this channel's play history urls, not the favourites copy
            // stored under 0.
            String szSelection1 = "channelID=? and channeltype=?";
            String[] szSelectionArgs1 = new String[] {
                    String.valueOf(channelId),
                    String.valueOf(1) };

            Cursor cursor=null;
            try {
                cursor = contentResolver.query(
                        UrlsTable.UrlsColumns.CONTENT_URLS_URI, null,
                        szSelection1, szSelectionArgs1, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TvUrl tvUrl = new TvUrl();

                    index = cursor.getColumnIndex("channelURL");
                    String nChannelUrl = cursor.getString(index);

                    index = cursor.getColumnIndex("urlID");
                    int nUrlId = cursor.getInt(index);

                    tvUrl._srcUrl = nChannelUrl;
                    tvUrl._index = nUrlId;

                    // Null URLs are skipped, so _tvUrls can be shorter than the number of urls
                    // rows.
                    if (nChannelUrl != null) {
                        tvUrls.add(tvUrl);
                        TvDebug.print(TAG, "nChannelUrl==" + nChannelUrl);
                    }
                }
            }

            // Assigned even when the urls query failed, in which case the list is empty.
            myHistoryItem._tvUrls = tvUrls;            
            if (cursor != null) {
                cursor.close();
            }
        }
        
        if (mCursor != null) {
            mCursor.close();
        }
        return myHistoryItem;
    }
    
    
    /**
     * Adds the channel as the newest history entry and returns the Uri of the last insert that
     * succeeded. That is the last urls row if the channel has urls, otherwise the playhistory row,
     * or null if every insert failed.
     */
    public Uri insertPlayHistoryItem(Channel channel) {
        
        Uri mUri = null;
        
        // The values are built before the deletes but inserted only after trimming, so the new row
        // never counts toward the limit of 10.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("channelName", channel._name);
        mContentValues.put("channelAliasName", channel._aliasName);
        mContentValues.put("channelType", channel._categoryId);
        mContentValues.put("channelID", channel._id);
        mContentValues.put("channelPosition", 0);
        mContentValues.put("typeStatus", PLAYHISTORY_TYPESTATUS_CHANNEL);
        mContentValues.put("channelVoiceTag", channel._voiceTag);
       
        String channelName = channel._name;
        String sqlWhereClause = "channelName=?";
        String[] sqlWhereArgs = new String[] { channelName };
        // Deleting any row with the same name first moves a replayed channel to the top instead of
        // listing it twice.
        try {
            contentResolver.delete(
                    PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, sqlWhereClause,
                    sqlWhereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sqlWhereClause2 = "channelID=? and channeltype=?";
        String[] sqlWhereArgs2 = new String[] {
                String.valueOf(channel._id),
                String.valueOf(1) };
        try {
            contentResolver.delete(
                    UrlsTable.UrlsColumns.CONTENT_URLS_URI, sqlWhereClause2,
                    sqlWhereArgs2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor mCursor=null;
        try { 
            // No sort order is given, so the trim below removes rows in whatever order the
            // provider returns them.
            mCursor = contentResolver.query(
                    PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, null,
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int count = mCursor != null ? mCursor.getColumnCount() : -1;
        // When the query failed, trimming is skipped but the insert below still runs.
        if (mCursor != null && count >= 0) {
            int nCount = mCursor.getCount();
            // keep at most 10 history entries, removing the oldest ones
            if (nCount >= 10) {
                if (mCursor.moveToFirst()) {
                    do {

                        // nCount falls by one per deleted entry until 9 remain. With 12 rows, the
                        // first three are deleted (at counts 12, 11 and 10), leaving 9, and the
                        // insert below makes 10.
                        if (nCount >= 10) {
                            int index = mCursor
                                    .getColumnIndex("channelID");
                            int nChannelID = mCursor.getInt(index);

                            index = mCursor
                                    .getColumnIndex("channelName");
                            String nChannelName = mCursor.getString(index);

                            try {
                                String sqlWhereClause1 = "channelName=?";
                                String[] sqlWhereArgs1 = new String[] { nChannelName };

                                // Each trimmed entry loses its playhistory row by name and its
                                // urls rows by id, matching how they were written.
                                contentResolver.delete(
                                        PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI,
                                        sqlWhereClause1, sqlWhereArgs1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String sqlWhereClause3 = "channelID=? and channeltype=?";
                            String[] sqlWhereArgs3 = new String[] {
                                    String.valueOf(nChannelID),
                                    String.valueOf(1) };
                            try {
                                contentResolver
                                        .delete(UrlsTable.UrlsColumns.CONTENT_URLS_URI,
                                                sqlWhereClause3, sqlWhereArgs3);
                            } catch (Exception e) {
                                Log.e(TAG, "insertPlayHistoryItem...88888888");
                                e.printStackTrace();
                            }

                            nCount -= 1;
                        } else {
                            break;
                        }
                    } while (mCursor.moveToNext());
                }
            }
        }            
        if (mCursor != null) {
            mCursor.close();
        }
        
        try {
        //insert into playhistory table
            mUri = contentResolver.insert(PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI,
                    mContentValues);
        } catch (Exception e) {
            // If the playhistory insert fails, the urls rows are still inserted.
            e.printStackTrace();
        }
        
        ArrayList<TvUrl>  tvUrls = channel._tvUrls;
        
        //insert into table urls
        if (tvUrls != null && tvUrls.size() > 0) {
            int nCount = tvUrls.size();
            for (int i = 0; i < nCount; i++) {
                String channelUrl = tvUrls.get(i)._srcUrl;
                ContentValues contentValues = new ContentValues();
                contentValues
                        .put("channelID", channel._id);
                contentValues
                        .put("channelURL", channelUrl);
                // channeltype 1 must match what getLastPlayHistory and the deletes above query, or
                // these urls would never be found or removed.
                contentValues.put("channeltype",
                        1);
                // urlID stores TvUrl._index so that getLastPlayHistory can restore it.
                contentValues.put("urlID", tvUrls.get(i)._index);
                try {
                    mUri = contentResolver
                            .insert(UrlsTable.UrlsColumns.CONTENT_URLS_URI,
                                    contentValues);
                } catch (Exception e) {
                    Log.e(TAG, "insertPlayHistoryItem...1010101010");
                    e.printStackTrace();
                }
            }
        }   
        
        return mUri;
    }
}
