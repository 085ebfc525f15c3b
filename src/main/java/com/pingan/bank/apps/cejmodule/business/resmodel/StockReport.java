/*
 * Holds one summary row of a purchase report by supplier and goods, with the quantities and the
 * amount as strings. The class does no arithmetic, so any relation between jh_qty, put_qty and
 * pu_amt is up to whatever fills it.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 进货汇总
 */
public class StockReport implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3071784812933687051L;
	
	/**
	 * 供应商名称
	 */
	private String supplier_name;
	
	/**
	 * 商品名称
	 */
	private String goods_name;
	
	/**
	 * 规格型号
	 */
	private String spustr;
	
	/**
	 * 总进货量
	 */
	private String jh_qty;
	
	/**
	 * 总入库量
	 */
	private String put_qty;
	
	/**
	 * 总金额
	 */
	private String pu_amt;

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getSpustr() {
		return spustr;
	}

	public void setSpustr(String spustr) {
		this.spustr = spustr;
	}

	/**
	 * jh_qty is returned as text, so compare it numerically only after parsing.
	 */
	public String getJh_qty() {
		return jh_qty;
	}

	public void setJh_qty(String jh_qty) {
		this.jh_qty = jh_qty;
	}

	public String getPut_qty() {
		return put_qty;
	}

	public void setPut_qty(String put_qty) {
		this.put_qty = put_qty;
	}

	/**
	 * pu_amt is likewise text, so summing across rows needs parsing by the caller.
	 */
	public String getPu_amt() {
		return pu_amt;
	}

	public void setPu_amt(String pu_amt) {
		this.pu_amt = pu_amt;
	}
}
