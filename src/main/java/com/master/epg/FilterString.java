/*
 * String clean-up for programme titles: it strips a fixed seven-character prefix, label text
 * before a colon, bracketed text and certain trailing numbers.
 */
package com.master.epg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterString {
	
	/**
	 * Null, or a trimmed string under seven characters, throws. Example: "20:30 - News: Evening
	 * (HD)" loses "20:30 -", then everything through the first colon, then "(HD)", leaving "
	 * Evening " with its spaces. A colon at position 0 is kept.
	 */
	public static String programnameFilter(String originStr){
		String target = originStr;
		target = target.trim();
		
		String title = target.substring(7);
		
		int index = -1;
		index = title.trim().indexOf("：");
		if(index >0){
			title = title.trim().substring(index+1);
		}
		index = title.trim().indexOf(":");
		if(index >0){
			title = title.trim().substring(index+1);
		}
		
		//去括号
		title = title.replaceAll("\\（.*?\\）", "");
		title = title.replaceAll("\\(.*?\\)", "");
		
		String rtitle = isEndNum(title);
		return rtitle;
	}
	
	/**
	 * Removes every slash and every digit run: "CCTV-1/HD" gives "CCTV-HD".
	 */
	public static String programnameFilter2(String originStr){
		
		originStr = originStr.replaceAll("\\/", "");
		return originStr.replaceAll("\\d+", "");
	}
	/**
	 * 去掉字符串末尾跟随的数字
	 */
		private static String isEndNum(String str) {
			// Trailing digits go only when "/" or "-" then ends the text: "S2-2" gives "S2".
			// "Show 12" comes back unchanged.
			Pattern pattern = Pattern.compile("\\d+$");
			Matcher matcher = pattern.matcher(str);
			if (matcher.find()) {
				String s1 = str;
				s1=s1.substring(0, matcher.start());
				if (s1.endsWith("/")) {//处理形如“绚丽河南11/”的运营商信息
					s1=s1.substring(0, s1.length() - 1);//去掉/
					matcher.reset(s1);//重置数据源
					if (matcher.find()) {
						str = s1.substring(0, matcher.start());//再次去掉末端数字
					}
				}else if (s1.trim().endsWith("-")) {//处理节目集数信息
					//arte、voavietnamese、dr3等的-数字出现在节目末尾，		
					str=s1.substring(0, s1.lastIndexOf("-"));//直接去掉-
				}
			}
			return str;
		}
}
