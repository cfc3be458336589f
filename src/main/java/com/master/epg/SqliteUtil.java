/*
 * Stores and reads per-channel, per-date programme schedules through the content provider at
 * PlaybackTable's playback URI. keepInDB replaces one channel's rows for a date with playback
 * rows, an optional live row and trailer rows, and uses the startTime/endTime columns as a
 * row-kind marker ("0" live, "-1" trailer); getEPGDataFromDB splits rows back into those three
 * kinds. updatePlaybackItem rewrites the URLs of exactly one matched row, the two search methods
 * match by programme name or its acronym, and deleteObsoleteEpg keeps only a 30-day window.
 * Playback URLs travel as "url;time" pairs joined by "#". Every method except the two search
 * methods goes through SingletonContext._activity's content resolver, so that must be set before
 * they run.
 */
package com.master.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.master.context.SingletonContext;
import com.master.master.dal.PlaybackTable;
import com.master.model.program.Channel;
import com.master.tvmaster.bll.NetworkTimeBLL;

import java.util.ArrayList;
import java.util.List;

public class SqliteUtil {

	private static final String TAG = "SqliteUtil";
	private static final boolean DEBUG = false;
	
	/**
	 * Marker stored in startTime and endTime for the live-programme row.
	 */
	private static final String START_END_TIME_LIVE = "0";
	/**
	 * Marker stored in startTime and endTime for trailer rows.
	 */
	private static final String START_END_TIME_TRAILER = "-1";
	
	private static final String MYLIKE_TYPESTATUS_CHANNEL = "0";
	private static final String MYLIKE_TYPESTATUS_PROGRAM = "1";
	
	/**
	 * Search methods compare their type argument with this value: equal selects the programName
	 * column, any other value the programNameAcronym column.
	 */
	private static final int MYLIKE_TYPESTATUS_CHANNEL_INT = 0;
	private static final int MYLIKE_TYPESTATUS_PROGRAM_INT = 1;
	
	private PinyinConv mPinyinConv = new PinyinConv();

	
	public SqliteUtil(){}

    
    private static final int PlaybackTable_PlaybackColumns_PROGRAMNAMEACRONYM = 1;
    private static final int PLAYBACKTABLE_PLAYBACKCOLUMNS_PROGRAMNAME = 0;

    /**
     * Synchronized on the class, so two concurrent stores cannot interleave their delete and
     * inserts. Nothing is written or deleted when the playback list is empty, even if live or
     * trailer data exists.
     */
    public synchronized static void keepInDB(EPGData epgData, Channel channel, String date){
    	
    	long begainTime1 = System.currentTimeMillis();

    	Log.i(TAG, "keep in DB");
		if (epgData.getPlaybackItems().size() != 0) {

			//先清除已经存在的数据
			StringBuilder szSelection1 = new StringBuilder();
			szSelection1.append("channelID" + "=? ");
			szSelection1.append(" and ");
			szSelection1.append("epgdate" + "=? ");
			String[] szSelectionArgs1 = { String.valueOf(channel._id), date};
			// Existing rows for this channel and date are removed first, so storing the same day
			// twice does not duplicate rows.
			SingletonContext._activity.getContentResolver().delete(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI,  szSelection1.toString(),szSelectionArgs1 );
			
	    	// One ContentValues is reused for every insert: the channel and date columns are set
	    	// once, and each row overwrites the per-row keys before inserting.
	    	ContentValues values = new ContentValues();
	     	values.put("channelID", channel._id );
	     	values.put("channelName", channel._name);
	     	values.put("channelAliasName", channel._aliasName);
	     	values.put("channelType", channel._categoryId);
	     	values.put("channelVoiceTag", channel._voiceTag);
	     	values.put("epgdate", date);
	      	
			for (int i = 0; i < epgData.getPlaybackItems().size(); i++){
				PlaybackItem pi = epgData.getPlaybackItems().get(i);
				values.put("startTime", pi.getStarttime());
		    	values.put("endTime", pi.getEndtime());
				values.put("programName", pi.getProgramname());
		    	values.put("programNameAcronym", PinyinConv.cn2py(pi.getProgramname()));
		    	values.put("programIndex", i);
		    	
				// URL list serialization, e.g. entries ("a",30) and ("b",60) become "a;30#b;60"; a
				// null list gives "". getEPGDataFromDB parses this format back.
				String urls = "";
				if (pi.getUrlList() != null) {
					for (int j = 0; j < pi.getUrlList().size(); j++) {
						urls += pi.getUrlList().get(j).itemUrl + ";" + pi.getUrlList().get(j).itemTime;
						if (j < pi.getUrlList().size() - 1) {
							urls += "#";
						}
					}
				}
		    	values.put("playbackUrls", urls);
		    	
		    	SingletonContext._activity.getContentResolver().insert(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, values);
			}
			
			// The live row gets programIndex as the string "0" and the placeholder URL text
			// "unknow".
			if (epgData.getZhiboName() != null)   //有直播频道名
			{
				values.put("startTime", START_END_TIME_LIVE);
		    	values.put("endTime", START_END_TIME_LIVE);
				values.put("programName", epgData.getZhiboName());
		    	values.put("programNameAcronym", PinyinConv.cn2py(epgData.getZhiboName()));
		    	values.put("programIndex", "0");
		    	
				values.put("playbackUrls", "unknow");
		    	
		    	SingletonContext._activity.getContentResolver().insert(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, values);    	
			}
			
			if (epgData.getPlaytrailerItems().size() != 0)
			{			
				// Trailer rows are numbered from 0 in their own sequence, independent of the
				// playback rows.
				for (int i = 0; i < epgData.getPlaytrailerItems().size(); i++){
					String pName = epgData.getPlaytrailerItems().get(i);
					values.put("startTime", START_END_TIME_TRAILER);
			    	values.put("endTime", START_END_TIME_TRAILER);
					values.put("programName", pName);
			    	values.put("programNameAcronym", PinyinConv.cn2py(pName));
			    	values.put("programIndex", i);
			    	
					values.put("playbackUrls", "unknow");
			    	
			    	SingletonContext._activity.getContentResolver().insert(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, values);    	
				}		
			}
		}

		long begainTime2 = System.currentTimeMillis();
		Log.i(TAG, "keepInDB---------use time" + (begainTime2 - begainTime1));
    	
    }
    
