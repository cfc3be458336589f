/*
 * Handles channel elements: the start tag creates a Channel from its attributes and makes it the
 * current channel in ProgramIterator, and the end tag adds it to the current category.
 */
package com.master.parser;

import android.util.Log;

import com.master.model.program.Channel;

import org.xmlpull.v1.XmlPullParser;

public class ParserChannel implements IParser {

	private static final String ns = null;
	
	public String TAG = "ParserChannel";
	
	
	@Override
	public void parse(XmlPullParser parser) {
		Channel channel = new Channel();			
		ProgramIterator._channel = channel;	
		
		// A missing or non-numeric id throws NumberFormatException, which ParserContainer passes
		// on to its caller.
		channel._id = Integer.parseInt(parser
				.getAttributeValue(ns, "id"));
		channel._name = parser.getAttributeValue(ns, "name");
		channel._aliasName = parser
				.getAttributeValue(ns, "aliasname");
		channel._voiceTag = parser.getAttributeValue(ns, "voiceTag");
		
		if (ProgramIterator._categorys != null)
		{
			channel._categoryId = ProgramIterator._categorys._id;
		}
	}

	@Override
	public void parseCompletion() {
		
		if (ProgramIterator._channel != null && ProgramIterator._categorys != null)
		{
			// Channels that collected no URL are dropped.
			if (ProgramIterator._channel._tvUrls != null && ProgramIterator._channel._tvUrls.size() > 0)
			{
				// 将已经存在的Channel对象添加到集合中去
				ProgramIterator._categorys._programChannels
						.add(ProgramIterator._channel);	
			}

			ProgramIterator._channel = null;
		}
		else
		{
			Log.e(TAG, "Err:parse fate");
		}
	}

}
