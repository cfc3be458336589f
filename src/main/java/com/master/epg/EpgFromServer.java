/*
 * Fetches one channel's EPG for a date and splits its entries into playable past programmes and
 * upcoming trailers. The URL is built from the current server's template, DownEpg downloads and
 * unpacks it, and the file named epg in the app's files directory is read as UTF-8 JSON. A failed
 * download, read or parse yields a new empty list. Success returns the instance's own epgList
 * holding one EPGData, and the next call clears that list.
 */
package com.master.epg;

import android.util.Log;

import com.master.context.SingletonContext;
import com.master.model.program.Channel;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.UuidBLL;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgFromServer {
	private static final String TAG = "EpgFromServer";

	private HttpPost httpRequest = null;
	private List<NameValuePair> params = null;
	/**
	 * These lists are cleared at the start of each call and then reused, so concurrent calls on
	 * one instance would mix their entries.
	 */
	List<EPGData> epgList = new ArrayList<EPGData>();
	List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
	List<String> playtrailerItems = new ArrayList<String>();
	HttpResponse httpResponse;
	
	private static final String epginfo = "epginfo";				// 节目列表
	private static final String programtime = "programtime";	// 节目时间
	private static final String program = "program";				// 节目名称
	private static final String starttime = "starttime";			// 节目开始时间
	private static final String endtime = "endtime";				// 节目结束时间
	private static final String playbackjson = "playbackjson";	// 回看列表
	private static final String url = "url";						// 回看URL
	private static final String duration = "duration";			// 回看时长

	private static final String unknow = "unknow";				// 无节目信息

	public List<EPGData> getEpgFormServer( Channel channel,  String date) {
		long begainTime = System.currentTimeMillis();
		epgList.clear();
		playbackItems.clear();
		playtrailerItems.clear();
		EPGData epgData= new EPGData();
		epgData.setSzDate(date);//哪一天的EPG
		try{
			// The template's placeholders are filled in this order: UUID, date, channel id,
			// channel name.
			String urlString = String.format(
					DynamicServerBLL.getInstance().getCurrentServer().getEPGFromServerUrl(),
					new UuidBLL().getUUID(),
					date,String.valueOf(channel._id),channel._name);
			DownEpg dde = new DownEpg(urlString);
			if( !dde.startDownloadFile() ){
				return  new ArrayList<EPGData>();
			}
			long endTime1 = System.currentTimeMillis();
			Log.i(TAG, "download Epg.gz and unGZ use Time = "+(endTime1-begainTime));
			 
			String res = "";
			InputStream openFileInput = null;
			try {
				// Sizes the buffer by available() and fills it with one read. Any exception here
				// leaves res empty, which the length check below turns into an empty result.
				File file = new File(SingletonContext.getActivityContext().getFilesDir(),"epg");
				if(file!=null)
				openFileInput = new FileInputStream(file); 
				
				int length;
				length = openFileInput.available();  
				Log.i(TAG, "epg byte length = "+length);  
				byte [] b= new byte[length];   
				openFileInput.read(b);   
				res = EncodingUtils.getString(b, "UTF-8");  
			} catch (Exception e) { 
				Log.e(TAG, "open assets/file err!");   
			} finally {
				if (openFileInput != null) {
					try {
						openFileInput.close();
					} catch (Exception e) {
						Log.e(TAG, "close epg file err!");
					}
				}
			}
			
			if(res.length()< 26){ // JSON串长度小于26时说明没有epg
				Log.e(TAG, "json<10");
				return new ArrayList<EPGData>();
			}
			long endTime2 = System.currentTimeMillis();
			Log.i(TAG, "read Epg use Time = "+(endTime2-endTime1));
			try {
				JSONObject json = new JSONObject(res);
				JSONArray jArray = json.getJSONArray(epginfo);
				// A one-entry array counts as no EPG and returns empty, while an empty array falls
				// through and yields one EPGData with empty lists.
				if(jArray.length()==1){
					return new ArrayList<EPGData>();
				}
				for (int i = 0; i < jArray.length(); i++) {
					PlaybackItem playbackItem = new PlaybackItem();
					JSONObject jUP = jArray.getJSONObject(i);
					String programtimeData = jUP.getString(programtime);
					if(programtimeData.equals("unknow")){
						continue;
					}
					// Drops the seconds, so 20:30:00 becomes 20:30 to suit checkTimeisOut's HH:mm.
					// A value shorter than three characters throws, and the outer catch then
					// returns an empty list.
					programtimeData = programtimeData.substring(0, programtimeData.length()-3); //截掉时间后面的:00
					
					// True when the programme started five or more minutes ago, or when its time
					// did not parse; otherwise the entry becomes a trailer.
					if(DateUtil.checkTimeisOut(programtimeData)){
						String zhiboName = programtimeData + " "+jUP.getString(program);
						String setStarttime = jUP.getString(starttime);
						String setEndtime = jUP.getString(endtime);
						
						playbackItem.setIndex(i);
						playbackItem.setChannelname(channel._name);
						playbackItem.setAliasname(channel._aliasName);
						playbackItem.setEpgdate(date);
						playbackItem.setStarttime(setStarttime);
						playbackItem.setEndtime(setEndtime);
						playbackItem.setProgramname(zhiboName);
						List<LookbackMediaItemData> listBack = new ArrayList<LookbackMediaItemData>();
						// An entry whose playbackjson is unknow is not added to playbackItems but
						// still updates zhiboName. A non-numeric duration throws and ends in an
						// empty result.
						if(!jUP.getString(playbackjson).equals(unknow)){ //"playbackjson": "unknow",
							JSONArray playbackjsonArrray = jUP.getJSONArray(playbackjson); //获取可回看列表
							for (int j = 0; j < playbackjsonArrray.length(); j++) {
								JSONObject playbackJData = playbackjsonArrray.getJSONObject(j);
								LookbackMediaItemData lItemData = new LookbackMediaItemData();
								lItemData.setItemUrl(playbackJData.getString(url));
								lItemData.setItemTime(Integer.valueOf(playbackJData.getString(duration)));
								listBack.add(lItemData);
							}
							playbackItem.setUrlList(listBack);
							playbackItems.add(playbackItem);
						}							
							// Overwritten on every started entry, so it ends as the last one in
							// array order.
							epgData.setZhiboName(zhiboName);
					}else{ /*尚未到播放时间的节目作为预告*/
						String yugaozhibo = programtimeData + " "+jUP.getString(program);
						playtrailerItems.add(yugaozhibo);	
					}
				}
				// Both setters copy, so this EPGData keeps its lists after the next call clears
				// the fields.
				epgData.setPlaybackItems(playbackItems);  // 设置 回播回忆以及预播EPG list
				epgData.setPlaytrailerItems(playtrailerItems);
				epgList.add(epgData);	
 				long endTime3 = System.currentTimeMillis();
 				Log.i(TAG, "pars Epg time use Time = "+(endTime3-endTime2));
				return epgList;
			} catch (JSONException e) {
				// Bad JSON falls through to the empty list below.
				e.printStackTrace();
			}
		}catch (Exception e) {
			Log.e(TAG, "get epg from server err!", e);
		}
		return new ArrayList<EPGData>();
	}
}
