/*
 * Keeps the user's favourite channels through a content provider, split over two tables: one
 * favourites row per channel with typeStatus "0", and any number of rows in the shared urls table
 * keyed by channelID with channeltype 0. getMylikeChannel rebuilds Channel objects by joining the
 * two in code, with one urls query per favourite row. InsertChannel first calls DeleteChannel, so
 * saving an existing favourite replaces its rows instead of adding duplicates. The delete methods
 * remove rows from both tables. Provider failures are printed and swallowed, so callers see
 * partial results rather than exceptions.
 */
package com.garveren.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garveren.master.dal.MylikeTable;
import com.garveren.master.dal.UrlsTable;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ProgramCategory;
import com.garveren.model.program.TvUrl;

import java.util.ArrayList;

public class MylikeUtil {
	private Context mCtx;
	private static final String TAG = "com.garveren.utils/MylikeUtil";
	private static final String MYLIKE = "MyLike";
	private static final String MYLIKECHANNELNAMES = "mylikeChannelNames";
	private static final String MYLIKECHANNELIDS = "mylikeChannelIds";
	private static final String MYLIKECHANNELPOSITION = "mylikeChannelPosition";
	private static final String MYLIKECHANNELTYPES = "mylikeChannelTypes";
	private static final String MYLIKECHANNELURLS = "mylikeChannelUrls";
	/**
	 * The same status comes in two forms: the string goes into the favourites typeStatus column
	 * and its selection args, and the int goes into the urls channeltype column.
	 */
	private static final int MYLIKE_TYPESTATUS_CHANNEL_INT = 0;
	private static final String MYLIKE_TYPESTATUS_CHANNEL = "0";
	private static final int MYLIKE_TYPESTATUS_PROGRAM_INT = 1;
	private static final String MYLIKE_TYPESTATUS_PROGRAM = "1";

	
	public MylikeUtil(Context ctx){
		this.mCtx = ctx;
	}
	
	
	/**
	 * Returns a category with _id -1 holding every favourite with typeStatus "0". When the query
	 * fails or finds no rows, _programChannels is left unassigned rather than set to an empty
	 * list.
	 */
	public ProgramCategory getMylikeChannel(){
		
		ProgramCategory myType = new ProgramCategory();
		myType._id = -1;
		ArrayList<Channel> mList = new ArrayList<Channel>();
					
		String szSelection = "typeStatus =?";
		String[] szSelectionArgs = new String[]{MYLIKE_TYPESTATUS_CHANNEL};
		Cursor pCursor = null;
		try {		
			pCursor = mCtx.getContentResolver().query(
					MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, null,
					szSelection, szSelectionArgs, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (pCursor == null) {
			TvDebug.print(TAG, "pCursor == null");
		} else if (pCursor.getCount() <= 0) {
			pCursor.close();
			TvDebug.print(TAG, "pCursor.getCount() <= 0");

		} else {				
			while (pCursor.moveToNext()) {
				
				int index = pCursor.getColumnIndex("programName");
				String nProgramName = pCursor.getString(index);
				
				index = pCursor.getColumnIndex("channelName");
				String nChannelName = pCursor.getString(index);
				
				index = pCursor.getColumnIndex("channelType");
				int nChannelType = pCursor.getInt(index);
				
				index = pCursor.getColumnIndex("channelID");
				int nChannelID = pCursor.getInt(index);
				
				index = pCursor.getColumnIndex("channelPosition");
				int nChannelPosition = pCursor.getInt(index);
				
				index = pCursor.getColumnIndex("channelAliasName");
				String nChannelAliasName = pCursor.getString(index);
				
				index = pCursor.getColumnIndex("channelVoiceTag");
				String nVoiceTag = pCursor.getString(index);
				Channel mylikeitem = new Channel();
				// -1 ties each channel to the category built above, whose _id is also -1.
				mylikeitem._categoryId = -1;
				mylikeitem._id = nChannelID;
				mylikeitem._name = nChannelName;
				mylikeitem._aliasName = nChannelAliasName;
				mylikeitem._voiceTag = nVoiceTag;
				ArrayList<TvUrl> tvUrls = new ArrayList<TvUrl>();
									
				int channelId = mylikeitem._id;

				// The urls table also holds play history rows under channeltype 1, so channeltype
				// 0 limits this query to the favourites' own urls.
				String szSelection1 = "channelID=? and channeltype=?";
				String[] szSelectionArgs1 = new String[] {
						String.valueOf(channelId),
						String.valueOf(MYLIKE_TYPESTATUS_CHANNEL_INT) };

				Cursor cursor=null;
				try {
					cursor = mCtx.getContentResolver().query(
							UrlsTable.UrlsColumns.CONTENT_URLS_URI, null, szSelection1,
							szSelectionArgs1, null);
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							TvUrl tvUrl = new TvUrl();
							index = cursor
									.getColumnIndex("channelURL");
							String nChannelUrl = cursor.getString(index);

							index = cursor.getColumnIndex("urlID");
							int nUrlId = cursor.getInt(index);

							tvUrl._srcUrl = nChannelUrl;
							tvUrl._index = nUrlId;

							// Rows with a null URL are dropped, and their urlID is lost with them.
							if (nChannelUrl != null) {
								tvUrls.add(tvUrl);
								TvDebug.print(TAG, "nChannelUrl==" + nChannelUrl);
							}
						}
					}
					// This assignment is skipped if the urls query throws, which leaves _tvUrls as
					// Channel constructs it.
					mylikeitem._tvUrls = tvUrls;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cursor != null) {
					cursor.close();
				}

				mList.add(mylikeitem);
			}
			if (pCursor != null) {
				pCursor.close();
			}						
			myType._programChannels  =  mList;			
		}
		return myType;
	}
	
