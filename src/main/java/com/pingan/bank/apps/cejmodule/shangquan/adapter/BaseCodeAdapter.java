/*
 * Feeds a list of BaseCode entries to a wheel picker, which asks for the row count and then for
 * each row's label. The list is kept by reference, not copied, so later calls see any changes the
 * caller makes to it.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.app.Activity;

import com.melvitix.common.wheelview.AbstractWheelTextAdapter;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;

import java.util.ArrayList;

/**
 * 省、市、区滚轮的适配器：每项显示 BaseCode 的名称。
 */
public class BaseCodeAdapter extends AbstractWheelTextAdapter {

	private ArrayList<BaseCode> mBaseCodes;

	public BaseCodeAdapter(Activity activity, ArrayList<BaseCode> baseCodes) {
		super(activity);
		this.mBaseCodes = baseCodes;
	}

	@Override
	public int getItemsCount() {
		// A null list counts as empty, so the wheel shows no rows instead of failing.
		return mBaseCodes == null ? 0 : mBaseCodes.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index out of range yields null instead of throwing, and a null name shows as an empty
		// row.
		if (index >= 0 && index < getItemsCount()) {
			String name = mBaseCodes.get(index).getName();
			return name == null ? "" : name;
		}
		return null;
	}
}
