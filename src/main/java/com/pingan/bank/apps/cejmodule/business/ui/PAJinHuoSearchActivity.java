/*
 * Collects purchase-order search criteria and hands them to the result screen as a serializable
 * PurchaseSearchInfo. initViews wires the views and sets each status field to option 0. onClick
 * opens date pickers, the supplier picker, the barcode scanner or single-choice dialogs, and
 * onActivityResult copies the supplier or the scanned order number back into the form. The search
 * button runs checkData and then builds the query with getPurchaseSearchInfo, which turns the
 * shown texts into request codes. The right title button clears the form.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * 类描述：进货搜索界面
 */
public class PAJinHuoSearchActivity extends PABaseActivity implements View.OnClickListener {
    
    /**
     * Request code for the supplier picker; the scanner uses the literal 13, so the two values
     * must differ for onActivityResult to tell the replies apart.
     */
    public static final int GONGYINGSHANG_CODE = 1;
    
    private EditText et_xiaoshouding;
    
    /**
     * tv_zgongyingshang_value shows the supplier name and keeps the supplier number in its tag;
     * tv_shoukuan_value and tv_chuku_value keep the chosen option index in their tags.
     */
    private TextView tv_shoukuan_value, tv_date_start, tv_date_end, tv_chuku_value, tv_chuku, tv_gongyingshang, is_shoukuan,
            tv_zgongyingshang_value;

    /**
     * Filled in initViews before any text is set from them; getIsDeliver and getIsReceipt rely on
     * their order (ruku index 1 is Y, 2 is N; fukuan index 1 is Y, 2 is P, 3 is N).
     */
    private String[] rukuTxtArr;
    private String[] fukuantArr;
    
