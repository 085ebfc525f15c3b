/*
 * Holds paging information and a list of SaleTransport entries for a delivery-order list response.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配送单列表返回
 */
public class SaleTransportResultPayload implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3648760391112849032L;
	
	/**
     * 分页信息
     */
    PageInfo page_info;
    
    public PageInfo getPage_info() {
        return page_info;
    }
    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }
	
	/**
     * 配送单列表
     */
    ArrayList<SaleTransport> list;
    
	/**
	 * Gives back the stored list reference, which is null until setList runs.
	 */
	public ArrayList<SaleTransport> getList() {
		return list;
	}
	/**
	 * No copy is made, so the caller and this payload share one list.
	 */
	public void setList(ArrayList<SaleTransport> list) {
		this.list = list;
	}
}
