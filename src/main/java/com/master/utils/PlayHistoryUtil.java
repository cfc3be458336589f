/*
 * Keeps a play history of channels in the play-history content provider. Each channel's stream
 * addresses are stored as urls-table rows tagged channeltype 1, apart from favourites, which use
 * 0. insertPlayHistoryItem removes any earlier record with the same name and its urls, trims old
 * rows once ten or more exist, then writes the channel and its url rows. getLastPlayHistory reads
 * back the row with the highest _ID and reattaches its urls. Each provider call catches and prints
 * its own exception.
 */
package com.master.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.master.master.dal.PlayHistoryTable;
import com.master.master.dal.UrlsTable;
import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.TvUrl;

import java.util.ArrayList;

public class PlayHistoryUtil {
    private static final String TAG = "com.garveren.utils/PlayHistoryUtil";
    /**
     * Resolver taken once from the context in the constructor and used for every call.
     */
    private ContentResolver contentResolver;
    private Context mContext;

    private static final String TABLE_NAME_PLAYHISTORY = "playhistory";

    // 播放历史类型状态：频道
    private static final String PLAYHISTORY_TYPESTATUS_CHANNEL = "0";

    public PlayHistoryUtil(Context context) {
        this.mContext = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns the most recent channel by sorting on _ID descending and reading only the first row.
     * On a null cursor or no rows, it returns a new Channel with only default field values, never
     * null.
     */
    public Channel getLastPlayHistory() {
        Cursor mCursor = null;
        String szSelection;
        String szSelectionArgs[] = new String[1];
        szSelection = "typeStatus =?";
        szSelectionArgs[0] = PLAYHISTORY_TYPESTATUS_CHANNEL;
        try {
            mCursor = contentResolver.query(PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, null,
                    szSelection, szSelectionArgs, "_ID desc");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Channel myHistoryItem = new Channel();

        if (mCursor == null) {
            return myHistoryItem;
        }

        if (mCursor.getCount() <= 0) {
            mCursor.close();
            return myHistoryItem;
        }

        if (mCursor.moveToNext()) {
            String nChannelName = null;
            String nChannelAliName = null;
            String nChannelVoiceTag = null;
            int nChannelType = -1;
            int nChannelID = -1;
            int nChannelPostion = -1;
            int index;

            index = mCursor.getColumnIndex("channelName");
            nChannelName = mCursor.getString(index);

            index = mCursor.getColumnIndex("channelAliasName");
            nChannelAliName = mCursor.getString(index);

            index = mCursor.getColumnIndex("channelType");
            nChannelType = mCursor.getInt(index);

            index = mCursor.getColumnIndex("channelVoiceTag");
            nChannelVoiceTag = mCursor.getString(index);

            index = mCursor.getColumnIndex("channelID");
            nChannelID = mCursor.getInt(index);

            index = mCursor.getColumnIndex("channelPosition");
            nChannelPostion = mCursor.getInt(index);

            myHistoryItem._id = nChannelID;
            // The channelType column holds the channel's category id, as written by
            // insertPlayHistoryItem.
            myHistoryItem._categoryId = nChannelType;
            // _serId is not stored, so it comes back as 0 on every read.
            myHistoryItem._serId = 0;
            myHistoryItem._name = nChannelName;
            Log.e(TAG, "getLastPlayHistory...nChannelName===" + nChannelName);
            myHistoryItem._aliasName = nChannelAliName;
            myHistoryItem._voiceTag = nChannelVoiceTag;

            ArrayList<TvUrl> tvUrls = new ArrayList<TvUrl>();
            Cursor cursor = null;
            String szSelection1;
            String szSelectionArgs1[] = new String[2];
            int channelId = myHistoryItem._id;
            szSelection1 = "channelID=? and channeltype=?";
            szSelectionArgs1[0] = String.valueOf(channelId);
            // channeltype 1 selects history url rows, the value insertPlayHistoryItem writes.
            szSelectionArgs1[1] = String.valueOf(1);
            try {
                cursor = contentResolver.query(UrlsTable.UrlsColumns.CONTENT_URLS_URI, null, szSelection1,
                        szSelectionArgs1, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String nChannelUrl = null;
                        int nUrlId = -1;

                        TvUrl tvUrl = new TvUrl();
                        index = cursor.getColumnIndex("channelURL");
                        nChannelUrl = cursor.getString(index);

                        index = cursor.getColumnIndex("urlID");
                        nUrlId = cursor.getInt(index);

                        tvUrl._srcUrl = nChannelUrl;
                        tvUrl._index = nUrlId;

                        // Url rows with a null address are skipped.
                        if (nChannelUrl != null) {
                            tvUrls.add(tvUrl);
                            TvDebug.print(TAG, "nChannelUrl==" + nChannelUrl);
                        }

                    }

                }
            }
            // This is assigned even when the url cursor was null or empty, so _tvUrls is then an
            // empty list rather than left unset.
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
     * Moves the channel to the newest position in the history and stores its urls. Returns the Uri
     * of the last successful insert: the last url row, or the channel row when _tvUrls is null or
     * empty.
     */
    public Uri insertPlayHistoryItem(Channel channel) {
        ContentValues values;
        values = new ContentValues();
        values.put("channelName", channel._name);
        values.put("channelAliasName", channel._aliasName);
        // The category id goes into channelType and is read back as _categoryId.
        values.put("channelType", Integer.valueOf(channel._categoryId));
        values.put("channelID", Integer.valueOf(channel._id));
        values.put("channelPosition", Integer.valueOf(0));
        values.put("typeStatus", PLAYHISTORY_TYPESTATUS_CHANNEL);
        values.put("channelVoiceTag", channel._voiceTag);

        // 播放过的，在删除一遍
        String whereClause;
        // Deleting by name first means replaying a channel moves it to newest instead of adding a
        // second row.
        String[] whereArgs = new String[1];
        whereClause = "channelName=?";
        whereArgs[0] = channel._name;
        try {
            contentResolver.delete(PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, whereClause,
                    whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 若已经存在，删除url
        String whereClause2;
        String[] whereArgs2 = new String[2];
        whereClause2 = "channelID=? and channeltype=?";
        whereArgs2[0] = String.valueOf(channel._id);
        // Only channeltype-1 url rows for this id are removed, leaving any favourite url rows for
        // the same channel untouched.
        whereArgs2[1] = String.valueOf(1);
        try {
            contentResolver.delete(UrlsTable.UrlsColumns.CONTENT_URLS_URI, whereClause2,
                    whereArgs2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = null;
        // 历史记录达到10条时，从最早的记录开始删除
        Cursor mCursor = null;
        try {
            // No sort order is given, so which rows are trimmed depends on the order the provider
            // returns them in.
            mCursor = contentResolver.query(PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, null,null,null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCursor != null) {
            int nCount = mCursor.getCount();
            // Walks from the first row, deleting each row by name along with its id's history
            // urls, while nCount stays at 10 or more. Each deletion is counted as one row. For
            // example, 12 rows leads to three deletions (nCount 12→11→10→9) before the break, and
            // the insert below brings the total back to 10.
            if (nCount >= 10) {
                if (mCursor.moveToFirst()) {
                    do {
                        if (nCount < 10) {
                            break;
                        }
                        int index;
                        int cnlID = -1;
                        index = mCursor.getColumnIndex("channelID");
                        cnlID = mCursor.getInt(index);

                        index = mCursor.getColumnIndex("channelName");
                        String nChannelName = mCursor.getString(index);
                        try {
                            String whereClause1;
                            String[] whereArgs1 = new String[1];
                            whereClause1 = "channelName=?";
                            whereArgs1[0] = nChannelName;
                            contentResolver.delete(PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, whereClause1,
                                    whereArgs1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String whereClause3;
                        String[] whereArgs3 = new String[2];
                        whereClause3 = "channelID=? and channeltype=?";
                        whereArgs3[0] = String.valueOf(cnlID);
                        whereArgs3[1] = String.valueOf(1);
                        try {
                            contentResolver.delete(UrlsTable.UrlsColumns.CONTENT_URLS_URI, whereClause3,
                                    whereArgs3);
                        } catch (Exception e) {
                            Log.e(TAG, "insertPlayHistoryItem...88888888");
                            e.printStackTrace();
                        }
                        nCount--;
                    }
                    while (mCursor.moveToNext());
                }
            }
            mCursor.close();
        }
        // 插入channel数据
        try {
            // The channel row is inserted only after trimming, so it is never among the rows just
            // deleted.
            uri = contentResolver.insert(PlayHistoryTable.PlayHistoryColumns.CONTENT_PLAYHISTORY_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 插入channel相关的url
        ArrayList<TvUrl> tvUrls = channel._tvUrls;
        int nCount;
        if (tvUrls != null && tvUrls.size() > 0) {
            nCount = tvUrls.size();
        } else {
            return uri;
        }

        ContentValues contentValues;
        // Each url row gets channeltype 1 and urlID from TvUrl._index. uri is overwritten on every
        // successful insert.
        for (int i = 0; i < nCount; i++) {
            String channelUrl = tvUrls.get(i)._srcUrl;
            contentValues = new ContentValues();
            contentValues.put("channelID", Integer.valueOf(channel._id));
            contentValues.put("channelURL", channelUrl);
            contentValues.put("channeltype", Integer.valueOf(1));
            contentValues.put("urlID", Integer.valueOf(tvUrls.get(i)._index));
            try {
                uri = contentResolver.insert(UrlsTable.UrlsColumns.CONTENT_URLS_URI, contentValues);
            } catch (Exception e) {
                Log.e(TAG, "insertPlayHistoryItem...1010101010");
                e.printStackTrace();
            }

        }
        return uri;

    }

}
