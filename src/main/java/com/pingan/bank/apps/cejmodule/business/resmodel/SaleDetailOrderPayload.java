/*
 * Wraps a single SaleDetailOrder under the name order, with no other state.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class SaleDetailOrderPayload implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    SaleDetailOrder order;

    public SaleDetailOrder getOrder() {
        return order;
    }

    public void setOrder(SaleDetailOrder order) {
        this.order = order;
    }

}
