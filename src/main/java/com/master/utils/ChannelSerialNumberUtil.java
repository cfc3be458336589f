/*
 * Keeps a table of channels pinned to fixed serial numbers, reached through a ContentResolver at
 * the serial number URI, with rows keyed by channel ID plus category ID.
 * getChannelsWithSpecifiedSerialNumber reads every row into Channel objects.
 * saveChannelWithSpecifiedSerialNumber deletes, updates or inserts one channel depending on its
 * serial number and on whether hasSameChannel finds a matching row, and reports success as a
 * boolean.
 */
package com.master.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.master.master.dal.SerialNumberTable.SerialNumberTableColumns;
import com.master.model.configure.UIDebug;
import com.master.model.program.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelSerialNumberUtil {
    
    private static final String TAG = "ChannelSerialNumberUtil";
    private Context mContext;
    private ContentResolver contentResolver;
    private static final String TABLE_NAME_PLAYHISTORY = "serialnumber";
    
    public ChannelSerialNumberUtil(Context context) {
        this.mContext = context;
        this.contentResolver = mContext.getContentResolver();
    }
    /**
     * 获取所有固定顺序的频道
     */
    public List<Channel> getChannelsWithSpecifiedSerialNumber() {
        // Returns an empty list when the query yields no cursor or no rows; only ID, category,
        // serial number and name are filled in on each Channel.
        List<Channel> mList = new ArrayList<Channel>();
        Cursor cursor = contentResolver.query(SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, null, null, null, null);
         
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // These column names must match the keys written by insertChannel and
                // updateChannel.
                int nchannelID = cursor.getInt(cursor.getColumnIndex("channelID"));
                int nCategoryId = cursor.getInt(cursor
                        .getColumnIndex("categoryId"));
                int nSerialNumber = cursor.getInt(cursor
                        .getColumnIndex("serialnumber"));
               
                String name = cursor.getString(cursor.getColumnIndex("channelName"));               

                Channel channel = new Channel();
                channel._id = nchannelID;
                channel._categoryId = nCategoryId;
                channel._serId = nSerialNumber;
                channel._name   = name;                
                mList.add(channel);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mList;
    }
    /**
     * 保存固定顺序的频道
     */
    public boolean saveChannelWithSpecifiedSerialNumber(final Channel channel) {
        boolean bUpdate = false;
        // Deletion matches on channel ID alone, so that channel's rows under every category are
        // removed; it returns false when nothing matched.
        if (channel._serId <= 0) { //zero or less means to delete
            bUpdate = deleteChannel(channel);
        }else {
            // A stored row counts as the same channel if ID and category match, the columns the
            // update selects on.
            boolean hasChannel = hasSameChannel(channel);
            if (hasChannel) {
                // Rewrites all four columns, including the new serial number, of the rows matching
                // this ID and category.
                bUpdate = updateChannel(channel);
                if (!bUpdate) {
                    UIDebug.log(TAG, "updateChannel fail!channe id = " + channel._id + 
                            ",categoryId=" + channel._categoryId  + ",name=" + channel._name + ",serialNumber=" + channel._serId);
                }else {
                    UIDebug.log(TAG, "updateChannel success!");
                }
                
            }else {
                //insert this channel           
                bUpdate = insertChannel(channel);
                if (!bUpdate) {
                    UIDebug.log(TAG, "insertChannel fail!channe id = " + channel._id + 
                            ",categoryId=" + channel._categoryId  + ",name=" + channel._name + ",serialNumber=" + channel._serId);
                }else {
                    UIDebug.log(TAG, "insertChannel success!");
                }
                
            }
        }
        // True means a row was deleted, updated or inserted; false covers both no matching row and
        // provider failures.
        return bUpdate;
    }
    //check if exists the channel in database
    private boolean hasSameChannel(Channel channel) {
        boolean bExist = false;
        // Scans the whole table rather than filtering in the query, stopping at the first row
        // whose ID and category both match; a null cursor counts as not found.
        Cursor cursor = contentResolver.query(SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int nchannelID = cursor.getInt(cursor.getColumnIndex("channelID"));
                int nCategoryId = cursor.getInt(cursor
                        .getColumnIndex("categoryId"));
                if (nchannelID == channel._id && channel._categoryId == nCategoryId) {
                    bExist = true;
                    break;
                }
            }
            
        }
        if (cursor != null) {
            cursor.close();
        }
        return bExist;
    }
    
    private boolean insertChannel(Channel channel) {
	    UIDebug.log(TAG,"insertChannel()======>");
        ContentValues values = new ContentValues();
        values.put("categoryId", channel._categoryId);
        values.put("channelID", channel._id);
        values.put("serialnumber", channel._serId);
        values.put("channelName", channel._name);
        
        Uri uri = null;
        try {
            // If the provider returns null, calling toString on it throws inside this try, the
            // exception is logged, and uri stays null, so the method returns false.
            uri = contentResolver.insert(SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, values);
            UIDebug.log(TAG,"insertChannel uri="+uri.toString());
        } catch (Exception e) {
            Log.e(TAG,"insertChannel()======>EXCEPTION:"+e.getLocalizedMessage());
        }
        return uri != null ? true : false;
    }
    
    private boolean updateChannel(Channel channel) {
        UIDebug.log(TAG,"updateChannel()======>");
        ContentValues values = new ContentValues();
        values.put("categoryId", channel._categoryId);
        values.put("channelID", channel._id);
        values.put("serialnumber", channel._serId);
        values.put("channelName", channel._name);
        
        // Both ids are bound as string arguments; with ID 12 in category 3 this selects rows where
        // channelID=12 and categoryId=3.
        String whereClause = "channelID" + "=" + "?"+ " and " + 
               "categoryId" + "=" + "?" ;
        // Unlike insertChannel, exceptions from the provider here are not caught and reach the
        // caller.
        int updateCount = contentResolver.update(SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, values, whereClause, new String[]{""+channel._id,""+channel._categoryId});
        UIDebug.log(TAG, "updateChannel()=====>updateCount" + updateCount);
        return updateCount > 0 ? true : false;
    }
    
    private boolean deleteChannel(Channel channel) {
        // Only the channel ID is used here, unlike the update, which also requires the category to
        // match.
        String whereClause = "channelID" + "=" + "?" ;
        int updateCount = contentResolver.delete(SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, whereClause, new String[]{""+channel._id});
        return updateCount > 0 ? true : false;
    }
}
