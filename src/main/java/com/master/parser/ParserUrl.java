/*
 * Handles url elements: the start tag builds a TvUrl from its attributes into ProgramIterator, and
 * the end tag appends it to the current channel.
 */
package com.master.parser;

import android.util.Log;

import com.master.model.program.TvUrl;

import org.xmlpull.v1.XmlPullParser;

public class ParserUrl implements IParser {

	private static final String ns = null;
	public String TAG = "ParserUrl";
	
	@Override
	public void parse(XmlPullParser parser) {
		// 创建一个TvUrl对象
		TvUrl tvUrl = new TvUrl();
		ProgramIterator._url = tvUrl;
		
		// 取数据
		tvUrl._id = parser.getAttributeValue(ns, "id");
		tvUrl._srcUrl = parser.getAttributeValue(ns, "src");
		// A tag of 0 marks hard decoding and any other number clears it; a missing or non-numeric
		// tag throws NumberFormatException.
		int tag = Integer.parseInt(parser.getAttributeValue(ns, "tag"));
		//硬解
		if(tag == 0) {
			tvUrl._isHardDecode = true;
		}
		else {
			tvUrl._isHardDecode = false;
		}	
		
	}

	@Override
	public void parseCompletion() {
		if (ProgramIterator._channel == null || ProgramIterator._url == null)
		{
			Log.e(TAG, "Err:parse fate");
		}
		else
		{			
			// 将已经存在的TvUrl对象添加到_tvUrls中
			ProgramIterator._channel._tvUrls.add(ProgramIterator._url);
			
			ProgramIterator._url = null;
		}
	}
}
