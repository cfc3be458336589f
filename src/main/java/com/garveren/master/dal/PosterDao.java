/*
 * Holds one Poster: set refreshes it by copying four fields from the given poster, and get returns
 * that same held instance.
 */
package com.garveren.master.dal;

import com.garveren.model.login.Poster;

public class PosterDao {
	private String TAG = "DeviceInfoDao"; //用于debug打印
	private Poster _poster = new Poster();
	
	public void set(Poster poster){
		_poster._postActionUrl = poster._postActionUrl;
		_poster._posterUrl = poster._posterUrl;
		_poster._posterMD5 = poster._posterMD5;
		_poster._posterVercode = poster._posterVercode;
	}
	
	public Poster get(){
		return _poster;
	}
}
