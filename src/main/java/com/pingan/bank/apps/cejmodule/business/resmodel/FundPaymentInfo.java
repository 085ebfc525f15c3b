/*
 * Holds one row of the pay-on-behalf detail shown after a customer is picked: customer name, date,
 * order number and internal order id, receivable, received, written-off and owed amounts, a
 * product name or failure reason, and paging data. Every value is kept as a String behind a plain
 * getter and setter, with no parsing, checks or defaults, so an unset field stays null. Rows of
 * this type are collected in the list carried by FundPaymentInfoPayload.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

/**
 * @Description 代付详情选中某个用户后-->具体数据信息(eg:订单号，金额等)
 * 
 */
public class FundPaymentInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 2698828136084367226L;

    /** 应收款 */
    private String actual_debt;

    /** 客户名称 */
    private String customer_name;
    /** 日期 */
    private String date;
    /** 订单号 */
    private String bill_no;

    /** 实收款 */
    private String amout;

    /** 核销金额 */
    private String hxamout;

    /** 欠款金额 */
    private String de_amount;

    /** 定期理/基金产品名称/失败原因 */
    private String fund_name;

    /** 订单内码 */
    private String billid;

    /** 分页信息 */
    private PageInfo pageInfo;

    public String getActual_debt() {
        return actual_debt;
    }

    public void setActual_debt(String actual_debt) {
        this.actual_debt = actual_debt;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    /**
     * Amounts come back exactly as stored, so a caller doing arithmetic must parse the text
     * itself, and null or blank values reach it unchanged.
     */
    public String getAmout() {
        return amout;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }

    public String getHxamout() {
        return hxamout;
    }

    public void setHxamout(String hxamout) {
        this.hxamout = hxamout;
    }

    public String getDe_amount() {
        return de_amount;
    }

    public void setDe_amount(String de_amount) {
        this.de_amount = de_amount;
    }

    public String getFund_name() {
        return fund_name;
    }

    public void setFund_name(String fund_name) {
        this.fund_name = fund_name;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    /**
     * Paging data attached to a single row, separate from the page_info held by the enclosing
     * payload.
     */
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
