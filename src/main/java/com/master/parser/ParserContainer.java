/*
 * Walks an XML stream with a pull parser and dispatches by element name: each start tag calls the
 * mapped handler's parse, and each end tag calls its parseCompletion. Handlers share state only
 * through ProgramIterator, so they rely on this strict start and end order. Unmapped names are
 * logged and skipped, and any parser or handler exception propagates to the caller.
 */
package com.master.parser;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ParserContainer {
	private String TAG = "ParserContainer";

	private HashMap<String, IParser> _parserMap = null;

	public ParserContainer(HashMap<String, IParser> parserMap) {
		_parserMap = parserMap;
	}

	public void parse(InputStream is) throws Exception {
		if (_parserMap == null) {
			Log.e(TAG, "Err:parser is null");
			return;
		}

		// 创建一个XmlPullParser实例
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		xmlPullParser.setInput(is, "UTF-8");

		// 获得事件类型
		int eventType = xmlPullParser.getEventType();
		// 事件类型为文档结束
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Text and other events fall through the switch; only attributes read by the handlers
			// are used.
			switch (eventType) {

			// 如果为开始标签
			case XmlPullParser.START_TAG:
				// 获得解析器当前元素的名称
				String currentTagName = xmlPullParser.getName();

				if (_parserMap.containsKey(currentTagName)) {
					IParser p = _parserMap.get(currentTagName);
					p.parse(xmlPullParser);
				} else {
					Log.e(TAG, "Err:parser not contain tag name");
				}

				break;

			// 如果为结束标签
			case XmlPullParser.END_TAG:
				// 获得解析器当前元素的名称
				String currentEndTagName = xmlPullParser.getName();

				if (_parserMap.containsKey(currentEndTagName)) {
					IParser p = _parserMap.get(currentEndTagName);
					p.parseCompletion();
				} else {
					Log.e(TAG, "Err:parser not contain tag name");
				}

				break;
			}
			// 进入下一个元素并触发相应事件
			eventType = xmlPullParser.next();
		}
	}
}
