/*
 * Loads the live channel list into the DAO's category list by running ParserContainer over an XML
 * file, with each known tag mapped to its handler. The file is looked up in the app files
 * directory, then in assets under the same name. A parse error, or a result with no categories,
 * falls back to assets/default.xml. Both load methods clear the list and hold the DAO's lock for
 * the whole load.
 */
package com.master.parser;

import android.util.Log;

import com.master.context.SingletonContext;
import com.master.master.dal.ProgramScheduleDao;
import com.master.model.configure.TvDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public class ProgramXmlParser {
	private static String PASS_WORD = "PASSWORD_PLACEHOLDER";
	private String TAG = "ProgramXmlParser";

	//直播频道数据库操作
	ProgramScheduleDao _programDao = new ProgramScheduleDao();
	
	//xml解析映射关系表
	private HashMap<String, IParser> _parserMap = new HashMap<String, IParser>();
	//容器类
	ParserContainer _container = null;
	
	public ProgramXmlParser(ProgramScheduleDao programDao)
	{
		_programDao = programDao;
		initMap();
	}

	/**
	 * Trying the files directory first lets a saved file take precedence over the bundled asset;
	 * null is returned only when both fail.
	 */
	private InputStream getXmlInputStream(String filename) {
		InputStream is = null;

		try {
			File xmlFile = new File(SingletonContext.getActivityContext()
					.getFilesDir(), filename);

			TvDebug.print(TAG, "file:"+SingletonContext.getActivityContext().getFilesDir()+"/"+filename);
			
			if (xmlFile != null) {
				is = new FileInputStream(xmlFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "open files/file err!");
		}

		if (is == null) {
			try {
				is = SingletonContext.getActivityContext().getResources()
						.getAssets().open(filename);
			} catch (Exception ef) {
				Log.e(TAG, "open assets/file err!");
			}
		}

		return is;
	}

	/*
	 * 初始化映射表
	 */
	public void initMap() {

		// 创建标签解析
		_parserMap.put("response", new ParserNull());
		_parserMap.put("version", new ParserVersion());
		_parserMap.put("liveType", new ParserLiveType(_programDao));
		_parserMap.put("channel", new ParserChannel());
		_parserMap.put("url", new ParserUrl());

		// The container keeps this map, so handlers must be registered before it is built; the
		// liveType handler gets the same DAO so that categories land in its list.
		_container = new ParserContainer(_parserMap);
	}

	//加载默认xml
	public void LoadDefXml() {
		InputStream is = null;

		try {
			is = SingletonContext.getActivityContext().getResources()
					.getAssets().open("default.xml");
		} catch (Exception ef) {
			Log.e(TAG, "open assets/file err!");
		}

		// Parsed into the current list without clearing it first; exceptions are only logged.
		if (is != null) {
			try {
				_container.parse(is);
			} catch (Exception e) {
				Log.e(TAG, "Err:parser is err");
			} finally {
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "close assets/file err!");
				}
			}
		}
	}

	private void parse(InputStream is) {
		try {
			_container.parse(is);
		} catch (Exception e) {
			Log.e(TAG, "Err:parser is err");
			// Partial results from the failed parse are dropped before the default is loaded.
			_programDao._programServer._programCategorys.clear();
			LoadDefXml();
		}

		// 检查XML数据
		Log.e(TAG, "xml category size = "
				+ _programDao._programServer._programCategorys.size());
		// A parse that succeeds but yields no category also falls back to the default.
		if (_programDao._programServer._programCategorys.size() <= 0) {
			Log.e(TAG, "Err:xml has no channel data!!!");
			LoadDefXml();
		}
	}

	public void load(String fileName) {
		synchronized (_programDao) { // with ProgramScheduleDao.getCategoryById
			_programDao._programServer._programCategorys.clear();

			InputStream is = getXmlInputStream(fileName);

			if (is != null) {
				try {
					parse(is);
				} finally {
					try {
						is.close();
					} catch (Exception e) {
						Log.e(TAG, "close files/file err!");
					}
				}
			}
		}
	}

	/**
	 * The caller keeps the stream; a null stream loads the default instead.
	 */
	public void load(InputStream is) {
		synchronized (_programDao) { // with ProgramScheduleDao.getCategoryById
			_programDao._programServer._programCategorys.clear();

			if (is != null) {
				parse(is);
			} else {
				Log.e(TAG,
						"Error:input parameter stream is null!!!Try load default xml");
				LoadDefXml();
			}
		}
	}
}
