/*
 * Carries an edit to an other-receivable record: its internal id, an operation type code and a
 * list of OtherReceiptPayAccount entries. The class neither checks the code nor inspects the list.
 * Each value, including the list reference passed to setList, is stored and returned as is.
 */
package com.pingan.bank.apps.cejmodule.business.resmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherReceiptPayEdit implements Serializable {

    private static final long serialVersionUID = 3716181847517739684L;

    /** 应收帐款内码 */
    private String id;

    /** 操作类型 */
    private String oper_type;

    private ArrayList<OtherReceiptPayAccount> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public ArrayList<OtherReceiptPayAccount> getList() {
        return list;
    }

    public void setList(ArrayList<OtherReceiptPayAccount> list) {
        this.list = list;
    }

}
