/*
 * Handles liveType elements. The start tag opens a ProgramCategory in ProgramIterator._categorys;
 * the end tag appends it to the DAO's server category list and clears the slot.
 */
package com.garveren.parser;

import android.util.Log;

import com.garveren.master.dal.ProgramScheduleDao;
import com.garveren.model.program.ProgramCategory;

import org.xmlpull.v1.XmlPullParser;

//非递归解析直播类型 直播类型中有n个频道
public class ParserLiveType implements IParser {
   
	static private final String   ns = null;
	
	public String TAG="ParserLiveType";
	
	/**
	 * This default is always replaced by the constructor argument.
	 */
	private ProgramScheduleDao _programDao = new ProgramScheduleDao();
	
	public ParserLiveType(ProgramScheduleDao programDao) {
		_programDao = programDao;
	}
	
	@Override
	public void parse(XmlPullParser mPullParser) {
		ProgramCategory cate= new ProgramCategory();
		ProgramIterator._categorys = cate;		
		cate._id = Integer.parseInt(mPullParser.getAttributeValue(ns, "id"));
		cate._name = mPullParser.getAttributeValue(ns, "name");
		// A name containing this text is replaced as a whole, not just trimmed.
		if(cate._name.contains("高清频道（测试）")) {
			cate._name = "高清频道";
		}
	}

	@Override
	public void parseCompletion() {
		if(ProgramIterator._categorys == null){
			Log.e(TAG,"Err:parse fate");
		}else{
			_programDao._programServer._programCategorys.add(ProgramIterator._categorys);
			ProgramIterator._categorys=null;
		}
	}
}
