package com.master.epg;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin acronym of a program name: the first letter of each Chinese character's pinyin, lower
 * case, e.g. 新闻联播 gives "xwlb". Other characters pass through unchanged.
 */
public class PinyinConv {

	public PinyinConv() {
		
	}

	public static String cn2py(String str) {
		StringBuilder builder = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins != null && pinyins.length > 0) {
				builder.append(Character.toLowerCase(pinyins[0].charAt(0)));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
