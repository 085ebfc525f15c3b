/*
 * Describes one collection record: order amount, amount actually received, payer name, card number
 * and mobile, payee account number, name, ECIF number and agreement number, the order number and
 * the payment method. It is a plain serializable holder with one getter and setter per field and
 * no logic, so every value, amounts included, is text and stays null until set. Instances are
 * grouped in the list of GatheringRequest.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * Does not override toString, equals or hashCode, so two records holding the same values compare
 * unequal and print as the default object text.
 */
public class Gathering implements Serializable {

    /**
     * Fixed serialization version; change it and earlier serialized records can no longer be read
     * back.
     */
    private static final long serialVersionUID = 4951333677268435268L;

    /** 订单金额 */
    private String amount;

    /** 实收金额 */
    private String rp_amount;

    /** 付款人户名 */
    private String pay_acct_name;

    /** 付款人卡号 */
    private String pay_acct_no;

    /** 收款人账号 */
    private String receipt_acct_no;

    /** 收款人户名 */
    private String receipt_acct_name;

    /** 收款人ECIF */
    private String receipt_ecif_no;

    /** 收款人协议号 */
    private String receipt_agree_no;

    /** 付款人手机号 */
    private String payer_mobile;

    /** 订单号 */
    private String bill_no;

    /** 付款方式 */
    private String payment_type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The received amount is kept apart from the order amount and the class never compares them,
     * so any difference between the two is left to the caller.
     */
    public String getRp_amount() {
        return rp_amount;
    }

    public void setRp_amount(String rp_amount) {
        this.rp_amount = rp_amount;
    }

    public String getPay_acct_name() {
        return pay_acct_name;
    }

    public void setPay_acct_name(String pay_acct_name) {
        this.pay_acct_name = pay_acct_name;
    }

    public String getPay_acct_no() {
        return pay_acct_no;
    }

    public void setPay_acct_no(String pay_acct_no) {
        this.pay_acct_no = pay_acct_no;
    }

    public String getReceipt_acct_no() {
        return receipt_acct_no;
    }

    public void setReceipt_acct_no(String receipt_acct_no) {
        this.receipt_acct_no = receipt_acct_no;
    }

    public String getReceipt_acct_name() {
        return receipt_acct_name;
    }

    public void setReceipt_acct_name(String receipt_acct_name) {
        this.receipt_acct_name = receipt_acct_name;
    }

    public String getReceipt_ecif_no() {
        return receipt_ecif_no;
    }

    public void setReceipt_ecif_no(String receipt_ecif_no) {
        this.receipt_ecif_no = receipt_ecif_no;
    }

    public String getReceipt_agree_no() {
        return receipt_agree_no;
    }

    public void setReceipt_agree_no(String receipt_agree_no) {
        this.receipt_agree_no = receipt_agree_no;
    }

    public String getPayer_mobile() {
        return payer_mobile;
    }

    public void setPayer_mobile(String payer_mobile) {
        this.payer_mobile = payer_mobile;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

}
