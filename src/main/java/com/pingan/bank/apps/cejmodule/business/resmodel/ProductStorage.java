/*
 * Holds the stock of one product at one storage location: storage name and number, quantity and
 * cost. All four are text with paired accessors and no logic.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

/**
 * 库存商品
 * 
 * 
 */
public class ProductStorage implements Serializable {

    private static final long serialVersionUID = -6105058512604224509L;
    private String storage_name;
    private String quantity;

    public String getStorage_name() {
        return storage_name;
    }

    public void setStorage_name(String storage_name) {
        this.storage_name = storage_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * These fields sit below earlier accessors only in source order; like the others they stay
     * null until set.
     */
    private String storage_no;
    private String cost;

    public String getCost() {
        return cost;
    }
    
    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getStorage_no() {
        return storage_no;
    }

    public void setStorage_no(String storage_no) {
        this.storage_no = storage_no;
    }

}
