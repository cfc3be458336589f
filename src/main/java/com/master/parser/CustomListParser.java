/*
 * Builds the custom channel category from a user file, either XML with channel and url elements or
 * a text list of names and addresses, and stores it in the program cache's schedule DAO as its
 * custom live entry. Both paths first call clearCustomLive, collect channels into a fresh
 * ProgramCategory, give each new channel an id from a per-instance counter, and then assign the
 * category with a fixed name. load and loadTxt open the file by path, while load(InputStream)
 * leaves the stream to the caller.
 */
package com.master.parser;

import android.util.Log;
import android.util.Xml;

import com.master.master.memcache.ProgramCache;
import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.model.program.TvUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class CustomListParser {
	private static final String ns = null;

	private String TAG = "CustomListParser";

	//channel id
	private int _id = 100000;

	/**
	 * Opens the path exactly as given, not relative to the app files directory, and returns null
	 * when the file is not found.
	 */
	private InputStream getXmlInputStream(String filename) {
		InputStream is = null;

		try {
			File xmlFile = new File(filename);
			TvDebug.print(TAG, "file:"+filename);
			
			if (xmlFile != null) {
				is = new FileInputStream(xmlFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "open custom files/file err!");
		}

		return is;
	}

	/**
	 * The stream is closed in finally even when parse fails; a missing file does nothing and
	 * leaves the cached list untouched.
	 */
	public void load(String fileName) {
		InputStream is = getXmlInputStream(fileName);

		if (is != null) {
			try {
				parse(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns true whenever the file opens, whatever the text contains; parseTXT receives the name
	 * as well because it reads the file a second time.
	 */
	public boolean loadTxt(String fileName) {
		InputStream is = getXmlInputStream(fileName);
		boolean bret = false;
		
		if (is != null) {
			parseTXT(is, fileName);
			bret = true;
		}
		
		return bret;
	}

	/**
	 * The caller keeps ownership of the stream; it is not closed here.
	 */
	public void load(InputStream is) {

		if (is != null) {
			parse(is);
		}
	}

	private void parse(InputStream is) {
	
		try {
			Log.e(TAG, "parse custom live");
			
			// 创建一个XmlPullParser实例
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// 设置输入流 并指明编码方式
			xmlPullParser.setInput(is, "UTF-8");

			// 获得事件类型
			int eventType = xmlPullParser.getEventType();
			
			// Cleared first; any exception below skips the assignment at the end, so the cache
			// keeps the cleared state.
			ProgramCache.getInstance().getProgramScheduleDao().clearCustomLive();
			
			// The category collects the whole document, while the channel and URL are replaced at
			// each start tag, so a url element attaches to the channel opened most recently.
			ProgramCategory curCategory = new ProgramCategory();
			Channel curChannel = new Channel();
			TvUrl curUrl = new TvUrl();
			
			// 事件类型为文档结束
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				// 如果为开始标签
				case XmlPullParser.START_TAG:
					// 获得解析器当前元素的名称
					String currentTagName = xmlPullParser.getName();

					// 判断是否是channel标签
					if (currentTagName.equals("channel")) {
						// 创建一个Channel对象
						curChannel = new Channel();
						curChannel._id = _id++;
						// 取数据
						curChannel._name = xmlPullParser.getAttributeValue(ns,
								"name");					
					}
					// 判断是否是url标签
					if (currentTagName.equals("url")) {
						// 创建一个TvUrl对象
						curUrl = new TvUrl();
						// 取数据
						curUrl._id = xmlPullParser.getAttributeValue(ns, "id");
						curUrl._srcUrl = xmlPullParser
								.getAttributeValue(ns, "src");
					}

					break;

				// 如果为结束标签
				case XmlPullParser.END_TAG:
					// 获得解析器当前元素的名称
					String currentEndTagName = xmlPullParser.getName();

					// A channel joins the category at its end tag, after the url end tags inside
					// it have filled its address list.
					if (currentEndTagName.equals("channel")) {
						// 将已经存在的Channel对象添加到集合中去
						curCategory._programChannels.add(curChannel);						
					}
					// 将已经存在的TvUrl对象添加到_tvUrls中
					if (currentEndTagName.equals("url")) {
						curChannel._tvUrls.add(curUrl);
					}

					break;
				}
				// 进入下一个元素并触发相应事件
				eventType = xmlPullParser.next();
			}	
			
			curCategory._name = "自定义列表";
			
			Log.e(TAG, "custom size:"+curCategory._programChannels.size());
			
			ProgramCache.getInstance().getProgramScheduleDao()._CustomLive = curCategory;				
			
			Log.e(TAG, "custom size:"+ProgramCache.getInstance().getProgramScheduleDao()._CustomLive._programChannels.size());
			
		} catch (Exception e) {
			Log.e(TAG, "Err:parser is err");
		}
	}
	
	/*
	 * 解析文本
	 */
	public void parseTXT(InputStream is, String filename) {
		
		// Cleared first; an IOException below returns before the new category is stored.
		ProgramCache.getInstance().getProgramScheduleDao().clearCustomLive();			
		
		ProgramCategory curCategory = new ProgramCategory();
		Channel curChannel = new Channel();
		TvUrl curUrl = new TvUrl();
		// GBK is used unless the file starts with the UTF-8 byte order mark.
		String encoding = "GBK";
		InputStreamReader isr = null;
		
		// isUTF8 consumes the first three bytes and closes the stream, so the reader below opens
		// the file again by name and starts from the beginning.
		if (isUTF8(is, filename))
		{
			encoding = "UTF-8";
		}
		
		try {
			isr = new InputStreamReader(getXmlInputStream(filename), encoding);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		BufferedReader reader = new BufferedReader(isr);
		boolean bFind = false;
		// Collects every line read; it feeds the log at the end and, while still empty, marks the
		// first line.
		StringBuffer sb = new StringBuffer("");
		String readline = "";
		
		try {
			while ((readline = reader.readLine()) != null) {
				// The UTF-8 byte order mark comes through on the first line; it is no part of the name.
				if (sb.length() == 0 && readline.startsWith("\uFEFF")) readline = readline.substring(1);
				// Splits on runs of whitespace, ASCII commas or full-width commas; trimming first
				// stops leading spaces from producing an empty first token, and a blank line gives
				// one token that matches neither branch.
				String strs[] = readline.trim().split("\\s+|,|，");
				int num = strs.length;
				if (num == 2)
				{
					if (strs[1].contains("://"))
					{
						curChannel = new Channel();
						curChannel._id = _id++;
						curChannel._name = strs[0];
						
						curUrl = new TvUrl();
						curUrl._id = "0";
						curUrl._srcUrl = strs[1].trim();
						
						// A name already in the list is merged rather than duplicated: the new
						// channel takes over the existing URL list, the URL gets the next index as
						// its id, and the new channel replaces the old entry, so the merged entry
						// carries the newer id.
						if (curCategory._programChannels.size() != 0)
						{
							bFind = false;
							for (int j = 0; j < curCategory._programChannels.size(); j++)
							{
								if (strs[0].equals(curCategory._programChannels.get(j)._name))
								{
									curChannel._tvUrls = curCategory._programChannels.get(j)._tvUrls;
									curUrl._id = String.valueOf(curChannel._tvUrls.size());
									curChannel._tvUrls.add(curUrl);
									curCategory._programChannels.set(j, curChannel);
									bFind = true;
									break;
								}
							}
							
							if (bFind == false)
							{
								curChannel._tvUrls.add(curUrl);
								curCategory._programChannels.add(curChannel);
							}
						}
						else
						{
							curChannel._tvUrls.add(curUrl);
							curCategory._programChannels.add(curChannel);
						}
					}
				}
				else if (num > 2)
				{
					StringBuffer sb1 = new StringBuffer();
					int nid = 0;
					ArrayList<TvUrl> urls = new ArrayList<TvUrl>();
					
					if (strs[num -1].contains("://"))
					{
						curChannel = new Channel();
						curChannel._id = _id++;

						for (int i = 0; i < num; i++)
						{
							if (strs[i].contains("://") == false)
							{
								sb1.append(strs[i]).append(" ");
							}
							else
							{
								if (nid > 0)
								{
									curChannel._tvUrls.add(curUrl);
									urls.add(curUrl);
								}
								curUrl = new TvUrl();
								curUrl._id = String.valueOf(nid++);
								curChannel._name = sb1.toString();
								curUrl._srcUrl = strs[i].trim();
							}
						}
						
						if (curCategory._programChannels.size() == 0)
						{
							curChannel._tvUrls.add(curUrl);
							curCategory._programChannels.add(curChannel);
						}
						else
						{
							bFind = false;
							for (int j = 0; j < curCategory._programChannels.size(); j++)
							{
								// Matching uses only the first token, not the joined name. On a
								// match, the earlier addresses plus the pending one are renumbered
								// from the existing list's size and appended to it, so with one
								// existing URL, a and b get ids 1 and 2.
								if (strs[0].equals(curCategory._programChannels.get(j)._name))
								{
									curChannel._tvUrls = curCategory._programChannels.get(j)._tvUrls;
									urls.add(curUrl);
									for (TvUrl u : urls)
									{
										u._id = String.valueOf(curChannel._tvUrls.size());
										curChannel._tvUrls.add(u);
									}
									curCategory._programChannels.set(j, curChannel);
									bFind = true;
									break;
								}
							}
							
							if (bFind == false)
							{
								curChannel._tvUrls.add(curUrl);
								curCategory._programChannels.add(curChannel);
							}
						}					
					}
					
				}
				sb.append(readline);
				sb.append("\n");
			}			
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		} finally {
			try {
				reader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		
		
		curCategory._name = "自定义列表";
		
		Log.e(TAG, "custom sb.toString():"+sb.toString());
		
		ProgramCache.getInstance().getProgramScheduleDao()._CustomLive = curCategory;				
		
		Log.e(TAG, "custom size:"+ProgramCache.getInstance().getProgramScheduleDao()._CustomLive._programChannels.size());		
	}	
	
	/**
	 * Compares the first three bytes against the UTF-8 byte order mark EF BB BF, written as signed
	 * Java bytes; a read error or a shorter file leaves zeros in the buffer and gives false.
	 */
	private boolean isUTF8(InputStream is, String filename) {
		byte[] head = new byte[3];
		
		try {
			is.read(head);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
			return true;
		} else {
			return false;
		}
	}
}
