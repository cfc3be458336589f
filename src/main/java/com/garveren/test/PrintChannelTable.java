/*
 * Dumps channel data to the error log for inspection. It logs the local and remote list versions
 * from ProgramCache, then each category known to ProgramScheduleBLL, then each category in the
 * given ChannelTable. Finally it logs the channels at table index 0 as favorites and those at
 * index 1 as the custom list.
 */
package com.garveren.test;

import android.util.Log;

import com.garveren.master.memcache.ProgramCache;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ChannelTable;
import com.garveren.model.program.ProgramCategory;
import com.garveren.tvmaster.bll.ProgramScheduleBLL;

import java.util.List;

public  class PrintChannelTable {
	public static void printChannelList(String TAG,ChannelTable mChannelTable){
		String remoteXmlVersion=ProgramCache.getInstance().getProgramLiveListVersionDao()._remoteXmlVersion;
		String localXmlVersion=ProgramCache.getInstance().getProgramLiveListVersionDao()._locatXmlVersion;
		Log.e(TAG, "remoteXmlVersion = "+remoteXmlVersion+",localXmlVersion="+localXmlVersion);
		Log.e(TAG, "data from ProgramScheduleBLL,start print.....");
		ProgramCategory programCategory=null;
		ProgramScheduleBLL programBll=new ProgramScheduleBLL();
		int categoryCount=programBll.size();
		for(int i=0;i<categoryCount;i++){
			// Each category has its own try, so an empty channel list, which makes get(0) throw,
			// only logs the exception and the loop goes on to the next index.
			try{
			programCategory=programBll.getCategoryByIndex(i);
			Log.e(TAG, "categoryIndex="+i+",categoryId="+programCategory._id+",categoryName="+programCategory._name+",channel's categoryId="
					+((programCategory._programChannels.size()>0)?programCategory._programChannels.get(0)._categoryId:"unknown"));
			// Channel id 1001 is singled out: when it is first in a category, its URL count is
			// logged.
			if(programCategory._programChannels.get(0)._id==1001){
				Log.e(TAG, "Channel(id:1001) url size:"+programCategory._programChannels.get(0)._tvUrls.size());
			}
			}catch(Exception e){
				Log.e(TAG, "exception="+e.getLocalizedMessage());
			}
		}
		Log.e(TAG, "data from ProgramScheduleBLL,end print.....");
		Log.e(TAG, "data from mChannelTable,start print.....");
		int count=mChannelTable.getCategoryCount();
		List<Channel> channelList=null;
		for(int i=0;i<count;i++){
			channelList=mChannelTable.getChannelsByIndex(i);
			Log.e(TAG, "categoryIndex="+i+",cateogryId="+mChannelTable.getCategoryId(i)+",categoryName="+mChannelTable.getCategoryName(i));
			// Same guard as the first loop, but exceptions here are dropped without logging.
			try{
			if(channelList.get(0)._id==1001){
				Log.e(TAG, "Channel(id:1001) url size:"+channelList.get(0)._tvUrls.size());
			}
			}catch(Exception e){
				
			}
		}
		Log.e(TAG, "data from mChannelTable,end print.....");
		Log.e(TAG, "favorite channes are================>");
		channelList=mChannelTable.getChannelsByIndex(0);
		for(Channel c:channelList){
			Log.e(TAG, "channel == >id="+c._id+",name="+c._name+",serId="+c._serId);
		}
		Log.e(TAG, "custom list  channes are================>");
		// Index 1 is read as the custom list only when ProgramScheduleBLL reports one; otherwise
		// only the header line is printed.
		if(programBll.isHasCustomLive()){
			channelList=mChannelTable.getChannelsByIndex(1);
			for(Channel c:channelList){
				Log.e(TAG, "channel == >id="+c._id+",name="+c._name+",serId="+c._serId);
			}
		}
	}

}
