/*
 * Holds paging information and two independent Supplier lists, supplier_list and list, each with
 * its own accessors. Setting one list leaves the other untouched, so readers must use the same
 * list the writer filled.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierResultPayload implements Serializable {

	private static final long serialVersionUID = 4294781474007660708L;

	/**
	 * 分页
	 */
	PageInfo page_info;

	ArrayList<Supplier> supplier_list;

	public ArrayList<Supplier> getSupplier_list() {
		return supplier_list;
	}

	public void setSupplier_list(ArrayList<Supplier> supplier_list) {
		this.supplier_list = supplier_list;
	}

	public PageInfo getPage_info() {
		return page_info;
	}

	public void setPage_info(PageInfo page_info) {
		this.page_info = page_info;
	}

	/**
	 * 列表
	 */
	ArrayList<Supplier> list;

	/**
	 * Returns list, not supplier_list, and each is null until its own setter runs.
	 */
	public ArrayList<Supplier> getList() {
		return list;
	}

	public void setList(ArrayList<Supplier> list) {
		this.list = list;
	}

}
