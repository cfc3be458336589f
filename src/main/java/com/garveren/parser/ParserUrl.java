/*
 * Handles url elements. The start tag builds a TvUrl in ProgramIterator._url from its attributes,
 * and the end tag attaches it to the open channel.
 */
package com.garveren.parser;

import android.util.Log;

import com.garveren.model.program.TvUrl;

import org.xmlpull.v1.XmlPullParser;

/**
 * 1、解析到url节点，为url 申请内存，tag为0时使用硬解码
 * 2、读到结束标记，在ProgramIterator._channel添加上url
 */
public class ParserUrl implements IParser {
	static private final String   ns = null;
	
	public String TAG="ParserUrl";
	
	@Override
	public void parse(XmlPullParser mPullParser) {
		TvUrl tvUrl = new TvUrl();
		ProgramIterator._url = tvUrl;
		tvUrl._id = mPullParser.getAttributeValue(ns, "id");
		tvUrl._srcUrl = mPullParser.getAttributeValue(ns, "src");
        // tag must be present and numeric: 0 sets _isHardDecode, any other number clears it, and a
        // missing value throws and stops the parse.
        int tag = Integer.parseInt(mPullParser.getAttributeValue(ns, "tag"));
        if(tag == 0) {
            tvUrl._isHardDecode = true;

        }else{
           tvUrl._isHardDecode = false;
        }
	}

	@Override
	public void parseCompletion() {
		if(ProgramIterator._channel == null ||
				ProgramIterator._url == null){
			Log.e(TAG,"Err:parse fate");
		}else{
			ProgramIterator._channel._tvUrls.add(ProgramIterator._url);
			ProgramIterator._url=null;
		}
		
	}

}
