/*
 * Reads, adds and removes favourite channels through the app's content providers. Each favourite
 * is one row in the favourites table with typeStatus "0", and its stream addresses are separate
 * rows in the urls table keyed by channelID with channeltype 0. getMylikeChannel rebuilds Channel
 * objects from both tables and wraps them in one ProgramCategory. InsertChannel calls
 * DeleteChannel before writing, so re-adding a channel replaces its old rows instead of
 * duplicating them. Every provider call catches and prints its own exception, so a failing step
 * does not stop the steps after it.
 */
package com.master.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.master.master.dal.MylikeTable;
import com.master.master.dal.UrlsTable;
import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.model.program.TvUrl;

import java.util.ArrayList;

public class MylikeUtil {
    private static final String TAG = "com.garveren.utils/MylikeUtil";

    /**
     * Context whose ContentResolver backs every query, insert and delete here; set once by the
     * constructor.
     */
    private Context mCtx;

    private final static String MYLIKE = "MyLike";
    private static final String MYLIKECHANNELNAMES = "mylikeChannelNames";
    private static final String MYLIKECHANNELIDS = "mylikeChannelIds";
    private static final String MYLIKECHANNELTYPES = "mylikeChannelTypes";
    private static final String MYLIKECHANNELPOSITION = "mylikeChannelPosition";
    private static final String MYLIKECHANNELURLS = "mylikeChannelUrls";

    // 收藏类型状态：频道
    private static final String MYLIKE_TYPESTATUS_CHANNEL = "0";

    // 收藏类型状态：频道----int型
    private static final int MYLIKE_TYPESTATUS_CHANNEL_INT = 0;

    // 收藏类型状态：节目
    private static final String MYLIKE_TYPESTATUS_PROGRAM = "1";

    // 收藏类型状态：节目----int型
    private static final int MYLIKE_TYPESTATUS_PROGRAM_INT = 1;

