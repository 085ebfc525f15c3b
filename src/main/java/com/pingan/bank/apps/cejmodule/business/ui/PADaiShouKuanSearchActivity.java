/*
 * Search form for sales orders awaiting receipt. It collects a date range, an order number (typed
 * or scanned), a customer picked from a list, and delivery and receipt statuses chosen from
 * string-array dialogs. When the query is run, these are packed into a serializable SaleSearchInfo
 * and sent to PADaiShouKuanListActivity. The status TextViews keep their selected index in their
 * tag, and the customer TextView shows the name while keeping the customer number in its tag.
 * Child screens report back through onActivityResult on request codes 0, 11 and 13, and the query
 * opens only after checkData accepts the date range.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.google.zxing.client.android.CaptureActivity;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSearchInfo;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * @Description: 待收款查询
 */
public class PADaiShouKuanSearchActivity extends PABaseActivity implements View.OnClickListener{
    /**
     * Although its prefix suggests an edit field, et_shangping is a TextView. It receives a goods
     * name as text and a goods number as tag from request code 11. tv_customer shows the customer
     * name, and its tag holds the customer number that getSaleSearchInfo sends.
     */
    private TextView et_shangping,tv_customer;
    private EditText et_xiaoshouding;//编辑框
    private TextView tv_date_start,tv_date_end,tv_gongyingshang;//开始时间和结束时间
    /**
     * Each status view holds the index of its current option as an Integer tag. onClick reads that
     * tag to preselect the choice dialog.
     */
    private TextView tv_shoukuan_value,tv_chuku_value;//出库状态,收款状态
    /**
     * Index 0 of each array is the default shown after init and reset. getIsDeliver and
     * getIsReceipt read indexes 1 and 2, so each array needs at least three entries.
     */
    private String[] chukuTxtArr,shoukuantArr;//出库状态,收款状态数组

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        // The right title button acts as a reset, handled in onRightTitleClick.
        setRightTitle(getResources().getString(
                R.string.ce_reset));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_daishoukuansearch));
        // The layout must be set before initViews, because every findViewById lookup there depends
        // on it.
        setCustomContentView(R.layout.ce_ui_dinghuo_search);// 设置布局文件
        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // The arrays are loaded before the views because the status rows below are filled from
        // index 0.
        chukuTxtArr = getResources().getStringArray(R.array.ce_chuku_array);
        shoukuantArr = getResources().getStringArray(R.array.ce_daishoukuan_array);
        //可用控件及标签赋值
        tv_date_start = (TextView) findViewById(R.id.tv_dinghuo_date_Start);
        tv_date_end = (TextView) findViewById(R.id.tv_dinghuo_date_end);

        et_xiaoshouding = (EditText) findViewById(R.id.et_xiaoshouding);//销售订单
        tv_gongyingshang = (TextView) findViewById(R.id.tv_gongyingshang);
        tv_customer = (TextView) findViewById(R.id.tv_zgongyingshang_value);

        et_xiaoshouding.setHint(getResources().getString(R.string.ce_input_xiaoshou_dingdan));
        tv_gongyingshang.setText(getResources().getString(R.string.ce_input_customer));

        tv_shoukuan_value = (TextView) findViewById(R.id.tv_shoukuan_value);
        tv_chuku_value = (TextView) findViewById(R.id.tv_chuku_value);
        et_shangping= (TextView) findViewById(R.id.et_shangping);

        tv_shoukuan_value.setText(shoukuantArr[0]);
        tv_chuku_value.setText(chukuTxtArr[0]);
        // The tags start at 0 to match the text just set. The Integer casts in onClick depend on
        // these tags never being null.
        tv_shoukuan_value.setTag(0);
        tv_chuku_value.setTag(0);

        // These two status rows are shown and dinghuo_layout is hidden below, which adapts the
        // shared search layout to this screen.
        findViewById(R.id.re_layout_chuku).setVisibility(View.VISIBLE);
        findViewById(R.id.re_layout_shoukuan).setVisibility(View.VISIBLE);

        findViewById(R.id.start_chayibi_layout).setOnClickListener(this);
        findViewById(R.id.end_chayibi_layout).setOnClickListener(this);
        findViewById(R.id.re_layout_gongyingshang).setOnClickListener(this);
        findViewById(R.id.layout_chuku).setOnClickListener(this);
        findViewById(R.id.layout_shoukuan).setOnClickListener(this);

        // The scan row opens the capture screen, and its text comes back under request code 13.
        findViewById(R.id.re_layout_search).setOnClickListener(this);//二维码查询
        // Clicking this container runs the query branch in onClick, not a reset.
        findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
        // The dates are filled through reset, the same call onRightTitleClick makes, so a fresh
        // screen and a reset screen start from the same range.
        reset(tv_date_start, tv_date_end);
        findViewById(R.id.dinghuo_layout).setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_layout_search://二维码扫描查询
                Intent intent1 = new Intent(PADaiShouKuanSearchActivity.this, CaptureActivity.class);
                // Request code 13 is routed in onActivityResult into the order-number field.
                startActivityForResult(intent1, 13);
                overridePendingTransition(R.anim.ce_anim_activity_out,
                        R.anim.ce_anim_activity_in);
                break;
            case R.id.start_chayibi_layout:
                // The picked date is written with mDateFormat. checkData and getSaleSearchInfo
                // later parse this text as yyyy-MM-dd, so the two formats must agree.
                Utils.showDatePickerDialog(PADaiShouKuanSearchActivity.this,
                        new OnDateChooseListener() {
                            @Override
                            public void onDateChoose(Calendar calendar) {
                                tv_date_start
                                        .setText(mDateFormat.format(calendar.getTime()));
                            }
                        }, 0);
                break;
            case R.id.end_chayibi_layout:
                Utils.showDatePickerDialog(PADaiShouKuanSearchActivity.this,
                        new OnDateChooseListener() {
                            @Override
                            public void onDateChoose(Calendar calendar) {
                                tv_date_end.setText(mDateFormat.format(calendar.getTime()));
                            }
                        }, 0);
                break;
            case R.id.re_layout_gongyingshang://客户
                Intent intent_List = new Intent(PADaiShouKuanSearchActivity.this, PACustomerListActivity.class);
                // Request code 0 returns the customer name and number handled in onActivityResult.
                startActivityForResult(intent_List, 0);
                overridePendingTransition(R.anim.ce_anim_activity_out,
                        R.anim.ce_anim_activity_in);
                break;
            case R.id.re_layout_goods://商品查询
                Intent intent2 = new Intent(PADaiShouKuanSearchActivity.this, PAGoodsChooseActivity.class);
                startActivityForResult(intent2, 11);
                overridePendingTransition(R.anim.ce_anim_activity_out,
                        R.anim.ce_anim_activity_in);
                break;
            case R.id.layout_shoukuan://收款状态
                // The stored index tells the dialog which option to preselect. The dialog also
                // receives the view and the array so it can show the chosen text.
                int index_shoukuan =(Integer)tv_shoukuan_value.getTag();
                Utils.showSingleChoiceItemsDialog(PADaiShouKuanSearchActivity.this,index_shoukuan,tv_shoukuan_value,shoukuantArr);
                break;

            case R.id.layout_chuku://出库状态
                int index_chuku =(Integer)tv_chuku_value.getTag();
                Utils.showSingleChoiceItemsDialog(PADaiShouKuanSearchActivity.this,index_chuku,tv_chuku_value,chukuTxtArr);
                break;
            case R.id.ll_reset_btn_container://查询
                // Navigation happens only when checkData passes. Otherwise checkData has already
                // shown the date-limit dialog.
                if (checkData()) {
                    Intent intent3 = new Intent(PADaiShouKuanSearchActivity.this,
                            PADaiShouKuanListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("saleSearchInfo",
                            getSaleSearchInfo());
                    intent3.putExtras(bundle);
                    startActivity(intent3);
                    overridePendingTransition(R.anim.ce_anim_activity_out,
                            R.anim.ce_anim_activity_in);
                }
                break;
            default :break;
        }
    }
    @Override
    protected void onRightTitleClick() {
        // The reset clears the order number and the customer text and tag, so getSaleSearchInfo
        // then sends an empty customer number. It also restores both statuses to index 0 and
        // resets the dates.
        et_xiaoshouding.setText("");
        tv_customer.setText("");
        tv_customer.setTag(null);

        tv_shoukuan_value.setText(shoukuantArr[0]);
        tv_chuku_value.setText(chukuTxtArr[0]);
        tv_shoukuan_value.setTag(0);
        tv_chuku_value.setTag(0);
        reset(tv_date_start,tv_date_end);

    }
    private boolean checkData(){

        boolean isVaildate = false;
        String dateStart = tv_date_start.getText().toString();
        String dateEnd = tv_date_end.getText().toString();
        long start_long;
        long end_long;
        // Both texts are parsed with the same pattern into long values, so comparing the numbers
        // orders the dates. Equal dates pass. A start one day after the end fails and shows the
        // limit dialog.
        start_long = com.pingan.bank.apps.cejmodule.util.DateTimeUtils.timeFormatFromLong(dateStart,
                "yyyy-MM-dd");
        end_long = com.pingan.bank.apps.cejmodule.util.DateTimeUtils.timeFormatFromLong(dateEnd,
                "yyyy-MM-dd");
        if (start_long > end_long) {
            isVaildate = false;
            Utils.showDialog(PADaiShouKuanSearchActivity.this, null,
                    getResources().getString(R.string.ce_date_xianzhi),
                    getResources().getString(R.string.ce_ok_btn), null, null);

        } else {
            isVaildate = true;
        }
        return isVaildate;

    }

    /**
     * 返回用户选择的搜索信息
     *
     * @return
     */
    private SaleSearchInfo getSaleSearchInfo() {
        SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
        try {
            // When no customer has been chosen, or after a reset, the tag is null and an empty
            // customer number is sent.
            saleSearchInfo.setCustomer_no((tv_customer.getTag() != null ? tv_customer
                    .getTag().toString() : ""));
            String time = tv_date_start.getText().toString();
            // The three-argument overload reformats the displayed yyyy-MM-dd date into yyyyMMdd
            // for the request.
            saleSearchInfo.setStart_date(com.pingan.bank.apps.cejmodule.util.DateTimeUtils.timeFormatFromLong(
                    time, "yyyy-MM-dd", "yyyyMMdd"));
            String time_end = tv_date_end.getText().toString();
            saleSearchInfo.setEnd_date(com.pingan.bank.apps.cejmodule.util.DateTimeUtils.timeFormatFromLong(
                    time_end, "yyyy-MM-dd", "yyyyMMdd"));
            saleSearchInfo.setOrder_no(et_xiaoshouding.getText().toString());
            // Both statuses are mapped from the displayed text rather than from the tag index. The
            // text must therefore match an array entry exactly.
            saleSearchInfo.setIs_deliver(getIsDeliver(tv_chuku_value.getText()
                    .toString()));
            saleSearchInfo.setIs_receipt(getIsReceipt(tv_shoukuan_value
                    .getText().toString()));

        } catch (Exception e) {

        }
        return saleSearchInfo;
    }

    /**
     * The delivery text maps as follows: entry 1 gives "Y", entry 2 gives "N", and anything else,
     * including the default entry 0, gives "". For example, showing chukuTxtArr[2] yields "N".
     */
    private String getIsDeliver(String deliver) {
        String is_deliver = "";
        if (deliver.equals(chukuTxtArr[1])) {
            is_deliver = "Y";
        } else if (deliver.equals(chukuTxtArr[2])) {
            is_deliver = "N";
        } else {
            is_deliver = "";
        }
        return is_deliver;
    }

    /**
     * The receipt text maps as follows: entry 1 gives "1", entry 2 gives "2", and anything else,
     * such as entry 0, gives an empty string, so that field is sent blank.
     */
    private String getIsReceipt(String receipt) {
        String IsReceipt = "";
        if (receipt.equals(shoukuantArr[1])) {
            IsReceipt = "1";
        } else if (receipt.equals(shoukuantArr[2])) {
            IsReceipt = "2";
        } else {
            IsReceipt = "";
        }
        return IsReceipt;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK with non-null data. Code 0 is the customer, 11 the
        // goods, and 13 the scan result.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    // The name is displayed, and the number goes into the tag read by
                    // getSaleSearchInfo.
                    tv_customer.setText(extras.getString(Constants.CUSTOMER_NAME));
                    tv_customer.setTag(extras.getString(Constants.CUSTOMER_NO));
                }
                break;
            case 11:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    et_shangping.setText(extras.getString(Constants.GOODS_NAME));
                    et_shangping.setTag(extras.getString(Constants.GOODS_NO));
                }
                break;
            case 13:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    // The capture screen returns its decoded text under the "result" key. That
                    // text replaces whatever order number was typed.
                    et_xiaoshouding.setText(extras.getString("result"));
                }
                break;
            default:
                break;
        }
    }
}
