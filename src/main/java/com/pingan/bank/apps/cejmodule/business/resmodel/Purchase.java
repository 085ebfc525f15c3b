/*
 * Describes one document row with its customer or supplier: document date, name, total amount,
 * validation, consignment and payment statuses, order number, customer or supplier code and
 * accumulated sales. Values are text held in plain fields with paired accessors, with no parsing
 * or checks.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 客户或供应商
 * 
 */
public class Purchase implements Serializable {

    /**
     * Fixed serialization version; changing it stops earlier serialized rows from being read back.
     */
    private static final long serialVersionUID = 2504857697267485429L;
    /** 单据日期 */
    private String date;
    /** 客户名称 */
    private String customer_name;
    /** 总金额 */
    private String amount;
    /** 验证状态 */
    private String validation_status;

    /** 订单号 */
    private String billno;

    /** 客户（供应商）代码 */
    private String customer_no;

    /**
     * Consignment and payment statuses are plain strings whose codes are not checked here.
     */
    private String consig_status;

	private String payment_status;

    /** 累计销售 */
    private String accumulated_amount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValidation_status() {
        return validation_status;
    }

    public void setValidation_status(String validation_status) {
        this.validation_status = validation_status;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getCustomer_no() {
        return customer_no;
    }

    public void setCustomer_no(String customer_no) {
        this.customer_no = customer_no;
    }

    public String getAccumulated_amount() {
        return accumulated_amount;
    }

    public void setAccumulated_amount(String accumulated_amount) {
        this.accumulated_amount = accumulated_amount;
    }

    /**
     * Builds one line of debug text by concatenation, so a null field prints as "null".
     * consig_status and payment_status are not included, so two rows that differ only in those
     * statuses print the same.
     */
    @Override
    public String toString() {
        return "Purchase [date=" + date + ", customer_name=" + customer_name + ", amount=" + amount
                + ", validation_status=" + validation_status + ", billno=" + billno + ", customer_no=" + customer_no
                + ", accumulated_amount=" + accumulated_amount + "]";
    }

    public String getConsig_status() {
        return consig_status;
    }

    public void setConsig_status(String consig_status) {
        this.consig_status = consig_status;
    }

	public String getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}

}
