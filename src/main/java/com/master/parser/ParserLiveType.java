/*
 * Handles liveType elements: the start tag creates a ProgramCategory that becomes
 * ProgramIterator's current category, and the end tag appends it to the DAO's category list.
 */
package com.master.parser;

import android.util.Log;

import com.master.master.dal.ProgramScheduleDao;
import com.master.model.program.ProgramCategory;

import org.xmlpull.v1.XmlPullParser;

public class ParserLiveType implements IParser {

	private static final String ns = null;
	
	public String TAG = "ParserLiveType";
	
	//direct dao
	private ProgramScheduleDao _programDao = new ProgramScheduleDao();
	
	public ParserLiveType(ProgramScheduleDao programDao) {
		_programDao = programDao;
	}

	@Override
	public void parse(XmlPullParser parser) {
		//创建一个ProgramCategory对象
		ProgramCategory category = new ProgramCategory();
		ProgramIterator._categorys = category;		
		
		//取数据
		category._id = Integer.parseInt(parser.getAttributeValue(ns, "id"));
		category._name = parser.getAttributeValue(ns, "name");
		// A name containing this marker is replaced by a fixed shorter name.
		if(category._name.contains("高清频道（测试）")) {
			category._name = "高清频道";
		}
	}

	@Override
	public void parseCompletion() {
		if (ProgramIterator._categorys == null)
		{
			Log.e(TAG, "Err:parse fate");
		}
		else
		{
			//将已经存在的ProgramCategory对象添加到集合中去
			_programDao._programServer._programCategorys.add(ProgramIterator._categorys);
			
			// Cleared so that a channel outside any liveType finds no category.
			ProgramIterator._categorys = null;
		}
	}

}
