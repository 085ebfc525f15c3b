/*
 * A search form for orders that are awaiting payment. The user picks a start and end date, a
 * supplier, a status and a payment choice, and types or scans an order number. The dates are
 * checked for order, and the criteria are packed into a PurchaseSearchInfo that is handed to
 * PADaiZaiXianDingHuoListActivity. Choice indexes live in view tags, and the supplier number lives
 * in the supplier label's tag. The supplier screen (request 1) and the scanner (request 13) write
 * their results back through onActivityResult. The right title restores every field to its
 * default.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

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

public class PADaiFuKuanZaiXianDingHuoSearchActivity extends PABaseActivity implements
		View.OnClickListener {

	private RelativeLayout rlBdate, rlEdate, rlSp;
	private EditText et_xiaoshouding;
	private TextView tvBeginDate, tvEndDate;
	private TextView is_pay, tv_zgongyingshang_value, tv_sp, tv_shoukuan_value;
	private TextView is_shoukuan, isPay_value;

	/**
	 * Options for the status chooser. Entry 0 is the default text, and the tag on
	 * tv_shoukuan_value holds the selected index.
	 */
	private String[] statusArr;

	/**
	 * Options for the payment chooser. getIsPayment compares against entries 1 and 2, so the array
	 * needs at least three items.
	 */
	private String[] payArr;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		// Although the right title is labelled reset, it is handled by onRightTitleClick, which
		// clears the form; the search itself is launched from ll_reset_btn_container.
		setRightTitle(getResources().getString(R.string.ce_reset));
		// 设置默认的返回按钮样式
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		// 设置标题
		setCustomTitle(getResources().getString(R.string.ce_dinghuo_search));
		this.setCustomContentView(R.layout.ce_ui_daifukuan_search);
		initViews();
	}

	private void initViews() {
		statusArr = getResources().getStringArray(R.array.ce_daistatus_array);
		payArr = getResources().getStringArray(R.array.ce_daipay_array);
		tv_shoukuan_value = (TextView) this.findViewById(R.id.tv_shoukuan_value);
		isPay_value = (TextView) this.findViewById(R.id.et_shangping_pay);

		is_shoukuan = (TextView) this.findViewById(R.id.is_shoukuan);
		is_pay = (TextView) this.findViewById(R.id.tv_shangping_pay);
		is_shoukuan.setText("状态:");
		is_pay.setText("待付款:");

		rlBdate = (RelativeLayout) findViewById(R.id.start_chayibi_layout);
		rlBdate.setOnClickListener(this);
		rlEdate = (RelativeLayout) findViewById(R.id.end_chayibi_layout);
		rlEdate.setOnClickListener(this);
		rlSp = (RelativeLayout) findViewById(R.id.re_layout_goods);
		rlSp.setOnClickListener(this);

		tvBeginDate = (TextView) this.findViewById(R.id.tv_dinghuo_date_Start);
		tvEndDate = (TextView) this.findViewById(R.id.tv_dinghuo_date_end);
		tv_zgongyingshang_value = (TextView) this.findViewById(R.id.tv_zgongyingshang_value);
		tv_sp = (TextView) this.findViewById(R.id.et_shangping);
		et_xiaoshouding = (EditText) this.findViewById(R.id.et_xiaoshouding);
		et_xiaoshouding.setHint("请输入订货订单号");

		reset(tvBeginDate, tvEndDate);

		findViewById(R.id.re_layout_shoukuan).setVisibility(View.VISIBLE);
		findViewById(R.id.dinghuo_layout_pay).setVisibility(View.VISIBLE);
		findViewById(R.id.dinghuo_layout).setVisibility(View.GONE);
		findViewById(R.id.re_layout_gongyingshang).setOnClickListener(this);
		findViewById(R.id.layout_shoukuan).setOnClickListener(this);
		findViewById(R.id.re_layout_search).setOnClickListener(this);
		findViewById(R.id.dinghuo_layout_pay).setOnClickListener(this);
		findViewById(R.id.ll_reset_btn_container).setOnClickListener(this);
		// Both tags must be Integers before any chooser click, because onClick unboxes them and a
		// null tag would throw.
		tv_shoukuan_value.setText(statusArr[0]);
		isPay_value.setText(payArr[0]);
		isPay_value.setTag(0);
		tv_shoukuan_value.setTag(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the barcode scanner with request code 13; the scanned text replaces the
		// order-number field in onActivityResult.
		case R.id.re_layout_search:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 13);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.start_chayibi_layout:
			// Calendar months are zero-based, hence the +1, and the parts are not zero-padded, so
			// month index 2 and day 5 appear as "-3-5". checkData later parses this text with the
			// "yyyy-MM-dd" pattern.
			Utils.showDatePickerDialog(this, new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					tvBeginDate.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
							.append((calendar.get(Calendar.MONTH) + 1)).append("-").append(calendar.get(Calendar.DATE)));
				}
			}, System.currentTimeMillis());
			break;
		case R.id.end_chayibi_layout:
			Utils.showDatePickerDialog(this, new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					tvEndDate.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
							.append((calendar.get(Calendar.MONTH) + 1)).append("-").append(calendar.get(Calendar.DATE)));
				}
			}, System.currentTimeMillis());
			break;
		case R.id.re_layout_gongyingshang:
			Intent intent1 = new Intent(this, PAGongYingShangActivity.class);
			startActivityForResult(intent1, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.layout_shoukuan: {
			// The tag holds the current selection index and is passed to the single-choice dialog
			// together with the label and the option array.
			int index = (Integer) tv_shoukuan_value.getTag();
			Utils.showSingleChoiceItemsDialog(this, index, tv_shoukuan_value, statusArr);
		}
			break;
		case R.id.dinghuo_layout_pay: {
			int payIndex = (Integer) isPay_value.getTag();
			Utils.showSingleChoiceItemsDialog(this, payIndex, isPay_value, payArr);
		}
			break;

		// This container runs the actual search. It only navigates when checkData passes, and it
		// sends the criteria under the key "purchaseSearchInfo".
		case R.id.ll_reset_btn_container:
			if (checkData()) {
				Intent intent5 = new Intent(this, PADaiZaiXianDingHuoListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("purchaseSearchInfo", getPurchaseSearchInfo());
				intent5.putExtras(bundle);				
				startActivity(intent5);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
			break;
		default:

			break;
		}

	}

	/**
	 * 校验数据
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Parses both date labels with "yyyy-MM-dd" and compares them as longs. A start after the
		// end shows a warning dialog and returns false, while equal dates pass.
		boolean isValidate = true;
		String startDate = tvBeginDate.getText().toString();
		String endDate = tvEndDate.getText().toString();
		if (DateTimeUtils.timeFormatFromLong(startDate, "yyyy-MM-dd") > DateTimeUtils.timeFormatFromLong(endDate,
				"yyyy-MM-dd")) {
			isValidate = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_date_xianzhi), getResources()
					.getString(R.string.ce_ok_btn), null, null);

		}
		return isValidate;
	}

	@Override
	protected void onRightTitleClick() {
		// Clearing the supplier tag matters as well as the text, because getPurchaseSearchInfo
		// reads the tag and sends an empty customer number when it is null.
		et_xiaoshouding.setText("");
		tv_zgongyingshang_value.setText("");
		tv_zgongyingshang_value.setTag(null);
		tv_shoukuan_value.setText(statusArr[0]);
		tv_shoukuan_value.setTag(0);
		isPay_value.setText(payArr[0]);
		isPay_value.setTag(0);
		reset(tvBeginDate, tvEndDate);
	}

	/**
	 * 获取查询条件信息
	 * 
	 * @return
	 */
	private PurchaseSearchInfo getPurchaseSearchInfo() {
		// Builds the request criteria from the on-screen values and converts the displayed dates
		// from "yyyy-MM-dd" to "yyyyMMdd".
		PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
		try {
			// 客户号
			purchaseSearchInfo.setCustomer_no(tv_zgongyingshang_value.getTag() != null ? tv_zgongyingshang_value
					.getTag().toString() : "");

			// 起始日期
			purchaseSearchInfo.setStart_date(DateTimeUtils.timeFormatFromLong(tvBeginDate.getText().toString(),
					"yyyy-MM-dd", "yyyyMMdd"));
			// 截止日期
			purchaseSearchInfo.setEnd_date(DateTimeUtils.timeFormatFromLong(tvEndDate.getText().toString(),
					"yyyy-MM-dd", "yyyyMMdd"));

			// 单号
			purchaseSearchInfo.setBillno(StringUtils.isNotEmpty(et_xiaoshouding.getText().toString()) ? et_xiaoshouding
					.getText().toString() : "");

			// The inventory status is fixed to empty and allpayment to "Y" for every search from
			// this screen.
			purchaseSearchInfo.setInventory_status("");

			purchaseSearchInfo.setAllpayment("Y");

			// 付款状态
			purchaseSearchInfo.setPayment_status(getIsPayment(isPay_value.getText().toString()));
			// 收货状态
			purchaseSearchInfo.setValidation_status(getIsReceipt(tv_shoukuan_value.getText().toString()));

		} catch (Exception e) {
		}
		return purchaseSearchInfo;
	}

	private String getIsReceipt(String receipt) {
		return "Y";
	}

	/**
	 * Maps the payment label to a status code. payArr[1] gives "P" and payArr[2] gives "N";
	 * payArr[0], empty text or anything else keeps the default "P,N". For example, choosing index
	 * 2 sends "N".
	 */
	private String getIsPayment(String payMent) {
		String isPayMent = "P,N";
		if (StringUtils.isNotEmpty(payMent)) {
			if (payMent.equals(payArr[1])) {
				isPayMent = "P";
			} else if (payMent.equals(payArr[2])) {
				isPayMent = "N";
			}
		}
		return isPayMent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the supplier chooser. Its name is shown, and its number is stored as the
		// tag for getPurchaseSearchInfo.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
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
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String supplierName = bundle.getString(Constants.GOODS_NAME);
						tv_sp.setText(supplierName);
					}
				}
			}
			break;

		// The scanner's "result" string becomes the order number.
		case 13:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					et_xiaoshouding.setText(bundle.getString("result"));
				}
			}
			break;

		}
	}

}
