/*
 * Converts text to pinyin through pinyin4j using one lazily built shared instance. Its output
 * format is lowercase, without tones, and writes ü as v. getAlpha derives a sort letter from the
 * first non-blank character and getPinyin builds the whole string; both go through toPinyin one
 * character at a time.
 */
package com.hr.ufood.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字拼音（pinyin4j）。
 */
public class PinyinUtils {
	private static PinyinUtils instance;
	private final HanyuPinyinOutputFormat format;

	private PinyinUtils() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * synchronized so that concurrent first calls cannot build two instances; format is only set
	 * inside the constructor.
	 */
	public static synchronized PinyinUtils getInstance() {
		if (instance == null)
			instance = new PinyinUtils();
		return instance;
	}

	/**
	 * 首字的拼音首字母（大写）；英文字母取其大写；空或其他字符为 '#'。
	 */
	public char getAlpha(String str) {
		if (str == null || str.trim().length() == 0)
			return '#';
		// Works on the first character after trimming. A Chinese character maps to the first
		// letter of its first reading; a digit stays as itself, for example "3", which is outside
		// A–Z and so gives '#'.
		String pinyin = toPinyin(str.trim().charAt(0));
		char c = Character.toUpperCase(pinyin.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/**
	 * 整串的拼音（小写、无声调），非汉字原样（小写）。
	 */
	public String getPinyin(String str) {
		if (str == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
			sb.append(toPinyin(str.charAt(i)));
		return sb.toString();
	}

	private String toPinyin(char c) {
		try {
			// A character with several readings uses only the first one. Characters that are not
			// Chinese give no readings and fall through to the code below.
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (all != null && all.length > 0)
				return all[0];
		} catch (Exception e) {
		}
		// Fallback keeps the character itself, lowercased; for example 'B' becomes "b".
		return String.valueOf(Character.toLowerCase(c));
	}
}
