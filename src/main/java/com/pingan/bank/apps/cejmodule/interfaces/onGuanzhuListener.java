/*
 * Callback pair with different argument types: cancelling passes a ShopInfo, adding passes a
 * UserInfo.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.resmodel.UserInfo;

/**
 * 关注/取消关注回调
 *
 */
public interface onGuanzhuListener {
	public void onCancelAttention(ShopInfo info);
	public void onAddAttention(UserInfo info);
}
