/*
 * Keeps one lazily created instance that builds a schedule DAO and a live-list version DAO once,
 * and the getters always return those same objects to every caller.
 */
package com.master.master.memcache;

import com.master.master.dal.ProgramLiveListVersionDao;
import com.master.master.dal.ProgramScheduleDao;

public class ProgramCache
{
    private static ProgramCache _factory           = null;
    private ProgramScheduleDao _programScheduleDao = new ProgramScheduleDao();
    private ProgramLiveListVersionDao _programLiveListVersionDao = new ProgramLiveListVersionDao();
    public static ProgramCache getInstance()
    {
        // Only the first call builds the instance.
        if(_factory == null)
        {
            _factory = new ProgramCache();
        }
        
        return _factory;
    }

    public ProgramScheduleDao getProgramScheduleDao()
    {
        return _programScheduleDao;
    }
    
    public ProgramLiveListVersionDao getProgramLiveListVersionDao()
    {
        return _programLiveListVersionDao;
    }
}
