package com.pingan.bank.apps.cejmodule.helper;

import com.pingan.bank.apps.cejmodule.model.CashFlow;

import java.util.Comparator;

public class SortClass implements Comparator<CashFlow> {

	@Override
	public int compare(CashFlow lhs, CashFlow rhs) {
		// The parts are joined as zero-padded text, so the text order matches the date order.
		// Newer dates come first.
		String tmp = pad(""+rhs.getYear(), 4)+pad(""+rhs.getMonth(), 2)+pad(""+rhs.getDay(), 2);
		int flag = tmp.compareTo(pad(""+lhs.getYear(), 4)+pad(""+lhs.getMonth(), 2)+pad(""+lhs.getDay(), 2));
		if(flag == 0){
			// On equal date text, the larger amount sorts first.
			if((rhs.getAmount() - lhs.getAmount()) == 0){
				flag = 0;
			}else if((rhs.getAmount() - lhs.getAmount()) > 0){
				flag = 1;
			}else{
				flag = -1;
			}
		}
		return flag;
	}

	private static String pad(String s, int width) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < width; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}

}
