package com.master.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Full pinyin, lower case, without tones or separators, e.g. 新闻 gives "xinwen". Characters
 * without a pinyin reading pass through unchanged.
 */
public class Trans2PinYin {

    public static String trans2PinYin(String str) {
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0) {
                // Entries look like "xin1" or "lu:4": the digit is the tone and "u:" is written v.
                builder.append(pinyins[0].replaceAll("[0-9]", "").replace("u:", "v"));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
