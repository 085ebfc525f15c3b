/*
 * Singleton that turns text into lowercase pinyin by handing the work to the loan module's parser;
 * getSelling is its only conversion method.
 */
package com.pingan.bank.apps.cejmodule.sortlistview;

/**
 * 汉字转拼音（小写、无声调、无空格），其余字符原样保留。
 * 与 loan.utils.CharacterParser 是同一件事，这里只是 cejmodule 的叫法（getSelling），转换交给它做。
 */
public class CharacterParser {

	private static CharacterParser instance;

	/**
	 * The instance is created lazily, and synchronized ensures two threads cannot build two
	 * instances.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
	}

	/**
	 * 例：“张三” → "zhangsan"；null 得 ""。
	 */
	public String getSelling(String chs) {
		return com.pingan.bank.apps.loan.utils.CharacterParser.getInstance().getSpelling(chs);
	}
}
