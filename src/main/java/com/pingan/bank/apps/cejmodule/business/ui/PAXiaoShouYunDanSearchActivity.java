/*
 * Collects search criteria and hands them to PAXiaoShouYunDanSearchResultActivity. The date rows
 * open date pickers that write formatted dates into the two date views. The shouhdan row starts
 * PACustomerListActivity and the yundan row starts the CaptureActivity scanner, each for a result,
 * and onActivityResult copies what comes back into the matching view. Clicking the
 * ll_reset_btn_container area checks the date range with checkData and, if it passes, starts the
 * result screen with the field values as extras; the right title button clears the fields instead.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.google.zxing.client.android.CaptureActivity;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * Description: 销售运单查询Activity
 */

public class PAXiaoShouYunDanSearchActivity extends PANetBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared with PAXiaoShouYunDanSearchResultActivity, which reads them back through
     * these same constants; the date extras use the literal keys "startDate" and "endDate".
     */
    public static final String YUNDAN_NAME = "yundanName";
    public static final String SHOUDAN_NAME = "shoudanName";

    /**
     * tv_shouhdan_value's text holds the picked customer name and its tag the customer number,
     * both set in onActivityResult.
     */
    private TextView tv_date_start, tv_date_end, tv_shouhdan_value;
    /**
     * An EditText, so a value can be typed as well as filled in from a scan.
     */
    private EditText tv_yundan_value;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(getResources().getString(R.string.ce_reset));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_xiaoshouyundan_search));
        setCustomContentView(R.layout.ce_ui_xiaoshouyundan_search);
        // initViews runs after setCustomContentView because it looks up views from that layout.
        initViews();
    }

    private void initViews() {
        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
        tv_yundan_value = (EditText) findViewById(R.id.tv_yundan_value);
        tv_shouhdan_value = (TextView) findViewById(R.id.tv_shouhdan_value);
        findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
        // Fills the date views through the inherited reset, the same call onRightTitleClick makes,
        // so the screen opens in its reset state.
        reset(tv_date_start, tv_date_end);
        findViewById(R.id.layout_shouhdan).setOnClickListener(this);
        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
        findViewById(R.id.re_layout_yundan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row registered in initViews has its own case; any other id does nothing.
        switch (v.getId()) {
            case R.id.start_layout:
                // The callback writes the chosen date with the inherited mDateFormat; checkData
                // and the search step later parse this text as yyyy-MM-dd, so the two formats have
                // to agree.
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {
                    @Override
                    public void onDateChoose(Calendar calendar) {
                        tv_date_start.setText(mDateFormat.format(calendar.getTime()));
                    }
                }, 0);
                break;
            case R.id.re_layout_yundan:
                Intent scanIntent = new Intent(PAXiaoShouYunDanSearchActivity.this, CaptureActivity.class);
                // Request code 13 is what onActivityResult matches to take the scanned text.
                startActivityForResult(scanIntent, 13);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.end_layout:
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {
                    @Override
                    public void onDateChoose(Calendar calendar) {
                        tv_date_end.setText(mDateFormat.format(calendar.getTime()));
                    }
                }, 0);
                break;
            // This container starts the search, and nothing is sent unless checkData accepts the
            // dates.
            case R.id.ll_reset_btn_container:
                if (checkData()) {
                    Intent intent = new Intent(PAXiaoShouYunDanSearchActivity.this, PAXiaoShouYunDanSearchResultActivity.class);
                    intent.putExtra(YUNDAN_NAME, tv_yundan_value.getText().toString());
                    intent.putExtra(SHOUDAN_NAME, tv_shouhdan_value.getText().toString());
                    // Dates shown as yyyy-MM-dd are passed on as yyyyMMdd, which the result screen
                    // puts into its request unchanged.
                    intent.putExtra("startDate", DateTimeUtils.timeFormatFromLong(tv_date_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
                    intent.putExtra("endDate", DateTimeUtils.timeFormatFromLong(tv_date_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
                    startActivity(intent);

                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }
                break;
            case R.id.layout_shouhdan:
                Intent shdIntent = new Intent(PAXiaoShouYunDanSearchActivity.this, PACustomerListActivity.class);
                // Request code 0 routes the picked customer to the first case of onActivityResult.
                startActivityForResult(shdIntent, 0);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
        }
    }

    /**
     * Clears both text fields and restores the dates; no query is sent.
     */
    @Override
    protected void onRightTitleClick() {
        tv_yundan_value.setText("");
        tv_shouhdan_value.setText("");
        reset(tv_date_start, tv_date_end);
    }

    /**
     * 验证开始日期不能晚于结束日期
     */
    private boolean checkData() {
        // Both shown dates are parsed as yyyy-MM-dd and compared as numbers. Equal dates pass, and
        // only a start later than the end shows the limit dialog and returns false.
        boolean isValidate = true;
        String startDate = tv_date_start.getText().toString();
        String endDate = tv_date_end.getText().toString();

        if (DateTimeUtils.timeFormatFromLong(startDate, "yyyy-MM-dd") > DateTimeUtils.timeFormatFromLong(endDate, "yyyy-MM-dd")) {
            isValidate = false;
            Utils.showDialog(this, null,
                    getResources().getString(R.string.ce_date_xianzhi),
                    getResources().getString(R.string.ce_ok_btn),
                    null, null);
        }

        return isValidate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A cancelled pick or a missing result Intent leaves the field as it was.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    tv_shouhdan_value.setText(bundle.getString(Constants.CUSTOMER_NAME));
                    tv_shouhdan_value.setTag(bundle.getString(Constants.CUSTOMER_NO));
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // The scanner's text arrives under the "result" extra and replaces whatever
                    // was typed.
                    tv_yundan_value.setText(bundle.getString("result"));
                }
                break;
        }
    }
}
