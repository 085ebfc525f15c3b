/*
 * Bundles a list of Gathering records with paging data and an xtflowno string for one collection
 * request. The list and page_info fields are package-private, so code in this package can also
 * reach them without the accessors, and every field stays null until set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GatheringRequest implements Serializable {

    private static final long serialVersionUID = -3874424152698494359L;

    ArrayList<Gathering> list;
    /** 分页信息 */
    PageInfo page_info;

    private String xtflowno;

    public ArrayList<Gathering> getList() {
        return list;
    }

    public void setList(ArrayList<Gathering> list) {
        this.list = list;
    }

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

}
