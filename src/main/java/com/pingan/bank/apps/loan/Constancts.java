package com.pingan.bank.apps.loan;

/**
 * 全局常量与状态标志。
 */
public class Constancts {

	/** 是否已登录（login.do 成功后置 true，登出或会话超时后置 false） **/
	public static boolean isLogin = false;

	/** 屏幕是否灭过屏（ScreenListener 置 true，回到首页时据此弹出手势解锁） **/
	public static boolean isLockScreen = false;

	/** 请求头 User-Agent **/
	public static String UserAgent = "LoanBankApp/1.0 (Android)";
}
