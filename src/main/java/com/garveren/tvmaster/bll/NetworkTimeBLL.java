/*
 * Supplies today's date as "yyyy-MM-dd", preferring a network date held in a static field and
 * saved to config. The constructor loads the saved date only while the field is empty. setNowDate
 * keeps any value in memory but persists only valid ones. getNowDateFromNetwork falls back to the
 * device clock when the held date fails isValidDate.
 */
package com.garveren.tvmaster.bll;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * get local time ,can access network time,if network time illegal ,will read local time instead
 */
public class NetworkTimeBLL {
	private static final String TAG="NetworkTimeBLL";
	private static String nowDate="";
	public NetworkTimeBLL(){
		
		synchronized(nowDate){
			if(nowDate==null || "".equals(nowDate)){
				ConfigureXMLBLL cbll=new ConfigureXMLBLL();
				nowDate=cbll.getString(ConfigureXMLBLL.KEY_NOW_NETWORK_DATE);
			}
		}
	}
	public String getNowDateFromNetwork(){
		if(isValidDate(nowDate)){
			return nowDate;
		}else{
			Log.e(TAG, "can't get network date , get date from local : "+nowDate);
		}
		return getLocalDate();
	}
	public static void setNowDate(String date){
		nowDate=date;
		Log.e(TAG,"set now date :"+date);
		Log.e(TAG,"local date :"+getLocalDate());
		if(isValidDate(date)){
			ConfigureXMLBLL cbll=new ConfigureXMLBLL();
			cbll.setString(ConfigureXMLBLL.KEY_NOW_NETWORK_DATE, date);
		}
	}
	private static String getLocalDate(){
		SimpleDateFormat   sdf=new SimpleDateFormat( "yyyy-MM-dd" );   
		String   ly_date=sdf.format( new Date());   
		return ly_date;
	}
	public static boolean isValidDate(String date){
		boolean isValid=false;
		if(date==null ||"".equals(date)){
			return false;
		}
		try {
			String[] params=date.split("-");
			if(params.length==3){
				int year=Integer.parseInt(params[0]);
				int month=Integer.parseInt(params[1]);
				int day=Integer.parseInt(params[2]);
				// Checks ranges only: year from 2014, month 1–12, day 1–31 whatever the month, so
				// "2014-2-30" passes and "2013-05-01" fails; non-numeric parts throw and yield
				// false.
				if(year>=2014 && month>0 && month<=12 && day> 0 && day<=31){
					isValid=true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG,"exception occur calling isValidDate(),exception:"+e.getLocalizedMessage());
		}
		return isValid;
	}
	
}
