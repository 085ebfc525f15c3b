/*
 * Shows one system notice passed in the fragment's "data" argument as a SystemMessageItem: its
 * title, content and send time. The time shows as "HH:mm" when the notice was sent on the current
 * calendar day and as "yyyy-MM-dd" otherwise, both in the device's default time zone.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessageItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemNoticeDetailsFragment extends BaseFragment {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_details;
    /**
     * Reused inside initData to read the year and day-of-year first of the send time and then of
     * the current time.
     */
    private Calendar mCalendar = Calendar.getInstance();// 时间类
    private SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
    private SystemMessageItem item;
    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_system_notice_details;
    }

    @Override
    public void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_details = (TextView) findViewById(R.id.tv_details);
    }

    @Override
    public void initData() {
        super.initData();

        // The arguments must carry the notice under the key "data", because the fields below are
        // read from item directly.
        Bundle args = getArguments();
        if (args.containsKey("data")) {
            item = (SystemMessageItem) args.getSerializable("data");
        }
        tv_title.setText(item.getTitle());
        // send_time is treated as epoch milliseconds, because it goes straight to Date and
        // Calendar.setTimeInMillis.
        long itemTime = item.getSend_time();
        Date date = new Date(itemTime);

        long currentTime = System.currentTimeMillis();
        mCalendar.setTimeInMillis(itemTime);
        int itemYear = mCalendar.get(Calendar.YEAR);
        int itemDate = mCalendar.get(Calendar.DAY_OF_YEAR);
        mCalendar.setTimeInMillis(currentTime);
        int currentYear = mCalendar.get(Calendar.YEAR);
        int currentDate = mCalendar.get(Calendar.DAY_OF_YEAR);
        // Both year and day-of-year are compared because the same day-of-year recurs every year. A
        // notice sent that day shows as, for example, "09:30".
        if (itemYear == currentYear && itemDate == currentDate) { // 同一天显示时间
            tv_time.setText(timeFormater.format(date));
        } else { // 不是同一天显示日期
            tv_time.setText(dateFormater.format(date));
        }

        tv_details.setText(item.getContent());
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar commonActionBar = getCommonActionBar();
        commonActionBar.setBackImage(R.drawable.dd_icon_l_04);
        commonActionBar.setTitle("系统公告");
    }
}
