/*
 * Holds one summary row of a sales report keyed by customer and goods, with the quantities and the
 * amount kept as strings. Nothing here ties sale_qty and out_qty together, and nothing prevents
 * out_qty from exceeding sale_qty.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 销量汇总
 */
public class SaleReport implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5988160872308261668L;
	
	/**
	 * 客户名称
	 */
	private String customer_name;
	
	/**
	 * 商品名称
	 */
	private String goods_name;
	
	/**
	 * 规格型号
	 */
	private String spustr;
	
	/**
	 * 总订单量
	 */
	private String sale_qty;
	
	/**
	 * 总配送量
	 */
	private String out_qty;
	
	/**
	 * 总金额
	 */
	private String sale_amt;

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/**
	 * spustr is a free-form string, returned exactly as it was set.
	 */
	public String getSpustr() {
		return spustr;
	}

	public void setSpustr(String spustr) {
		this.spustr = spustr;
	}

	public String getSale_qty() {
		return sale_qty;
	}

	public void setSale_qty(String sale_qty) {
		this.sale_qty = sale_qty;
	}

	public String getOut_qty() {
		return out_qty;
	}

	public void setOut_qty(String out_qty) {
		this.out_qty = out_qty;
	}

	/**
	 * The amount stays textual, so the caller must parse it before totalling across rows.
	 */
	public String getSale_amt() {
		return sale_amt;
	}

	public void setSale_amt(String sale_amt) {
		this.sale_amt = sale_amt;
	}
}
