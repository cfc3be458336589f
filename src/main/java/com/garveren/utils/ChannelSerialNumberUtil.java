/*
 * Reads and writes a user-assigned serial number for each channel in a content provider table
 * addressed by SerialNumberTable's URI. Each row holds channelID, categoryId, serialnumber and
 * channelName. saveChannelWithSpecifiedSerialNumber chooses between delete, update and insert,
 * using hasSameChannel to test whether a row for the same channel id and category exists.
 * getChannelsWithSpecifiedSerialNumber turns every row back into a Channel.
 */
package com.garveren.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.garveren.master.dal.SerialNumberTable;
import com.garveren.model.configure.UIDebug;
import com.garveren.model.program.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelSerialNumberUtil
    {
	    private static final String   TAG                   = "ChannelSerialNumberUtil";
	    private static final String TABLE_NAME_PLAYHISTORY = "serialnumber";

		/**
		 * Obtained once from the constructor's context and used for every query, insert, update
		 * and delete.
		 */
		private ContentResolver contentResolver;

		private Context                mContext;

	    public ChannelSerialNumberUtil(Context context)
	        {
		        super();
		        mContext = context;
		        contentResolver = context.getContentResolver();
	        }

	    /**
	     * 获取数据表中所有频道
	     * 
	     * @return List<Channel>
	     */
	    public List<Channel> getChannelsWithSpecifiedSerialNumber()
	        {
	    	List<Channel> channels = new ArrayList<Channel>();
			// No selection or sort order is given, so every row is returned in the provider's
			// default order; a null or empty cursor yields an empty list.
			Cursor cursor = contentResolver.query(SerialNumberTable.SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, null, null, null, null);
	        if (cursor != null && cursor.getCount() > 0)
	            {
	                while (cursor.moveToNext() != false)
	                    {					
		                    int channelId = cursor.getInt(cursor.getColumnIndex("channelID"));
		                    int categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
		                    int serialnumber = cursor.getInt(cursor.getColumnIndex("serialnumber"));
		                    String channelName = cursor.getString(cursor.getColumnIndex("channelName"));		              
		                    // Only id, category, serial number and name are filled in; other
		                    // Channel fields are left as the Channel constructor sets them.
		                    Channel channelnum = new Channel();
		                    channelnum._id = channelId;
		                    channelnum._categoryId = categoryId;
		                    channelnum._serId = serialnumber;
		                    channelnum._name = channelName;
		                    channels.add(channelnum);
	                    }
	            }	
	        if (cursor != null)
	            {
	                cursor.close();
	            }
			return channels;
	        }
	    
	    
	    /**
	     * 设置指定序号的频道, 如果序号小于等于0, 则为删除该频道. <br>
	     * 
	     * @return boolean
	     */	
	    public boolean saveChannelWithSpecifiedSerialNumber(Channel channel)
	    	{
	    		// A serial number of 0 or below, for example -1, removes the channel's entry
	    		// instead of storing it.
	    		if(channel._serId <= 0){
	    			return deleteChannel(channel);
	    		}
	    		
	    		// The match uses id and category, the same columns the update that follows selects
	    		// on.
	    		if(hasSameChannel(channel)){
					if (!updateChannel(channel)) {
						UIDebug.log(TAG,"updateChannel fail!" + "channe id = "
								+ channel._id + ",categoryId=" + channel._categoryId
								+ ",name=" + channel._name + ",serialNumber="
								+ channel._serId);
					} else {
						UIDebug.log(TAG,"updateChannel success!");
						return true;
					}
	    		}else{
					if (!insertChannel(channel)) {
						UIDebug.log(TAG,"insertChannel fail!" + "channe id = "
								+ channel._id + ",categoryId=" + channel._categoryId
								+ ",name=" + channel._name + ",serialNumber="
								+ channel._serId);
					} else {
						UIDebug.log(TAG,"insertChannel success!");
						return true;
					}
	    		}
	    		
	    		// Reached only when the chosen update or insert failed, after logging the
	    		// channel's fields.
	    		return false;
	    	}
	    
	    
	    /**
	     * 是否在序号表中有此频道
	     */
	    private boolean hasSameChannel(Channel channel){
	    	// Scans the whole table in Java, comparing id and category on each row; the cursor is
	    	// closed both on a match and after the loop.
	    	Cursor cursor = contentResolver.query(SerialNumberTable.SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext() != false)
                    {									
	                    int channelId = cursor.getInt(cursor.getColumnIndex("channelID"));
	                    int categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
	                    if(channelId == channel._id && channel._categoryId == categoryId){
	                    	cursor.close();
	                    	return true;
	                    }
                    }
            }		
		if (cursor != null)
            {
                cursor.close();
            }
		
		return false;
	    }
	    
	    
	    /**
	     * 将频道保存到序号表
	     */
	    private boolean insertChannel(Channel channel){
	    	UIDebug.log(TAG, "insertChannel()======>");
	    	ContentValues values = new ContentValues();
			values.put("categoryId", channel._categoryId);
			values.put("channelID", channel._id);
			values.put("serialnumber", channel._serId);
			values.put("channelName", channel._name);
			Uri insertUri = null;
			try {
				// Any exception here is logged and caught; the result is true only when the
				// provider returned a URI.
				insertUri = contentResolver.insert(SerialNumberTable.SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, values);
				UIDebug.log(TAG, "insertChannel uri="+insertUri.toString());
			} catch (Exception e) {
				Log.e(TAG,"insertChannel()======>EXCEPTION:"+e.getLocalizedMessage());
			}
	    	return insertUri != null;
	    }
	    
	    
	    /**
	     * 更新序号表中频道
	     */
	    private boolean updateChannel(Channel channel){
	    	UIDebug.log(TAG, "updateChannel()======>");
	    	ContentValues values = new ContentValues();
	    	values.put("categoryId", channel._categoryId);
	        values.put("channelID", channel._id);
	        values.put("serialnumber", channel._serId);
	        values.put("channelName",channel._name);
	        String whereClause = "channelID=? and categoryId=?";
	        // Ids are bound as strings built by concatenation, for example id 12 and category 3
	        // give {"12","3"}.
	        String[] whereArgs = { channel._id + "",channel._categoryId+""};
			int updateCount = contentResolver.update(SerialNumberTable.SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, values, whereClause, whereArgs);
            UIDebug.log(TAG, "updateChannel()=====>updateCount"+updateCount);
	    	// True when at least one row matched and was rewritten with all four columns.
	    	return updateCount > 0 ? true : false;
	    }
	    
	    
	    /**
	     * 从序号表中删除频道
	     */
	    private boolean deleteChannel(Channel channel){
	        // Matches on channelID alone, so the channel's rows under every category are removed;
	        // true when at least one row was deleted.
	        String whereClause = "channelID=?";
	        String[] whereArgs = { channel._id + "" };
			int delCount = contentResolver.delete(SerialNumberTable.SerialNumberTableColumns.CONTENT_SERIALNUMBER_URI, whereClause, whereArgs);
	    	return delCount > 0 ? true : false;
	    }
    }
