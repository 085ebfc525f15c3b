/*
 * Wraps the payables list: Paymentr rows, a received-amount total kept as text, and the total
 * record count as a long. Neither total is derived from the list, so either can differ from what
 * the rows hold.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description 其他应收应付中的应付列表 Payload对象
 * 
 */
public class PaymentrPayLoad implements Serializable {

    private static final long serialVersionUID = 8475812323566110952L;

    /** 实收款合计 */
    private String receiv_total;

    ArrayList<Paymentr> list;

    /** 总记录数 */
    long total;

    public String getReceiv_total() {
        return receiv_total;
    }

    public void setReceiv_total(String receiv_total) {
        this.receiv_total = receiv_total;
    }

    public ArrayList<Paymentr> getList() {
        return list;
    }

    public void setList(ArrayList<Paymentr> list) {
        this.list = list;
    }

    /**
     * Defaults to 0 if never set.
     */
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

}