	/**
	 * Resolves the name to the channelID of the first matching favourites row and deletes by that
	 * id. With no match nothing is deleted. Returns null in every case.
	 */
	public Uri DeleteChannelByName(final String channelName) {
		String sqlWhereClause = "channelName=?";
		String[] sqlWhereArgs = new String[] { channelName };
		Cursor pCursor = null;
		try {		
			pCursor = mCtx.getContentResolver().query(
					MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI, null,
					sqlWhereClause, sqlWhereArgs, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int nChannelID = -1;
		if (pCursor != null && pCursor.getCount() > 0) {
			if (pCursor.moveToNext()) {

				int index = pCursor
						.getColumnIndex("channelID");
				nChannelID = pCursor.getInt(index);
			}
		}
		if (pCursor != null) {
			pCursor.close();
		}
		if (nChannelID != -1) {
			DeleteChannelById(nChannelID);
		}
		return null;
	}
	
	/**
	 * Removes the urls rows first, then every favourites row with this id. Each delete has its own
	 * try, so a failure in the first does not stop the second. Returns null in every case.
	 */
	public Uri DeleteChannelById(int channelId) {
		// like delete channel from urlstable
		String sqlWhereClause1 = "channelID=? and channeltype=?";
		String[] sqlWhereArgs1 = new String[] {
				String.valueOf(channelId),
				String.valueOf(MYLIKE_TYPESTATUS_CHANNEL_INT) };
	
		try {
			mCtx.getContentResolver().delete(
					UrlsTable.UrlsColumns.CONTENT_URLS_URI, sqlWhereClause1,
					sqlWhereArgs1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sqlWhereClause = "channelID=?";
		String[] sqlWhereArgs = new String[] { String.valueOf(channelId) };
		
		try {
			mCtx.getContentResolver().delete(
					MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI,
					sqlWhereClause, sqlWhereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
	
	/**
	 * Unlike DeleteChannelById, this matches the favourites rows by channel._name, while the urls
	 * rows are still matched by channel._id.
	 */
	public Uri DeleteChannel(final Channel channel) {
		// like delete channel from urlstable
		int nChannelID = channel._id;
		String sqlWhereClause1 = "channelID=? and channeltype=?";
		String[] sqlWhereArgs1 = new String[] {
				String.valueOf(channel._id),
				String.valueOf(MYLIKE_TYPESTATUS_CHANNEL_INT) };
		try {
			mCtx.getContentResolver().delete(
					UrlsTable.UrlsColumns.CONTENT_URLS_URI, sqlWhereClause1,
					sqlWhereArgs1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// like delete channel from mylike table
		String channelName = channel._name;

		String sqlWhereClause = "channelName=?";
		String[] sqlWhereArgs = new String[] { channelName };
		try {
			mCtx.getContentResolver().delete(
					MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI,
					sqlWhereClause, sqlWhereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
	
	/**
	 * Saves the channel as a favourite with channelType -1 and position 0. Returns the Uri of the
	 * last insert that succeeded: for a channel with two urls, that is the second urls row's Uri;
	 * with no urls, the favourites row's Uri; and null if every insert failed.
	 */
	public Uri InsertChannel(final Channel channel) {
		Uri mUri = null;
		// receive channel to insert
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("channelName",
				channel._name);
		mContentValues.put("channelAliasName",
				channel._aliasName);
		mContentValues.put("channelType", -1);
		mContentValues.put("channelID", channel._id);
		mContentValues.put("channelPosition", 0);
		mContentValues.put("typeStatus",
				MYLIKE_TYPESTATUS_CHANNEL);
		mContentValues.put("channelVoiceTag",
				channel._voiceTag);

		// Clearing old rows before inserting means repeated saves of the same channel leave one
		// favourites row and one set of urls.
		DeleteChannel(channel);
		try {
			mUri = mCtx.getContentResolver().insert(
					MylikeTable.MylikeColumns.CONTENT_MYLIKE_URI,
					mContentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<TvUrl> tvUrls = channel._tvUrls;
		if (tvUrls != null && tvUrls.size() > 0) {
			int nCount = tvUrls.size();
			for (int i = 0; i < nCount; i++) {
				String channelUrl = tvUrls.get(i)._srcUrl;
				ContentValues contentValues = new ContentValues();
				contentValues.put("channelID",
						channel._id);
				contentValues.put("channelURL", channelUrl);
				contentValues.put("channeltype",
						MYLIKE_TYPESTATUS_CHANNEL_INT);
				// urlID carries TvUrl._index so that getMylikeChannel can restore it.
				contentValues.put("urlID", tvUrls.get(i)._index);
				try {
					mUri = mCtx.getContentResolver().insert(
							UrlsTable.UrlsColumns.CONTENT_URLS_URI,
							contentValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mUri;
	}
}
