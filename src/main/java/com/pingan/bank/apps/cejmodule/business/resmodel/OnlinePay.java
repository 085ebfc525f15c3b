/*
 * Holds one online-payment record: order and received amounts, payment method, receiving account
 * and its number, bank name, paying account number and holder name, and the order number. It is a
 * plain serializable holder with paired accessors and no logic; amounts are text and every field
 * is null until set. Records are gathered in the list carried by OnlinePayRequest.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class OnlinePay implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading previously serialized records.
     */
    private static final long serialVersionUID = -3403059932013373656L;

    /** 订单金额 */
    private String amount;

    /** 实收款 */
    private String rp_amount;

    /** 付款方式 */
    private String paytype;

    /** 收款帐户 */
    private String gathering;

    /** 收款账号 */
    private String gathering_number;

    /** 银行名称 */
    private String bank_name;

    /** 付款账号 */
    private String paynumber;

    /** 订单号 */
    private String bill_no;

    /** 付款人户名 */
    private String pay_acc_name;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRp_amount() {
        return rp_amount;
    }

    public void setRp_amount(String rp_amount) {
        this.rp_amount = rp_amount;
    }

    /**
     * Paying account number; the paying account holder's name is held separately in pay_acc_name.
     */
    public String getPaynumber() {
        return paynumber;
    }

    public void setPaynumber(String paynumber) {
        this.paynumber = paynumber;
    }

    /**
     * Returns the receiving account value, which is kept separately from gathering_number, the
     * receiving account number.
     */
    public String getGathering() {
        return gathering;
    }

    public void setGathering(String gathering) {
        this.gathering = gathering;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getGathering_number() {
        return gathering_number;
    }

    public void setGathering_number(String gathering_number) {
        this.gathering_number = gathering_number;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getPay_acc_name() {
        return pay_acc_name;
    }

    public void setPay_acc_name(String pay_acc_name) {
        this.pay_acc_name = pay_acc_name;
    }

}