    /**
     * 父类中的方法, onCreateEqually 为subclass重写的方法，不需要super.onCreate 和 setContentView
     * 
     * @param savedInstanceState
     * @throws BaseException
     */
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(getResources().getString(R.string.ce_reset));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_jinhuo_result));
        setCustomContentView(R.layout.ce_ui_dinghuo_search);
        // Must run after setCustomContentView, because every findViewById below looks up views in
        // that layout.
        initViews();
    }

    private void initViews() {
        // The arrays are read first because index 0 of each becomes the default text a few lines
        // below.
        rukuTxtArr = getResources().getStringArray(R.array.ce_ruku_array);
        fukuantArr = getResources().getStringArray(R.array.ce_fukuan_array);
        is_shoukuan = (TextView) findViewById(R.id.is_shoukuan);
        tv_chuku = (TextView) findViewById(R.id.tv_chuku);
        tv_chuku.setText("是否已入库:");
        is_shoukuan.setText("是否已付款:");
        tv_date_start = (TextView) findViewById(R.id.tv_dinghuo_date_Start);
        tv_date_end = (TextView) findViewById(R.id.tv_dinghuo_date_end);
        tv_gongyingshang = (TextView) findViewById(R.id.tv_gongyingshang);
        tv_gongyingshang.setText(getString(R.string.ce_input_supplier));
        tv_zgongyingshang_value = (TextView) findViewById(R.id.tv_zgongyingshang_value);
        et_xiaoshouding = (EditText) findViewById(R.id.et_xiaoshouding);
        et_xiaoshouding.setHint("请输入进货订单号");
        tv_gongyingshang.setText(getResources().getString(R.string.ce_input_supplier));
        tv_shoukuan_value = (TextView) findViewById(R.id.tv_shoukuan_value);
        tv_chuku_value = (TextView) findViewById(R.id.tv_chuku_value);
        tv_shoukuan_value.setText(fukuantArr[0]);
        tv_chuku_value.setText(rukuTxtArr[0]);
        // Tags start as Integer 0 so the (Integer) casts in onClick have a value to unbox; a null
        // tag would throw there.
        tv_shoukuan_value.setTag(0);
        tv_chuku_value.setTag(0);
        reset(tv_date_start, tv_date_end);
        findViewById(R.id.re_layout_chuku).setVisibility(View.VISIBLE);
        findViewById(R.id.re_layout_shoukuan).setVisibility(View.VISIBLE);
        findViewById(R.id.start_chayibi_layout).setOnClickListener(this);
        findViewById(R.id.end_chayibi_layout).setOnClickListener(this);
        findViewById(R.id.re_layout_gongyingshang).setOnClickListener(this);
        findViewById(R.id.layout_chuku).setOnClickListener(this);
        findViewById(R.id.layout_shoukuan).setOnClickListener(this);
        findViewById(R.id.re_layout_search).setOnClickListener(this);
        findViewById(R.id.dinghuo_layout).setVisibility(View.GONE);
        // This container starts the search, while reset is handled by the right title button in
        // onRightTitleClick.
        findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.re_layout_search: // 扫描窗口
                intent = new Intent(this, CaptureActivity.class);
                // Request code 13 is matched by case 13 in onActivityResult, which copies the
                // scanned "result" extra into the order number field.
                startActivityForResult(intent, 13);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.start_chayibi_layout:
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {

                    @Override
                    public void onDateChoose(Calendar calendar) {
                        // The chosen date is written as text and later parsed with the pattern
                        // "yyyy-MM-dd" in checkData and getPurchaseSearchInfo, so mDateFormat must
                        // produce that pattern.
                        tv_date_start.setText(mDateFormat.format(calendar.getTime()));
                    }
                }, 0);
                break;
            case R.id.end_chayibi_layout:
                Utils.showDatePickerDialog(this, new OnDateChooseListener() {

                    @Override
                    public void onDateChoose(Calendar calendar) {
                        tv_date_end.setText(mDateFormat.format(calendar.getTime()));
                    }
                }, 0);
                break;
            case R.id.re_layout_gongyingshang:// 供应商选择
                intent = new Intent(this, PAGongYingShangActivity.class);
                startActivityForResult(intent, GONGYINGSHANG_CODE);
                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                break;
            case R.id.layout_shoukuan: //是否已付款
                // The stored index preselects the current option in the dialog; the query itself
                // is later built from the shown text, not from this tag.
                int shoukuanIndex = (Integer) tv_shoukuan_value.getTag();
                Utils.showSingleChoiceItemsDialog(PAJinHuoSearchActivity.this,
                        shoukuanIndex, tv_shoukuan_value, fukuantArr);
                break;
            case R.id.layout_chuku: //是否已入库
                int chukuIndex = (Integer) tv_chuku_value.getTag();
                Utils.showSingleChoiceItemsDialog(PAJinHuoSearchActivity.this,
                        chukuIndex, tv_chuku_value, rukuTxtArr);
                break;
            case R.id.ll_reset_btn_container://搜索查询订单
                // The search only starts when the date range is valid, and the bundle key
                // "purchaseSearchInfo" is the one the result screen reads.
                if(checkData()){
                    Intent in = new Intent(PAJinHuoSearchActivity.this,PAJinHuoSearchResultActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("purchaseSearchInfo", getPurchaseSearchInfo());
                    in.putExtras(mBundle);
                    startActivity(in);
                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 
     * 重写父类的右上角事件(重置)
     */
    @Override
    protected void onRightTitleClick() {
        // Clearing the supplier tag to null makes getPurchaseSearchInfo send an empty supplier
        // number; the status fields return to option 0 with tag 0 so onClick can still unbox them.
        et_xiaoshouding.setText("");
        tv_zgongyingshang_value.setText("");
        tv_zgongyingshang_value.setTag(null);
        tv_shoukuan_value.setText(fukuantArr[0]);
        tv_chuku_value.setText(rukuTxtArr[0]);
        tv_shoukuan_value.setTag(0);
        tv_chuku_value.setTag(0);
        reset(tv_date_start, tv_date_end);
    }

    /**
     * 判断日期是否符合要求
     */
    private boolean checkData() {
        // Both dates are parsed to numbers and compared; a start after the end shows a limit
        // dialog and blocks the search, while the same day for both passes.
        String dateTimeStrStart = tv_date_start.getText().toString();
        String dateTimeStrEnd = tv_date_end.getText().toString();
        long resultNumStart = DateTimeUtils.timeFormatFromLong(dateTimeStrStart, "yyyy-MM-dd");
        long resultNumEnd = DateTimeUtils.timeFormatFromLong(dateTimeStrEnd, "yyyy-MM-dd");
        if (resultNumStart > resultNumEnd) {
            Utils.showDialog(PAJinHuoSearchActivity.this,
                    null, getResources().getString(R.string.ce_date_xianzhi),
                    getResources().getString(R.string.ce_ok_btn), null, null);
            return false;
        }
        return true;
    }
    
    /**
     * 查询数据准备、界面传值封装
     * @return
     */
    private PurchaseSearchInfo getPurchaseSearchInfo(){
        // Any exception inside the block is swallowed, so the object is returned with only the
        // fields set before the failure.
        PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
        try{
            // The supplier number comes from the tag set in onActivityResult; with no supplier
            // chosen an empty string is sent.
            if (tv_zgongyingshang_value.getTag() != null) {//供应商号
                purchaseSearchInfo.setCustomer_no(tv_zgongyingshang_value.getTag().toString());
            }else {
                purchaseSearchInfo.setCustomer_no("");
            }
            //开始日期
            purchaseSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tv_date_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
            //结束日期
            purchaseSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tv_date_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
            //进货订单号
            purchaseSearchInfo.setBillno(et_xiaoshouding.getText().toString());
            //是否已入库
            purchaseSearchInfo.setInventory_status(getIsDeliver(tv_chuku_value.getText().toString()));
            //是否已付款
            purchaseSearchInfo.setPayment_status(getIsReceipt(tv_shoukuan_value.getText().toString()));
            // Fixed at "-1" here; the result screen replaces it with an empty string when it runs
            // in pay mode.
            purchaseSearchInfo.setValidation_status("-1");
        }catch(Exception e){
        }
        return purchaseSearchInfo;
    }
    
    /**
     * 获取是否已入库
     * @param deliver
     * @return
     */
    private String getIsDeliver(String deliver){
        // Maps the shown stock-in text to a code by equality with array entries: index 1 gives Y,
        // index 2 gives N, and the default index 0, empty text or any other text gives an empty
        // string.
        String is_deliver = "";
        if (StringUtils.isNotEmpty(deliver)) {
            
            if (deliver.equals(rukuTxtArr[1])) {//已入库
                is_deliver = "Y";
            }else if (deliver.equals(rukuTxtArr[2])) {//未入库
                is_deliver = "N";
            }
        }
        return is_deliver;
    }
    
    /**
     * 获取是否已付款
     * @param receipt
     * @return
     */
    private String getIsReceipt(String receipt){
        // Same matching for payment: index 1 gives Y, 2 gives P, 3 gives N, and index 0 or
        // anything else gives an empty string.
        String IsReceipt = "";
        if (StringUtils.isNotEmpty(receipt)) {
            if (receipt.equals(fukuantArr[1])) {//已付款
                IsReceipt = "Y";
            }else if (receipt.equals(fukuantArr[2])) {//部分付款
                IsReceipt = "P";
            }else if (receipt.equals(fukuantArr[3])) {//未付款
                IsReceipt = "N";
            }
        }
        return IsReceipt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes replies by request code: GONGYINGSHANG_CODE from the supplier picker and 13 from
        // the scanner.
        switch (requestCode) {
            case GONGYINGSHANG_CODE: {//供应商选择返回结果
                if (resultCode == RESULT_OK) {
                    // 点击完成
                    if (data == null) {
                        // A result without data leaves the form as it is.
                        return;
                    }
                    Bundle mBundle = data.getExtras();
                    // The name is only shown; the number kept in the tag is what
                    // getPurchaseSearchInfo sends as the supplier number.
                    tv_zgongyingshang_value.setText(mBundle.getString("supplierName"));
                    tv_zgongyingshang_value.setTag(mBundle.getString("supplierNO"));
                }
                break;
            }
            case 13: {//扫描界面返回结果
                if (resultCode == RESULT_OK) {
                    // 点击完成
                    if (data == null) {
                        return;
                    }
                    Bundle mBundle = data.getExtras();
                    et_xiaoshouding.setText(mBundle.getString("result"));
                }
                break;
            }
            default:
                break;
        }
    }
    
}
