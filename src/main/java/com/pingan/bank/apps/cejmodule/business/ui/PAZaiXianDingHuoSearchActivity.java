/*
 * Collects the filters for an online order query and starts the result screen with them. The views
 * are wired on the first onResume. Each filter keeps its value on a view: the supplier number as
 * the supplier view's tag, and the status index as the status view's tag. Pickers return through
 * onActivityResult. The supplier picker uses request 1 and the scanner uses request 13; each fills
 * its field from the returned extras. On confirm, checkData must pass before getPurchaseSearchInfo
 * packs the fields into a serializable PurchaseSearchInfo for
 * PAZaiXianDingHuoSearchResultActivity.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.google.zxing.client.android.CaptureActivity;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.Calendar;

/**
 * 在线订货查询条件界面
 * 
 */
public class PAZaiXianDingHuoSearchActivity extends PABaseActivity implements View.OnClickListener {

	private TextView tvBeginDate;
	private TextView tvEndDate;
	private RelativeLayout rlBdate;
	private RelativeLayout rlEdate;
	private RelativeLayout rlSp;
	private EditText et_xiaoshouding;
	private TextView tv_zgongyingshang_value;
	private TextView tv_sp;
	private TextView tv_shoukuan_value;
	private TextView is_shoukuan;
	/**
	 * Labels for the status picker, loaded in initViews. Index 0 is the default and means no
	 * status filter. Indexes 1 to 5 map to interface codes in getIsReceipt.
	 */
	private String[] statusArr;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(this.getResources().getString(R.string.ce_reset));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(this.getResources().getString(R.string.ce_dinghuo_search));
		setCustomContentView(R.layout.ce_ui_dinghuo_search);

	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs only on the first resume; returning from the supplier picker or the scanner keeps
		// the chosen dates and status.
		if (statusArr == null) {
			initViews();
		}
	}

	private void initViews() {
		// Setting statusArr here also makes it non-null, and that stops onResume from wiring the
		// views again.
		statusArr = getResources().getStringArray(R.array.ce_status_array);
		tv_shoukuan_value = (TextView) findViewById(R.id.tv_shoukuan_value);
		is_shoukuan = (TextView) findViewById(R.id.is_shoukuan);
		is_shoukuan.setText("状态:");
		
		/**开始日期*/
		rlBdate = (RelativeLayout) findViewById(R.id.start_chayibi_layout);
		rlBdate.setOnClickListener(this);
		/**结束日期*/
		rlEdate = (RelativeLayout) findViewById(R.id.end_chayibi_layout);
		rlEdate.setOnClickListener(this);
		/**选择商品*/
		rlSp = (RelativeLayout)findViewById(R.id.re_layout_goods);
		rlSp.setOnClickListener(this);
	    
		tvBeginDate= (TextView)findViewById(R.id.tv_dinghuo_date_Start);
		tvEndDate= (TextView)findViewById(R.id.tv_dinghuo_date_end);
		tv_zgongyingshang_value = (TextView)findViewById(R.id.tv_zgongyingshang_value);
		tv_sp =  (TextView)findViewById(R.id.et_shangping);
		et_xiaoshouding = (EditText) findViewById(R.id.et_xiaoshouding);
		et_xiaoshouding.setHint("请输入订货订单号");
		// onRightTitleClick makes the same call, so the first display and a reset start from the
		// same dates.
		reset(tvBeginDate, tvEndDate);

		findViewById(R.id.re_layout_shoukuan).setVisibility(View.VISIBLE);
		findViewById(R.id.dinghuo_layout).setVisibility(View.GONE);
		findViewById(R.id.re_layout_gongyingshang).setOnClickListener(this);
		findViewById(R.id.layout_shoukuan).setOnClickListener(this);
		findViewById(R.id.re_layout_search).setOnClickListener(this);
		findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
		// The tag holds the selected index, and onClick reads it back as an Integer to preselect
		// the dialog. getIsReceipt reads the shown text instead, so the text and the tag must stay
		// in step.
		tv_shoukuan_value.setText(statusArr[0]);
		tv_shoukuan_value.setTag(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_layout_search:
			// 扫一扫
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 13 is matched in onActivityResult, which copies the scanned "result"
			// into the order number field.
			startActivityForResult(intent, 13);
			this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

			break;

		case R.id.start_chayibi_layout:// 开始日期
			Utils.showDatePickerDialog(PAZaiXianDingHuoSearchActivity.this, new OnDateChooseListener() {

				@Override
				public void onDateChoose(Calendar calendar) {

					// Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so
					// MONTH 2 and DATE 5 give "-3-5". checkData and getPurchaseSearchInfo parse
					// this text with the pattern "yyyy-MM-dd".
					tvBeginDate.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
							.append(calendar.get(Calendar.MONTH) + 1).append("-").append(calendar.get(Calendar.DATE)));
				}
			}, System.currentTimeMillis());

			break;
		case R.id.end_chayibi_layout:
			// 结束日期
			Utils.showDatePickerDialog(PAZaiXianDingHuoSearchActivity.this, new OnDateChooseListener() {

				@Override
				public void onDateChoose(Calendar calendar) {

					// Same format as the start date, so checkData compares like with like.
					tvEndDate.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
							.append(calendar.get(Calendar.MONTH) + 1).append("-").append(calendar.get(Calendar.DATE)));

				}
			}, System.currentTimeMillis());

			break;
		case R.id.re_layout_gongyingshang:// 选择供应商
			Intent suppIntent = new Intent(PAZaiXianDingHuoSearchActivity.this, PAGongYingShangActivity.class);
			// On RESULT_OK, request code 1 brings back supplierName for display and supplierNO as
			// the tag. getPurchaseSearchInfo sends that tag as customer_no.
			startActivityForResult(suppIntent, 1);
			this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.layout_shoukuan:
			// The tag is set to an Integer in initViews and onRightTitleClick before any click can
			// reach here, so the unboxing has a value.
			int index = (Integer) tv_shoukuan_value.getTag();
			Utils.showSingleChoiceItemsDialog(PAZaiXianDingHuoSearchActivity.this, index, tv_shoukuan_value, statusArr);
			break;

		case R.id.ll_reset_btn_container: // 确定
			// The result screen opens only if the date range is valid. Otherwise checkData has
			// already shown its dialog.
			if(checkData()){
				Intent intent2 = new Intent(PAZaiXianDingHuoSearchActivity.this, PAZaiXianDingHuoSearchResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("purchaseSearchInfo", getPurchaseSearchInfo());
				intent2.putExtras(bundle);
				startActivity(intent2);
				this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

			}
			
			break;

		default:
			break;
		}

	}

	private boolean checkData() {
		boolean isValidate = true;

		String startTime = tvBeginDate.getText().toString();
		String endTime = tvEndDate.getText().toString();
		// Both texts are turned into numbers with the same pattern. The query is rejected only
		// when the start is later than the end; equal dates pass.
		if (DateTimeUtils.timeFormatFromLong(startTime, "yyyy-MM-dd") 
				> DateTimeUtils.timeFormatFromLong(endTime, "yyyy-MM-dd")) {
			isValidate = false;
			Utils.showDialog(PAZaiXianDingHuoSearchActivity.this, null,
					this.getResources().getString(R.string.ce_date_xianzhi), this.getResources()
							.getString(R.string.ce_ok_btn), null, null);

		}

		return isValidate;
	}
	@Override
	protected void onRightTitleClick() {
		// Clears every filter back to its initial state. A null supplier tag makes
		// getPurchaseSearchInfo send an empty customer_no.
		et_xiaoshouding.setText("");
		tv_zgongyingshang_value.setText("");
		tv_zgongyingshang_value.setTag(null);
		tv_shoukuan_value.setText(statusArr[0]);
		tv_shoukuan_value.setTag(0);
		reset(tvBeginDate, tvEndDate);
	}

	/***
	 * 组装数据
	 * 
	 * @return
	 */
	private PurchaseSearchInfo getPurchaseSearchInfo() {
		// Both dates are reformatted from "yyyy-MM-dd" to "yyyyMMdd" for the interface. An
		// exception while filling is caught, and the object is returned with the fields set before
		// it.
		PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
		try {
			purchaseSearchInfo.setCustomer_no(tv_zgongyingshang_value.getTag() != null ? tv_zgongyingshang_value
					.getTag().toString() : "");
			purchaseSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tvBeginDate.getText().toString(),
					"yyyy-MM-dd", "yyyyMMdd"));
			purchaseSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tvEndDate.getText().toString(), "yyyy-MM-dd",
					"yyyyMMdd"));
			// An empty order number is sent as "" rather than left unset.
			purchaseSearchInfo.setBillno(StringUtils.isNotEmpty(et_xiaoshouding.getText().toString()) ? et_xiaoshouding
					.getText().toString() : "");
			// Inventory and payment status are always sent empty from this screen. Only the
			// validation status comes from the status picker.
			purchaseSearchInfo.setInventory_status("");
			purchaseSearchInfo.setPayment_status("");
			purchaseSearchInfo.setValidation_status(getIsReceipt(tv_shoukuan_value.getText().toString()));

		} catch (Exception e) {

		}
		return purchaseSearchInfo;
	}

	
	/**
	 * 由界面中的状态转成接口中的状态
	 * @param receipt
	 * @return
	 */
	private String getIsReceipt(String receipt) {

		// Maps the shown label to a one-letter code by its position in statusArr. The default
		// label at index 0, or any label that matches none of them, gives "", meaning no status
		// filter.
		String IsReceipt = "";
			if (StringUtils.isNotEmpty(receipt)) {
				if (receipt.equals(statusArr[1])) {
					IsReceipt = "Y";
				} else if (receipt.equals(statusArr[2])) {
					IsReceipt = "G";
				} else if (receipt.equals(statusArr[3])) {
					IsReceipt = "N";
				} else if (receipt.equals(statusArr[4])) {
					IsReceipt = "P";
				}  else if (receipt.equals(statusArr[5])) {
					IsReceipt = "L";
				} 
			}
		return IsReceipt;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code matches the startActivityForResult call that launched the picker.
		// Results other than RESULT_OK leave the fields unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
			//supplierNO、supplierName
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String supplierName = bundle.getString("supplierName");
						tv_zgongyingshang_value.setText(supplierName);
						tv_zgongyingshang_value.setTag(bundle.getString("supplierNO"));
					}
				}
			}
			break;
		case 11:
			if (resultCode == Activity.RESULT_OK) {			
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The goods name from the returned extras is shown in the goods field.
						// getPurchaseSearchInfo does not read this field.
						String supplierName = bundle.getString(Constants.GOODS_NAME);						
						tv_sp.setText(supplierName);
					}
				}
			}
			break;
			
		case 13:
			if (resultCode == Activity.RESULT_OK) {
				// 处理扫描结果（在界面上显示）
				if (data != null) {
					Bundle bundle = data.getExtras();
					// The scanned text replaces whatever order number was typed, so the scan
					// becomes the billno filter.
					et_xiaoshouding.setText(bundle.getString("result"));
				}
			}
			break;

		default:
			break;
		}

	}
}
