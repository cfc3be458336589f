/*
 * Tag handler: parse runs at the start tag, parseCompletion at the end tag.
 */
package com.master.parser;

import org.xmlpull.v1.XmlPullParser;

public interface IParser {
	public void parse(XmlPullParser parser);
	
	public void parseCompletion();
}
