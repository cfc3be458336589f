/*
 * Supplies today's date as a yyyy-MM-dd string, preferring a network-supplied date kept in one
 * static field shared by all instances and persisted through ConfigureXMLBLL. When that value
 * fails isValidDate, it falls back to the device clock. setNowDate feeds the field, and
 * constructing an instance reloads the persisted value whenever the field is empty.
 */
package com.master.tvmaster.bll;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkTimeBLL {
	
	// Current date from network time, format yyyy-MM-dd
	private static String nowDate = "";
	private static final String TAG = "NetworkTimeBLL";
	
	/**
	 * Loads the stored date only when the static field is empty, so a date already set through
	 * setNowDate is kept.
	 */
	public NetworkTimeBLL() {
		synchronized (nowDate) {
			if(nowDate == null || "".equals(nowDate)){
				nowDate = new ConfigureXMLBLL().getString("now_network_date");
			}
		}
	}

	public String getNowDateFromNetwork() {
		String datetime;
		if(isValidDate(nowDate)){
			datetime = nowDate;
		}else{
			Log.e(TAG, "can't get network date , get date from local : " + nowDate);
			datetime = getLocalDate();
		}
		return datetime;
	}
	
	public static void setNowDate(String date){
		nowDate = date;
		Log.e(TAG, "set now date :" + date);
		Log.e(TAG, "local date :" + getLocalDate());
		// The in-memory value is always replaced, but only a valid date is written to storage.
		if(isValidDate(date)){
			new ConfigureXMLBLL().setString("now_network_date", date);
		}
	}
	
	private static String getLocalDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		String ly_date = sdf.format(new Date());
		return ly_date;
	}
	
	public static boolean isValidDate(String date) {
		boolean ok = false;
		if(date != null && !"".equals(date)){
			try {
				String[] params = date.split("-");
				if(params.length == 3){
					int year = Integer.parseInt(params[0]);
					int month = Integer.parseInt(params[1]);
					int day = Integer.parseInt(params[2]);
					// Only the ranges are checked: 2015-02-31 passes, 2013-05-01 fails on the
					// year, and a non-numeric part throws into the catch below, giving false.
					if(year >= 2014 && month > 0 && month <= 12 && day > 0 && day <= 31){
						ok = true;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "exception occur calling isValidDate(),exception:" + e.getLocalizedMessage());
			}
		}
		return ok;
	}
}
