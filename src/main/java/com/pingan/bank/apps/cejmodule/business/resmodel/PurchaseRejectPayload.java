/*
 * Carries a rejection request as three text values: func_type, id_no and reject_detail. The fields
 * are public and also have accessors, so direct access and the accessors read and change the same
 * values, and nothing checks them.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;

public class PurchaseRejectPayload implements Serializable {

    private static final long serialVersionUID = -4715049432714064651L;

    public String func_type;

    public String id_no;

    public String reject_detail;

    public String getFunc_type() {
        return func_type;
    }

    public void setFunc_type(String func_type) {
        this.func_type = func_type;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getReject_detail() {
        return reject_detail;
    }

    public void setReject_detail(String reject_detail) {
        this.reject_detail = reject_detail;
    }

}
