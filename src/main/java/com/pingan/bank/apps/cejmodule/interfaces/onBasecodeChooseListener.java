/*
 * Callback with a separate BaseCode method for each level: province, city and area.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;

/**
 * 地址选择对话框回调
 * 
 */
public interface onBasecodeChooseListener {
	public void onProvinceChoose(BaseCode province);

	public void onCityChoose(BaseCode city);

	public void onAreaChoose(BaseCode area);
}