    public MylikeUtil(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Builds the favourites group in two levels. It queries every favourites row with typeStatus
     * "0", then for each row queries the urls table for the same channelID with channeltype 0. The
     * result always has _id -1 and is never null. _programChannels is assigned only when at least
     * one favourite row exists; on a null cursor or zero rows it keeps whatever the
     * ProgramCategory constructor gives it.
     */
    public ProgramCategory getMylikeChannel() {
        // 最外层的频道组
        ProgramCategory myType = new ProgramCategory();
        // -1 marks this as the favourites group; each Channel built below gets _categoryId -1 to
        // match.
        myType._id = -1;
        ArrayList<Channel> mList = new ArrayList<Channel>();
        Cursor pCursor = null;

        String szSelection;
        String szSelectionArgs[] = new String[1];
        szSelection = "typeStatus =?";
        // Selection arguments are strings, so the channel status is passed as "0" rather than the
        // int constant.
        szSelectionArgs[0] = MYLIKE_TYPESTATUS_CHANNEL;

        try {
            pCursor = mCtx.getContentResolver()
                    .query(MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, null, szSelection,
                            szSelectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed query leaves pCursor null and falls through to return the empty group.
        if (pCursor == null) {
            TvDebug.print(TAG, "pCursor == null");
        } else if (pCursor.getCount() <= 0) {
            pCursor.close();
            TvDebug.print(TAG, "pCursor.getCount() <= 0");
        } else {
            // 最里层的频道
            while (pCursor.moveToNext()) {
                String nChannelName = null;
                String nChannelAliasName = null;
                int nChannelType = -1;
                int nChannelID = -1;
                int nChannelPostion = -1;
                String nVoiceTag = null;
                int index;

                index = pCursor.getColumnIndex("programName");
                nChannelName = pCursor.getString(index);

                index = pCursor.getColumnIndex("channelName");
                nChannelName = pCursor.getString(index);

                index = pCursor.getColumnIndex("channelType");
                nChannelType = pCursor.getInt(index);

                index = pCursor.getColumnIndex("channelID");
                nChannelID = pCursor.getInt(index);

                index = pCursor.getColumnIndex("channelPosition");
                nChannelPostion = pCursor.getInt(index);

                index = pCursor.getColumnIndex("channelAliasName");
                nChannelAliasName = pCursor.getString(index);

                index = pCursor.getColumnIndex("channelVoiceTag");
                nVoiceTag = pCursor.getString(index);

                final Channel mylikeitem = new Channel();
                mylikeitem._categoryId = -1;
                mylikeitem._id = nChannelID;
                mylikeitem._name = nChannelName;
                mylikeitem._aliasName = nChannelAliasName;
                mylikeitem._voiceTag = nVoiceTag;

                //获取mylike的各条url
                ArrayList<TvUrl> tvUrls = new ArrayList<TvUrl>();
                Cursor cursor = null;
                String szSelection1;
                String szSelectionArgs1[] = new String[2];

                final int channelId = mylikeitem._id;

                // The channeltype column keeps favourite urls (0) apart from play-history urls (1
                // in PlayHistoryUtil), so one channelID can own both sets of rows.
                szSelection1 = "channelID=? and channeltype=?";
                szSelectionArgs1[0] = String.valueOf(channelId);
                szSelectionArgs1[1] = String.valueOf(MYLIKE_TYPESTATUS_CHANNEL_INT);

                try {
                    cursor = mCtx.getContentResolver().query(UrlsTable.UrlsColumns.CONTENT_URLS_URI, null,
                            szSelection1, szSelectionArgs1, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String nChannelUrl = null;
                                int nUrlId = -1;

                                TvUrl tvUrl = new TvUrl();

                                int indexUrl;

                                indexUrl = cursor.getColumnIndex("channelURL");
                                nChannelUrl = cursor.getString(indexUrl);

                                indexUrl = cursor.getColumnIndex("urlID");
                                nUrlId = cursor.getInt(indexUrl);

                                tvUrl._srcUrl = nChannelUrl;
                                tvUrl._index = nUrlId;

                                // Rows with a null address are dropped, so _tvUrls can hold fewer
                                // entries than the query returned, or none.
                                if (nChannelUrl != null) {
                                    tvUrls.add(tvUrl);
                                    TvDebug.print(TAG, "nChannelUrl==" + nChannelUrl);
                                }

                            }

                        }
                    }
                    // If the url query throws, this assignment is skipped and the Channel keeps
                    // its default _tvUrls, but it is still added to the list below.
                    mylikeitem._tvUrls = tvUrls;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The per-channel url cursor is closed on every iteration, whether or not reading
                // it succeeded.
                if (cursor != null) {
                    cursor.close();
                }
                mList.add(mylikeitem);
            }
            if (pCursor != null) {
                pCursor.close();
            }
            myType._programChannels = mList;
        }
        return myType;
    }

    /**
     * Finds the first favourites row whose channelName matches and hands its channelID to
     * DeleteChannelById. That call removes the id's channeltype-0 url rows and every favourites
     * row with that id. Only the first matching row is used, and an id of -1 skips the delete.
     * Always returns null.
     */
    public Uri DeleteChannelByName(String channelName) {
        String whereClause2;
        String[] whereArgs2 = new String[1];
        whereClause2 = "channelName=?";
        whereArgs2[0] = channelName;
        Cursor cursor = null;
        try {
            cursor = mCtx.getContentResolver().query(MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, null,
                    whereClause2, whereArgs2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndex("channelID");
                    int id = cursor.getInt(idIndex);
                    if(id != -1) {
                        DeleteChannelById(id);
                    }
                }
            }
            cursor.close();

        }
        return null;
    }

    /**
     * Deletes the channel's favourite url rows (channeltype 0) first, then the favourites rows
     * with the same channelID. Each delete has its own try, so the second still runs if the first
     * throws. Returns null.
     */
    public Uri DeleteChannelById(int channelId) {
        String whereClause2;
        String[] whereArgs2 = new String[2];
        whereClause2 = "channelID=? and channeltype=?";
        whereArgs2[0] = String.valueOf(channelId);
        whereArgs2[1] = String.valueOf(MYLIKE_TYPESTATUS_CHANNEL_INT);
        try {
            mCtx.getContentResolver().delete(UrlsTable.UrlsColumns.CONTENT_URLS_URI, whereClause2,
                    whereArgs2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 删除channel
        try {
            whereClause2 = "channelID=?";
            // A fresh one-element array is needed because the new clause has a single placeholder;
            // the earlier two-element array would not match it.
            whereArgs2 = new String[1];
            whereArgs2[0] = String.valueOf(channelId);
            mCtx.getContentResolver().delete(MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, whereClause2,
                    whereArgs2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same two deletes as DeleteChannelById, but with different keys: url rows are
     * matched by channel._id with channeltype 0, while the favourites row is matched by
     * channel._name. uri is never assigned, so the method returns null.
     */
    public Uri DeleteChannel(Channel channel) {
        Uri uri = null;

        int id = channel._id;
        // 删除频道的url

        String whereClause2;
        String[] whereArgs2 = new String[2];
        whereClause2 = "channelID=? and channeltype=?";
        whereArgs2[0] = String.valueOf(channel._id);
        whereArgs2[1] = String.valueOf(MYLIKE_TYPESTATUS_CHANNEL_INT);
        try {
            mCtx.getContentResolver().delete(UrlsTable.UrlsColumns.CONTENT_URLS_URI, whereClause2,
                    whereArgs2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 删除channel
        String channelName = channel._name;
        String whereClause;
        String[] whereArgs = new String[1];
        whereClause = "channelName=?";
        whereArgs[0] = channelName;
        try {
            mCtx.getContentResolver().delete(MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, whereClause,
                    whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 把收藏的channel信息加入收藏表，并把对应的url加入到url表中
     */
    public Uri InsertChannel(Channel channel) {
        // The stored channelType is always -1 and channelPosition always 0, so the channel's own
        // _categoryId is not kept; getMylikeChannel restores -1 on read.
        ContentValues values;
        values = new ContentValues();
        values.put("channelName", channel._name);
        values.put("channelAliasName", channel._aliasName);
        values.put("channelType", -1);
        values.put("channelID", channel._id);
        values.put("channelPosition", 0);
        values.put("typeStatus", MYLIKE_TYPESTATUS_CHANNEL);
        values.put("channelVoiceTag", channel._voiceTag);

        // Clearing first keeps one favourites row per name. For example, adding the same channel
        // twice leaves one channel row and one set of url rows, not two.
        DeleteChannel(channel);

        Uri uri = null;
        try {
            // uri holds the favourites insert result and is what the method returns when there are
            // no urls to write.
            uri = mCtx.getContentResolver().insert(MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 插入channel 相关的url
        ArrayList<TvUrl> tvUrls = channel._tvUrls;
        int count;
        // With null or empty _tvUrls, only the channel row is written.
        if (tvUrls != null && tvUrls.size() > 0) {
            count = tvUrls.size();
        } else {
            return uri;
        }

        ContentValues contentValues;
        for (int i = 0; i < count; i++) {
            String channelUrl = tvUrls.get(i)._srcUrl;
            contentValues = new ContentValues();
            contentValues.put("channelID", channel._id);
            contentValues.put("channelURL", channelUrl);
            contentValues.put("channeltype", MYLIKE_TYPESTATUS_CHANNEL_INT);
            // urlID stores TvUrl._index so that getMylikeChannel can put it back into
            // TvUrl._index.
            contentValues.put("urlID", tvUrls.get(i)._index);
            try {
                // uri is overwritten by each url insert. The method returns the Uri of the last
                // successful insert, which is the last url row unless that insert threw.
                uri = mCtx.getContentResolver().insert(UrlsTable.UrlsColumns.CONTENT_URLS_URI, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return uri;

    }

}
