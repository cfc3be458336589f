/*
 * Reduces a raw program title to a core name. programnameFilter drops a fixed prefix and
 * everything before separators, strips apostrophes and bracketed notes, keeps the contents of a 《》
 * title and cuts trailing numbers. programnameFilter2 just removes slashes and digits.
 */
package com.master.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterString {

	// 过滤常见符号
	private static String[] myfilter = { "：", ":", "-", "—", "·" };

	public static String programnameFilter(String name) {

		/*
		 * 前七个字符直接截取
		 */
		name = name.trim();
		// Throws StringIndexOutOfBoundsException when the trimmed name is shorter than seven
		// characters.
		name = name.substring(7);

		/*
		 * 去掉分隔符号及其前面的内容
		 */
		for (int j = 0; j < myfilter.length; j++) {
			int index = name.indexOf(myfilter[j]);
			// Repeats until the separator is gone, so all text up to its last occurrence is
			// dropped.
			while (index != -1) {
				if (index > 0) {
					name = name.trim();
					name = name.substring(name.indexOf(myfilter[j]) + 1);
				} else {
					name = name.substring(1);
				}
				index = name.indexOf(myfilter[j]);
			}
		}

		name = name.replaceAll("’", "");
		name = name.replaceAll("\\（.*?\\）", "");
		name = name.replaceAll("\\(.*?\\)", "");
		name = isQuotation(name);
		name = isMiddleNum(name);
		name = isEndNum(name);
		return name;
	}

	private static String colon(String name) {
		return name;
	}

	private static String isQuotation(String name) {

		// Keeps only the first 《…》 pair found; with no closing mark, only the brackets themselves
		// are removed.
		if (name.indexOf("《") != -1) {
			Pattern p = Pattern.compile("\\《.*?\\》");
			Matcher m = p.matcher(name);
			if (m.find()) {
				System.out.println(m.group(0));
				name = m.group(0);
			}
			name = name.replaceAll("《", "");
			name = name.replaceAll("》", "");
		}

		return name;
	}

	private static String isMiddleNum(String name) {
		return name;
	}

	private static String isEndNum(String name) {

		Pattern p; //定义匹配规则
		Matcher m; //匹配数据
		// 先去掉斜杠后数字（末尾），后尝试去掉末尾杠后数字
		p = Pattern.compile("\\d+$");
		m = p.matcher(name);
		if (m.find()) {
			// For example "name3/12" becomes "name3/", then loses the slash, then the reset
			// matcher cuts "3", giving "name".
			name = name.substring(0, m.start());
			if (name.endsWith("/")) {
				name = name.substring(0, name.length() - 1);
				m.reset(name);
				if (m.find()) {
					name = name.substring(0, m.start());
				}
			} else if (name.trim().endsWith("-")) {
				// Removes every hyphen in the name, not just the trailing one.
				name = name.replace("-", "");
			}
		}

		return name;
	}

	/**
	 * 过滤斜条号（/）及数字
	 */
	public static String programnameFilter2(String name) {
		// 先过滤斜条号（/）
		name = name.replaceAll("\\/", "");
		// 再去除数字
		name = name.replaceAll("\\d+", "");

		return name;
	}
}
