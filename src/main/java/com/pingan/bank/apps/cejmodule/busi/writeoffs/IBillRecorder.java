package com.pingan.bank.apps.cejmodule.busi.writeoffs;

/**
 * 账单记录接口, 业务可以继承该接口生成账目和流水明细
 */
public interface IBillRecorder {
    /**
     * 获取账单金额
     */
    double getAmount();

    /**
     * 获取设定的单笔可浮动金额
     */
    double getBrokenAmount();
}
