/*
 * Callback that receives the CashFlow item whose delete was clicked.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import com.pingan.bank.apps.cejmodule.model.CashFlow;

public interface OnCashFlowClickListener {
    public void onDeleteClick(CashFlow item);
}
