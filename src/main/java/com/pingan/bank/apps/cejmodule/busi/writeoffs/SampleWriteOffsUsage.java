/*
 * Runs the write-off algorithm once on random bills and cash flows, using small sample
 * implementations of the bill, cash-flow and write-off record interfaces. main builds the data
 * with generateRandomData. It then passes both lists, a null previous record and
 * SampleWriteOffsRecorder.class to WriteOffsAlgorithm.calcWriteOffs. The algorithm creates the
 * records by reflection and fills them through their setters. SampleWriteOffsRecorder.toString
 * prints one paired bill and cash flow together with the balance and the amount written off.
 */
package com.pingan.bank.apps.cejmodule.busi.writeoffs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SampleWriteOffsUsage {
    public static void main(String[] args) {
        /****************************** 生成模拟数据---随机生成4－8笔账单和4－6笔流水 ***********************************/

        List<SampleAccountRecorder> accounts = new ArrayList<>();
        // Both lists start empty and generateRandomData fills them in place; the null previous
        // record passed below makes the first round draw one bill and one cash flow together.
        List<SampleCashFlowRecorder> cashFlows = new ArrayList<>();
        //! 业务可以继承ICashFlowRecorder生成丰富的流水明细
        generateRandomData(accounts, cashFlows);

        /****************************** 计算核销流水 ***********************************/

        //初始的流水
        SampleWriteOffsRecorder prevWriteOffsRecorder = null;//第一次

        //! 业务可以继承IWriteOffsRecorder定制更丰富的核销流水
        WriteOffsAlgorithm.calcWriteOffs(
                accounts,
                cashFlows,
                prevWriteOffsRecorder,
                SampleWriteOffsRecorder.class);
    }

    /**
     * 随机生成4－8笔账单和4－6笔流水用于测试
     */
    public static void generateRandomData(List<SampleAccountRecorder> accounts, List<SampleCashFlowRecorder> cashFlows) {

        // nextInt(5) returns 0 to 4, giving 4 to 8 bills; the next line gives 4 to 6 cash flows
        // from nextInt(3).
        int accountSize = new Random().nextInt(5) + 4;
        int cashSize = new Random().nextInt(3) + 4;
        for (int i = 0; i < accountSize; i++) {
            SampleAccountRecorder account = new SampleAccountRecorder();
            // Amounts are whole numbers from 50 to 1049 stored as doubles; the broken amount on
            // the next line runs from 50 to 149, so a small bill can have a net amount below zero.
            account.setAmount(new Random().nextInt(1000) + 50);
            account.setBrokenAmount(new Random().nextInt(100) + 50);
            // The description is what toString prints to tell records apart, numbered from 1.
            account.setDesc("帐目" + (i + 1));
            accounts.add(account);
        }

        for (int i = 0; i < cashSize; i++) {
            SampleCashFlowRecorder cashFlow = new SampleCashFlowRecorder();
            cashFlow.setAmount(new Random().nextInt(1000) + 50);
            cashFlow.setDesc("流水" + (i + 1));
            cashFlows.add(cashFlow);
        }
    }

    /**
     * 将账单的接口实现一下供测试用
     */
    private static class SampleAccountRecorder implements IBillRecorder {

        private double amount;                  //账单金额
        /**
         * The algorithm subtracts this from amount before matching, so a bill of 500 with 50 here
         * is covered by 450 of cash.
         */
        private double brokenAmount;            //设置浮动单笔可抵扣金额
        private String desc;

        @Override
        public double getBrokenAmount() {
            return brokenAmount;
        }

        public void setBrokenAmount(double brokenAmount) {
            this.brokenAmount = brokenAmount;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

    /**
     * 将流水的接口实现一下供测试用
     */
    public static class SampleCashFlowRecorder implements ICashFlowRecorder {

        private double amount;                  //流水金额
        private Boolean isPayment;              //是否支出
        private String desc; // 流水

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Boolean getIsPayment() {
            return isPayment;
        }

        public void setIsPayment(Boolean isPayment) {
            this.isPayment = isPayment;
        }

        @Override
        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

    /**
     * 核销流水的示例实现
     */
    public static class SampleWriteOffsRecorder implements IWriteOffsRecorder {

        /**
         * calcWriteOffs creates this class through newInstance, which relies on the implicit
         * public no-argument constructor of this public static class; declaring only constructors
         * with parameters would make that call fail.
         */
        private double writeOffsAmount;         //核销金额
        /**
         * Balance after this step: positive means part of the bill is left, negative means part of
         * the cash flow is left.
         */
        private double amount;                  //金额

        private IBillRecorder accountsRecorder;      //账单明细
        private ICashFlowRecorder cashFlowRecorder;       //资金流水

        @Override
        public String toString() {

            // The casts require both recorders to be the sample types, or toString throws
            // ClassCastException; calcWriteOffs only sets the recorders it was given, and main
            // gives it sample types.
            SampleAccountRecorder sar = (SampleAccountRecorder) accountsRecorder;
            SampleCashFlowRecorder scr = (SampleCashFlowRecorder) cashFlowRecorder;

            // %6s right-aligns each value's string form in six characters, so 500.0 prints as "
            // 500.0" and rows line up; longer values are not cut.
            return sar.getDesc() + "("
                    + String.format("%6s", sar.getAmount()) + ", "
                    + String.format("%3s", sar.getBrokenAmount()) + ")" + " => "
                    + scr.getDesc() + "(" + String.format("%6s", scr.getAmount())
                    + "), 【结余帐目】" + String.format("%6s", amount)
                    + ", 【核销资金】" + String.format("%6s", writeOffsAmount);
        }

        @Override
        public double getAmount() {
            return amount;
        }

        @Override
        public void setAmount(double amount) {
            this.amount = amount;
        }

        @Override
        public double getWriteOffsAmount() {
            return writeOffsAmount;
        }

        @Override
        public void setWriteOffsAmount(double writeOffsAmount) {
            this.writeOffsAmount = writeOffsAmount;
        }

        @Override
        public ICashFlowRecorder getCashFlowRecorder() {
            return cashFlowRecorder;
        }

        @Override
        public void setCashFlowRecorder(ICashFlowRecorder cashFlowRecorder) {
            this.cashFlowRecorder = cashFlowRecorder;
        }

        @Override
        public IBillRecorder getAccountsRecorder() {
            return accountsRecorder;
        }

        @Override
        public void setAccountsRecorder(IBillRecorder accountsRecorder) {
            this.accountsRecorder = accountsRecorder;
        }
    }
}
