/*
 * Click callback that passes only the clicked position.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

/**添加为接口回调
 * 
 */
public interface OnPathItemClickListener {
	public void onclick(int position);
}
