/*
 * Writes a debug dump of the program list to the error log. It logs the remote and local list
 * versions from ProgramCache, walks the categories of a new ProgramScheduleBLL, and then walks the
 * categories of the passed ChannelTable. It finishes with the channels at table indices 0 and 1.
 * The first two passes also report the URL count of channel 1001 when it heads a category.
 */
package com.master.test;

import android.util.Log;

import com.master.master.memcache.ProgramCache;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.model.program.ProgramCategory;
import com.master.tvmaster.bll.ProgramScheduleBLL;

import java.util.List;

public class PrintChannelTable {
	public static void  printChannelList(String TAG, ChannelTable mChannelTable) {
		String remoteXmlVersion = ProgramCache.getInstance().getProgramLiveListVersionDao()._remoteXmlVersion;
		String localXmlVersion = ProgramCache.getInstance().getProgramLiveListVersionDao()._locatXmlVersion;
		Log.e(TAG, "remoteXmlVersion = " + remoteXmlVersion + ",localXmlVersion=" + localXmlVersion);
		
			Log.e(TAG, "data from ProgramScheduleBLL,start print.....");
        	// The same programBll is used again at the end to decide whether the index 1 list is
        	// printed.
        	ProgramScheduleBLL programBll = new ProgramScheduleBLL();
        	int categoryCount = programBll.size();
        	for(int categoryIndex = 0;categoryIndex < categoryCount;++categoryIndex) {
        		try {
        			ProgramCategory programCategory = programBll.getCategoryByIndex(categoryIndex);
        			// For an empty category this logs "unknown" as the channel's category id, and
        			// the get(0) check below then throws IndexOutOfBoundsException. The catch logs
        			// the message and the loop goes on to the next category.
        			Log.e(TAG, "categoryIndex=" + categoryIndex 
        					+ ",categoryId=" + programCategory._id  
        					+ ",categoryName=" + programCategory._name
        					+ ",channel's categoryId=" + (programCategory._programChannels.size() >0 ? programCategory._programChannels.get(0)._categoryId : "unknown"));
        			if(programCategory._programChannels.get(0)._id == 1001)
        				Log.e(TAG, "Channel(id:1001) url size:" + programCategory._programChannels.get(0)._tvUrls.size());
        		
        		}catch(Exception e){
        			Log.e(TAG, "exception=" + e.getLocalizedMessage());
        		}
        	}
        	
        	
	        Log.e(TAG, "data from ProgramScheduleBLL,end print.....");
	        
	        
        	Log.e(TAG, "data from mChannelTable,start print.....");
        	categoryCount = mChannelTable.getCategoryCount();
        	for(int categoryIndex = 0;categoryIndex < categoryCount;++categoryIndex) {
        		List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
        		
        		Log.e(TAG, "categoryIndex=" + categoryIndex 
        				+ ",cateogryId=" + mChannelTable.getCategoryId(categoryIndex) 
        				+ ",categoryName=" + mChannelTable.getCategoryName(categoryIndex));
        		
        			// Exceptions here, such as from an empty channel list, are caught and nothing
        			// is logged.
        			try {
	        			if(channels.get(0)._id == 1001)
	        				Log.e(TAG, "Channel(id:1001) url size:" + channels.get(0)._tvUrls.size());
        			}catch(Exception e) {
        				
        			}
        	}
        	
        	Log.e(TAG, "data from mChannelTable,end print.....");

        	Log.e(TAG, "favorite channes are================>");
        	// Index 0 of the table is printed as the favourites list, with one line per channel
        	// giving id, name and serial id.
        	List<Channel> f_channels = mChannelTable.getChannelsByIndex(0);
   		
        	for(Channel c : f_channels) {
        		Log.e(TAG, "channel == >id=" + c._id + ",name=" + c._name+",serId="+c._serId);
        	}
        	
        	Log.e(TAG,"custom list  channes are================>");
        	// Index 1 is printed as the custom list only when ProgramScheduleBLL reports that one
        	// exists.
        	if(programBll.isHasCustomLive()) {
        		List<Channel> c_channels = mChannelTable.getChannelsByIndex(1);
        		for(Channel c:c_channels) {
        			Log.e(TAG, "channel == >id=" + c._id + ",name=" + c._name+",serId="+c._serId);
        		}
        	}
	}
	
}
