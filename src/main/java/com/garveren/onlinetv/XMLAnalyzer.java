/*
 * Parses the channel list XML with SAX into a ChannelTable. startElement records each liveType's
 * id and name, and appends a Channel for each channel element to channelList. When a liveType
 * ends, endElement copies that list into a new TypeCategory and clears it for the next category.
 * characters stores the text of the logtm, version and VERSION elements. getTypeCategory runs the
 * parse and packs the collected fields into the result.
 */
package com.garveren.onlinetv;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLAnalyzer extends DefaultHandler {
	/**
	 * Name of the element whose text is being read; every end tag resets it to null, so whitespace
	 * between elements is not stored.
	 */
	private String tempString;
	List<Channel> channelList = new ArrayList<Channel>();
	List<TypeCategory> typeList = new ArrayList<TypeCategory>();
	private static String TAG = "XMLAnalyzer";
	TypeCategory typeItem;
	Channel channel;
	String typeName;
	ChannelTable channelTable;
	int logtm;
	String version;
	boolean needUpdate;

	int typeId;

	Context mContext = null;
	private static String LOGTM = "logtm";
	private static String VERSION = "version";
	/**
	 * The update flag is read from elements named exactly "VERSION"; the comparison is
	 * case-sensitive, so "version" text goes to the version field.
	 */
	private static String NEEDUPDATE = "VERSION";
	private static String LIVETYPE = "liveType";
	private static String CHANNEL = "channel";

	public XMLAnalyzer(Context context) {
		mContext = context;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (LOGTM.equals(tempString)) {
			String valueString = new String(ch, start, length);
			// Non-numeric text throws NumberFormatException, which getTypeCategory catches by
			// returning null.
			logtm = Integer.parseInt(valueString);

		} else if (VERSION.equals(tempString)) {
			String valueString = new String(ch, start, length);
			version = valueString;

		} else if (NEEDUPDATE.equals(tempString)) {
			String valueString = new String(ch, start, length);
			// The Boolean is true only for the text "true", in any letter case.
			needUpdate = new Boolean(valueString);
		}

		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println(typeList.toString());
		System.out.println("````````end````````");
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (LIVETYPE.equals(qName)) {
			typeItem = new TypeCategory();
			typeItem.setTypeId(typeId);
			typeItem.setTypeName(typeName);
			// The list is copied before the clear; storing channelList itself would empty the
			// category just added.
			typeItem.setItems(new ArrayList<Channel>(channelList));
			typeList.add(typeItem);
			channelList.clear();

		} else if (CHANNEL.equals(qName)) {

		}

		tempString = null;
	}

	@Override
	public void startDocument() throws SAXException {
		System.out.println("````````begin````````");
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (LIVETYPE.equals(qName)) {
			// A missing id or free attribute hands null to parseInt, which throws and makes
			// getTypeCategory return null.
			int id = Integer.parseInt(attributes.getValue("id"));
			String name = attributes.getValue("name");
			typeName = name;
			typeId = id;

		} else if (CHANNEL.equals(qName)) {
			int canvasId = Integer.parseInt(attributes.getValue("id"));
			String channelName = attributes.getValue("name");
			int free = Integer.parseInt(attributes.getValue("free"));
			Channel channel = new Channel();
			channel.setChannelId(canvasId);
			channel.setChannelName(channelName);
			channel.setFree(free);
			channelList.add(channel);

		}
		tempString = qName;
	}

	public ChannelTable getTypeCategory(InputStream inStr) {
		ChannelTable table = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLAnalyzer myXmlHandler = new XMLAnalyzer(mContext);
			// This instance is the handler, so the results come from the fields its callbacks
			// filled; any exception leaves table null.
			sp.parse(inStr, this);
			channelTable = new ChannelTable();
			channelTable.setLogtm(logtm);
			channelTable.setVersion(version);
			channelTable.setNeedUpdate(needUpdate);
			channelTable.setItems(typeList);
			table = channelTable;

		} catch (Exception e) {
		}
		return table;

	}

}
