/*
 * Delete callback that takes a path and an isNetwork flag.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

/**添加为接口回调
 * 
 */
public interface OnItemListener {
	public void delete(String path, boolean isNetwork);
}
