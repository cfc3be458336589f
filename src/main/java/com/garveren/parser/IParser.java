/*
 * Handler pair: parse runs on a tag's start, parseCompletion on its end.
 */
package com.garveren.parser;

import org.xmlpull.v1.XmlPullParser;

public interface IParser {

	public  void parse(XmlPullParser mPullParser);
	
	public  void parseCompletion();
}
