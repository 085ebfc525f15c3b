/*
 * Click callback for dialog buttons: returning true dismisses the dialog, false keeps it open.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.view.View;

public interface DialogOnClickListener {

    boolean onClick(View view);

}
