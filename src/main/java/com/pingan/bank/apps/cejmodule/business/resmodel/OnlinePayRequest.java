/*
 * Bundles a list of OnlinePay records with paging data and an xtflowno string, in the same shape
 * as GatheringRequest. The list and page_info are package-private, so code in this package may
 * also read or replace them without the accessors.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlinePayRequest implements Serializable {

    private static final long serialVersionUID = -8334913194346306310L;
    /** 分页信息 */
    PageInfo page_info;

    private String xtflowno;

    ArrayList<OnlinePay> list;

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public String getXtflowno() {
        return xtflowno;
    }

    public void setXtflowno(String xtflowno) {
        this.xtflowno = xtflowno;
    }

    public ArrayList<OnlinePay> getList() {
        return list;
    }

    public void setList(ArrayList<OnlinePay> list) {
        this.list = list;
    }

}
