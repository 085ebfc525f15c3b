/*
 * Carries the query for pay-on-behalf or pre-authorisation records: customer number and id number,
 * operation type, a date range, an order-number filter, a sort flag, internal fund and account
 * keys, and paging. All criteria are Strings passed through the accessors unchanged. Nothing here
 * checks that oper_type is 1 or 2 or that the dates are in order. The default of 1 noted on
 * red_order is not applied in this class, so a caller that wants it must set it.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

/**
 * @Description 代付（预授权）Request请求信息
 * 
 */
public class FundPaymentPayload implements Serializable {

    /**
     * Fixed serialization version; serialized requests read back only while this value matches on
     * both sides.
     */
    private static final long serialVersionUID = -9032466270469218506L;

    /**
     * 客户号
     */
    private String customer_no;

    /**
     * 证件号
     */
    private String customer_id;

    /**
     * 操作类型 1：代付/2：预授权
     */
    private String oper_type;

    /**
     * 开始时间
     */
    private String start_date;

    /**
     * 结束时间
     */
    private String end_date;
    /**
     * 订单号
     */
    private String match_con;

    /**
     * 是否按照订单倒序排列 默认传 1
     */
    private String red_order;

    /** 基金帐号内码 */
    private String fund_auto;

    /**
     * 帐户号内码
     */
    private String account_auto;
    /** 分页信息 */
    private PageInfo page_info;

    public String getCustomer_no() {
        return customer_no;
    }

    public void setCustomer_no(String customer_no) {
        this.customer_no = customer_no;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * Returned as the raw code string, for example "1" for pay-on-behalf or "2" for
     * pre-authorisation per the field note; any other text passes through as is.
     */
    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getMatch_con() {
        return match_con;
    }

    public void setMatch_con(String match_con) {
        this.match_con = match_con;
    }

    public String getRed_order() {
        return red_order;
    }

    public void setRed_order(String red_order) {
        this.red_order = red_order;
    }

    public String getFund_auto() {
        return fund_auto;
    }

    public void setFund_auto(String fund_auto) {
        this.fund_auto = fund_auto;
    }

    public String getAccount_auto() {
        return account_auto;
    }

    public void setAccount_auto(String account_auto) {
        this.account_auto = account_auto;
    }

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

}
