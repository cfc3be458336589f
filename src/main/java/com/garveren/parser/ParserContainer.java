/*
 * Walks an XML stream with the platform pull parser and passes each tag by name to its registered
 * IParser: start tags go to parse and end tags to parseCompletion. The handlers rebuild the
 * nesting through their own shared state. Unregistered tags are logged and skipped, but their
 * children are still visited. Exceptions from the parser or the handlers reach the caller.
 */
package com.garveren.parser;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/*
 * ParserContainer 遍历每一个flag ，1、调用内存区域存储  2、结尾标记
 * 
 * 判断contain 再执行注册函数 当前和结束，在这两个函数里面完成
 * 
 */
public class ParserContainer {
	
	private String TAG = "ParserContainer";
	
	private HashMap<String,IParser> _parserMap = null;

    /*
     * 从上层得到标签名与解析器的注册关系
     * */
	public ParserContainer(HashMap<String, IParser> parserMap) {
		_parserMap = parserMap;
	}
	
	/**
	 * 遍历xml文件
	 * @param is
	 * @throws Exception
	 */
	public void parse(InputStream is)throws Exception{
		String name = "";
		// With no map, the stream is left unread.
		if(_parserMap==null){
			Log.e(TAG,"Err:parser is null");
		}else{
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();	

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					// 开始标签事件
					name = xmlPullParser.getName();
					if(_parserMap.containsKey(name)){
						_parserMap.get(name).parse(xmlPullParser);
					}else{
						Log.e(TAG,"Err:parser not contain tag name");
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if(_parserMap.containsKey(name)){
						_parserMap.get(name).parseCompletion();
					}else{
						Log.e(TAG,"Err:parser not contain tag name");
					}
					break;
				}

				eventType = xmlPullParser.next();
			}
		}
	}
}
