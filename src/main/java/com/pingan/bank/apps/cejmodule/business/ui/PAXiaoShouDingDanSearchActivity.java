/*
 * Collects sales-order search criteria: an order number (typed or scanned), a customer, a start
 * and end date, and a delivery and receipt status. It then starts the result screen with them
 * packed into a SaleSearchInfo. Choices made in other screens come back through onActivityResult,
 * keyed by request code (0 customer, 11 goods, 13 scan), and are kept in view text and tags. The
 * two status views hold their chosen index in their tag, and getSaleSearchInfo turns their display
 * text back into request codes. The search only starts once checkData accepts the date order, and
 * the title reset button restores the defaults that initViews sets.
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
 * 销售订单查询Activity
 */
public class PAXiaoShouDingDanSearchActivity extends PABaseActivity implements View.OnClickListener{

	/**
	 * Filled either by typing or by the barcode scan result under request code 13.
	 */
	private EditText et_xiaoshouding;
	/**
	 * tv_customer shows the chosen customer name and keeps the customer number in its tag;
	 * et_shangping gets the goods name and number back from the goods picker (request code 11).
	 */
	private TextView tv_date_start, tv_date_end, tv_shoukuan_value, tv_chuku_value, tv_gongyingshang, tv_customer, et_shangping;			// 日期,收款,出库
	/**
	 * Status display texts: entry 0 is the default shown on open and after reset. getIsDeliver
	 * reads entries 1–2 and getIsReceipt reads entries 1–3, so shorter arrays would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] chukuTxtArr, shoukuantArr;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(getResources().getString(R.string.ce_reset));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_xiaoshoudingdan_search));
		setCustomContentView(R.layout.ce_ui_dinghuo_search);
		initViews();
	}
	
	/**
	 * find several views
	 */
	private void initViews() {
		//中文出库状态数组初始化
		chukuTxtArr = getResources().getStringArray(R.array.ce_chuku_array);
		//中文收款状态数组初始化
		shoukuantArr = getResources().getStringArray(R.array.ce_shoukuan_array);
		//日期
		tv_date_start = (TextView) findViewById(R.id.tv_dinghuo_date_Start);
		tv_date_end = (TextView) findViewById(R.id.tv_dinghuo_date_end);
		//销售订单单号
		et_xiaoshouding = (EditText) findViewById(R.id.et_xiaoshouding);
		//供应商
		tv_gongyingshang = (TextView) findViewById(R.id.tv_gongyingshang);
		//供应商值
		tv_customer = (TextView) findViewById(R.id.tv_zgongyingshang_value);
		//销售单号
		et_xiaoshouding.setHint(getResources().getString(R.string.ce_input_xiaoshou_dingdan));
		//供应商
		tv_gongyingshang.setText(getResources().getString(R.string.ce_input_customer));
		tv_shoukuan_value = (TextView) findViewById(R.id.tv_shoukuan_value);
		tv_chuku_value = (TextView) findViewById(R.id.tv_chuku_value);
		et_shangping = (TextView) findViewById(R.id.et_shangping);
		//默认值设置
		tv_shoukuan_value.setText(shoukuantArr[0]);
		tv_chuku_value.setText(chukuTxtArr[0]);
		// The tags must hold an Integer, because onClick unboxes them with an (Integer) cast and a
		// null tag there would throw NullPointerException.
		tv_shoukuan_value.setTag(0);
		tv_chuku_value.setTag(0);
		//出库状态
		findViewById(R.id.re_layout_chuku).setVisibility(View.VISIBLE);
		//收款状态
		findViewById(R.id.re_layout_shoukuan).setVisibility(View.VISIBLE);
		//开始时间
		findViewById(R.id.start_chayibi_layout).setOnClickListener(this);
		//结束时间
		findViewById(R.id.end_chayibi_layout).setOnClickListener(this);
		//供应商列表
		findViewById(R.id.re_layout_gongyingshang).setOnClickListener(this);
		//出库状态
		findViewById(R.id.layout_chuku).setOnClickListener(this);
		//收款状态
		findViewById(R.id.layout_shoukuan).setOnClickListener(this);
		//扫描
		findViewById(R.id.re_layout_search).setOnClickListener(this);
		//查询
		findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
		//日期设置
		reset(tv_date_start, tv_date_end);
		findViewById(R.id.dinghuo_layout).setVisibility(View.GONE);		}

