/*
 * Holds the criteria for a stock search: a product number to look up and paging data, both passed
 * through the accessors unchanged and null until set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

public class KuCunSearchInfo implements Serializable {

    /**
     * Fixed serialization version for stored or transferred queries.
     */
    private static final long serialVersionUID = -553242407614699825L;
    /** 货号 */
    private String product_no;
    /** 分页功能 */
    PageInfo page_info;

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public String getProduct_no() {
        return product_no;
    }

    public void setProduct_no(String product_no) {
        this.product_no = product_no;
    }

}
