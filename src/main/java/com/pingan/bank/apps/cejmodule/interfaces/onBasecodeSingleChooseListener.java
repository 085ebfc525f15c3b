/*
 * Single-choice variant: one onChoose method receives the picked BaseCode.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;

/**
 * 地址选择对话框回调
 * 
 */
public interface onBasecodeSingleChooseListener {
	public void onChoose(BaseCode province);

}