    /**
     * Returns the provider's update count on success; -1 for a null item or missing/empty URL
     * list, -2 for a null cursor, -3 when no row matches, -4 when several do, otherwise -5.
     */
    public static int updatePlaybackItem(PlaybackItem playbackItem) {
    	int rtu = -1;
    	
		long begainTime1 = System.currentTimeMillis();
		
		if ((playbackItem == null) || (playbackItem.getUrlList() == null) || (playbackItem.getUrlList().size() <= 0)) {
			return rtu;
		} 

		String channelName = playbackItem.getChannelname();
		String epgDate = playbackItem.getEpgdate();
		String startTime = playbackItem.getStarttime(); 
		String endTime = playbackItem.getEndtime();
		playbackItem.getProgramname();
		int programIndex = playbackItem.getIndex(); 
		
		StringBuilder szSelection = new StringBuilder();
		
		szSelection.append("channelName" + "=? ");
		szSelection.append(" and ");
		szSelection.append("epgdate" + "=? ");
		szSelection.append(" and ");
		szSelection.append("startTime" + "=? ");
		szSelection.append(" and ");
		szSelection.append("endTime" + "=? ");
		szSelection.append(" and ");
		szSelection.append("programIndex" + "=? ");
		
		// The same selection and arguments are reused for the update, so the update touches the
		// single row that was just counted.
		String[] szSelectionArgs = { channelName, epgDate, startTime,endTime, String.valueOf(programIndex) };
		 
		Cursor pCursor = SingletonContext._activity.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, null, szSelection.toString(), szSelectionArgs, null);
		
		if (pCursor == null){
			return -2;
		} 

		if (pCursor.getCount() == 1)   //有该条记录
		{			
			// Only the row count was needed, so the cursor is closed before updating.
			pCursor.close();
	    	ContentValues values = new ContentValues();	    	
			String urls = "";
			// Same "url;time" joined by "#" format as keepInDB.
			for (int j = 0; j < playbackItem.getUrlList().size(); j++) {
				urls += playbackItem.getUrlList().get(j).itemUrl + ";" + playbackItem.getUrlList().get(j).itemTime;
				if (j < playbackItem.getUrlList().size() - 1) {
					urls += "#";
				}
			}
	    	values.put("playbackUrls", urls);
	    	
			rtu = SingletonContext._activity.getContentResolver().update(
					PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, values, szSelection.toString(), szSelectionArgs );

			long begainTime2 = System.currentTimeMillis();
			Log.i(TAG, "update playback item in DB ---------use time" + (begainTime2 - begainTime1));
		}
		else
		{
			Log.e(TAG, "pCursor.getCount()  = " + pCursor.getCount());
			int count = pCursor.getCount();
			pCursor.close();
			
			//返回错误代码
			if (count == 0) {
				rtu = -3;
			} else if (count > 1) {
				rtu = -4;   //异常状态
			} else {
				rtu = -5;
			}
			    	
		}
    	
