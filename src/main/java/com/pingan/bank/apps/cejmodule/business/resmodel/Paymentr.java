/*
 * Holds one row of the payables list under other receivables and payables: customer name, amount
 * as text and customer number. Each has a plain getter and setter and stays null until set; rows
 * are collected in PaymentrPayLoad.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * @Description 其他应收应付：应付列表子项（用户信息：客户名称，金额 ，客户号）
 * 
 */
public class Paymentr implements Serializable {

    private static final long serialVersionUID = -1008053570411359925L;

    private String customer_name;

    private String amout;

    private String customer_no;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getAmout() {
        return amout;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }

    public String getCustomer_no() {
        return customer_no;
    }

    public void setCustomer_no(String customer_no) {
        this.customer_no = customer_no;
    }

}
