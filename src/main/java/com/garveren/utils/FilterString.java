/*
 * Cleans program names for display: programnameFilter drops a fixed 7-character prefix, cuts text
 * up to each separator, removes apostrophes and parenthesised parts, keeps the first 《…》 title if
 * there is one, and strips trailing numbers.
 */
package com.garveren.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterString {

	private static String[] myfilter = {  "：", ":", "-", "—", "·"  };
	
	public static String programnameFilter(String sourcename) {
		
		String res = sourcename.trim();
		
		// The trimmed input must be at least 7 characters long, or substring throws
		// StringIndexOutOfBoundsException.
		res = res.substring(7);
		
		// Example: the remainder "Film:《Hero》（HD）2" is cut after ":" to "《Hero》（HD）2", loses
		// "（HD）", and isQuotation reduces it to "Hero".
		for (int i = 0; i < myfilter.length; i++) {
			int index = res.indexOf(myfilter[i]);
			while (index != -1) {
				if (index>0) {
					res = res.trim();
					res = res.substring(res.indexOf(myfilter[i]) + 1);
				} else {
					res = res.substring(1);
				}
				index = res.indexOf(myfilter[i]);    
			}
		}
		
		res = res.replaceAll("’", "");
		
		res = res.replaceAll("\\（.*?\\）", "");
		res = res.replaceAll("\\(.*?\\)", "");
		res = isQuotation(res);
		res = isEndNum(res);
		res = isMiddleNum(res);
		return res;
	}
	
	
	/**
	 * 提取书名号中的内容
	 */
	private static String isQuotation(String res){
		
		if (res.indexOf("《")!=-1) {
			Pattern p = Pattern.compile("\\《.*?\\》");
			Matcher m = p.matcher(res);
			// Only the first pair is kept, so text before and after it, such as a trailing episode
			// number, is dropped.
			if (m.find()) {  
                  System.out.println(m.group(0));  
                  res = m.group(0);
            }  
			res = res.replaceAll("《", "");
			res = res.replaceAll("》", "");
		}
		return res;
	}
	
	
	/**
	 * 去掉所有斜杠和数字
	 */
	public static String programnameFilter2(String res){
		res = res.replaceAll("\\/", "");
		// Example: "Hero 2/3" becomes "Hero 23" and then "Hero ".
		res = res.replaceAll("\\d+", "");
		return res;
	}
	
	
	private static String isMiddleNum(String res){
		return res;
	}
	
	
	/**
	 * 去掉末尾的数字和符号
	 */
	private static String isEndNum(String res){
		
		// Strips trailing digits. Only the tail is removed, not earlier occurrences of the
		// matched text. Example: "Show 3/24" → "Show 3/" → "Show 3" → "Show ".
		Pattern p = Pattern.compile("\\d+$");
		Matcher m = p.matcher(res);
		if (m.find()) {
			res = res.substring(0, m.start());
			if (res.endsWith("/")) {
				res = res.substring(0, res.length() - 1);
				m.reset(res);
				
				if(m.find()){
					res = res.substring(0, m.start());
				}
			}else if (res.trim().endsWith("-")) {
				// Removes the trailing "-" only.
				res = res.substring(0, res.lastIndexOf("-"));
			}
		}
		return res;
	}
	
	
	private static String colon(String res){
		return res;
	}
	
}
