/*
 * Declares checks for whether the app runs in background or foreground.
 */
package com.pingan.bank.apps.cejmodule.base;

public interface IBackendDetect {
    /*
    * 由子类实现。
    * 如果满足预订条件(app跑在后台)，返回true。
    * 否则，返回false
    * */
    public boolean requireBackToFront();

    /**
     * 由子类实现。判断程序是否在前台运行
     */
    public boolean isAppOnForeground();
}
