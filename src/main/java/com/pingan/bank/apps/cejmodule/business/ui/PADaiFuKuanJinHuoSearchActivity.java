/*
 * Collects the filters for a purchase-order query and opens the purchase search result screen with
 * them. The filters are an order number (typed or filled from a QR scan), a supplier picked on
 * another screen, a date range, and two status pickers. onClick sends each tap to a picker, date
 * dialog or child screen. onActivityResult writes the values those screens return into the views.
 * The views' text and tags are the only state, and getPurchaseSearchInfo reads them back when the
 * query runs. The reset title button restores them to their starting values.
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

public class PADaiFuKuanJinHuoSearchActivity extends PABaseActivity implements View.OnClickListener {
	private EditText et_xiaoshouding;//单号
	private TextView tv_gongyingshang,tv_zgongyingshang_value,tv_chuku_value,tv_chuku,tv_shoukuan_value,is_shoukuan;
	/**
	 * Display labels for the two status pickers; only entries 1 and 2 are turned into status codes
	 * by getIsDeliver and getIsReceipt, so any other text, including entry 0, falls back to the
	 * unfiltered value.
	 */
	private String[] rukuTxtArr,fukuantArr;
	private TextView tv_date_start,tv_date_end;
	/**
	 * Request code for the supplier picker; the QR scan uses the literal 13, so onActivityResult
	 * can tell the two results apart only while these differ.
	 */
	public static final int GONGYINGSHANG_CODE = 1;
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);//setContentView之前调用此方法
		setRightTitle(getResources().getString(R.string.ce_reset));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_jinhuo_result));
		setCustomContentView(R.layout.ce_ui_dinghuo_search);
		
		initViews();
	}
	
	private void initViews() {
		rukuTxtArr = getResources().getStringArray(R.array.ce_ruku_array);//已入库
		fukuantArr = getResources().getStringArray(R.array.ce_daifukuan_array);//是否已付款
		
		is_shoukuan = (TextView) findViewById(R.id.is_shoukuan);
		tv_chuku = (TextView) findViewById(R.id.tv_chuku);
		tv_chuku.setText("是否已入库:");
		is_shoukuan.setText("是否已付款:");
		tv_date_start = (TextView) findViewById(R.id.tv_dinghuo_date_Start);
		tv_date_end = (TextView) findViewById(R.id.tv_dinghuo_date_end);
		tv_gongyingshang = (TextView) findViewById(R.id.tv_gongyingshang);
		tv_gongyingshang.setText(getString(R.string.ce_input_supplier));//输入供应商
		tv_zgongyingshang_value = (TextView) findViewById(R.id.tv_zgongyingshang_value);
		et_xiaoshouding = (EditText) findViewById(R.id.et_xiaoshouding);
		et_xiaoshouding.setHint("请输入进货订单号");
		tv_gongyingshang.setText(getResources().getString(R.string.ce_input_supplier));//输入供应商
		tv_shoukuan_value = (TextView) findViewById(R.id.tv_shoukuan_value);
		tv_chuku_value = (TextView) findViewById(R.id.tv_chuku_value);
		// Each status picker starts on entry 0, and its tag holds the selected index as an
		// Integer; onClick unboxes that tag for the dialog, so it must never be left null.
		tv_shoukuan_value.setText(fukuantArr[0]);
		tv_chuku_value.setText(rukuTxtArr[0]);
		tv_shoukuan_value.setTag(0);
		tv_chuku_value.setTag(0);
		// The query path parses both date texts with the pattern yyyy-MM-dd, so whatever is
		// written here must follow that pattern.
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
		findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_layout_search://二维码扫描
			Intent i = new Intent(this, CaptureActivity.class);
			// The scanned text comes back under the extra "result" and becomes the order number.
			startActivityForResult(i, 13);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		case R.id.start_chayibi_layout://开始时间
			Utils.showDatePickerDialog(this,new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					// mDateFormat must produce yyyy-MM-dd text, because checkData and
					// getPurchaseSearchInfo parse these views with that pattern.
					tv_date_start.setText(mDateFormat.format(calendar.getTime()));
				}
			},0);
			break;
		case R.id.end_chayibi_layout://结束时间
			Utils.showDatePickerDialog(this,new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					tv_date_end.setText(mDateFormat.format(calendar.getTime()));
				}
			},0);
			break;
		case R.id.re_layout_gongyingshang://供应商
			Intent intent = new Intent(this, PAGongYingShangActivity.class);
        	startActivityForResult(intent,GONGYINGSHANG_CODE);
        	overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		case R.id.layout_shoukuan://是否付款
			// The current index is passed as the preselected choice; the dialog receives the value
			// view and the label array.
			int ycnIndex = (Integer)tv_shoukuan_value.getTag();
			Utils.showSingleChoiceItemsDialog(this, ycnIndex, tv_shoukuan_value,fukuantArr);
			break;
		case R.id.layout_chuku://是否入库
			int jhIndex = (Integer)tv_chuku_value.getTag();
			Utils.showSingleChoiceItemsDialog(this, jhIndex, tv_chuku_value,rukuTxtArr);
			break;
		case R.id.ll_reset_btn_container://查询
			// An invalid date range stops here with a dialog; otherwise the filters are serialized
			// under "purchaseSearchInfo" for the result screen.
			if(checkData()){
				Intent intentw = new Intent(this, PAJinHuoSearchResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("purchaseSearchInfo", getPurchaseSearchInfo());
				intentw.putExtras(bundle);
				startActivity(intentw);
				overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			}
			
			break;
		default:
			break;
		}
	}
	//清除数据
	@Override
	protected void onRightTitleClick() {
		et_xiaoshouding.setText("");
		tv_zgongyingshang_value.setText("");
		// Clearing the tag is what drops the supplier filter, since getPurchaseSearchInfo sends an
		// empty customer number when the tag is null.
		tv_zgongyingshang_value.setTag(null);
		tv_shoukuan_value.setText(fukuantArr[0]);
		tv_chuku_value.setText(rukuTxtArr[0]);
		tv_shoukuan_value.setTag(0);
		tv_chuku_value.setTag(0);
		reset(tv_date_start, tv_date_end);
	}
	//校验时间
	private boolean checkData() {
		boolean isValidate = true;
		String startDate = tv_date_start.getText().toString();
		String endDate = tv_date_end.getText().toString();
		// Only a start strictly after the end is rejected; equal start and end dates pass and
		// query a single day.
		if(DateTimeUtils.timeFormatFromLong(startDate, "yyyy-MM-dd") > DateTimeUtils.timeFormatFromLong(endDate, "yyyy-MM-dd")){
			isValidate = false;
			Utils.showDialog(
					this,
					null,
					getResources().getString(R.string.ce_date_xianzhi),
					getResources().getString(R.string.ce_ok_btn),
					null, null);
		}
		
		return isValidate;
	}
	