	public void onClick(View v) {
		switch (v.getId()) {
			// 扫描二维码
			case R.id.re_layout_search:
				Intent intent = new Intent(PAXiaoShouDingDanSearchActivity.this, CaptureActivity.class);
				// Request code 13 matches the scan branch in onActivityResult, which reads the
				// "result" extra into the order-number field.
				startActivityForResult(intent, 13);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				break;
			// 选择开始日期
			case R.id.start_chayibi_layout:
				// The picked date is written with mDateFormat. checkData and getSaleSearchInfo
				// parse this text as yyyy-MM-dd, so the two formats must agree.
				Utils.showDatePickerDialog(PAXiaoShouDingDanSearchActivity.this, new OnDateChooseListener() {
					public void onDateChoose(Calendar calendar) {
						tv_date_start.setText(mDateFormat.format(calendar.getTime()));
					}
				}, 0);
				break;
			// 选择结束日期
			case R.id.end_chayibi_layout:
				Utils.showDatePickerDialog(PAXiaoShouDingDanSearchActivity.this, new OnDateChooseListener() {
					public void onDateChoose(Calendar calendar) {
						tv_date_end.setText(mDateFormat.format(calendar.getTime()));
					}
				}, 0);
				break;
			//选择供应商
			case R.id.re_layout_gongyingshang:
				Intent intent3 = new Intent(PAXiaoShouDingDanSearchActivity.this, PACustomerListActivity.class);
				// Request code 0 matches the branch that stores the customer name as text and the
				// customer number as tag.
				startActivityForResult(intent3, 0);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				break;
			//选择商品
			case R.id.re_layout_goods:
				Intent intent4 = new Intent(PAXiaoShouDingDanSearchActivity.this, PAGoodsChooseActivity.class);
				// Request code 11 matches the branch that fills et_shangping.
				startActivityForResult(intent4, 11);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				break;
			//选择收款状态
			case R.id.layout_shoukuan:
				// The current tag index is passed so the dialog can preselect it; the dialog is
				// given the view and the array so it can update them.
				int indixShoukuan =(Integer) tv_shoukuan_value.getTag();
				Utils.showSingleChoiceItemsDialog(PAXiaoShouDingDanSearchActivity.this, indixShoukuan, tv_shoukuan_value, shoukuantArr);
				break;
			//选择出库状态
			case R.id.layout_chuku:
				int indixChuku =(Integer) tv_chuku_value.getTag();
				Utils.showSingleChoiceItemsDialog(PAXiaoShouDingDanSearchActivity.this, indixChuku, tv_chuku_value, chukuTxtArr);
				break;
				//查询
			case R.id.ll_reset_btn_container:
				// The result screen is opened only when checkData passes; otherwise checkData has
				// already shown its warning dialog.
				if (checkData()) {
					Intent intentSearch = new Intent(PAXiaoShouDingDanSearchActivity.this, PAXiaoShouDingDanSearchResultActivity.class);
					Bundle bundle = new Bundle();			//单号、客户编号、出库状态、收款状态、开始日期、结束日期
					// "saleSearchInfo" is the extra key the result activity reads its criteria
					// from.
					bundle.putSerializable("saleSearchInfo", getSaleSearchInfo());
					intentSearch.putExtras(bundle);
					startActivity(intentSearch);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 右上角重置按钮点击响应事件
	 */
	@Override
	protected void onRightTitleClick() {
		et_xiaoshouding.setText("");
		// The customer label and tag are both cleared here. getSaleSearchInfo reads the customer number
		// from the tag.
		tv_customer.setText("");
		tv_customer.setTag(null);
		// Restores the same defaults as initViews, text and index tag together, so the onClick
		// casts stay valid.
		tv_shoukuan_value.setText(shoukuantArr[0]);
		tv_chuku_value.setText(chukuTxtArr[0]);
		tv_shoukuan_value.setTag(0);
		tv_chuku_value.setTag(0);
		reset(tv_date_start, tv_date_end);
	}
	
	/**
	 * 检查开始日期是否晚于结束日期
	 * @return
	 */
	private boolean checkData() {
		String beginDate =tv_date_start.getText().toString();
		String endDate = tv_date_end.getText().toString();
		boolean isValidate = true;
		// Both texts are parsed as yyyy-MM-dd and compared as numbers. Only a start strictly later
		// than the end is rejected, so a same-day range passes.
		if (DateTimeUtils.timeFormatFromLong(beginDate, "yyyy-MM-dd") > DateTimeUtils.timeFormatFromLong(endDate, "yyyy-MM-dd")) {
			isValidate = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_date_xianzhi), getResources().getString(R.string.ce_ok_btn), null, null);
		}
		return isValidate;
	};
	
	/**
	 * 创建查询入参
	 * 
	 * @return
	 */
	private SaleSearchInfo getSaleSearchInfo() {
		SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
		try {
			// A null tag, as after reset or before any customer is chosen, sends an empty customer
			// number.
			saleSearchInfo.setCustomer_no(tv_customer.getTag() != null ? tv_customer.getTag().toString() : "");
			// Converts the displayed yyyy-MM-dd text into the yyyyMMdd form placed in the request.
			saleSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tv_date_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
			saleSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tv_date_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
			saleSearchInfo.setOrder_no(et_xiaoshouding.getText().toString());
			// Statuses are mapped from the displayed text, not from the tag index.
			saleSearchInfo.setIs_deliver(getIsDeliver(tv_chuku_value.getText().toString()));
			saleSearchInfo.setIs_receipt(getIsReceipt(tv_shoukuan_value.getText().toString()));
		} catch (Exception e) {
			
		}
		// If any step in the try throws, the object is returned with only the fields set before
		// that step.
		return saleSearchInfo;
	}

	/**
	 * Delivery mapping: text equal to entry 1 gives "Y", entry 2 gives "N", and anything else,
	 * including the default entry 0, gives "".
	 */
	private String getIsDeliver(String deliver) {
		String is_deliver = "";
		if (deliver.equals(chukuTxtArr[1])) {
			is_deliver = "Y";
		} else if (deliver.equals(chukuTxtArr[2])) {
			is_deliver = "N";
		}
		return is_deliver;
	}
			
	/**
	 * Receipt mapping: entry 1 gives "0", entry 2 gives "1", entry 3 gives "2", and anything else,
	 * including the default entry 0, gives "".
	 */
	private String getIsReceipt(String receipt) {
		String IsReceipt = "";
		if (receipt.equals(shoukuantArr[1])) {
			IsReceipt = "0";
		} else if (receipt.equals(shoukuantArr[2])) {
			IsReceipt = "1";
		} else if (receipt.equals(shoukuantArr[3])) {
			IsReceipt = "2";
		}
		return IsReceipt;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					// Values from the customer list are read with the Constants keys; the number
					// goes into the tag for getSaleSearchInfo.
					tv_customer.setText(bundle.getString(Constants.CUSTOMER_NAME));
					tv_customer.setTag(bundle.getString(Constants.CUSTOMER_NO));
				}
			}
			break;
		case 11:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					et_shangping.setText(bundle.getString(Constants.GOODS_NAME));
					et_shangping.setTag(bundle.getString(Constants.GOODS_NO));
				}
			}
			break;
			//扫描条形码
		case 13:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					// The scanner activity returns its decoded text under the "result" key.
					et_xiaoshouding.setText(bundle.getString("result"));
				}
			}
			break;
		}
	}
}
