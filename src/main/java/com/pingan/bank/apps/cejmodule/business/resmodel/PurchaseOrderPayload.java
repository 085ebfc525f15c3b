/*
 * Wraps a single PurchaseOrder for transfer. The field is package-private and null until set, and
 * toString delegates to the order's own toString, printing "null" when none is set.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class PurchaseOrderPayload implements Serializable {

    private static final long serialVersionUID = 505212886456486779L;

    PurchaseOrder purchase_order;

    public PurchaseOrder getPurchase_order() {
        return purchase_order;
    }

    public void setPurchase_order(PurchaseOrder purchase_order) {
        this.purchase_order = purchase_order;
    }

	@Override
	public String toString() {
		return "PurchaseOrderPayload [purchase_order=" + purchase_order + "]";
	}

}
