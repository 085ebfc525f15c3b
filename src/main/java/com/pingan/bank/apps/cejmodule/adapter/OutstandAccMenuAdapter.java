/*
 * Adds nothing to BianMinFuWuAdapter: the constructor passes the label and icon arrays straight
 * through.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.app.Activity;

/**
 * 收款助手菜单（催收任务、催收报告、催收设置）：与便民服务菜单相同，图标 + 名称 + 箭头。
 */
public class OutstandAccMenuAdapter extends BianMinFuWuAdapter {

	public OutstandAccMenuAdapter(Activity activity, String[] txtArr, int[] iconArr) {
		super(activity, txtArr, iconArr);
	}
}
