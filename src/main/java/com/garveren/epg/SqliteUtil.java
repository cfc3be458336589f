/*
 * Stores and queries program guide rows through the content provider at PlaybackTable's playback
 * URI. keepInDB writes one channel's day as a row per program, plus marker rows for the live
 * program and for trailers, told apart by their startTime. getEPGDataFromDB rebuilds an EPGData
 * from those rows, and updatePlaybackItem rewrites the replay addresses of one row. Two search
 * methods match text against live rows of today or against timed rows of any date, and
 * deleteObsoleteEpg removes rows outside the last 30 dates. Four methods reach the provider
 * through SingletonContext._activity, which must be set before they run.
 */
package com.garveren.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.master.dal.PlaybackTable;
import com.garveren.model.program.Channel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SqliteUtil {
	private static final String TAG = "SqliteUtil";
	private static final boolean DEBUG = false;

	private PinyinConv mPinyinConv = new PinyinConv();

	private final static String MYLIKE_TYPESTATUS_CHANNEL = "0";
	private final static String MYLIKE_TYPESTATUS_PROGRAM = "1";
	private final static int MYLIKE_TYPESTATUS_CHANNEL_INT = 0;
	private final static int MYLIKE_TYPESTATUS_PROGRAM_INT = 1;

	/**
	 * Search type that selects the programName column; any other type value selects
	 * programNameAcronym, which keepInDB fills with PinyinConv.cn2py.
	 */
	private static final int PLAYBACKTABLE_PLAYBACKCOLUMNS_PROGRAMNAME = 0;
	private static final int PlaybackTable_PlaybackColumns_PROGRAMNAMEACRONYM = 1;

	private static final String START_END_TIME_LIVE = "0"; /* 0：表示直播 */
	private static final String START_END_TIME_TRAILER = "-1"; /*-1:表示预告片*/

	/**
	 *  将数据保存到数据库
	 */
	public synchronized static void keepInDB(EPGData data, Channel channel, String date) {
		// Synchronized on the class, so two saves cannot interleave their delete and inserts. When
		// the day has no playback items, nothing is deleted or written, and the live and trailer
		// names are dropped as well.
		long begainTime1 = System.currentTimeMillis();

		Log.i(TAG, "keep in DB");

		if (data.getPlaybackItems().size() != 0) {
			// 先删除之前的数据
			String szSelection = "channelID=? and epgdate=?";
			// Deleting the channel's rows for this date first makes a save replace the day rather
			// than add a second copy, which updatePlaybackItem would report as duplicates.
			String[] szSelectionArgs = { String.valueOf(channel._id), date };
			SingletonContext._activity.getContentResolver().delete(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI,
					szSelection, szSelectionArgs);

			// 更新到数据库
			ContentValues values = new ContentValues();
			// One ContentValues is reused for every insert. The channel columns and epgdate set
			// here stay fixed, while each row overwrites the per-program keys below before it is
			// inserted.
			values.put("channelID", channel._id);
			values.put("channelName", channel._name);
			values.put("channelAliasName", channel._aliasName);
			values.put("channelType", channel._categoryId);
			values.put("channelVoiceTag", channel._voiceTag);
			values.put("epgdate", date);

			for (int i = 0; i < data.getPlaybackItems().size(); i++) {  //单个频道单个日期遍历
				PlaybackItem pi = data.getPlaybackItems().get(i);
				values.put("startTime", pi.getStarttime());
				values.put("endTime", pi.getEndtime());
				values.put("programName", pi.getProgramname());
				values.put("programNameAcronym", PinyinConv.cn2py(pi.getProgramname()));
				// The list position becomes programIndex. getEPGDataFromDB reads it back through
				// setIndex, so a loaded item can be matched again by updatePlaybackItem.
				values.put("programIndex",  i);

				// Encodes replay addresses as url;time pairs joined by '#'. For example, address a
				// with time 30 and address b with time 45 give "a;30#b;45". A null list stores the
				// empty string.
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


			// The live program gets one row whose start and end hold the live marker, so readers
			// can tell it apart from timed programs.
			if (data.getZhiboName() != null) {	//直播标志
				values.put("startTime", START_END_TIME_LIVE);
				values.put("endTime", START_END_TIME_LIVE);
				values.put("programName", data.getZhiboName());
				values.put("programNameAcronym", PinyinConv.cn2py(data.getZhiboName()));
				values.put("programIndex", "0");
				// "unknow" marks a row that has no replay addresses; getEPGDataFromDB leaves out
				// any timed row carrying it.
				values.put("playbackUrls", "unknow");
				SingletonContext._activity.getContentResolver().insert(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, values);
			}

			// Each trailer name becomes its own row, with the trailer marker as start and end and
			// its position in the trailer list as programIndex.
			if (data.getPlaytrailerItems().size() != 0) { //预告片标志
				for (int i = 0; i < data.getPlaytrailerItems().size(); i++) {
					String pname = data.getPlaytrailerItems().get(i);
					values.put("startTime", START_END_TIME_TRAILER);
					values.put("endTime", START_END_TIME_TRAILER);
					values.put("programName", pname);
					values.put("programNameAcronym", PinyinConv.cn2py(pname));
					values.put("programIndex", i);
					values.put("playbackUrls", "unknow");
					SingletonContext._activity.getContentResolver().insert(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, values);
				}
			}
		}

		long begainTime2 = System.currentTimeMillis();
		Log.i(TAG, "keepInDB---------use time" + (begainTime2 - begainTime1));
	}


	/** 将节目项的回看地址更新到数据库中
	 * 
	 * @param playbackItem
	 * @return 返回数据库更新结果
	 */
	public static int updatePlaybackItem(PlaybackItem playbackItem) {

		// The row is found by the item's channel name, date, start, end and index, as
		// getEPGDataFromDB sets them, and only its playbackUrls column is overwritten. Returns the
		// updated row count on success, otherwise one of the negative codes noted below.
		long begainTime1 = System.currentTimeMillis();

		if (playbackItem != null  && playbackItem.getUrlList() != null
				&& playbackItem.getUrlList().size() > 0) {
			String channelName = playbackItem.getChannelname();
			String epgDate = playbackItem.getEpgdate();
			String startTime = playbackItem.getStarttime();
			String endTime = playbackItem.getEndtime();
			playbackItem.getProgramname();
			int programIndex = playbackItem.getIndex();

			String szSelection = "channelName=? and epgdate=? and startTime=? and endTime=? and programIndex=? ";

			// The same selection and arguments serve both the count check and the update, so the
			// update targets the row the check found.
			String[] szSelectionArgs = { channelName, epgDate, startTime, endTime, String.valueOf(programIndex) };

			Cursor pCursor = SingletonContext._activity.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI,
					null, szSelection, szSelectionArgs, null);
			if (pCursor == null) { // -2 查询失败
				return -2;
			} else {
				if (pCursor.getCount() != 1) {  
					Log.e(TAG, "pCursor.getCount()  = " + pCursor.getCount()); 
					pCursor.close();
					if(pCursor.getCount() == 0){
						return -3;   // -3 数据库中无此项数据
					}else if(pCursor.getCount() > 1){
						return -4;  // -4 数据库中存在多条相同数据
					}else{
						return -5;
					}	
				} else {
					pCursor.close();
					ContentValues values = new ContentValues();
					String urls = "";

					// Uses the same url;time#... encoding as keepInDB, so getEPGDataFromDB can
					// decode the result.
					for (int i = 0; i < playbackItem.getUrlList().size(); i++) { //url 路数
						urls += playbackItem.getUrlList().get(i).itemUrl + ";" + playbackItem.getUrlList().get(i).itemTime;
						if (i < playbackItem.getUrlList().size() - 1) {
							urls += "#";
						}
					}

					values.put("playbackUrls", urls);
					int effectRow = SingletonContext._activity.getContentResolver().update(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI,
							values, szSelection, szSelectionArgs);
					long begainTime2 = System.currentTimeMillis();
					Log.i(TAG, "update playback item in DB ---------use time" + (begainTime2 - begainTime1));
					return effectRow;
				}
			}
		} else {
			return -1; // 回看地址为空
		}
	}

	/**
	 * 获取数据库中指定频道、日期的数据
	 * 
	 * @param channel
	 * @param date
	 * @return
	 */
	public static EPGData getEPGDataFromDB(Channel channel, String date) {

		String szSelection = "channelID=? and epgdate=?";
		String[] szSelectionArgs = { String.valueOf(channel._id), date };
		// All trailer rows share one start marker, so ordering by programIndex as the second key
		// returns them in their saved list order.
		String szOrderBy = "startTime asc,programIndex asc";

		EPGData epgData = null;
		Cursor pCursor = SingletonContext._activity.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, null,
				szSelection, szSelectionArgs, szOrderBy);
		// Returns null rather than an empty EPGData when the query fails or the channel has no
		// rows for the date, so callers must check for null.
		if (pCursor == null) {
			return null;
		} else {
			if (pCursor.getCount() <= 0) {
				pCursor.close();
				return null;
			} else {
				epgData = new EPGData();

				List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
				List<String> playtrailerItems = new ArrayList<String>();
				String zhiboName = null;

				while (pCursor.moveToNext()) {
					int index = pCursor.getColumnIndex("startTime");
					String nStarttime = pCursor.getString(index);
					// Each row is classed by its startTime marker. Trailer rows add a name, the
					// live row sets the live name, and all other rows become PlaybackItems.
					if (nStarttime.equals(START_END_TIME_TRAILER)) {
						//预告片标志时
						index = pCursor.getColumnIndex("programName");
						String trailerName = pCursor.getString(index);
						playtrailerItems.add(trailerName);
					}else if (nStarttime.equals(START_END_TIME_LIVE)) {
						//直播标志时
						index = pCursor.getColumnIndex("programName");// 节目名
						zhiboName = pCursor.getString(index);
					} else {
						index = pCursor.getColumnIndex("channelName");// 频道名
						String nChannelname = pCursor.getString(index);
						index = pCursor.getColumnIndex("channelAliasName");// 频道别名
						String nAliasname = pCursor.getString(index);
						index = pCursor.getColumnIndex("programName");// 节目名
						String nProgramname = pCursor.getString(index);
						index = pCursor.getColumnIndex("endTime");// 结束时间
						String nEndtime = pCursor.getString(index);
						index = pCursor.getColumnIndex("programIndex");// 节目序号
						int nIndex = pCursor.getInt(index);
						index = pCursor.getColumnIndex("playbackUrls");// 回看地址
						String nPlaybackURL = pCursor.getString(index);
						if (nPlaybackURL.equals("unknow")) {
							Log.i(TAG, "getEPGDataFromDB playbackurl is unknow, so no get it");
						}else {
							final PlaybackItem pi = new PlaybackItem();
							pi.setIndex(nIndex);
							pi.setChannelname(nChannelname);
							pi.setAliasname(nAliasname);
							pi.setProgramname(nProgramname);
							pi.setStarttime(nStarttime);
							pi.setEndtime(nEndtime);
							pi.setEpgdate(date);

							// An empty stored string leaves the item's list null. Otherwise each
							// '#'-separated part is split on ';' into address and time, so
							// "a;30#b;45" yields two entries, the second with time 45.
							if (!"".equals(nPlaybackURL)) {
								List<LookbackMediaItemData> listBack = new ArrayList<LookbackMediaItemData>();
								String[] playbackURLs = nPlaybackURL.split("#");
								for (int i = 0; i < playbackURLs.length; i++) {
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
		}
	}

	/**
	 * 查询直播节目
	 * 
	 * @param ctx
	 * @param pName
	 * @param type
	 * @return
	 */
	public static List<ChannelWithCategory> getNodeChannelFromDB_live(Context ctx, String pName, int type) {

		// Returns up to 50 channels whose live row for today contains the search text in the
		// chosen column, each paired with its live program name. Returns null when nothing matches
		// or the query fails.
		String playbackColumns_programNameOrAcronym;
		if (type == PLAYBACKTABLE_PLAYBACKCOLUMNS_PROGRAMNAME) {
			playbackColumns_programNameOrAcronym = "programName";
		} else {
			playbackColumns_programNameOrAcronym = "programNameAcronym";
		}

		// The search text passes through FilterString.programnameFilter2 first; the playback
		// search below matches pName as given.
		String inputTextAtPlayInfoTemplate = FilterString.programnameFilter2(pName);
		List<ChannelWithCategory> aList = new ArrayList<ChannelWithCategory>();

		// The text is bound as an argument and wrapped in '%' inside the SQL, which gives a
		// substring match without quoting the input into the statement.
		String szSelection = playbackColumns_programNameOrAcronym
				+ " like '%' || ? || '%' and startTime=? and epgdate=?";
		String[] szSelectionArgs = {inputTextAtPlayInfoTemplate, START_END_TIME_LIVE, DateUtil.getNowDate()};
		// The query call here has no limit argument, so the limit travels in the sort clause.
		String szOrderBy = "channelID asc limit 50";

		Cursor pCursor = ctx.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, null, szSelection,
				szSelectionArgs, szOrderBy);

		if (pCursor == null) {
			return null;
		} else {
			if (pCursor.getCount() <= 0) {
				pCursor.close();
				return null;
			} else {
				ChannelWithCategory nodeChannel = new ChannelWithCategory(null,null);
				Channel channel = new Channel();

				while (pCursor.moveToNext()) {
					int index = pCursor.getColumnIndex("channelName");// 频道名
					String nName = pCursor.getString(index);
					index = pCursor.getColumnIndex("channelAliasName");// 频道别名
					String nAliasName = pCursor.getString(index);
					index = pCursor.getColumnIndex("programName");// 节目名
					String nProgramName = pCursor.getString(index);
					index = pCursor.getColumnIndex("channelID");// 频道ID
					int nId = pCursor.getInt(index);
					index = pCursor.getColumnIndex("channelType");// 频道TYPE
					int nType = pCursor.getInt(index);

					// Each row gets a new Channel with only ID, name, alias and category set from
					// the stored columns.
					channel = new Channel();
					channel._id = nId;
					channel._name = nName;
					channel._aliasName = nAliasName;
					channel._categoryId= nType;

					nodeChannel = new ChannelWithCategory(channel, nProgramName);

					aList.add(nodeChannel);
				}

				if (pCursor != null) {
					pCursor.close();
				}

				return aList;
			}
		}
	}	

	/**
	 * 查询回看节目
	 *
	 * @param ctx
	 * @param pName
	 * @param type
	 * @return
	 */
	public static List<NodePlaybackItem> getPlaybackItemListFromDB_playback(Context ctx, String pName, int type) {
		// Matches timed programs on any stored date, newest date first and capped at 50 rows, and
		// pairs each with its channel. Returns null instead of this list when nothing matches or
		// the query fails.
		List<NodePlaybackItem> nodePlaybackItems = new ArrayList<>();
		String playbackColumns_programNameOrAcronym;
		if (type == PLAYBACKTABLE_PLAYBACKCOLUMNS_PROGRAMNAME) {
			playbackColumns_programNameOrAcronym = "programName";
		} else {
			playbackColumns_programNameOrAcronym = "programNameAcronym";
		}

		// Requiring startTime greater than the live marker "0" leaves out the live row and the
		// "-1" trailer rows, whether the values compare as text or as numbers.
		String szSelection = playbackColumns_programNameOrAcronym
				+ " like '%' || ? || '%' and startTime>? ";

		String[] szSelectionArgs = {pName,START_END_TIME_LIVE};
		String szOrderBy = "epgdate desc,channelID asc limit 50";

		Cursor pCursor = ctx.getContentResolver().query(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI, null, szSelection,
				szSelectionArgs, szOrderBy);

		if (pCursor == null) {
			return null;
		} else {
			if (pCursor.getCount() <= 0) {
				pCursor.close();
				return null;
			} else {
				PlaybackItem pi = new PlaybackItem();
				ChannelWithCategory nodeChannel = new ChannelWithCategory(null,null);
				Channel channel = new Channel();

				while (pCursor.moveToNext()) {
					int index = pCursor.getColumnIndex("channelName");// 频道名
					String nChannelname = pCursor.getString(index);
					index = pCursor.getColumnIndex("channelAliasName");// 频道别名
					String nAliasname = pCursor.getString(index);
					index = pCursor.getColumnIndex("programName");// 节目名
					String nProgramname = pCursor.getString(index);
					index = pCursor.getColumnIndex("startTime");// 开始时间
					String nStarttime = pCursor.getString(index);
					index = pCursor.getColumnIndex("endTime");// 结束时间
					String nEndtime = pCursor.getString(index);
					index = pCursor.getColumnIndex("epgdate");// 日期
					String nEpgdate = pCursor.getString(index);
					index = pCursor.getColumnIndex("programIndex");// 节目序号
					int nIndex = pCursor.getInt(index);

					// playbackUrls is not read here, so these items have no url list.
					pi = new PlaybackItem();
					pi.setIndex(nIndex);
					pi.setChannelname(nChannelname);
					pi.setAliasname(nAliasname);
					pi.setProgramname(nProgramname);
					pi.setStarttime(nStarttime);
					pi.setEndtime(nEndtime);
					pi.setEpgdate(nEpgdate);

					index = pCursor.getColumnIndex("channelID");// 频道ID
					int nId = pCursor.getInt(index);
					index = pCursor.getColumnIndex("channelType");// 频道TYPE
					int nType = pCursor.getInt(index);

					channel = new Channel();
					channel._id = nId;
					channel._name = nChannelname;
					channel._aliasName = nAliasname;
					channel._categoryId= nType;

					nodeChannel = new ChannelWithCategory(channel, nProgramname);

					nodePlaybackItems.add(new NodePlaybackItem(nodeChannel, pi));
				}

				if (pCursor != null) {
					pCursor.close();
				}

				return nodePlaybackItems;
			}
		}
	}

	/**
	 * 删除数据库内几天前的数据
	 */
	public static void deleteObsoleteEpg() {
		// Builds a NOT IN list of today and the 29 dates before it, so only rows from those 30
		// dates survive. For example, with today as day D, the kept dates are D, D-1 and so on
		// down to D-29. The dates are quoted into the SQL text itself, which is why the delete
		// passes null arguments.
		String szSelection = "epgdate not in (" ;
		String nowDate = DateUtil.getNowDate();
		// Nothing is deleted unless the current year is 2010 or later.
		if (Calendar.getInstance().get(Calendar.YEAR) >= 2010) {
			StringBuffer sbf = new StringBuffer();
			sbf.append("'").append(nowDate).append("'");
			for(int i = 1; i <= 29; i++){
				sbf.append(",");
				sbf.append("'").append(DateUtil.getDateBefore(nowDate, i)).append("'");
			}

			szSelection +=  sbf.toString()+")";

			SingletonContext._activity.getContentResolver().delete(PlaybackTable.PlaybackColumns.CONTENT_PLAYBACK_URI,szSelection,null);
		}
	}
}
