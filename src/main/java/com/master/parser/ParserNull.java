/*
 * Ignores both events for tags that are known but carry no data.
 */
package com.master.parser;

import org.xmlpull.v1.XmlPullParser;

public class ParserNull implements IParser {

	@Override
	public void parse(XmlPullParser parser) {
		
	}

	@Override
	public void parseCompletion() {

	}

}
