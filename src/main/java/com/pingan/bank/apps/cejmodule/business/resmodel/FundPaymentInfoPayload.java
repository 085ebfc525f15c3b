/*
 * Wraps one page of pay-on-behalf (pre-authorisation) customer rows: a list of FundPaymentInfo
 * items, paging data, the receivable total, the received total and the overall record count.
 * Totals are kept as text while the count is a long. Nothing here computes the totals or the count
 * from the list, so they hold whatever the sender supplied and may differ from the rows present.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description 代付（预授权） 客户信息 payload
 * 
 */
public class FundPaymentInfoPayload implements Serializable {

    private static final long serialVersionUID = -4192285209982823560L;
    /** 应收款 */
    private String actual_debt_total;

    /** 分页信息 */
    private PageInfo page_info;

    /** 列表数据信息 */
    private ArrayList<FundPaymentInfo> list;

    /** 实收款合计 */
    private String receiv_total;

    /** 总记录数 */
    private long total;

    public String getActual_debt_total() {
        return actual_debt_total;
    }

    public void setActual_debt_total(String actual_debt_total) {
        this.actual_debt_total = actual_debt_total;
    }

    public ArrayList<FundPaymentInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FundPaymentInfo> list) {
        this.list = list;
    }

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public String getReceiv_total() {
        return receiv_total;
    }

    public void setReceiv_total(String receiv_total) {
        this.receiv_total = receiv_total;
    }

    /**
     * Defaults to 0 when never set, so a zero count alone cannot tell an empty result from a
     * missing one.
     */
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

}
