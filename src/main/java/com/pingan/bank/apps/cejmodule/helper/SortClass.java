package com.pingan.bank.apps.cejmodule.helper;

import com.pingan.bank.apps.cejmodule.model.CashFlow;

import java.util.Comparator;

public class SortClass implements Comparator<CashFlow> {

	@Override
	public int compare(CashFlow lhs, CashFlow rhs) {
		// The dates are compared as the number yyyymmdd. Newer dates come first.
		int tmp = rhs.getYear() * 10000 + rhs.getMonth() * 100 + rhs.getDay();
		int other = lhs.getYear() * 10000 + lhs.getMonth() * 100 + lhs.getDay();
		int flag = tmp > other ? 1 : tmp == other ? 0 : -1;
		if(flag == 0){
			// On equal dates, the larger amount sorts first.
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
