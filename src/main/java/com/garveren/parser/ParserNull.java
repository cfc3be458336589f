/*
 * Does nothing on either event, so the root tag is not logged as unknown.
 */
package com.garveren.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 根节点 response 的解析器，什么都不用做
 */

public class ParserNull implements IParser {
	

	@Override
	public void parse(XmlPullParser xmlPullParser) {
		
	}
	@Override
	public void parseCompletion() {
		
	}
}
