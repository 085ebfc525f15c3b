/*
 * Orders phone book entries by their sort letter, with "#" and missing letters last, then by the
 * pinyin of the user name within one letter.
 */
package com.pingan.bank.apps.cejmodule.sortlistview;

import com.pingan.bank.apps.cejmodule.model.PhoneBook;

import java.util.Comparator;

/**
 * 联系人按首字母排序，"#" 排在最后；同一字母内按姓名拼音排序。
 */
public class PinyinComparator implements Comparator<PhoneBook> {

	private final CharacterParser mCharacterParser = CharacterParser.getInstance();

	@Override
	public int compare(PhoneBook o1, PhoneBook o2) {
		// A null letter counts as "#", so it sorts with the other entries at the end.
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 != other2) {
			// When exactly one side is "#", that side sorts after the other.
			return other1 ? 1 : -1;
		}
		int ret = l1.compareTo(l2);
		if (ret != 0) {
			return ret;
		}
		// Within the same letter, pinyin strings decide, so "zhangsan" comes before "zhaoliu"
		// because 'n' precedes 'o'.
		return mCharacterParser.getSelling(o1.getUsername()).compareTo(mCharacterParser.getSelling(o2.getUsername()));
	}
}
