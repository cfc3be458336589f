/*
 * Fetches programme guide data for channels on a background thread, caches it and reports each
 * load to a callback on the Handler's thread. getAsyncGetEPG starts a two-thread pool that purges
 * old database rows and runs runGetEpg, a loop that waits on m_EPGWait. A timeout starts a sweep
 * over the channels of categories from index 1 upward, while setCurrentChannel opens the wait so
 * one requested channel and date is served first. getAndkeepEPG looks for a day's guide in the
 * channel's in-memory list, then the database, then the web, and getEPGFromHTTP picks a parser
 * that stores the result in the channel and the database. mNodeChannel is shared state: most load
 * paths set it and each posted callback reports it.
 */
package com.master.epg;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.ProgramScheduleBLL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AsyncGetEPG {

	private static final String TAG = "AsyncGetEPG";
	private static final boolean DEBUG = true;

	/**
	 * Number of days fetched per channel on the second sweep, counted back from today.
	 */
	private static final int INTERVAL_PLAYBACK = 7;

	/**
	 * The pending request (m_bUpdate, m_bChannel, m_bDate) is written by setCurrentChannel and
	 * taken by getCurrentChannel, both under the lock on this.
	 */
	private boolean m_bUpdate;
	private Channel m_bChannel;
	private int m_bTypePosition;
	EPGCallback mCallback;
	/**
	 * Opened by setCurrentChannel and stopThread to wake runGetEpg; it stays open until runGetEpg
	 * closes it on taking a request.
	 */
	private ConditionVariable m_EPGWait;
	/**
	 * Nothing in this class opens it, so each block(10) on it acts as a 10 ms pause between
	 * fetches.
	 */
	private ConditionVariable m_EclipseWait;

	/**
	 * Created on the thread that constructs this object, so every EPGLoaded callback runs on that
	 * thread's Looper.
	 */
	private Handler m_MsgHandle = new Handler();

	private boolean isGetFromCNTV = true;
	/**
	 * Two threads let the cleanup task and the fetch loop run side by side.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	private boolean m_bExit = false;
	private boolean m_bRun = false;
	/**
	 * A request for one channel and date. getAsyncGetEPG resets the outer m_bExit to false, so
	 * an earlier stop is discarded only when the work is started again.
	 */
	public class NodeInfo {
		public Channel bChannel = null;
		private String bDate = null;
		public boolean bUpdate = false;

		public NodeInfo(Channel channel, String date, boolean bNew) {
			bChannel = channel;
			bDate = date;
			bUpdate = bNew;
		}
	}
	
	/**
	 * Channel named by the next posted callback; it holds nulls until a load or request sets it.
	 */
	private ChannelWithCategory mNodeChannel=new ChannelWithCategory(null,null);
	List<EPGData> epgList = new ArrayList<EPGData>();
	List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
	List<String> playtrailerItems = new ArrayList<String>();
   private String m_bDate;
   
	/**
	 * Resets all request and stop state and makes fresh wait objects, so calling it after
	 * stopThread starts a new loop; it returns null at once while the work runs on the pool.
	 */
	public String getAsyncGetEPG(EPGCallback Callback,boolean isBootCall) {
		mCallback = Callback;
		m_EPGWait = new ConditionVariable(false);
		m_bUpdate = false;
		m_bRun = true;
		m_bExit = false;
		m_bTypePosition = -1;
		m_bChannel = null;
		m_bDate = null;
		m_isBootCall = isBootCall;
		m_EclipseWait =new ConditionVariable(false);
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				SqliteUtil.deleteObsoleteEpg();
			}
		});
		
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				runGetEpg(mCallback);
			}
		});
		return null;
	}

	/**
	 * tmNode is reused as the scratch copy of each request taken from the shared fields.
	 */
	private String runGetEpg(EPGCallback mCallback) {
		NodeInfo tmNode = new NodeInfo(null, null, false);
		// Counts sweeps: -1 before any, 0 during the first, 1 during the second, which alone
		// fetches seven days per channel.
		int bGetAllEpgTime=-1;
		// The wait restarts on each pass, so the first sweep follows 10 idle minutes and later
		// ones an idle hour; each request opens the wait and so restarts the timer.
		long nSleep = 10 * 60 * 1000;
		while (!m_bExit) {
			// block returns false only on timeout, which starts a sweep; true means
			// setCurrentChannel or stopThread opened the wait.
			if (!m_EPGWait.block(nSleep)) {

				if (nSleep == 10 * 60 * 1000) {
					nSleep = 60 * 60 * 1000;
				}

				ProgramScheduleBLL mProgramScheduleBLL = new ProgramScheduleBLL();

				// With no categories loaded the loop ends and the thread finishes; no further
				// sweep runs until getAsyncGetEPG is called again.
				if (mProgramScheduleBLL.size() == 0) {
					if (DEBUG)
						TvDebug.print(TAG,
								" mProgramScheduleBLL.size() = 0");
					break;
				}
				bGetAllEpgTime++;
				
				long beginTime = System.currentTimeMillis();
				String todate=DateUtil.getNowDate();

				if (DEBUG)
					TvDebug.print(TAG,
							"****** block when getting all epg ******");

				int count = mProgramScheduleBLL.size();
				int j;
				
				for (int i = 1; i < count; i++) {
					if (m_bExit)
						break;

					ArrayList<Channel> channelArray = mProgramScheduleBLL
							.getCategoryByIndex(i)._programChannels;
					
					
					for (j = 0; j < channelArray.size(); j++) {
						// A pending request is checked before every channel, so a chosen channel
						// is served after at most one sweep fetch.
						getCurrentChannel(tmNode);

						if (tmNode.bUpdate && tmNode.bChannel != null) {
							// Closing before the fetch lets a request made during it reopen the
							// wait.
							m_EPGWait.close();
							// getAndkeepEPG returns true on every path, so the callback is always
							// posted after a request is served.
							if (getAndkeepEPG(tmNode.bChannel, tmNode.bDate)) {
								tmNode.bChannel = null;
								tmNode.bUpdate = false;
								Message epgMsg = Message.obtain();
								epgMsg.what = 9;
								final String date = tmNode.bDate;
								// The Runnable reports the channel taken when it is posted.
								final ChannelWithCategory node = mNodeChannel;
								// Posting to m_MsgHandle moves EPGLoaded off the worker thread.
								m_MsgHandle.post(new Runnable() {
									
									@Override
									public void run() {
										TvDebug.print(TAG, " epg callback run "+node.nChannel._name);
										mCallback.EPGLoaded(date, node);
									}
								});
							}
							// Stay on the same index so the sweep still fetches this channel.
							j--;
						} else {
							// The second sweep fetches seven days per channel; every other sweep
							// fetches only today.
							if(bGetAllEpgTime==1){
								// 第二轮全量获取时，取最近7天的节目单
								TvDebug.print(TAG, "****** block when getting all epg ****** all day");
								for(int z=0;z<INTERVAL_PLAYBACK;z++){
									getCurrentChannel(tmNode);
									if (tmNode.bUpdate && tmNode.bChannel != null) {
										m_EPGWait.close();
										if (getAndkeepEPG(tmNode.bChannel, tmNode.bDate)) {
											tmNode.bChannel = null;
											tmNode.bUpdate = false;
											Message epgMsg = Message.obtain();
											epgMsg.what = 9;
											final String date = tmNode.bDate;
											final ChannelWithCategory node = mNodeChannel;
											m_MsgHandle.post(new Runnable() {
												
												@Override
												public void run() {
													TvDebug.print(TAG, " epg callback run "+node.nChannel._name);
													mCallback.EPGLoaded(date, node);
												}
											});
										}
										// Stay on the same day so the round still fetches it.
										z--;
									} else{
										// z counts days back from todate, one fetch per day for
										// this channel.
										String dateBefore=DateUtil.getDateBefore(todate, z);
										boolean isGetNewepg=getAndkeepEPG(channelArray.get(j), dateBefore);
										// getAndkeepEPG always returns true, so this pause follows
										// every fetch.
										if(isGetNewepg)
											m_EclipseWait.block(10);
									}
								}
							}else{
								// 其余轮次只取当天的节目单
								TvDebug.print(TAG, "****** block when getting all epg ****** one day");
								boolean isGetNewepg=getAndkeepEPG(channelArray.get(j), todate);
								if(isGetNewepg)
								    m_EclipseWait.block(10);
							}
						}
					}
				}
				long endTime = System.currentTimeMillis();
				if (DEBUG)
					TvDebug.print(TAG, "get all playback epg use time is ----" + (endTime - beginTime));
			} else {
				// stopThread opens the wait, so a stop ends the loop here without a sweep.
				if (m_bExit)
					break;

				// A wake with no pending request fetches nothing.
				getCurrentChannel(tmNode);
				if (tmNode.bUpdate && tmNode.bChannel != null) {
					m_EPGWait.close();
					if (getAndkeepEPG(tmNode.bChannel, tmNode.bDate)) {
						tmNode.bChannel = null;
						tmNode.bUpdate = false;
						Message epgMsg = Message.obtain();
						epgMsg.what = 9;
						final String date = tmNode.bDate;
						final ChannelWithCategory node = mNodeChannel;
						m_MsgHandle.post(new Runnable() {
							
							@Override
							public void run() {
								TvDebug.print(TAG, " epg callback run "+node.nChannel._name);
								mCallback.EPGLoaded(date, node);
							}
						});
					}
				}
			}
		}
		return null;
	}

	/**
	 * Opening the wait lets the loop see m_bExit at once instead of after the sleep, though a
	 * fetch in progress still finishes. It needs getAsyncGetEPG to have run first, since m_EPGWait
	 * is null until then.
	 */
	public void stopThread() {
		m_bExit = true;
		m_bRun = false;
		m_EPGWait.open();
	}

	public boolean IsRun() {
		return m_bRun;
	}

	/**
	 * A newer request replaces any not yet taken, so only the latest channel and date are served.
	 * tmNode.bChannel must not be null, since its name is read, and mNodeChannel is set here so
	 * the callback names this channel even when the guide is already in memory.
	 */
	public void setCurrentChannel(NodeInfo tmNode) {

		synchronized (this) {
			m_bUpdate = true;
			m_bChannel = tmNode.bChannel;
			m_bDate = tmNode.bDate;
			mNodeChannel=new ChannelWithCategory(tmNode.bChannel, tmNode.bChannel._name);
		}

		m_EPGWait.open();
	}

	/**
	 * Takes the request and clears the flag and channel, so each request is served once; m_bDate
	 * is left set but is ignored while m_bUpdate is false.
	 */
	private void getCurrentChannel(NodeInfo tmNode) {
		synchronized (this) {
			tmNode.bUpdate = m_bUpdate;
			tmNode.bChannel = m_bChannel;
			tmNode.bDate = m_bDate;
			m_bUpdate = false;
			m_bChannel = null;
		}
	}

	
	/**
	 * Parses the page used for dates more than seven days back, where each li holds a start time
	 * in a span of class sp_1 and no end time. It works on local lists, unlike parseChannelEPG.
	 */
	public void parseChannelEPG7daysAgo(String szURL, Channel channel,
			String date) {
		List<EPGData> epgList = new ArrayList<EPGData>();
		List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
		List<String> playtrailerItems = new ArrayList<String>();
		List<String> playStartTimes = new ArrayList<String>();

		EPGData epgData = new EPGData();
		epgData.setSzDate(date);
		try {
			Document doc = Jsoup.connect(szURL).timeout(5000).get();
			Elements lis = doc.select("li");
			for (Element li : lis) {
				PlaybackItem playbackItem;

				Elements spans = li.getElementsByTag("span");
				int index=0;
				for (Element span : spans) {
					if (span.attr("class").equalsIgnoreCase("sp_1")) {
						playbackItem = new PlaybackItem();
						playbackItem.setIndex(index);
						playbackItem.setChannelname(channel._name);
						playbackItem.setAliasname(channel._aliasName);
					    playbackItem.setEpgdate(date);
					    // Example: span text "08:30" is appended to the date, and stripping '-'
					    // and ':' leaves the date's digits followed by 0830.
					    String startTime=date+span.text();
					    startTime=startTime.replaceAll("[-:]", "");
						playbackItem.setStarttime(startTime);
						playStartTimes.add(playbackItem.getStarttime());
						String es = li.text();
						playbackItem.setProgramname(es);
						playbackItems.add(playbackItem);
						index++;
					}
				}
			}
			
			//家所有的节目的结束时间是与他的下一个节目的开始时间
			String startTime;
			int index;
			// For distinct start times, item i-1 ends when item i starts, since indexOf finds the
			// first item with that time.
			for (int i = 0; i < playStartTimes.size(); i++) {
				   startTime=playStartTimes.get(i);
				   index=playStartTimes.indexOf(startTime);
				   if(index>0){
					   index=index-1;
					   PlaybackItem playbackItem=playbackItems.get(index);
					   playbackItem.setEndtime(startTime);
				   }
			}
			//最后一个节目的结束时间是后一天第一个节目的开始时间
			index=playbackItems.size()-1;
			// An empty page has no last programme to give an end time.
			if (index >= 0) {
				PlaybackItem playbackItem=playbackItems.get(index);
				// The last item ends at the first start time getStartTimeOfFirstEPG finds for the
				// following day, or at that day's 0000 if it finds none.
				String endTime=getStartTimeOfFirstEPG(szURL,DateUtil.getDateAfter(date, 1));
				playbackItem.setEndtime(endTime);
			}
			epgData.setPlaybackItems(playbackItems);
			epgData.setPlaytrailerItems(playtrailerItems);
			epgList.add(epgData);
			ProgramCategory tvTypes = new ProgramScheduleBLL()
					.getCategoryById(channel._categoryId);
			// 依据epg里面的typeid号来确定放在哪个ProgramCategory里面
			tvTypes.getChannelById(channel._id).addEPGData(epgData);
			Channel thechannel = tvTypes.getChannelById(channel._id);
			if (DEBUG)
				TvDebug.print(TAG, "keep int table tv" + thechannel._name);
			 mNodeChannel = new ChannelWithCategory(thechannel, thechannel._name);
			SqliteUtil.keepInDB(epgData, thechannel, date);
		} catch (IOException e) {
			// On a network failure the callback still fires, with " " as the date and whatever
			// mNodeChannel last held.
			Message epgMsg = Message.obtain();
			epgMsg.what = 9;
			final ChannelWithCategory node = mNodeChannel;
			m_MsgHandle.post(new Runnable() {
				
				@Override
				public void run() {
					mCallback.EPGLoaded(" ", node);
				}
			});
			if (DEBUG)
				TvDebug.print(TAG, "****** wrong when Jsoup.connect ******");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns midnight at the start of date on any failure, including a page with no li. If several sp_1 spans exist, the
	 * last one wins.
	 */
	public String getStartTimeOfFirstEPG(String szURL, String date) {
		// Fallback result: the date with "0000" appended and '-' and ':' removed.
		String startTime = (date + "0000").replaceAll("[-:]", "");
		try {
			Document doc = Jsoup.connect(szURL).timeout(5000).get();
			Elements lis = doc.select("li");
			Element li;
			// 只获取第一个节目
			li = lis.get(0);
			Elements spans = li.getElementsByTag("span");
			for (Element span : spans) {
				if (span.attr("class").equalsIgnoreCase("sp_1")) {
					startTime = date + span.text();
					startTime = startTime.replaceAll("[-:]", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startTime;
	}
	
	/**
	 * Parses the page used for the last seven days: each link of class play is one playback item
	 * whose index, start and end come from its attributes, a zhibo link names the live programme,
	 * and each li without links is an upcoming title. It reuses the epgList, playbackItems and
	 * playtrailerItems fields, clearing them first.
	 */
	private void parseChannelEPG(String szURL, Channel channel,
			String date) {
		epgList.clear();
		playbackItems.clear();
		playtrailerItems.clear();
		EPGData epgData = new EPGData();
		epgData.setSzDate(date);
		try {
			Document doc = Jsoup.connect(szURL).timeout(5000).get();
			Elements lis = doc.select("li");
			for (Element li : lis) {
				PlaybackItem playbackItem;

				Elements aes = li.getElementsByTag("a");
				if (aes.size() != 0) {
					for (Element a : aes) {

						if (a.attr("class").equalsIgnoreCase("play")) {
							playbackItem = new PlaybackItem();
							// A non-numeric index attribute throws NumberFormatException, which
							// the IOException handler below does not catch.
							playbackItem.setIndex(Integer.parseInt(a
									.attr("index")));
							playbackItem.setChannelname(channel._name);
							playbackItem.setAliasname(channel._aliasName);
							playbackItem.setEpgdate(date);
							playbackItem.setStarttime(a.attr("starttime"));
							playbackItem.setEndtime(a.attr("endtime"));
							String es = a.text();
							es = es.replace("回看", " ");
							playbackItem.setProgramname(es);
							playbackItems.add(playbackItem);

						} else if (a.attr("class").equalsIgnoreCase("zhibo")) {
							// Clearing on the live entry keeps only the link-less li that come
							// after it as upcoming items.
							playtrailerItems.clear();
							String es = a.text();
							es = es.replace("live", " ");
							epgData.setZhiboName(es);
						}
					}
				} else {
					String es = li.text();
					playtrailerItems.add(es);
				}
			}
			epgData.setPlaybackItems(playbackItems);
			epgData.setPlaytrailerItems(playtrailerItems);
			if (epgList.size() != 0) {
				for (int i = 0; i < epgList.size(); i++) {
					if (epgList.get(i).getSzDate().equals(date)) {
						epgList.remove(i);
					}
				}
				epgList.add(epgData);
			} else {
				epgList.add(epgData);
			}
			ProgramCategory tvTypes = new ProgramScheduleBLL()
					.getCategoryById(channel._categoryId);
			// 依据epg里面的typeid号来确定放在哪个ProgramCategory里面
			tvTypes.getChannelById(channel._id).addEPGData(epgData);
			Channel thechannel = tvTypes.getChannelById(channel._id);
			if (DEBUG)
				TvDebug.print(TAG, "keep int table tv" + thechannel._name);
			 mNodeChannel = new ChannelWithCategory(thechannel, thechannel._name);
			SqliteUtil.keepInDB(epgData, thechannel, date);

		} catch (IOException e) {
			Message epgMsg = Message.obtain();
			epgMsg.what = 9;
			final ChannelWithCategory node = mNodeChannel;
			m_MsgHandle.post(new Runnable() {
				
				@Override
				public void run() {
					mCallback.EPGLoaded(" ", node);
				}
			});
			if (DEBUG)
				TvDebug.print(TAG, "****** wrong when Jsoup.connect ******");
			e.printStackTrace();
		}
	}

	private void getEPGFromHTTP(Channel channel, String date) {
		long begainTime = System.currentTimeMillis();
		if (isGetFromCNTV) {
			// The server's format string takes the channel's alias name and then the date.
			String strUrl = String.format(DynamicServerBLL.getInstance()
					.getCurrentServer().getEPGFromCNTVServerUrl(),
					channel._aliasName, date);
			// 判断时间是否是过去7天以前的节目
			if (DateUtil.isMorethanServenDaysBeforeToDay(date)) {
				parseChannelEPG7daysAgo(strUrl, channel, date);
			} else {
				parseChannelEPG(strUrl, channel, date);
			}
		} else {
			// The server path replaces the channel's whole guide list and stores only the first
			// day in the database.
			EpgFromServer mEpgFromServer = new EpgFromServer();
			List<EPGData> alist = mEpgFromServer.getEpgFormServer(channel, date);
			if (alist != null && alist.size()!=0) {

				long begainTime1 = System.currentTimeMillis();
				ProgramCategory tvTypes = new ProgramScheduleBLL()
						.getCategoryById(channel._categoryId);
				tvTypes.getChannelById(channel._id).setEpgList(alist);
				Channel thechannel = tvTypes.getChannelById(channel._id);
				 mNodeChannel=new ChannelWithCategory(thechannel, thechannel._name);
				SqliteUtil.keepInDB(alist.get(0), thechannel, date);

				Log.i(TAG, "keep epg data time  = "
						+ (System.currentTimeMillis() - begainTime1));
			}
		}
		long endTime = System.currentTimeMillis();
		Log.i(TAG, "get epg form Http use Time = " + (endTime - begainTime));
	}

	/**
	 * Today's guide counts as stale when its first upcoming entry begins with a five-character
	 * time, such as "19:30" from "19:30 News", that DateUtil.checkTimeisOut reports as passed. Any
	 * other date, an empty list, or an entry with no colon in its first five characters counts as
	 * fresh.
	 */
	private boolean checkEPGIsTimeoutOrNot(String nowDate, EPGData epgData) {
		if (nowDate.equals(DateUtil.getNowDate())) {
			if (epgData.getPlaytrailerItems().size() != 0) {
				String onetime = (String) epgData.getPlaytrailerItems().get(0);
				onetime = onetime.trim();
				// An entry shorter than 5 characters counts as not timed out.
				if (onetime.length() < 5) {
					return false;
				}
				onetime = onetime.substring(0, 5);
				if (!onetime.contains(":")) {
					return false;
				}
				if (DateUtil.checkTimeisOut(onetime)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Receives the date and channel after each load; after a fetch failure the date is " ".
	 */
	public interface EPGCallback {
		void EPGLoaded(String date, ChannelWithCategory tmNode);
	}

	private boolean m_isBootCall;
	/**
	 * Loads one channel's guide for a date from memory, then the database, then the web, and
	 * returns true on every path. When scraping pages, channels with a null, empty or "unknow"
	 * alias are skipped; the server path skips only a null alias.
	 */
	private boolean getAndkeepEPG(Channel mChannel, String mDate) {

		if (DEBUG)
			TvDebug.print(TAG, "getAndkeepEPG run  mChannel._aliasName "
					+ mChannel._aliasName + " " + mDate);

		Channel channel;

		if (mChannel._aliasName == null
				|| mChannel._aliasName.equals("unknow")
				|| "".equals(mChannel._aliasName)) {
			if (isGetFromCNTV) {
				return true;
			} else if (mChannel._aliasName == null) {
				return true;
			}
		}
		
		ProgramCategory tvTypes = new ProgramScheduleBLL()
				.getCategoryById(mChannel._categoryId);
		// The list is empty from leaving the app (MasterController.destroy) until the login
		// reloads it: no guide is kept then, and the thread goes on to the next request.
		if (tvTypes == null) {
			return true;
		}
		channel = tvTypes.getChannelById(mChannel._id);

		if (DEBUG)
			TvDebug.print(TAG, "getAndkeepEPG run channel._aliasName "
					+ channel._aliasName + " " + mDate);
		if (DEBUG)
			TvDebug.print(TAG, "ProgramCategory name " + tvTypes._name);
		
		// The in-memory guide for the date, or null if the channel has none.
		EPGData epgData = channel.getEpgFromList(mDate);
		
		if (epgData == null) {
				epgData = SqliteUtil.getEPGDataFromDB(channel, mDate);
			if (epgData == null) {
				if (DEBUG)
					TvDebug.print(TAG,
							"*****table and DB has not data, now get epg from http ******");
				getEPGFromHTTP(channel, mDate);
			} else {
				if (mDate.equals(DateUtil.getNowDate())) {// 只有当天的节目单需要判断是否过期
					// A stale database copy of today is replaced by a download; a fresh one is put
					// into the channel's list.
					if (checkEPGIsTimeoutOrNot(mDate, epgData)) {
						if (DEBUG)
							TvDebug.print(TAG,
									"*****  DB has epg but timeout, now get epg from http ******");
						getEPGFromHTTP(channel, mDate);
					} else {
						if (DEBUG)
							TvDebug.print(TAG,
									"***** DB has and not timeout, get epg come from DB ******");
						List<EPGData> epgList = new ArrayList<EPGData>();
						// The list from getEpgList is changed in place: entries for this date are
						// removed and the database copy is added.
						epgList = channel.getEpgList();
						if (epgList.size() != 0) {
							for (int i = 0; i < epgList.size(); i++) {
								if (epgList.get(i).getSzDate().equals(mDate)) {
									epgList.remove(i);
								}
							}
							epgList.add(epgData);
						} else {
							epgList.add(epgData);
						}
						tvTypes.getChannelById(channel._id).addEPGData(epgData);
						channel = tvTypes.getChannelById(mChannel._id);
						// Set so the posted callback reports this channel.
						mNodeChannel =new ChannelWithCategory(channel, channel._name);
						if (DEBUG)
							TvDebug.print(TAG, "keep int table tv "
									+ channel._name);

					}
				} else {
					List<EPGData> epgList = new ArrayList<EPGData>();
					epgList = channel.getEpgList();
					if (epgList.size() != 0) {
						for (int i = 0; i < epgList.size(); i++) {
							if (epgList.get(i).getSzDate().equals(mDate)) {
								epgList.remove(i);
							}
						}
						epgList.add(epgData);

					} else {
						epgList.add(epgData);
					}
					tvTypes.getChannelById(channel._id).addEPGData(epgData);
					channel = tvTypes.getChannelById(mChannel._id);
					if (DEBUG)
						TvDebug.print(TAG, "keep int table tv " + channel._name);
					 mNodeChannel = new ChannelWithCategory(channel, channel._name);
				}
			}
		} else {
			if (DEBUG)
				TvDebug.print(TAG, "epgData---------->"+epgData.getZhiboName());
			// A guide already in memory is refreshed only when it is today's and stale; otherwise
			// nothing is stored and mNodeChannel keeps its value.
			if (mDate.equals(DateUtil.getNowDate())) {// 只有当天的节目单需要判断是否过期
				if (checkEPGIsTimeoutOrNot(mDate, epgData)) {
					if (DEBUG)
						TvDebug.print(
								TAG,
								"***** table has epg  but timeout, now get epg from http ******");
					getEPGFromHTTP(channel, mDate);

				} else {
					if (DEBUG)
						TvDebug.print(TAG,
								"***** table has epg and not timout ******");
					List<EPGData> epgList = new ArrayList<EPGData>();
					epgList.add(epgData);
				}
			}
		}
		return true;

	}
	
}
