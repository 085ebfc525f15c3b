/*
 * Reuses the system message row binding with the notice row layout, and shows each item's send
 * time instead of its creation date.
 */
package com.pingan.bank.apps.loan.adapter;

import android.content.Context;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessageItem;

import java.util.List;

/**
 * 系统公告列表 (消息中心 → 系统公告)。与系统消息列表相同, 只是行布局不同、时间取发送时间。
 */
public class SystemNoticeAdapter extends SystemMessageAdapter {

    public SystemNoticeAdapter(Context context, List<SystemMessageItem> list, int rightWidth,
            IOnItemRightClickListener listener) {
        super(context, list, rightWidth, listener, R.layout.dd_item_system_notice);
    }

    @Override
    long timeOf(SystemMessageItem data) {
        // Read as epoch milliseconds by the parent's formatter, the same as the creation date.
        return data.getSend_time();
    }
}
