/*
 * Turns Han characters into toneless lowercase Latin spelling one character at a time, using one
 * shared ICU transliterator; all other characters are copied unchanged.
 */
package com.pingan.bank.apps.loan.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、不带声调、音节间无空格），其余字符原样保留。用于按拼音排序和检索。
 */
public class CharacterParser {

	private static CharacterParser instance;

	private Transliterator transliterator;

	/**
	 * Builds the single instance on first use; synchronized so concurrent first calls create only
	 * one.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
	}

	/**
	 * 例：“张三a” → "zhangsana"。
	 */
	public String getSpelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Only Han characters are transliterated, so uppercase Latin letters stay uppercase.
			// Null input gives an empty string.
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				// trim drops spaces around each syllable, so syllables stay joined.
				sb.append(transliterator.transliterate(String.valueOf(c)).trim());
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
