/*
 * Passes images, names and the wealth cell layout to BusinessAdapter, and overrides only how a
 * cell's icon is set.
 */
package com.pingan.bank.apps.loan.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bank.pingan.R;

/**
 * 管财富的功能宫格: 图标 + 名称。图标为 0、名称为空的是补位的空格子。
 */
public class WealthAdapter extends BusinessAdapter {

    public WealthAdapter(Activity context, int[] images, String[] names) {
        super(context, images, names, R.layout.dd_item_wealth);
    }

    @Override
    void setIcon(ImageView icon, int res) {
        // An icon of 0 marks a filler cell; clearing the drawable stops a recycled cell from
        // keeping the previous icon.
        if (res == 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(res);
        }
    }
}
