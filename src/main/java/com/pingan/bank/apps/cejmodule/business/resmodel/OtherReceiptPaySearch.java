/*
 * Holds the criteria for an other receivables and payables lookup: a customer number and paging
 * data, both stored and returned without checks and null until set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

public class OtherReceiptPaySearch implements Serializable {

    private static final long serialVersionUID = -1811131672252999150L;
    /**
     * 客户号
     */
    private String customer_no;

    /** 分页信息 */
    PageInfo page_info;

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public String getCustomer_no() {
        return customer_no;
    }

    public void setCustomer_no(String customer_no) {
        this.customer_no = customer_no;
    }

}
