/*
 * Declares one write-off record that WriteOffsAlgorithm fills by its setters: the remaining
 * balance, the amount written off, and the bill and cash flow paired in that step.
 */
package com.pingan.bank.apps.cejmodule.busi.writeoffs;

/**
 * 核销流水明细接口, 业务可以继承该接口生成更丰富的核销流水明细
 */
public interface IWriteOffsRecorder {
    /**
     * get/set writeOffsAmount
     */
    double getWriteOffsAmount();

    void setWriteOffsAmount(double writeOffsAmount);

    /**
     * get/set amount
     */
    double getAmount();

    void setAmount(double amount);

    /**
     * get/set cashFlowRecorder
     */
    ICashFlowRecorder getCashFlowRecorder();

    void setCashFlowRecorder(ICashFlowRecorder cashFlowRecorder);

    /**
     * get/set accountsRecorder
     */
    IBillRecorder getAccountsRecorder();

    void setAccountsRecorder(IBillRecorder accountsRecorder);
}
