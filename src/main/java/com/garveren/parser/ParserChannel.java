/*
 * Handles channel elements. The start tag builds a Channel in ProgramIterator._channel from its
 * attributes and links it to the open category, and the end tag files it there.
 */
package com.garveren.parser;

import android.util.Log;

import com.garveren.model.program.Channel;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * <channel 
 * id = "1" 
 * name="葫芦岛人民广播电台新闻频道" 
 * aliasname="葫芦岛" 
 * voiceTag="HLD" 
 * />
 * 
 * 1、读到Channel节点，为channael 申请内存
 *
 */
public class ParserChannel implements IParser {
	static private final String   ns = null;
	
	public String TAG="ParserChannel";
	
	@Override
	public void parse(XmlPullParser mPullParser) {
		Channel channel = new Channel();
		ProgramIterator._channel = channel;
		// A missing or non-numeric id throws NumberFormatException, which ends the whole container
		// pass.
		channel._id = Integer.parseInt(mPullParser.getAttributeValue(ns, "id"));
		channel._name = mPullParser.getAttributeValue(ns, "name");
		channel._aliasName = mPullParser.getAttributeValue(ns, "aliasname");
		channel._voiceTag = mPullParser.getAttributeValue(ns, "voiceTag");
		if(ProgramIterator._categorys!=null){
			channel._categoryId = ProgramIterator._categorys._id;
		}
	}

	@Override
	public void parseCompletion() {
		if(ProgramIterator._channel == null ||
				ProgramIterator._categorys == null ){
			Log.e(TAG,"Err:parse fate");
		}else{
			// Channels that gained no url from nested url end tags are dropped; _channel is reset
			// so a later stray url end tag is only logged.
			if(ProgramIterator._channel._tvUrls!=null && ProgramIterator._channel._tvUrls.size()>0){
				ProgramIterator._categorys._programChannels.add(ProgramIterator._channel);
			}
				ProgramIterator._channel=null;
			}
	}

}
