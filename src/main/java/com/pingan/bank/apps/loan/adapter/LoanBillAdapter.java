/*
 * Always reports zero rows, so a list bound to it stays empty. The constructor keeps nothing from
 * the Activity, and getView hands back the recycled view unchanged.
 */
package com.pingan.bank.apps.loan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 橙e贷首页的账单列表。调用方只给出 Activity, 程序里没有账单来源, 所以列表为空。
 */
public class LoanBillAdapter extends BaseAdapter {

    public LoanBillAdapter(Activity context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
