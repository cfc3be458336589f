/*
 * Forwards schedule queries to the program schedule DAO held by ProgramCache, so every instance
 * reads and clears the same shared category data.
 */
package com.garveren.tvmaster.bll;

import com.garveren.master.memcache.ProgramCache;
import com.garveren.model.program.ProgramCategory;

public class ProgramScheduleBLL 
{
	/**
	 * 
	* @Title: getCategoryByIndex 
	* @Description: 根据在服务器获取的数据顺序的index得到对应的Category
	 */
	public final ProgramCategory getCategoryByIndex(int index){
		return ProgramCache.getInstance().getProgramScheduleDao().getCategoryByIndex(index);
	}
	/**
	 * 
	* @Title: isHasCustomLive 
	* @Description: 判断是否有自定义直播
	 */
	public boolean isHasCustomLive(){
		return ProgramCache.getInstance().getProgramScheduleDao().isHasCustomLive();
	}
	/**
	 * 
	* @Title: size 
	* @Description: 从服务器获取的数据大小
	 */
	public final int size(){
		return ProgramCache.getInstance().getProgramScheduleDao().size();
	}
	/**
	 * 
	* @Title: clear 
	* @Description: 释放数据
	 */
	public void clear(){
		ProgramCache.getInstance().getProgramScheduleDao().clearData();
	}
	
	public void testPrint(){
		ProgramCache.getInstance().getProgramScheduleDao().printProgram();
	}
	/**
	 * 
	* @Title: getCategoryById 
	* @Description: 根据服务器里面的数据Id获取对应的Category
	 */
	public final ProgramCategory getCategoryById(int id){
		return ProgramCache.getInstance().getProgramScheduleDao().getCategoryById(id);
	}
	/**
	 * 
	* @Title: hadGetSerCategory 
	* @Description: 判断是否是从服务器有返回值并存储
	 */
	public final boolean hadGetSerCategory(){
		// Reads the DAO's server category list directly; true when it holds at least one category.
		boolean ret = ProgramCache.getInstance().getProgramScheduleDao()._programServer._programCategorys.size() > 0;
		return ret;
	}
}