//	传参
	private PurchaseSearchInfo getPurchaseSearchInfo() {
		PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
		// If any step throws, the fields set so far stay set, later ones stay unset, and the
		// object is still returned.
		try {
			// The supplier number kept in the tag is sent, not the displayed supplier name.
			purchaseSearchInfo.setCustomer_no(tv_zgongyingshang_value.getTag() !=null?tv_zgongyingshang_value.getTag().toString():"");//供应商
			// Both dates are reformatted from yyyy-MM-dd to yyyyMMdd for the request.
			purchaseSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tv_date_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));//最小账期
			purchaseSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tv_date_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));//最大账期
			purchaseSearchInfo.setBillno(et_xiaoshouding.getText().toString());//进货订单号
			// These two values are fixed for every query from this screen and do not depend on
			// user input.
			purchaseSearchInfo.setAllpayment("Y");
			
			purchaseSearchInfo.setInventory_status(getIsDeliver(tv_chuku_value.getText().toString()));
			purchaseSearchInfo.setPayment_status(getIsReceipt(tv_shoukuan_value.getText().toString()));
			
			purchaseSearchInfo.setValidation_status("-1");
			
		} catch (Exception e) {
		}
		
		return purchaseSearchInfo;
	}
	
//	进货单状态
	private String getIsDeliver(String deliver){
		// Maps the picker label back to a code: label 1 gives "Y", label 2 gives "N", and anything
		// else, including label 0 or empty text, gives "" (no inbound filter).
		String is_deliver="";
		if(StringUtils.isNotEmpty(deliver)){
			if(deliver.equals(rukuTxtArr[1])){
				is_deliver="Y";
			}else if(deliver.equals(rukuTxtArr[2])){
				is_deliver="N";
			}
		}
		return is_deliver;
	}
//	付款状态
	private String getIsReceipt(String receipt){
		// Defaults to "P,N", both payment codes, so label 0 or empty text searches both; label 1
		// narrows to "P" and label 2 to "N".
		String IsReceipt="P,N";
		if(StringUtils.isNotEmpty(receipt)){
			if(receipt.equals(fukuantArr[1])){
				IsReceipt="P";
			}else if(receipt.equals(fukuantArr[2])){
				IsReceipt="N";
			}
		}

		return IsReceipt;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case GONGYINGSHANG_CODE://供应商
			if(resultCode == RESULT_OK && data !=null){
				Bundle bundle = data.getExtras();
				// The supplier name is shown to the user, while the supplier number goes into the
				// tag that the query reads.
				tv_zgongyingshang_value.setText(bundle.getString("supplierName"));
				tv_zgongyingshang_value.setTag(bundle.getString("supplierNO"));
			}
			break;
		case 13://二维码扫描
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				et_xiaoshouding.setText(bundle.getString("result"));
			}
			break;
		default:
			break;
		}
	}
}