    	return rtu;
    }
    
   
	
	/**
	 * Returns null when the query yields no cursor or no rows. Rows are ordered by startTime as
	 * text, then programIndex.
	 */
	public static EPGData getEPGDataFromDB(Channel channel, String date){
		StringBuilder szSelection = new StringBuilder("");
		szSelection.append("channelID" + "=? ");
		szSelection.append(" and ");
		szSelection.append("epgdate" + "=? ");
		
		String[] szSelectionArgs = { String.valueOf(channel._id),date};
		 
		String szOrderBy = "startTime asc,programIndex asc";
		Cursor pCursor = SingletonContext._activity.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, 
				null, 
				szSelection.toString(), 
				szSelectionArgs, 
				szOrderBy);
		
		EPGData epgData;
		if (pCursor == null){
			return null;
		} 
		if (pCursor.getCount() <= 0)
		{
    		pCursor.close();
		
			return null;
		}
		epgData = new EPGData();
		List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
		List<String> playtrailerItems = new ArrayList<String>();
		String zhiboName = null;
		
		while (pCursor.moveToNext())
		{	
			// startTime decides the row kind: "-1" trailer, "0" live, anything else a playback
			// programme.
			int index = pCursor.getColumnIndex("startTime");
			String nStarttime = pCursor.getString(index);
			if (nStarttime.equals(START_END_TIME_TRAILER)){    //预告片
				index = pCursor.getColumnIndex("programName");
				String trailerName = pCursor.getString(index);
				playtrailerItems.add(trailerName);
			}
			else if (nStarttime.equals(START_END_TIME_LIVE)){    //直播
				index = pCursor.getColumnIndex("programName");
				// If several live rows exist, the last one read wins.
				zhiboName = pCursor.getString(index);
			}
			else{//回看列表
				index = pCursor.getColumnIndex("channelName");
				String nChannelname = pCursor.getString(index);

				index = pCursor.getColumnIndex("channelAliasName");
				String nAliasname = pCursor.getString(index);
				
				index = pCursor.getColumnIndex("programName");
				String nProgramname = pCursor.getString(index);

				index = pCursor.getColumnIndex("endTime");
				String nEndtime = pCursor.getString(index);
				
				index = pCursor.getColumnIndex("programIndex");
				int nIndex = pCursor.getInt(index);
				
				index = pCursor.getColumnIndex("playbackUrls");
				String nPlaybackURL = pCursor.getString(index);
				
				// Playback rows whose URL text is the placeholder "unknow" are left out of the
				// result.
				if (nPlaybackURL.equals("unknow")) {
					//目前还不知道节目播放url时，不返回
					Log.i(TAG, "getEPGDataFromDB playbackurl is unknow, so no get it");
				} else {
					PlaybackItem pi = new PlaybackItem();
					pi.setIndex(nIndex);// 数据库按这个字段查询进行了排序，所以不重新排序
					pi.setChannelname(nChannelname); // 频道名
					pi.setAliasname(nAliasname);
					pi.setProgramname(nProgramname);
					pi.setStarttime(nStarttime);
					pi.setEndtime(nEndtime);
					pi.setEpgdate(date);
					
					// An empty URL string leaves the item's urlList null.
					if (!"".equals(nPlaybackURL)) {
						
						List<LookbackMediaItemData> listBack = new ArrayList<LookbackMediaItemData>();
						
						// Each "#" segment must hold a URL, ";" and an integer; e.g. "a;30#b;60"
						// yields two entries with times 30 and 60.
						String[] playbackURLs = nPlaybackURL.split("#");														
						for (int i = 0; i <  playbackURLs.length; i++){ 
							LookbackMediaItemData aUrl = new LookbackMediaItemData();
							String[] itemURL = playbackURLs[i].split(";");
							aUrl.setItemUrl(itemURL[0]);
							aUrl.setItemTime(Integer.valueOf(itemURL[1]));
							listBack.add(aUrl);
						}	
						
						pi.setUrlList(listBack);
					}
					
					playbackItems.add(pi);
				}
			}
			
			// These setters run on every row with the same list objects, so the returned EPGData
			// ends up holding all collected rows.
			epgData.setSzDate(date);
			epgData.setZhiboName(zhiboName);
			epgData.setPlaytrailerItems(playtrailerItems);
			epgData.setPlaybackItems(playbackItems);
		}
		
		if (pCursor != null) {
			pCursor.close();
		}
		
		return epgData;
	}


	/**
	 * 从数据库中获取节目单中含"Name"的数据 
	 * @param ctx
	 * @param pName
	 * @param type
	 * @return List<ChannelWithCategory>
	 */
	 public static List<ChannelWithCategory> getNodeChannelFromDB_live(Context ctx, String pName, int type){	
		String playbackColumns_programNameOrAcronym = null;
		if (type == MYLIKE_TYPESTATUS_CHANNEL_INT) {
			playbackColumns_programNameOrAcronym = "programName";			
		} else {
			playbackColumns_programNameOrAcronym = "programNameAcronym";
		}
		
		// Unlike the playback search, the search text is passed through FilterString before
		// matching.
		String s = FilterString.programnameFilter2(pName);
		List<ChannelWithCategory> aList = new ArrayList<ChannelWithCategory>();
		StringBuilder szSelection = new StringBuilder("");
		// The text is bound as an argument and wrapped in % by SQL concatenation, giving a
		// substring match.
		szSelection.append(playbackColumns_programNameOrAcronym + " like '%' || ? || '%' ");
		szSelection.append(" and ");
		szSelection.append("startTime" + "=? ");
		szSelection.append(" and ");
		szSelection.append("epgdate" + "=? ");
		
		// Only today's live rows (startTime "0") are searched.
		final String sys_date = DateUtil.getNowDate();
		String[] szSelectionArgs = { s, START_END_TIME_LIVE, sys_date};
		 
		// The limit rides on the order clause, capping results at 50 rows ordered by channel ID.
		String szOrderBy = "channelID" + " asc limit 50";
		
		Cursor pCursor = ctx.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, 
				null, 
				szSelection.toString(), 
				szSelectionArgs, 
				szOrderBy);	
		
		if (pCursor == null){
			return null;
		} 
		// No match returns null, not an empty list.
		if (pCursor.getCount() <= 0)
		{
    		pCursor.close();
			return null;
		}
		
		ChannelWithCategory nodeChannel = new ChannelWithCategory(null, null);
		Channel channel = new Channel();		
		
		// Each matching live row becomes a new Channel paired with its programme name; the objects
		// created before the loop are replaced.
		while (pCursor.moveToNext()) {
			
			int index = pCursor.getColumnIndex("channelName");
			String nName = pCursor.getString(index);
			
			index = pCursor.getColumnIndex("channelAliasName");
			String nAliasName = pCursor.getString(index);
			
			index = pCursor.getColumnIndex("programName");
			String nProgramName = pCursor.getString(index);
			
			index = pCursor.getColumnIndex("channelID");
			int nId = pCursor.getInt(index);
			
			index = pCursor.getColumnIndex("channelType");
			int nType = pCursor.getInt(index);
			
			channel = new Channel();
			channel._id = nId;
			channel._name = nName;
			channel._aliasName = nAliasName;
			channel._categoryId = nType;
			
			nodeChannel = new ChannelWithCategory(channel, nProgramName);	
			aList.add(nodeChannel);
		}
		
		if (pCursor != null) {
			pCursor.close();
		}
		
		return aList;
	}
	
	
	/**
	 * 从数据库中获取节目单中含"Name"的数据 
	 * @param ctx
	 * @param pName
	 * @param type
	 * @return List<NodePlaybackItem>
	 */
	 public static List<NodePlaybackItem> getPlaybackItemListFromDB_playback(Context ctx, String pName, int type){
		 List<NodePlaybackItem> nodePlaybackItems = new ArrayList<NodePlaybackItem>();
		
		String playbackColumns_programNameOrAcronym = null;
		if (type == MYLIKE_TYPESTATUS_CHANNEL_INT) {
			playbackColumns_programNameOrAcronym = "programName";			
		} else {
			playbackColumns_programNameOrAcronym = "programNameAcronym";
		}
		StringBuilder szSelection = new StringBuilder("");
		szSelection.append(playbackColumns_programNameOrAcronym + " like '%' || ? || '%' ");
		szSelection.append(" and ");
		// Text comparison against "0": the live marker "0" and the trailer marker "-1" (which
		// sorts before "0") are both excluded, leaving playback rows.
		szSelection.append("startTime" + ">? ");
		
		// The search text is used as given, without the filtering the live search applies.
		String[] szSelectionArgs = { pName, START_END_TIME_LIVE};
		 
		// Newest schedule dates first, then by channel ID, at most 50 rows.
		String szOrderBy = "epgdate" + " desc," + "channelID" + " asc limit 50";
		
		Cursor pCursor = ctx.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, 
				null, 
				szSelection.toString(), 
				szSelectionArgs, 
				szOrderBy);	
		
		if (pCursor == null){
			return null;
		} 
		// No match returns null, not an empty list.
		if (pCursor.getCount() <= 0)
		{
    		pCursor.close();
		
			return null;
		}
		
		PlaybackItem pi = new PlaybackItem();
		ChannelWithCategory nodeChannel = new ChannelWithCategory(null, null);
		Channel channel = new Channel();
				
		while (pCursor.moveToNext())
		{
			
			int index = pCursor.getColumnIndex("channelName");
			String nChannelname = pCursor.getString(index);

			index = pCursor.getColumnIndex("channelAliasName");
			String nAliasname = pCursor.getString(index);
			
			index = pCursor.getColumnIndex("programName");
			String nProgramname = pCursor.getString(index);
			
			index = pCursor.getColumnIndex("startTime");
			String nStarttime = pCursor.getString(index);

			index = pCursor.getColumnIndex("endTime");
			String nEndtime = pCursor.getString(index);

			index = pCursor.getColumnIndex("epgdate");
			String nEpgdate = pCursor.getString(index);
			
			index = pCursor.getColumnIndex("programIndex");
			int nIndex = pCursor.getInt(index);
			
			pi = new PlaybackItem();
			pi.setIndex(nIndex);
			pi.setChannelname(nChannelname); // 频道名
			pi.setAliasname(nAliasname);
			pi.setProgramname(nProgramname);
			pi.setStarttime(nStarttime);
			pi.setEndtime(nEndtime);
			pi.setEpgdate(nEpgdate);				
			
			index = pCursor.getColumnIndex("channelID");
			int nId = pCursor.getInt(index);
			
			index = pCursor.getColumnIndex("channelType");
			int nType = pCursor.getInt(index);
			
			channel = new Channel();
			channel._id = nId;
			channel._name = nChannelname;
			channel._aliasName = nAliasname;
			channel._categoryId = nType;
			
			nodeChannel = new ChannelWithCategory(channel, nProgramname);	
			
			// Each row yields a channel/programme pair and a PlaybackItem built from the same row;
			// the item's urlList stays null here.
			nodePlaybackItems.add(new NodePlaybackItem(nodeChannel, pi));
		}
		
		if (pCursor != null) {
			pCursor.close();
		}
		
		return nodePlaybackItems;
	}
	 
	/**
	 * Deletes every row whose epgdate is outside today and the 29 preceding days, 30 dates in all.
	 * Nothing is deleted when today's date fails NetworkTimeBLL.isValidDate.
	 */
	public static void deleteObsoleteEpg(){
		final String date = DateUtil.getNowDate();
		StringBuilder szSelection = new StringBuilder();
		szSelection.append("epgdate not in (");
		if (NetworkTimeBLL.isValidDate(date)){
			StringBuffer sbf = new StringBuffer();
			sbf.append("'");
			sbf.append(date);
			sbf.append("'");
			// The dates are quoted and written directly into the SQL list, so the delete passes no
			// selection arguments.
			for (int i=1;i<=29;i++){
				sbf.append(",");
				String da = DateUtil.getDateBefore(date, i);
				sbf.append("'");
				sbf.append(da);
				sbf.append("'");
			}
			szSelection.append(sbf.toString());				
			szSelection.append(")");
			SingletonContext._activity.getContentResolver().delete(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, szSelection.toString(), null);
		}
	}

}
