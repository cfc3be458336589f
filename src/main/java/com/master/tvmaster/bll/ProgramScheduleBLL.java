/*
 * Forwards category lookups, size, clearing and debug printing to the schedule DAO held by the
 * ProgramCache singleton, so every instance works on the same data.
 */
package com.master.tvmaster.bll;

import com.master.master.memcache.ProgramCache;
import com.master.model.program.ProgramCategory;

public class ProgramScheduleBLL
{
    public final ProgramCategory getCategoryByIndex(int index)
    {
    	return ProgramCache.getInstance().getProgramScheduleDao().getCategoryByIndex(index);
    }
    
    public boolean isHasCustomLive()
    {
        return ProgramCache.getInstance().getProgramScheduleDao().isHasCustomLive();
    }
    
    public final int size()
    {
        return ProgramCache.getInstance().getProgramScheduleDao().size();
    }
    
    public void clear()
    {
        ProgramCache.getInstance().getProgramScheduleDao().clearData();
    }
    

    public void testPrint()
    {
        ProgramCache.getInstance().getProgramScheduleDao().printProgram();
    }
    
    public final ProgramCategory getCategoryById(int id)
    {
    	return ProgramCache.getInstance().getProgramScheduleDao().getCategoryById(id);
    }
    
    /**
     * True once at least one server-side category has been loaded into the DAO's server program
     * list.
     */
    public final boolean hadGetSerCategory()
    {
        return ProgramCache.getInstance().getProgramScheduleDao().
        					_programServer._programCategorys.size() > 0;
    }

}
