/*
 * Wraps a remote video service's HTTP endpoints and two app-launch intents. Each request method
 * puts only its non-null arguments into a LinkedHashMap and passes it to a new
 * HttpConnectionUtil.syncConnect call. The returned text becomes a LoginResultInfo or a
 * RequestResultInfo. The list requests share one convention: a null reply leaves the media map
 * null, the literal reply "timeout" sets timeOut with a null map, and any other reply is parsed as
 * JSON, where a bad item is skipped but a bad envelope leaves an empty map. Media maps are keyed
 * by title. No call order is required, and calls share nothing beyond the constant fields.
 */
package com.master.moretv;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.master.model.configure.TvDebug;
import com.master.moretv.HttpConnectionUtil.HttpMethod;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTVManager {

	
	
	/**
	 * Static log tag given to every TvDebug.print call in this class, so all request traces share
	 * one tag.
	 */
	public static final String TAG = "com.garveren.tmmoretv/MoreTVManager";
	/**
	 * One endpoint per request method, passed unchanged to syncConnect along with the parameter
	 * map; only the full-search endpoint ends in a slash.
	 */
	public final String LOGINURL = "http://openapi.moretv.com.cn/openApi/Service/logon";
	public final String SEARCHBYKEYURL = "http://openapi.moretv.com.cn/openApi/Service/keyword";
	public final String SEARCHBYFULLURL = "http://openapi.moretv.com.cn/openApi/Service/fullSearch/";
	public final String COLLECTSURL = "http://openapi.moretv.com.cn/openApi/Service/getCollects";
	public final String HISTORIESURL = "http://openapi.moretv.com.cn/openApi/Service/getHistories";
	public final String POSITIONURL = "http://openapi.moretv.com.cn/openApi/Service/Position";
	int count = 0;
	/**
	 * The constructor does nothing because each request method creates its own HttpConnectionUtil,
	 * so one instance can serve repeated calls without setup.
	 */
	public MoreTVManager() {

	}
	 /**
	   * 登录接口：携带mac、userId、productModel等信息，
	   * 返回status、token和userId
	   */
		public LoginResultInfo Login(String mac,String userId,String sn,String ProductModel,String ProductVersion, String callBack){
			// The LinkedHashMap keeps parameters in insertion order, so when every argument is
			// given the request carries mac, userId, productModel, callback in that order; a null
			// argument leaves its key out rather than sending an empty value.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			if (mac != null)
				params.put("mac", mac);
			if (userId != null)
				params.put("userId", userId);
			if (ProductModel != null)
				params.put("productModel", ProductModel);
			if (callBack != null)
				params.put("callback", callBack);
		    HttpConnectionUtil httpCon = new HttpConnectionUtil();
		    // Stays null when syncConnect returns null, so callers must handle a null return as
		    // well as a timed-out result.
		    LoginResultInfo loginInfo = null;
		    String result = httpCon.syncConnect(LOGINURL, params,HttpMethod.GET);
		    if(result!=null){
		    	loginInfo = new LoginResultInfo();
			    // The reply "timeout" is treated as a marker, not JSON: the object comes back with
			    // timeOut true and status, token and userId never set.
			    if(result.equals("timeout")){
			    	loginInfo.setTimeOut(true);
			    }else{
			    	loginInfo.setTimeOut(false);
				    try {
				    	 // status, token and userId are all required: if any is missing or of the
				    	 // wrong type, getInt or getString throws and the catch below discards the
				    	 // partly filled object.
				    	 JSONObject jsStrobj = new JSONObject(result);  
				         loginInfo.setStatus(jsStrobj.getInt("status"));
				         loginInfo.setToken(jsStrobj.getString("token"));
				         loginInfo.setUserId(jsStrobj.getString("userId"));
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that arrived but could not be read returns null, the same as no
						// reply at all, so only the timeOut flag tells the two outcomes apart.
						loginInfo = null;
					}
			    }
		   }
		    return loginInfo;
		}
		/**
		 * 按关键字搜索（GET请求）
		 */
		public RequestResultInfo SearchByKeyword(String key,String callback){
			// A null key omits the parameter entirely rather than sending an empty one; callback
			// is handled the same way.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			if (key != null)
				params.put("key", key);
			
			if (callback != null)
				params.put("callback", callback);
	
			HttpConnectionUtil httpCon = new HttpConnectionUtil();	
			// Left null unless a non-timeout reply arrives, so a caller can tell "no usable reply"
			// (null) from "reply parsed, nothing kept" (empty map).
			LinkedHashMap<String, MediaInfo> mediaInfos = null;
			RequestResultInfo reqResultInfo = new RequestResultInfo();
			String str = httpCon.syncConnect(SEARCHBYKEYURL, params,HttpMethod.GET);
			    if(str!=null){
			    	// A "timeout" reply sets only timeOut; status is left unset and the media map
			    	// stays null.
			    	if(str.equals("timeout")){
			    		reqResultInfo.setTimeOut(true);
			    	}else{
			    		reqResultInfo.setTimeOut(false);
				    try {
					    	 // The map is created before parsing, so a reply that is not valid
					    	 // JSON or lacks status or items still yields an empty map instead of
					    	 // null; status is set only if it parsed.
					    	 mediaInfos = new LinkedHashMap<String, MediaInfo>();
						     JSONObject jsStrobj = new JSONObject(str);
						     int status = jsStrobj.getInt("status");
						     reqResultInfo.setStatus(status);
						     TvDebug.print(TAG, "status=="+status);
						     JSONArray resultsobjs = jsStrobj.getJSONArray("items");
						     if (resultsobjs != null) {
					             // Each item is parsed inside its own try block: a missing or
					             // mistyped field throws JSONException, which drops just that item
					             // and continues with the next index, so one bad entry never
					             // empties the list.
					             for(int i=0;i<resultsobjs.length();i++){ 
					            	   try {
					            	     JSONObject outer = (JSONObject) resultsobjs.opt(i);
					            	     MediaInfo mediaInfo = new MediaInfo();
					            	     mediaInfo.setLink_data(outer.getString("link_data"));
					            	     mediaInfo.setItem_tagsCode(outer.getString("item_tagsCode"));
					            	     TvDebug.print(TAG, "item_tagsCode=="+outer.getString("item_tagsCode"));
					            	     mediaInfo.setHigh(outer.getString("high"));
					            	     TvDebug.print(TAG, "high=="+outer.getString("high"));
					            	     mediaInfo.setItem_episodeCount(outer.getInt("item_episodeCount"));
					            	     TvDebug.print(TAG, "item_episodeCount=="+outer.getInt("item_episodeCount"));
					   
					            	     // List-valued fields come back as JSON array text and are
					            	     // flattened: quotes and square brackets are stripped and
					            	     // commas become slashes, so ["Ann","Bo"] is stored as
					            	     // Ann/Bo.
					            	     String item_director = outer.getString("item_director");
					            	     item_director=item_director.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
					            	     mediaInfo.setItem_director(item_director);
					            	     TvDebug.print(TAG, "item_director=="+item_director);
					            	     
					            	     // item_videoType arrives as a string. An empty string
					            	     // maps to 0; any other text goes through
					            	     // Integer.parseInt, so "3" becomes 3.
					            	     String item_videoType = outer.getString("item_videoType");
					            	     int nItem_videoType = 0;
					            	     if(!item_videoType.equals("")){
					            	    	 nItem_videoType = Integer.parseInt(item_videoType);
					            	     }
					            	     mediaInfo.setItem_videoType(nItem_videoType);
					            	     TvDebug.print(TAG, "nItem_videoType=="+nItem_videoType);
					            	     
					            	     String item_tag = outer.getString("item_tag");
					            	     item_tag=item_tag.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
					            	     mediaInfo.setItem_tag(item_tag);
					            	     TvDebug.print(TAG, "item_tag=="+item_tag);
					            	     
					            	     mediaInfo.setItem_year(outer.getString("item_year"));
					            	     TvDebug.print(TAG, "item_year=="+outer.getString("item_year"));
					            	     
					            	     // An empty duration skips the setter and leaves
					            	     // MediaInfo's own default; otherwise the text is parsed,
					            	     // so "45" is stored as 45.
					            	     String item_duration = outer.getString("item_duration");
					            	     if(!item_duration.equals("")){
					            	    	 mediaInfo.setItem_duration(Integer.parseInt(item_duration));
					            	     }
					            	     TvDebug.print(TAG, "item_duration=="+item_duration);
					            	     
					            	     mediaInfo.setItem_host(outer.getString("item_host"));
		            	                 TvDebug.print(TAG, "item_host=="+outer.getString("item_host"));
		            	                 
		            	                 mediaInfo.setItem_actor(outer.getString("item_actor"));
		            	                 TvDebug.print(TAG, "item_actor=="+outer.getString("item_actor"));
		            	                 
					            		 mediaInfo.setItem_area(outer.getString("item_area"));
					            		 TvDebug.print(TAG, "item_area=="+outer.getString("item_area"));
					            		 mediaInfo.setItem_toastmaster(outer.getString("item_toastmaster"));
					            		 TvDebug.print(TAG, "item_toastmaster=="+outer.getString("item_toastmaster"));
					            	     mediaInfo.setItem_title(outer.getString("item_title"));
					            	     TvDebug.print(TAG, "item_title=="+outer.getString("item_title"));
					            	     // getDouble also accepts a numeric string, so both 8.5
					            	     // and "8.5" are stored as 8.5.
					            	     mediaInfo.setItem_score(outer.getDouble("item_score"));
					            	     TvDebug.print(TAG, "item_score=="+outer.getDouble("item_score"));
					            	     mediaInfo.setItem_guest(outer.getString("item_guest"));
					            	     TvDebug.print(TAG, "item_guest=="+outer.getString("item_guest"));
					            	     
					            	     // Cast gets the same flattening as director, so a cast
					            	     // array becomes one slash-separated string.
					            	     String strCast = outer.getString("item_cast");
					            	     strCast=strCast.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
					            	     mediaInfo.setItem_cast(strCast);
					            	     TvDebug.print(TAG, "item_cast=="+strCast);
					            	     
					            	     mediaInfo.setItem_episode(outer.getInt("item_episode"));
					            	     TvDebug.print(TAG, "item_episode=="+outer.getInt("item_episode"));
					            	     mediaInfo.setItem_type(outer.getInt("item_type"));
					            	     TvDebug.print(TAG, "item_type=="+outer.getInt("item_type"));
					            	     mediaInfo.setItem_station(outer.getString("item_station"));
					            	     TvDebug.print(TAG, "item_station=="+outer.getString("item_station"));
					            	     mediaInfo.setItem_contentType(outer.getString("item_contentType"));
					            	     TvDebug.print(TAG, "item_contentType=="+outer.getString("item_contentType"));
					            	     mediaInfo.setItem_sid(outer.getString("item_sid"));
					            	     TvDebug.print(TAG, "item_sid=="+outer.getString("item_sid"));
					            	     mediaInfo.setItem_icon1(outer.getString("item_icon1"));
					            	     TvDebug.print(TAG, "item_icon1=="+outer.getString("item_icon1"));
					            	     mediaInfo.setItem_isHd(outer.getInt("item_isHd"));
					            	     TvDebug.print(TAG, "item_isHd=="+outer.getInt("item_isHd"));
					          
					            	     // Only the six listed content types are kept, and any
					            	     // other item is parsed and then discarded. Items are
					            	     // keyed by title, so a later item with an equal title
					            	     // replaces the earlier value, and the key keeps its first
					            	     // position in the LinkedHashMap.
					            	     if(mediaInfo.getItem_contentType().equals("movie")||mediaInfo.getItem_contentType().equals("kids")
				            	        		 ||mediaInfo.getItem_contentType().equals("comic")||mediaInfo.getItem_contentType().equals("zongyi")
				            	        		 ||mediaInfo.getItem_contentType().equals("tv")||mediaInfo.getItem_contentType().equals("jilu")){
				            	        	     mediaInfos.put(mediaInfo.getItem_title(), mediaInfo);
				            	              }
					            	   } catch (JSONException e) {
					            		   e.printStackTrace();
					            	   }
					             }
				            }
				        } catch (JSONException e) {
					     e.printStackTrace();
				      }
			    	}
			   }
		   // Reached on every path: the map is null after no reply or a timeout, and otherwise
		   // holds whatever the loop kept, possibly nothing.
		   reqResultInfo.setMediaInfos(mediaInfos);
		   return reqResultInfo;
		}
		
		/**
		 * 全文搜索（GET请求），关键字以Base64编码后传递
		 */
		public RequestResultInfo SearchByfullSearch(String key,String currentPage,String pageSize,String contentType,String callback){
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			if (key != null) {
				// The keyword is sent as Base64 of its default-charset bytes. Base64.DEFAULT
				// appends a line terminator, so "abc" is sent as "YWJj" followed by a newline.
				String value = Base64.encodeToString(key.getBytes(),Base64.DEFAULT);
				params.put("key", value);
			}
			// Paging values and content type pass through as strings without any check; leaving
			// one null omits it from the query.
			if (currentPage != null)
				params.put("currentPage", currentPage);
			if (pageSize != null)
				params.put("pageSize", pageSize);
			if (contentType != null)
				params.put("contentType", contentType);
			
			if (callback != null)
				params.put("callback", callback);
	
			HttpConnectionUtil httpCon = new HttpConnectionUtil();	
			LinkedHashMap<String, MediaInfo> mediaInfos = null;
			RequestResultInfo reqResultInfo = new RequestResultInfo();
			// Reply handling matches the keyword search: a null reply leaves the map null,
			// "timeout" sets timeOut, and anything else is parsed with an empty map as the
			// fallback.
			String str = httpCon.syncConnect(SEARCHBYFULLURL, params,HttpMethod.GET);
			    if(str!=null){
			    	if(str.equals("timeout")){
			    		reqResultInfo.setTimeOut(true);
			    	}else{
			    		reqResultInfo.setTimeOut(false);
				    try {
					    	 mediaInfos = new LinkedHashMap<String, MediaInfo>();
						     JSONObject jsStrobj = new JSONObject(str);
						     int status = jsStrobj.getInt("status");
						     reqResultInfo.setStatus(status);
						     TvDebug.print(TAG, "status=="+status);
						     
						     JSONArray resultsobjs = jsStrobj.getJSONArray("items");
						     if (resultsobjs != null) {
					            for(int i=0;i<resultsobjs.length();i++){
					              // Reads a smaller field set than the keyword search: no
					              // duration, score, cast, director or episode fields, so those
					              // stay at MediaInfo defaults for full-search results.
					              try {
				            		JSONObject outer = (JSONObject) resultsobjs.opt(i);
				            		MediaInfo mediaInfo = new MediaInfo();
				            		mediaInfo.setItem_sid(outer.getString("item_sid"));
				            		TvDebug.print(TAG, "item_sid=="+outer.getString("item_sid"));
				            		mediaInfo.setItem_title(outer.getString("item_title"));
				            		TvDebug.print(TAG, "item_title=="+outer.getString("item_title"));
				            		mediaInfo.setItem_isHd(outer.getInt("item_isHd"));
				            		TvDebug.print(TAG, "item_isHd=="+outer.getString("item_isHd"));
				            		mediaInfo.setItem_icon1(outer.getString("item_icon1"));
				            		TvDebug.print(TAG, "item_icon1=="+outer.getString("item_icon1"));	
				            		mediaInfo.setItem_year(outer.getString("item_year"));
				            		TvDebug.print(TAG, "item_year=="+outer.getString("item_year"));
				            		// Tags get the same flattening, so ["a","b"] becomes a/b.
				            		String strTag = outer.getString("item_tag");
		            			    strTag=strTag.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            			    TvDebug.print(TAG, "item_tag=="+strTag);
		            			    mediaInfo.setItem_tag(strTag);
		            			    mediaInfo.setItem_area(outer.getString("item_area"));
		            			    TvDebug.print(TAG, "item_area=="+outer.getString("item_area"));
		            			    mediaInfo.setLink_data(outer.getString("link_data"));
		            			    mediaInfo.setItem_contentType(outer.getString("item_contentType"));
		            			    
		            			    TvDebug.print(TAG, "item_contentType=="+outer.getString("item_contentType"));
		            			    
		            			    // Applies the same six-type filter and title keying as the
		            			    // keyword search, including "jilu".
		            			    if(mediaInfo.getItem_contentType().equals("movie")||mediaInfo.getItem_contentType().equals("kids")
		            			    		||mediaInfo.getItem_contentType().equals("comic")||mediaInfo.getItem_contentType().equals("zongyi")
		            			    		||mediaInfo.getItem_contentType().equals("tv")||mediaInfo.getItem_contentType().equals("jilu")){
		            			    	mediaInfos.put(mediaInfo.getItem_title(), mediaInfo);
		            			    }
					              } catch (JSONException e) {
					            	  e.printStackTrace();
					              }
					            }
				            }
				        } catch (JSONException e) {
					     e.printStackTrace();
				      }
			    	}
			   }
		   reqResultInfo.setMediaInfos(mediaInfos);
		   return reqResultInfo;
		}
		/**
		 * 按页面获取推荐位列表（GET请求），status为-499时表示token过期
		 */
		public RequestResultInfo getClassificationByPositon(String page,String uid,String token){
			// Sends page, uid and token only when each is non-null; no callback parameter exists
			// for this request.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			if (page != null)
				params.put("page", page);
			if (uid != null)
				params.put("uid", uid);
			if (token != null)
				params.put("token", token);
	
			HttpConnectionUtil httpCon = new HttpConnectionUtil();
			String str = httpCon.syncConnect(POSITIONURL, params,HttpMethod.GET);
			LinkedHashMap<String, MediaInfo> mediaInfos = null;
			RequestResultInfo reqResultInfo = new RequestResultInfo();
			    if(str!=null){
				   // Unlike the other request methods, the timeout path is also traced here.
				   if(str.equals("timeout")){
					   reqResultInfo.setTimeOut(true);
					   TvDebug.print(TAG, "timeout..");
				   }else{
					   reqResultInfo.setTimeOut(false);
				     try {
				    	 TvDebug.print(TAG, "result=="+str);
					     // Created before parsing, so any envelope failure below still returns an
					     // empty map rather than null.
					     mediaInfos = new LinkedHashMap<String, MediaInfo>();
					     JSONObject jsStrobj = new JSONObject(str.toString());
					     int status = jsStrobj.getInt("status");
					     reqResultInfo.setStatus(status);
					     TvDebug.print(TAG, "status=="+status);
					     // A status of -499 sets tokenExpire, but parsing still continues. If that
					     // reply has no position object, getJSONObject throws and the caller gets
					     // the flag with an empty map.
					     if(status==-499){
					    	 reqResultInfo.setTokenExpire(true);
					     }
					     // Items sit one level down, under position then positionItems. The
					     // position title is only logged, but it is read outside the per-item try,
					     // so a missing title ends parsing with an empty map.
					     JSONObject posobj = jsStrobj.getJSONObject("position");
            			 TvDebug.print(TAG, "toptitle=="+posobj.getString("title"));
					     JSONArray resultsobjs = posobj.getJSONArray("positionItems");
					     // Each item has its own try block. type, value, link_type and
					     // position_tag are required even though they are only logged, so a
					     // missing one drops the item.
					     for(int i=0;i<resultsobjs.length();i++){  
					       try {
	            			JSONObject items = (JSONObject) resultsobjs.opt(i);
	            			MediaInfo mediaInfo = new MediaInfo();
	            			TvDebug.print(TAG, "type=="+items.getString("type"));
	            			TvDebug.print(TAG, "value=="+items.getString("value"));
	            			TvDebug.print(TAG, "link_type=="+items.getString("link_type"));
	            			mediaInfo.setLink_data(items.getString("link_data"));
	            			TvDebug.print(TAG, "link_data=="+items.getString("link_data"));
	            			mediaInfo.setItem_title(items.getString("title"));
	            			TvDebug.print(TAG, "title=="+items.getString("title"));
	            			TvDebug.print(TAG, "position_tag=="+items.getString("position_tag"));
	            			mediaInfo.setItem_isHd(items.getInt("item_isHd"));
	            			TvDebug.print(TAG, "item_isHd=="+items.getString("item_isHd"));
	            			mediaInfo.setItem_year(items.getString("item_year"));
	            			TvDebug.print(TAG, "item_year=="+items.getString("item_year"));
	            			mediaInfo.setItem_area(items.getString("item_area"));
	            			TvDebug.print(TAG, "item_area=="+items.getString("item_area"));
		            		
		            		String strTag = items.getString("item_tag");
		            		strTag=strTag.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_tag(strTag);
		            		TvDebug.print(TAG, "item_tag=="+strTag);
		            		
		            		String item_duration = items.getString("item_duration");
		            		if(!item_duration.equals("")){
		            			mediaInfo.setItem_duration(Integer.parseInt(item_duration));
		            		}
		            		TvDebug.print(TAG, "item_duration=="+item_duration);
		            		mediaInfo.setItem_episodeCount(items.getInt("item_episodeCount"));
		            		TvDebug.print(TAG, "item_episodeCount=="+items.getInt("item_episodeCount"));
		            		mediaInfo.setItem_episode(items.getInt("item_episode"));
		            		TvDebug.print(TAG, "item_episode=="+items.getInt("item_episode"));
		            		
		            		mediaInfo.setItem_score(items.getDouble("item_score"));
		            		TvDebug.print(TAG, "item_score=="+items.getString("item_score"));
		            		
		            		String strCast = items.getString("item_cast");
		            		strCast=strCast.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_cast(strCast);
		            		TvDebug.print(TAG, "item_cast=="+strCast);
		            		
		            		String item_director = items.getString("item_director");
		            		item_director=item_director.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_director(item_director);
		            		TvDebug.print(TAG, "item_director=="+item_director);
		            		
		            		// Unlike the keyword search, item_videoType is read with getInt, so an
		            		// empty string makes getInt throw and the item is dropped instead of
		            		// mapped to 0.
		            		mediaInfo.setItem_videoType(items.getInt("item_videoType"));
		            		TvDebug.print(TAG, "item_videoType=="+items.getInt("item_videoType"));
		            		mediaInfo.setItem_icon1(items.getString("item_icon1"));
		            		TvDebug.print(TAG, "item_icon1=="+items.getString("item_icon1"));
		            		mediaInfo.setItem_contentType(items.getString("item_contentType"));
		            		TvDebug.print(TAG, "item_contentType=="+items.getString("item_contentType"));
		            		
		            		// No content-type filter here: every item that parsed is kept, keyed
		            		// by title, with a later duplicate title replacing the earlier value.
		            		mediaInfos.put(mediaInfo.getItem_title(), mediaInfo);
					       } catch (JSONException e) {
					     	  e.printStackTrace();
					       }
	            		} 
			         } catch (JSONException e) {
				        e.printStackTrace();
			         }
				   }
                 }
		    reqResultInfo.setMediaInfos(mediaInfos);
		    return reqResultInfo;
		}
	
		/**
		 * 请求收藏列表
		 *  src	    来源
		 *  userType用户类型
		 *  uid	用户id
		 *  token	token
		 */
		public RequestResultInfo getCollects(String src,String userType,String uid,
				String token,String callback){
			// Up to five parameters, each added only when non-null, in the order src, userType,
			// uid, token, callback.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			
			if (src != null)
				params.put("src", src);
			if (userType != null)
				params.put("userType", userType);
			if (uid != null)
				params.put("uid", uid);
			if (token != null)
				params.put("token", token);
		
			if (callback != null)
				params.put("callback", callback);
	
			HttpConnectionUtil httpCon = new HttpConnectionUtil();	
			LinkedHashMap<String, MediaInfo> mediaInfos=null;	
			// This request is sent with POST; every other request method here uses GET.
			String str = httpCon.syncConnect(COLLECTSURL, params,HttpMethod.POST);
			    RequestResultInfo reqResultInfo = new RequestResultInfo();
				if(str!=null){
					   if(str.equals("timeout")){
						   reqResultInfo.setTimeOut(true);
					   }else{
						   reqResultInfo.setTimeOut(false);
					   try {
				    	 mediaInfos = new LinkedHashMap<String, MediaInfo>();
					     JSONObject jsStrobj = new JSONObject(str.toString());
					     int status = jsStrobj.getInt("status");
					     reqResultInfo.setStatus(status);
					     TvDebug.print(TAG, "status=="+status);
					     // Either 8404 or -499 sets tokenExpire. Parsing then continues, so a
					     // reply that lacks data ends with the flag set and an empty map.
					     if(status==8404||status==-499){
					    	 reqResultInfo.setTokenExpire(true);
					     }
					     // Entries sit under data, and each wraps its media fields in a metadata
					     // object. Only dateTime is read from the outer entry; link_data comes
					     // from metadata.
					     JSONArray resultsobjs = jsStrobj.getJSONArray("data");
	            		for(int i=0;i<resultsobjs.length();i++){  
	            		  try {
	            			JSONObject items = (JSONObject) resultsobjs.opt(i);
	            			JSONObject metaobj = items.getJSONObject("metadata");
	            			MediaInfo mediaInfo = new MediaInfo();
	            			
	            			String strCast = metaobj.getString("cast");
	            			strCast=strCast.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_cast(strCast);
		            		TvDebug.print(TAG, "cast=="+strCast);
	            			
	            			mediaInfo.setLink_data(metaobj.getString("link_data"));
	            			TvDebug.print(TAG, "link_data=="+metaobj.getString("link_data"));
	                		mediaInfo.setItem_year(metaobj.getString("year"));
	                		TvDebug.print(TAG, "year=="+metaobj.getString("year"));
	                		mediaInfo.setItem_contentType(metaobj.getString("contentType"));
	                		TvDebug.print(TAG, "contentType=="+metaobj.getString("contentType"));
	                		// An empty duration leaves MediaInfo's default; non-empty text such as
	                		// "90" is parsed to 90.
	                		String strDuration = metaobj.getString("duration");
	                		if(!strDuration.equals("")){
	                			mediaInfo.setItem_duration(Integer.parseInt(strDuration));
	                		}
	                		TvDebug.print(TAG, "item_duration=="+strDuration);
	                		
		            		String strTag = metaobj.getString("tag");
		            		strTag=strTag.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_tag(strTag);
		            		TvDebug.print(TAG, "item_tag=="+strTag);
	                		
		            		mediaInfo.setItem_sid(metaobj.getString("sid"));
		            		TvDebug.print(TAG, "sid=="+metaobj.getString("sid"));
		            		mediaInfo.setItem_score(metaobj.getDouble("score"));
		            		TvDebug.print(TAG, "score=="+metaobj.getString("score"));
	            			mediaInfo.setItem_title(metaobj.getString("title"));
	            			TvDebug.print(TAG, "title=="+metaobj.getString("title"));
	            			mediaInfo.setItem_isHd(metaobj.getInt("isHd"));
	            			TvDebug.print(TAG, "isHd=="+metaobj.getString("isHd"));
	            			mediaInfo.setItem_episodeCount(metaobj.getInt("episodeCount"));
	            			TvDebug.print(TAG, "episodeCount=="+metaobj.getInt("episodeCount"));
		            		
	            			mediaInfo.setItem_episode(metaobj.getInt("episode"));
		            		TvDebug.print(TAG, "episode=="+metaobj.getInt("episode"));
		            		mediaInfo.setItem_videoType(metaobj.getInt("videoType"));
		            		TvDebug.print(TAG, "videoType=="+metaobj.getInt("videoType"));
		            		
		            		mediaInfo.setItem_area(metaobj.getString("area"));
		            		TvDebug.print(TAG, "area=="+metaobj.getString("area"));
		            		mediaInfo.setItem_icon1(metaobj.getString("icon1"));
		            		TvDebug.print(TAG, "icon1=="+metaobj.getString("icon1"));
		            		
		            		String strDir = metaobj.getString("director");
		            		strDir=strDir.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_director(strDir);
		            		TvDebug.print(TAG, "item_director=="+strDir);
		            		
		            		// dateTime is read last, so an entry missing it is dropped only after
		            		// all metadata fields were read.
		            		mediaInfo.setDateTime(items.getString("dateTime"));
		            		TvDebug.print(TAG, "dateTime=="+items.getString("dateTime"));
	                		
		            		// Five accepted content types, one fewer than the searches: entries of
		            		// type "jilu" never reach the map.
		            		if(mediaInfo.getItem_contentType().equals("movie")||mediaInfo.getItem_contentType().equals("kids")
			            			    		||mediaInfo.getItem_contentType().equals("comic")||mediaInfo.getItem_contentType().equals("zongyi")
			            			    		||mediaInfo.getItem_contentType().equals("tv")){
			               mediaInfos.put(mediaInfo.getItem_title(), mediaInfo);
			               }
	            		  } catch (JSONException e) {
	            			  e.printStackTrace();
	            		  }
	            		} 
	                 } catch (JSONException e) {
				          e.printStackTrace();
			           }
			      }
		    }
		    reqResultInfo.setMediaInfos(mediaInfos);
		    return reqResultInfo;
		}

		
		
		/**
		 * 请求历史记录
		 *  userType	用户类型
		 *  uid  		用户id
		 *  token		登录token
		 *  callback
		 */
		public RequestResultInfo getHistories(String userType,String uid,String token,String callback){
			// Traced before any work, so every call is logged even when the request yields
			// nothing.
			TvDebug.print(TAG, "getHistories.....");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			if (userType != null)
				params.put("userType", userType);
			if (uid != null)
				params.put("uid", uid);
			if (token != null)
				params.put("token", token);
			if (callback != null)
				params.put("callback", callback);
	
			HttpConnectionUtil httpCon = new HttpConnectionUtil();	
			LinkedHashMap<String, MediaInfo> mediaInfos = null;
			RequestResultInfo reqResultInfo = new RequestResultInfo();
			
			// Sent with GET. The raw reply is logged before the timeout check, so a "timeout"
			// reply is also recorded.
			String str = httpCon.syncConnect(HISTORIESURL, params,HttpMethod.GET);
			    if(str!=null){
			    	TvDebug.print(TAG, "result=="+str);
			    	if(str.equals("timeout")){
			    		reqResultInfo.setTimeOut(true);
			    	}else{
			    		reqResultInfo.setTimeOut(false);
			    try {
			    	 mediaInfos = new LinkedHashMap<String, MediaInfo>();
				     JSONObject jsStrobj = new JSONObject(str);
				     int status = jsStrobj.getInt("status");
				     reqResultInfo.setStatus(status);
				     TvDebug.print(TAG, "status=="+status);
				     // The same two status values as getCollects set tokenExpire, and parsing
				     // continues afterwards.
				     if(status==8404||status==-499){
				    	 reqResultInfo.setTokenExpire(true);
				     }
				     JSONArray resultsobjs = jsStrobj.getJSONArray("data");
				     if (resultsobjs != null) {
			            for(int i=0;i<resultsobjs.length();i++){  
			              try {
			            	JSONObject items = (JSONObject) resultsobjs.opt(i);
			            	MediaInfo mediaInfo = new MediaInfo();
			            	// Unlike getCollects, link_data is read from the outer entry, not from
			            	// metadata, and it is read first, so an entry without it is dropped
			            	// before metadata is touched.
			            	mediaInfo.setLink_data(items.getString("link_data"));
			            	JSONObject metaobj = items.getJSONObject("metadata");
	            			String strCast = metaobj.getString("cast");
	            			strCast=strCast.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_cast(strCast);
		            		TvDebug.print(TAG, "cast=="+strCast);
	            			
	                		mediaInfo.setItem_year(metaobj.getString("year"));
	                		TvDebug.print(TAG, "year=="+metaobj.getString("year"));
	                		mediaInfo.setItem_contentType(metaobj.getString("contentType"));
	                		TvDebug.print(TAG, "contentType=="+metaobj.getString("contentType"));
	                		String strDuration = metaobj.getString("duration");
	                		if(!strDuration.equals("")){
	                			mediaInfo.setItem_duration(Integer.parseInt(strDuration));
	                		}
	                		TvDebug.print(TAG, "item_duration=="+strDuration);
	                		
		            		String strTag = metaobj.getString("tag");
		            		strTag=strTag.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_tag(strTag);
		            		TvDebug.print(TAG, "item_tag=="+strTag);
	                		
		            		mediaInfo.setItem_sid(metaobj.getString("sid"));
		            		TvDebug.print(TAG, "sid=="+metaobj.getString("sid"));
		            		mediaInfo.setItem_score(metaobj.getDouble("score"));
		            		TvDebug.print(TAG, "score=="+metaobj.getString("score"));
	            			mediaInfo.setItem_title(metaobj.getString("title"));
	            			TvDebug.print(TAG, "title=="+metaobj.getString("title"));
	            			mediaInfo.setItem_isHd(metaobj.getInt("isHd"));
	            			TvDebug.print(TAG, "isHd=="+metaobj.getString("isHd"));
	            			mediaInfo.setItem_episodeCount(metaobj.getInt("episodeCount"));
	            			TvDebug.print(TAG, "episodeCount=="+metaobj.getInt("episodeCount"));
		            		
	            			mediaInfo.setItem_episode(metaobj.getInt("episode"));
		            		TvDebug.print(TAG, "episode=="+metaobj.getInt("episode"));
		            		mediaInfo.setItem_videoType(metaobj.getInt("videoType"));
		            		TvDebug.print(TAG, "videoType=="+metaobj.getInt("videoType"));
		            		
		            		mediaInfo.setItem_area(metaobj.getString("area"));
		            		TvDebug.print(TAG, "area=="+metaobj.getString("area"));
		            		mediaInfo.setItem_icon1(metaobj.getString("icon1"));
		            		TvDebug.print(TAG, "icon1=="+metaobj.getString("icon1"));
		            		
		            		String strDir = metaobj.getString("director");
		            		strDir=strDir.replaceAll("\"","").replace("[","").replace("]","").replace(",","/");
		            		mediaInfo.setItem_director(strDir);
		            		TvDebug.print(TAG, "item_director=="+strDir);
		            		
		            		mediaInfo.setDateTime(items.getString("dateTime"));
		            		TvDebug.print(TAG, "dateTime=="+items.getString("dateTime"));
	                		
		            		// Uses the same five-type filter as getCollects, so "jilu" entries are
		            		// excluded here too.
		            		if(mediaInfo.getItem_contentType().equals("movie")||mediaInfo.getItem_contentType().equals("kids")
			            			    		||mediaInfo.getItem_contentType().equals("comic")||mediaInfo.getItem_contentType().equals("zongyi")
			            			    		||mediaInfo.getItem_contentType().equals("tv")){
			            	     mediaInfos.put(mediaInfo.getItem_title(), mediaInfo);
			                }
			              } catch (JSONException e) {
			            	  e.printStackTrace();
			              }
			            }
				    }
			        } catch (JSONException e) {
				         e.printStackTrace();
			      }
			    	}
                }
		    // The map is null after no reply or a timeout, empty after an envelope failure, and
		    // otherwise holds the kept entries.
		    reqResultInfo.setMediaInfos(mediaInfos);
		    return reqResultInfo;
		}

		
		/**
		 *  通过 moretv.service.action 启动MoreTV，
		 *  传递账号id、token、Data和返回模式ReturnMode
		 */
		public void startMoreTV(Context context,String muserId,String mtoken,String Data,int ReturnMode){

			// Implicit intent: the action string alone decides which activity opens. The account
			// id, token, Data and ReturnMode are passed as extras, and launcher is fixed at 1.
			Intent intent = new Intent();
			intent.setAction("moretv.service.action");
			intent.putExtra("UserID", muserId);
			intent.putExtra("Token", mtoken);
			intent.putExtra("Data", Data);
			intent.putExtra("ReturnMode", ReturnMode);
			intent.putExtra("launcher", 1);
			// Required because the activity is started from the application context, which has no
			// task of its own; without this flag startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// If no installed activity handles the action, startActivity throws
			// ActivityNotFoundException to the caller.
			context.getApplicationContext().startActivity(intent);
		}
		
		/**
		 * Launches through a different action and passes only Data and ReturnMode, with no user
		 * id, token or launcher extra.
		 */
		public void startMoreTV2(Context context,String Data,int ReturnMode){

			Intent intent = new Intent();
			intent.setAction("moretv.action.applaunch");
			intent.putExtra("Data", Data);
			intent.putExtra("ReturnMode", ReturnMode);
			
			// The same new-task flag is needed here, since the launch again goes through the
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.getApplicationContext().startActivity(intent);
		}
}
