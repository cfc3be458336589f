/*
 * Date and time helpers for EPG lookups: today's date and clock, whether a programme started at
 * least five minutes ago, and lists of weekday and date pairs counting back day by day. Input
 * dates are parsed with yy-MM-dd, which reads a four-digit year such as 2024 literally, and output
 * dates are yyyy-MM-dd.
 */
package com.master.epg;

import android.util.Log;

import com.master.tvmaster.bll.NetworkTimeBLL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	private static final String TAG = "DateUtil";
	/**
	 * Takes the date from the device clock and asks NetworkTimeBLL only when isValidDate rejects
	 * that local date.
	 */
	public static String getNowDate() {
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		String ly_date = sdf.format(new Date());
		if (!NetworkTimeBLL.isValidDate(ly_date)) {
			NetworkTimeBLL bll = new NetworkTimeBLL();
			ly_date = bll.getNowDateFromNetwork();
		}
		return ly_date;
	}

	public static String getNowTime() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String ly_time = df.format(new Date());
		return ly_time;
	}
	public static String getNowTimeWithss() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String ly_time = df.format(new Date());
		return ly_time;
	}
	
	/**
	 * Both strings are parsed as HH:mm, so only time of day counts: with timeOne 20:00 the result
	 * is false at 20:04 and true from 20:05, and with timeOne 23:58 it is false at 00:02. A parse
	 * failure leaves the default true.
	 */
	public static boolean checkTimeisOut(String timeOne) {
		boolean back = true;
		String nowtime = getNowTime();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Log.i(TAG, "nowtime = "+nowtime +"timeOne = " +timeOne);
		try {
			Date d1 = df.parse(nowtime);
			Date d2 = df.parse(timeOne);
			if(d1.getTime()<(d2.getTime()+5*60*1000)){  //当前时间未超过epg时间5分钟以上时返回false
				Log.i(TAG, "time <");
				back = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return back;
	}
	/**
	 * 得到指定日期的前七天从后往前排
	 */
	public static List<WeekDate> getSpecifiedDayBefore(String specifiedDay) {
		// yyyy-MM-dd
		List<WeekDate> urlData = new ArrayList<WeekDate>();
		for (int i = 0; i <= 6; i++) {

			Calendar c = Calendar.getInstance();
			Date date = null;
			try {
				date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// When parsing failed, date is null, so setTime throws and the exception is swallowed;
			// the calendar keeps the current moment and the list counts back from today.
			try {
				c.setTime(date);
			} catch (Exception e) {
			}
			int day = c.get(Calendar.DATE);
			// The lenient calendar rolls a zero or negative day of month into the previous month:
			// from 2024-03-02, i = 2 sets DATE to 0, giving 2024-02-29.
			c.set(Calendar.DATE, day - i);

			// EEEE is the weekday name in the default locale; splitting on the comma leaves it in
			// strs[0] and the date in strs[1].
			String[] strs = new SimpleDateFormat("EEEE,yyyy-MM-dd").format(
					c.getTime()).split(",");
			WeekDate mWeekDate = new WeekDate();
			mWeekDate.setWeek(strs[0]);
			mWeekDate.setDate(strs[1]);
			urlData.add(mWeekDate);
		}
		return urlData;
	}
	/**
	 * 得到指定日期的前30天从后往前排
	 */
	public static List<WeekDate> get30DaysBeforeSpecifiedDay(String specifiedDay) {
		// yyyy-MM-dd
		List<WeekDate> urlData = new ArrayList<WeekDate>();
		for (int i = 0; i <= 29; i++) {

			Calendar c = Calendar.getInstance();
			Date date = null;
			try {
				date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				c.setTime(date);
			} catch (Exception e) {
			}
			int day = c.get(Calendar.DATE);
			c.set(Calendar.DATE, day - i);

			String[] strs = new SimpleDateFormat("EEEE,yyyy-MM-dd").format(
					c.getTime()).split(",");
			WeekDate mWeekDate = new WeekDate();
			mWeekDate.setWeek(strs[0]);
			mWeekDate.setDate(strs[1]);
			urlData.add(mWeekDate);
		}
		return urlData;
	}
	/**
	 * Returns false only when day equals one of the eight yyyy-MM-dd dates from today back: with
	 * today 2024-03-10, 2024-03-03 gives false and 2024-03-02 gives true.
	 */
	public static boolean isMorethanServenDaysBeforeToDay(String day){
		boolean back=true;
		getNowDate();
		List<WeekDate> weekDates = getDays(8);
		for (WeekDate weekDate : weekDates) {
			if (weekDate.getDate().equalsIgnoreCase(day)) {
				back=false;
			}
		}
		return back;
	}
	//得到近多少天
	public static List<WeekDate> getDays(int  dayLength) {
		// yyyy-MM-dd
		List<WeekDate> urlData = new ArrayList<WeekDate>();
		// Builds dayLength entries from today backwards, and zero or less gives an empty list.
		// getNowDate runs on every pass, so a local date that isValidDate rejects brings a
		// NetworkTimeBLL call for each entry.
		for (int i = 0; i <= dayLength-1; i++) {

			Calendar c = Calendar.getInstance();
			Date date = null;
			try {
				date = new SimpleDateFormat("yy-MM-dd").parse(getNowDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				c.setTime(date);
			} catch (Exception e) {
			}
			int day = c.get(Calendar.DATE);
			c.set(Calendar.DATE, day - i);

			String[] strs = new SimpleDateFormat("EEEE,yyyy-MM-dd").format(
					c.getTime()).split(",");
			WeekDate mWeekDate = new WeekDate();
			mWeekDate.setWeek(strs[0]);
			mWeekDate.setDate(strs[1]);
			urlData.add(mWeekDate);
		}
		return urlData;
	}
	/**
	 * Example: 2024-01-01 with 1 gives 2023-12-31. A negative count moves forward, and a parse
	 * failure counts from today.
	 */
	public static String getDateBefore(String specifiedDay, int before) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			c.setTime(date);
		} catch (Exception e) {
		}
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - before);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		return dayBefore;
	}
	/**
	 * Example: 2024-02-28 with 1 gives 2024-02-29, and the end of a month or year rolls over.
	 */
	public static String getDateAfter(String specifiedDay, int after) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			c.setTime(date);
		} catch (Exception e) {
		}
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + after);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		return dayBefore;
	}
}
