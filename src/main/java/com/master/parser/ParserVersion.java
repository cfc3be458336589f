package com.master.parser;

import android.util.Log;

import com.master.master.memcache.ProgramCache;

import org.xmlpull.v1.XmlPullParser;

/**
 * Handles <version>: its text is the version of the list being loaded, kept as the local
 * version that ProgramLiveListVersionDao compares with the one the server reports.
 */
public class ParserVersion implements IParser {

	public String TAG = "ParserVersion";

	@Override
	public void parse(XmlPullParser parser) {
		try {
			// nextText moves to the end tag, so parseCompletion is not called for this tag.
			ProgramCache.getInstance().getProgramLiveListVersionDao()._locatXmlVersion = parser.nextText().trim();
		} catch (Exception e) {
			Log.e(TAG, "Err:version tag has no text");
		}
	}

	@Override
	public void parseCompletion() {

	}

}
