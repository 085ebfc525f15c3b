/*
 * Builds the search form for four query modes: received (0), paid (1), collection (2) and payment
 * (3). The mode comes from the CHAYIBI_TYPE extra. After the views are bound, initTitle sets the
 * labels for that mode and shows the second selection row only in modes 2 and 3. onClick opens the
 * date pickers, or opens the customer list with request code 0 or the supplier list with code 1.
 * onActivityResult writes the picked name into a row and keeps its number in strNo, the one number
 * sent with the query. The query button checks the dates, packs the form into a CapitalSearchInfo
 * and opens one of two result screens chosen by the mode.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.CapitalSearchInfo;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * 查收查付
 */
public class PACapitalSearchActivity extends PANetBaseActivity implements View.OnClickListener {
    //客户或供应商编号
    private String strNo;
    /**
     * Label of the first selection row; initTitle sets it to the customer or supplier prompt,
     * depending on capitalType.
     */
    private TextView tv_ke_hu;
    /**
     * Name picked for the first row; in modes 2 and 3, filling one row clears the other, so at
     * most one name is shown.
     */
    private TextView tv_kehu_value;
    /**
     * Both date views hold text that checkData and getCapitalSearchInfo parse as yyyy-MM-dd, so
     * whatever writes them must keep that form.
     */
    private TextView tv_date_start;
    private TextView tv_date_end;
    /**
     * 0:查已收 1:查已付:2:查收  3:查付
     */
    public static final String CHAYIBI_TYPE = "chaYiBiType";
    public static final String DATE_START = "dateStart";
    public static final String DATE_END = "dateEnd";
    /**
     * Query mode 0 to 3, left at 0 when the intent has no extra; it decides labels, which list
     * opens, operType and the result screen.
     */
    private int capitalType = 0;
    /**
     * Indexed directly by capitalType in initTitle, so the array needs at least four entries.
     */
    private String[] capitalTitles;
    /**
     * 9、查收查付标识
     * 长度： 1
     * 				含义说明： 条件：查收（对应项目名称“查收”） 传值：R
     * 				      查付（对应项目名称“查付”） 传值：P
     */
    private String operType = "";
    /**
     * Label of the second selection row, which initTitle makes visible only in modes 2 and 3.
     */
    private TextView tv_shangping;
    /**
     * Name picked for the second row; it is used only in modes 2 and 3.
     */
    private TextView tv_shangping_name;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        // The right title acts as the reset button, handled in onRightTitleClick.
        setRightTitle(getString(R.string.ce_reset));
        //各种标题
        capitalTitles = getResources().getStringArray(R.array.ce_capital_title);
        // The layout must be set before initViews looks up views, and initTitle runs after
        // initViews because it writes to tv_ke_hu and tv_shangping.
        setCustomContentView(R.layout.ce_ui_chayibi);
        initViews();
        initTitle();//初始化标题
    }

    private void initTitle() {
        // The extra counts as present when it is non-null; an int passed with putExtra comes back
        // boxed, so the result screen's putExtra(CHAYIBI_TYPE, 1) gives capitalType 1.
        if (getIntent().getSerializableExtra(CHAYIBI_TYPE) != null) {
            capitalType = getIntent().getIntExtra(CHAYIBI_TYPE, 0);
        }
        // A value outside 0 to 3 matches no case, so the title, labels and log call are all
        // skipped.
        switch (capitalType) {
            case 0:
                setCustomTitle(capitalTitles[0]);
                tv_ke_hu.setText(getString(R.string.ce_input_customer));
                recordToLog("060301");//埋点日志
                break;
            case 1:
                setCustomTitle(capitalTitles[1]);
                tv_ke_hu.setText(getString(R.string.ce_input_supplier));
                recordToLog("060302");//埋点日志
                break;
            case 2:
                setCustomTitle(capitalTitles[2]);
                // In mode 2 the first row is the customer and the second the supplier; mode 3
                // swaps them.
                findViewById(R.id.re_layout_shangping).setVisibility(View.VISIBLE);
                tv_ke_hu.setText(getString(R.string.ce_input_customer));
                tv_shangping.setText(getString(R.string.ce_input_supplier));
                recordToLog("060303");//埋点日志
                break;
            case 3:
                setCustomTitle(capitalTitles[3]);
                findViewById(R.id.re_layout_shangping).setVisibility(View.VISIBLE);
                tv_ke_hu.setText(getString(R.string.ce_input_supplier));
                tv_shangping.setText(getString(R.string.ce_input_customer));
                recordToLog("060304");//埋点日志
                break;
        }

    }


    /**
     * 初始化各组件
     */
    private void initViews() {
        //客户名称
        tv_ke_hu = (TextView) findViewById(R.id.tv_ke_hu);
        tv_kehu_value = (TextView) findViewById(R.id.tv_kehu_value);
        //开始日期
        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        //结束日期
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
        //商品
        tv_shangping = (TextView) findViewById(R.id.tv_shangping);
        //商品名称
        tv_shangping_name = (TextView) findViewById(R.id.tv_shangping_name);
        //添加客户点击事件
        findViewById(R.id.layout_kehu).setOnClickListener(this);
        //添加开始开始日期点击事件
        findViewById(R.id.start_layout).setOnClickListener(this);
        //添加结束日期点击时间
        findViewById(R.id.end_layout).setOnClickListener(this);
        //查询
        findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
        //商品
        findViewById(R.id.layout_shangping).setOnClickListener(this);
        // 初始化日期
        reset(tv_date_start, tv_date_end);
    }

    @Override
    protected void onRightTitleClick() {
        // Reset empties both names and strNo as well as the dates, so a query right after it sends
        // an empty customer number.
        tv_kehu_value.setText("");
        tv_shangping_name.setText("");
        strNo = "";
        reset(tv_date_start, tv_date_end);
    }

    /**
     * 将界面的数据封装到一个CapitalSearchInfo对象中
     */
    private CapitalSearchInfo getCapitalSearchInfo() {
        // The returned object is never null; if a step below throws, the fields set before it stay
        // and the rest are left unset.
        CapitalSearchInfo capitalSearchInfo = new CapitalSearchInfo();
        try {
            /**
             *      9、查询标识
             长度： 1
             含义说明： 条件：查收（对应项目名称“查收”） 传值：R
             查付（对应项目名称“查付”） 传值：P
             */

            //设置客户编号
            capitalSearchInfo.setCustomer_no(strNo);
            //设置客户开始日期
            //开始日期，转化成yyyyMMdd格式
            capitalSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tv_date_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
            //设置客户结束日期
            //结束日期，转化成yyyyMMdd格式
            capitalSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tv_date_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
            //查收
            if (capitalType == 0 || capitalType == 2) {
                // Modes 0 and 2 send R and modes 1 and 3 send P; any other mode keeps the earlier
                // operType, which starts empty.
                operType = "R";
            } else if (capitalType == 1 || capitalType == 3) {
                operType = "P";
            }
            capitalSearchInfo.setOper_type(operType);

        } catch (Exception e) {
        }
        return capitalSearchInfo;
    }


    /**
     * 校验数据
     */
    private boolean checkData() {
        // Equal dates pass. Only a start date strictly after the end date fails, and that case
        // shows a dialog and blocks the query.
        boolean isValidate = true;
        String startDate = tv_date_start.getText().toString();
        String endDate = tv_date_end.getText().toString();
        //如果结束日期比开始日期小，不能进行下一步
        if (DateTimeUtils.timeFormatFromLong(startDate, "yyyy-MM-dd") > DateTimeUtils.timeFormatFromLong(endDate, "yyyy-MM-dd")) {
            isValidate = false;
            Utils.showDialog(this, null, getResources().getString(R.string.ce_date_xianzhi), getResources().getString(R.string.ce_ok_btn), null, null);
        }
        return isValidate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_layout://开始日期
                // The date format used here must produce the yyyy-MM-dd text that checkData
                // parses.
                Utils.showDatePickerDialog(PACapitalSearchActivity.this, new OnDateChooseListener() {
                    @Override
                    public void onDateChoose(Calendar c) {
                        tv_date_start.setText(mDateFormat.format(c.getTime()));
                    }
                }, 0);
                break;
            case R.id.end_layout://结束日期
                Utils.showDatePickerDialog(PACapitalSearchActivity.this, new OnDateChooseListener() {
                    @Override
                    public void onDateChoose(Calendar c) {
                        tv_date_end.setText(mDateFormat.format(c.getTime()));
                    }
                }, 0);
                break;
            case R.id.layout_kehu://客户选择

                // Request code 0 always means the customer list and 1 the supplier list;
                // onActivityResult relies on these codes.
                if (capitalType == 0) {
                    Intent intent = new Intent(this, PACustomerListActivity.class);
                    startActivityForResult(intent, 0);
                } else if (capitalType == 1) {
                    Intent intent = new Intent(this, PAGongYingShangActivity.class);
                    startActivityForResult(intent, 1);
                } else if (capitalType == 2) {
                    // In mode 2 this row is the customer. If a supplier is already chosen, the
                    // user is asked first, and confirmToDialog(false) opens the customer list on
                    // confirm.
                    if (StringUtils.isNotEmpty(tv_shangping_name.getText().toString())) {
                        confirmToDialog(false);
                    } else {
                        Intent intent = new Intent(this, PACustomerListActivity.class);
                        startActivityForResult(intent, 0);
                    }
                } else if (capitalType == 3) {
                    // In mode 3 this row is the supplier, so a chosen customer in the second row
                    // triggers confirmToDialog(true).
                    if (StringUtils.isNotEmpty(tv_shangping_name.getText().toString())) {
                        confirmToDialog(true);
                    } else {
                        Intent intent = new Intent(this, PAGongYingShangActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
                // The transition runs even when only a confirm dialog was shown.
                this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.layout_shangping://查收时选供应商，查付时选客户

                // In mode 2 this row is the supplier, so a filled first row (customer) leads to
                // confirmToDialog(true); in modes 0 and 1 the click does nothing.
                if (capitalType == 2) {
                    if (StringUtils.isNotEmpty(tv_kehu_value.getText().toString())) {
                        confirmToDialog(true);
                    } else {
                        Intent intent = new Intent(this, PAGongYingShangActivity.class);
                        startActivityForResult(intent, 1);
                    }
                } else if (capitalType == 3) {
                    if (StringUtils.isNotEmpty(tv_kehu_value.getText().toString())) {
                        confirmToDialog(false);
                    } else {
                        Intent intent = new Intent(this, PACustomerListActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.ll_reset_btn_container://查询

                // The result screen opens only when the date check passes.
                if (checkData()) {
                    Intent intent = null;
                    // Modes 0 and 1 go to the received/paid result screen; every other mode goes
                    // to the collection result screen.
                    if (capitalType == 0 || capitalType == 1) {
                        intent = new Intent(this, PACapitalSearchYiResultActivity.class);
                    } else {
                        intent = new Intent(this, PACapitalCollectionResultActivity.class);
                    }
                    Bundle extras = new Bundle();
                    // The result screen reads this object back under the key "capitalSearchInfo",
                    // so the two strings must match.
                    extras.putSerializable("capitalSearchInfo", getCapitalSearchInfo());
                    intent.putExtras(extras);

                    this.startActivity(intent);
                    this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 客户和供应商只能选择一个，是否需要选择客户或者供应商
     *
     * @param isSupplies true时选择供应商，否则选择客户
     */
    public void confirmToDialog(final boolean isSupplies) {
        // "No" does nothing and keeps both rows. "Yes" opens the list with the same request codes
        // as onClick, so onActivityResult then clears the other row.
        String msg = "客户和供应商只能选择一个，是否需要选择" + (isSupplies ? "供应商" : "客户") + "?";
        Utils.showDialog(this, null, msg, "是", "否", new OnCusDialogInterface() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                if (isSupplies) {
                    Intent intent = new Intent(PACapitalSearchActivity.this, PAGongYingShangActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(PACapitalSearchActivity.this, PACustomerListActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches overwrite strNo with the latest pick, whichever row it lands in, so only
        // the most recent customer or supplier number is sent.
        switch (requestCode) {
            case 0://从客户选择界面过来
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // A customer goes to the first row in mode 2 and to the second row in mode 3,
                    // clearing the other row; in modes 0 and 1 it goes to the first row.
                    if (capitalType == 2) {
                        tv_kehu_value.setText(bundle.getString(Constants.CUSTOMER_NAME));
                        tv_shangping_name.setText("");
                    } else if (capitalType == 3) {
                        tv_shangping_name.setText(bundle.getString(Constants.CUSTOMER_NAME));
                        tv_kehu_value.setText("");
                    } else {
                        tv_kehu_value.setText(bundle.getString(Constants.CUSTOMER_NAME));
                    }
                    strNo = bundle.getString(Constants.CUSTOMER_NO);
                }
                break;
            case 1://从供应商页面过来
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // A supplier goes to the second row in mode 2 and to the first row in mode 3,
                    // clearing the other row; in modes 0 and 1 it goes to the first row.
                    if (capitalType == 2) {
                        tv_shangping_name.setText(bundle.getString("supplierName"));
                        tv_kehu_value.setText("");
                    } else if (capitalType == 3) {
                        tv_kehu_value.setText(bundle.getString("supplierName"));
                        tv_shangping_name.setText("");
                    } else {
                        tv_kehu_value.setText(bundle.getString("supplierName"));
                    }
                    // "supplierName" and "supplierNO" are the keys read from the supplier list's
                    // result.
                    strNo = bundle.getString("supplierNO");//供应商编号

                }
                break;
        }
    }
}
