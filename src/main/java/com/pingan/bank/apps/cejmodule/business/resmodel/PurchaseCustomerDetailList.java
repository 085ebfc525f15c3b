/*
 * Holds one item line shown after a customer or supplier is chosen: product number and name,
 * quantity, invprice, amount, order quantity, internal order id and paging data. All are public
 * fields with no accessors, so callers read and write them directly.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;

import java.io.Serializable;

/**
 * 选择客户（供应商）后，详情数据信息：Item实例
 * 
 */
public class PurchaseCustomerDetailList implements Serializable {

    private static final long serialVersionUID = 6907788375793750325L;
    /** 商品编号 */
    public String number;
    /** 商品名称 */
    public String name;
    /** 数量 */
    public String spustr;
    public String invprice;
    /** 金额 */
    public String inv_amount;
    /** 分页信息 */
    public PageInfo pageInfo;
    /** 订单数量 */
    public String inv_qty;

    /** 订单内码 */
    public String inv_id;

}
