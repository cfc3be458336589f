/*
 * Builds Umeng event ids and property keys for channel playback. getComputeEventId makes a
 * per-channel id from category, id and a readable name part. Chinese names are converted to
 * toneless lowercase pinyin using a shared pinyin4j format that is configured on first use.
 */
package com.master.umeng.event;

import android.util.Log;

import com.master.model.program.Channel;
import com.master.utils.Trans2PinYin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class UmengEventNames {
	private static final String TAG = "UmengEventNames";
	//访问各个频道的事件名
	public static final String ID_PLAY_CHANNELS = "play_channels";
	
	
	//频道播放成功与否事件的参数名
	public static final String KEY_PLAY_CHANNEL_NAME = "play_channel_name";
	public static final String KEY_PLAY_CHANNEL_OK = "play_channel_ok";
	public static final String KEY_FIRST_URL_PLAY_OK = "first_url_play_ok";
	
	
	private static HanyuPinyinOutputFormat spellFormat = new HanyuPinyinOutputFormat();
	private static boolean mFormatSpellInited = false;

	
	/**
	 * Name part priority: first a non-empty alias other than "unknow", then pinyin of a name
	 * containing Chinese, and otherwise the raw name. For example, category 1, id 5 and alias
	 * cctv1 give play_1_5_cctv1.
	 */
	public static String getComputeEventId(Channel channel) {
		if(!mFormatSpellInited){
			mFormatSpellInited = true;
			initSpellFormat();
		}
		
		StringBuilder builder = new StringBuilder();
		String spell;
		builder.append("play_");
		builder.append(channel._categoryId + "_");
		builder.append(channel._id + "_");
		if (channel._aliasName != null && !"unknow".equals(channel._aliasName) && !"".equals(channel._aliasName)){
			builder.append(channel._aliasName);
		}else if(isChinese(channel._name)){
			try {
				spell = PinyinHelper.toHanyuPinyinString(channel._name, spellFormat, "");
				builder.append(spell);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				Log.e(TAG, channel._name + " can not convert to pinyin!");
				spell = Trans2PinYin.trans2PinYin(channel._name);
				builder.append(spell);
			}
		}else{
			builder.append(channel._name);
		}
		
		return builder.toString();
	}
	
	/**
	 * 判断是否包含中文字符
	 */
	public static boolean isChinese(String str) {
	    // The range U+4E00 to U+9FA5 covers the common CJK ideographs, and one such character
	    // anywhere is enough. str must be non-null, because Pattern.matcher throws on null.
	    String regex = "[\\u4e00-\\u9fa5]";
	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(str);
	    return matcher.find();
	}
	
	private static void initSpellFormat() {
		spellFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		spellFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as the letter v.
		spellFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}
}
