/*
 * Collects purchase-report filters, namely a date range, a supplier and a goods item, and opens
 * the report screen with them. Supplier and goods are picked in other activities started for
 * result, and onActivityResult stores each name as a view's text and its number as that view's
 * tag. On submit, checkData rejects a start date after the end date. getReportSearchInfo then
 * turns the dates and tags into a ReportSearchInfo, which is passed to a new report screen along
 * with the names. The title-bar button clears the choices and the dates.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.ReportSearchInfo;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * 进货报表搜索选项
 */
public class PAJinHuoBaoBiaoSearchActivity extends PANetBaseActivity implements View.OnClickListener {
    /**
     * tv_kehu_value and tv_shangping_name hold a chosen name as text and its number as tag; the
     * search object is built from the tag.
     */
    private TextView tv_ke_hu, tv_kehu_value, tv_date_start, tv_date_end, tv_shangping_name;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(getResources().getString(R.string.ce_reset));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_jinhuobaobiao_search));
        setCustomContentView(R.layout.ce_ui_chayibi);
        initViews();
        //进货报表（06）0105日志埋点.
        recordToLog("060105");
    }

    private void initViews() {
        tv_ke_hu = (TextView) findViewById(R.id.tv_ke_hu);
        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
        //修改供应商名称的显示
        tv_ke_hu.setText(getString(R.string.ce_input_supplier));
        tv_kehu_value = (TextView) findViewById(R.id.tv_kehu_value);
        tv_shangping_name = (TextView) findViewById(R.id.tv_shangping_name);
        findViewById(R.id.re_layout_shangping).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_kehu).setOnClickListener(this);
        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
        findViewById(R.id.layout_shangping).setOnClickListener(this);
        findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
        // Initial dates come from reset, the same call the title-bar reset makes, so a fresh
        // screen and a reset one start alike.
        reset(tv_date_start, tv_date_end);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_layout:
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {

                    @Override
                    public void onDateChoose(Calendar calendar) {
                        // checkData and getReportSearchInfo later parse this text as yyyy-MM-dd,
                        // so mDateFormat must produce that pattern.
                        tv_date_start.setText(mDateFormat.format(calendar.getTime()));
                    }
                }, 0);
                break;
            case R.id.end_layout:
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {

                    @Override
                    public void onDateChoose(Calendar calendar) {
                        tv_date_end.setText(mDateFormat.format(calendar.getTime()));
                    }
                }, 0);
                break;
            case R.id.layout_kehu:
                Intent intent = new Intent(this, PAGongYingShangActivity.class);
                // Request code 1 is matched in onActivityResult to fill the supplier field.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.layout_shangping:
                Intent intent1 = new Intent(this, PAGoodsChooseActivity.class);
                // Request code 11 pairs with the goods case in onActivityResult.
                startActivityForResult(intent1, 11);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.ll_reset_btn_container:
                // Only a valid range opens the report. Names go as plain text for the header,
                // numbers travel inside the search object, and isShowTitle false hides the
                // report's search button.
                if (checkData()) {
                    Intent intent2 = new Intent(PAJinHuoBaoBiaoSearchActivity.this, PAJinHuoBaoBiaoActivity.class);
                    intent2.putExtra(Constants.CUSTOMER_NAME, tv_kehu_value.getText().toString());
                    intent2.putExtra(Constants.GOODS_NAME, tv_shangping_name.getText().toString());
                    intent2.putExtra("reportSearchInfo", getReportSearchInfo());
                    intent2.putExtra("isShowTitle",false);
                    startActivity(intent2);
                    PAJinHuoBaoBiaoSearchActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }
                break;
        }
    }

    @Override
    protected void onRightTitleClick() {
        // Tags are cleared along with the text because getReportSearchInfo reads the tags, so a
        // leftover tag would still be sent.
        tv_kehu_value.setText("");
        tv_kehu_value.setTag(null);
        tv_shangping_name.setText("");
        tv_shangping_name.setTag(null);
        reset(tv_date_start, tv_date_end);
    }

    private boolean checkData() {
        boolean b = true;
        //日期的校验
        String dateStart = tv_date_start.getText().toString();
        String dateEnd = tv_date_end.getText().toString();
        // Equal dates pass; only a start strictly after the end is refused, with a dialog and a
        // false result.
        long sDate = DateTimeUtils.timeFormatFromLong(dateStart, "yyyy-MM-dd");
        long eDate = DateTimeUtils.timeFormatFromLong(dateEnd, "yyyy-MM-dd");
        if (sDate > eDate) {
            b = false;
            Utils.showDialog(PAJinHuoBaoBiaoSearchActivity.this, null, getResources().getString(R.string.ce_date_xianzhi), getResources().getString(R.string.ce_ok_btn), null, null);
        }
        return b;
    }

    private ReportSearchInfo getReportSearchInfo() {
        ReportSearchInfo reportSearchInfo = new ReportSearchInfo();
        // Dates are converted to yyyyMMdd, which the report screen converts back for display, and
        // a missing tag becomes an empty string. An exception leaves any later fields unset.
        try {
            reportSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tv_date_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
            reportSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tv_date_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
            reportSearchInfo.setProduct_no(tv_shangping_name.getTag() != null ? tv_shangping_name.getTag().toString() : "");
            reportSearchInfo.setSupplier_no(tv_kehu_value.getTag() != null ? tv_kehu_value.getTag().toString() : "");
        } catch (Exception e) {
        }
        return reportSearchInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled pick, or one without extras, leaves the current supplier unchanged.
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        tv_kehu_value.setText(bundle.getString("supplierName"));
                        tv_kehu_value.setTag(bundle.getString("supplierNO"));
                    }
                }
                break;
            case 11:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        tv_shangping_name.setText(bundle.getString(Constants.GOODS_NAME));
                        tv_shangping_name.setTag(bundle.getString(Constants.GOODS_NO));
                    }
                }
                break;
        }
    }
}
