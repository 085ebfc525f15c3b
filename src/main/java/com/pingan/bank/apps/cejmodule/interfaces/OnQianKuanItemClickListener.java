/*
 * Bill row callbacks: onHuaiZhang gets the bill, an int and isClick; onDelete gets the bill.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import com.pingan.bank.apps.cejmodule.model.Bill;

public interface OnQianKuanItemClickListener {
	public void onHuaiZhang(Bill bill,int isHuaizhang,boolean isClick);
	public void onDelete(Bill bill);
}
