/*
 * Keeps a ProgramScheduleDao and a ProgramLiveListVersionDao, created once in the constructor and
 * returned through getters. getInstance creates the instance on first use and returns that same
 * instance after that.
 */
package com.garveren.master.memcache;

import com.garveren.master.dal.ProgramLiveListVersionDao;
import com.garveren.master.dal.ProgramScheduleDao;

public class ProgramCache {
	private static ProgramCache _factory = null;
	
	private ProgramScheduleDao _programScheduleDao = null;
	private ProgramLiveListVersionDao _programLiveListVersionDao = null;
		
	public static ProgramCache getInstance(){
		if(_factory == null){
			_factory = new ProgramCache();
		}		
		return _factory;
	}
	
	public ProgramCache(){
		_programScheduleDao = new ProgramScheduleDao();
		_programLiveListVersionDao = new ProgramLiveListVersionDao();
	}

	public ProgramScheduleDao getProgramScheduleDao(){
		return this._programScheduleDao;
	}
	
	public ProgramLiveListVersionDao getProgramLiveListVersionDao(){
		return this._programLiveListVersionDao;
	}
	
}
