package com.pingan.bank.apps.cejmodule.busi.writeoffs;

/**
 * 资金流水接口, 业务可以继承该接口生成账目和流水明细
 */
public interface ICashFlowRecorder {
    /**
     * 获取资金流水金额
     */
    double getAmount();
}
