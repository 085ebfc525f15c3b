package com.pingan.bank.apps.cejmodule.helper;

import com.pingan.bank.apps.cejmodule.model.CashFlow;

import java.util.Comparator;

public class SortClass implements Comparator<CashFlow> {

	@Override
	public int compare(CashFlow lhs, CashFlow rhs) {
		// The parts are joined as text without padding, so month 9 ranks above month 10 because
		// '9' > '1'. Newer dates by this text order come first.
		String tmp = ""+rhs.getYear()+rhs.getMonth()+rhs.getDay();
		int flag = tmp.compareTo(""+lhs.getYear()+lhs.getMonth()+lhs.getDay());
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

}
