/*
 * Pairs bills with cash flows in list order and emits one write-off record for each pairing step.
 * A running balance carries from step to step. A positive balance is net bill amount still
 * uncovered, so the next step takes a new cash flow; a negative balance is unused cash, so it
 * takes a new bill; zero takes one of each. A bill's net amount is its amount minus its broken
 * amount, and a previous record can seed the starting balance.
 */
package com.pingan.bank.apps.cejmodule.busi.writeoffs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;

public class WriteOffsAlgorithm {
    public static <T extends IWriteOffsRecorder> List<T> calcWriteOffs(List<? extends IBillRecorder> accounts,
                                                                       List<? extends ICashFlowRecorder> cashFlows,
                                                                       IWriteOffsRecorder preWriteOff,
                                                                       Class<T> objClass) {
        List<T> items = new ArrayList<T>();

        IBillRecorder curAccount = null;        //本轮计算初始帐目
        ICashFlowRecorder curCashFlow = null;   //本轮计算初始流水
        double curAmount = 0;                   //本轮计算传入金额
        //初始化
        try {
            if (preWriteOff != null) {            //校验非空
                curAmount = preWriteOff.getAmount();
                // Only the side with a remainder is restored and the other stays null, to be drawn
                // in the first round; a zero balance restores neither.
                if (curAmount > 0) {                //余额为正，帐目没有抵消完—
                    curAccount = preWriteOff.getAccountsRecorder();
                } else if (curAmount < 0) {            //余额为负，流水没有抵消完—
                    curCashFlow = preWriteOff.getCashFlowRecorder();
                }
            }

            // The previous record is read before this check, but a null list still yields no
            // records.
            if (null == accounts || null == cashFlows) { //帐目和流水有一个是空，则返回空的核销流水
                return items;
            }

            Iterator<? extends IBillRecorder> accountItr = accounts.iterator();
            Iterator<? extends ICashFlowRecorder> cashFlowItr = cashFlows.iterator();

            while (accountItr.hasNext() || cashFlowItr.hasNext()) { //流水和帐目不都用完则继续

                T item;

                double preAmount = curAmount;                         //本轮计算传入总金额
                double writeOffsAmount;                            //核销金额

                if (curAmount == 0) {                                 //金额为0才取流水和帐目
                    if (accountItr.hasNext() && cashFlowItr.hasNext()) {
                        curAccount = accountItr.next();
                        curCashFlow = cashFlowItr.next();

                        double brokenAmount = curAccount.getBrokenAmount();
                        // Example: bill 500, broken 50, cash 300 gives a balance of 150 and a
                        // write-off of 300. Bill 200, broken 50, cash 400 gives -250 and a
                        // write-off of 200 - 50 = 150.
                        curAmount = BigDecimalUtils.sub(BigDecimalUtils.sub(curAccount.getAmount(), brokenAmount), curCashFlow.getAmount());        //余额

                        if (curAmount >= 0) {   //帐目充足则流水金额作为核销金额
                            writeOffsAmount = curCashFlow.getAmount();
                        } else {                //流水充足则帐目金额减浮动金额作为核销金额
                            writeOffsAmount = curAccount.getAmount() - brokenAmount;
                        }
                    } else {
                        // A zero balance with either list used up ends the run, even if the other
                        // list still has entries.
                        return items;           //剩余流水和帐目一空则返回
                    }
                } else if (curAmount > 0) {                             //前金额为正则取新流水
                    //剩余流水为空则返回
                    if (!cashFlowItr.hasNext()) return items;

                    curCashFlow = cashFlowItr.next();
                    // Trace: a balance of 150 and a cash flow of 100 give 50 and write off 100; a
                    // next cash flow of 80 gives -30 and writes off only the 50 that was left.
                    curAmount = BigDecimalUtils.sub(preAmount, curCashFlow.getAmount());    //余额

                    if (curAmount >= 0) {           //余额为正则流水金额作为核销金额
                        writeOffsAmount = curCashFlow.getAmount();
                    } else {                       //余额为负则核销金额为之前金额
                        writeOffsAmount = preAmount;
                    }
                } else {
                    //剩余帐目为空则返回
                    if (!accountItr.hasNext()) return items;

                    curAccount = accountItr.next();

                    double brokenAmount = curAccount.getBrokenAmount();
                    // Continuing: a balance of -30 and a bill of 200 with broken 50 give 120,
                    // writing off the 30 of cash; a bill with net 20 would give -10 and write off
                    // 20.
                    curAmount = BigDecimalUtils.add(preAmount, BigDecimalUtils.sub(curAccount.getAmount(), brokenAmount));     //余额

                    if (curAmount >= 0) {  //余额为正
                        writeOffsAmount = -preAmount;
                    } else {               //余额为负
                        writeOffsAmount = curAccount.getAmount() - brokenAmount;
                    }
                }

                // objClass needs an accessible no-argument constructor; otherwise newInstance
                // throws and the catches below rethrow it as a RuntimeException.
                item = objClass.newInstance();
                item.setAccountsRecorder(curAccount);
                item.setCashFlowRecorder(curCashFlow);
                // The last record's balance and recorders can be passed as preWriteOff to a later
                // call, which then resumes from this remainder.
                item.setAmount(curAmount);
                item.setWriteOffsAmount(writeOffsAmount);

                items.add(item);
            }

            return items;
        } catch (InstantiationException e) {
            throw new RuntimeException("The objClass possibly not declare empty constructor");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("The objClass possibly not declare empty constructor");
        }
    }
}
