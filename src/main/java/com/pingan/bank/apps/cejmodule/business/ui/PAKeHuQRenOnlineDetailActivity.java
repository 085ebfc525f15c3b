/*
 * Shows one customer order, looks it up by the bill id the launching intent passes, and lets the
 * user confirm it, reject it or call the customer. onCreateEqually reads the id and calls
 * initViews. initViews wires the views and the adapter, then starts the detail request. That
 * request fills the header views and stores the phone number and bill id that the buttons use
 * later. Confirming posts a second request, and its result dialog either opens the sale-order
 * screen or finishes this one with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.KeHuQRenOnlineDetailAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.Customerdetail;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerdetailPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseReject;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseRejectPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

public class PAKeHuQRenOnlineDetailActivity extends PANetBaseActivity implements View.OnClickListener {
	/**
	 * Set from the detail response but never read again in this class.
	 */
	private String customerName;
	/**
	 * Customer phone number from the detail response; it stays null until that request succeeds,
	 * so the call button shows a warning before then.
	 */
	private String mobile;

	/**
	 * Order id: first taken from the launching intent, then replaced by the id the detail response
	 * returns. Both the confirm request and the reject screen send this value.
	 */
	private String billid;
	private View headView;
	private EditText etBeizhu;
	private LinearLayout mTopBarLayout;
	private TextView tvZiliao;
	private TextView tvBeizhu;
	private RelativeLayout rlZiliao;
	/**
	 * Order number shown in the header; it starts as an empty string so the field is never null
	 * before the response arrives.
	 */
	private String bill_no = "";
	private LinearLayout ll_no_data;
	private LinearLayout linear_layout_detail;
	/**
	 * 电话
	 */
	private Button btn_call;
	private Button btn_cf_water;
	/**
	 * 确认
	 */
	private Button btn_mobile_payment;
	/**
	 * Progress dialog for the confirm request, kept apart from mDialog so each callback dismisses
	 * only its own dialog.
	 */
	private Dialog mProgressDialog;

	/* 订单基本信息 */
	private TextView tv_zd_oredr_no; // 订单编号
	private TextView tv_zd_serial_number; // 流水号
	private TextView tv_zd_quantity; // 数量
	private TextView tv_gys_value; // 客户
	private TextView tv_zd_jiner; // 金额
	private TextView tv_zd_order_date; // 订单日期
	private TextView tv_gys_name;

	private ListView listView;
	private ArrayList<Customerdetail> customerdetails = new ArrayList<Customerdetail>();;
	private KeHuQRenOnlineDetailAdapter adapter;
	/**
	 * Progress dialog for the detail request; it is nulled after dismissal so a later callback
	 * does not dismiss it twice.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_hehu_ren_detail_title));
		this.setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);
		// billid is read only when the extra exists, so a missing extra leaves it null and the
		// detail request is sent with a null id.
		if (getIntent().getSerializableExtra("billid") != null) {
			billid = getIntent().getStringExtra("billid");
		}
		// Views must be built after the content view is set, and initViews also starts the network
		// fetch, so billid has to be known first.
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		// The remark is read-only here; the field only displays the remark from the response.
		etBeizhu.setEnabled(false);
		listView = (ListView) findViewById(R.id.xinzaixian);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_detail_no_data);
		findViewById(R.id.linear_add).setVisibility(View.GONE);
		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);
		// The order summary lives in a list header so it scrolls together with the item rows; its
		// detail block stays hidden until the fetch succeeds.
		headView = getLayoutInflater().inflate(R.layout.ce_ui_xinzaixiandinghuo_item_head, null);
		headView.findViewById(R.id.re_layout0).setVisibility(View.VISIBLE);
		headView.findViewById(R.id.iv_zaixian_arrow).setVisibility(View.GONE);
		linear_layout_detail = (LinearLayout) headView.findViewById(R.id.linear_layout_detail);
		linear_layout_detail.setVisibility(View.GONE);
		findViewById(R.id.linear_online).setVisibility(View.VISIBLE);

		tv_zd_oredr_no = (TextView) headView.findViewById(R.id.tv_zd_oredr_no);
		tv_zd_serial_number = (TextView) headView.findViewById(R.id.tv_zd_serial_number);
		tv_zd_quantity = (TextView) headView.findViewById(R.id.tv_zd_quantity);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
		tv_zd_jiner = (TextView) headView.findViewById(R.id.tv_zd_jiner);
		tv_zd_order_date = (TextView) headView.findViewById(R.id.tv_zd_order_date);
		tv_gys_name = (TextView) headView.findViewById(R.id.tv_gys_name);
		tv_gys_name.setText("客户:");

		btn_mobile_payment = (Button) findViewById(R.id.btn_mobile_payment); // 确认
		btn_call = (Button) findViewById(R.id.btn_call); // 电话
		btn_cf_water = (Button) findViewById(R.id.btn_cf_water); // 拒绝
		btn_mobile_payment.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_cf_water.setOnClickListener(this);
		btn_cf_water.setVisibility(View.VISIBLE);
		findViewById(R.id.tt_linear).setVisibility(View.VISIBLE);
		btn_mobile_payment.setText("确认");
		btn_cf_water.setText("拒绝");
		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// The tag records which tab is active: "0" means the profile tab (the starting state), "1"
		// means the remark tab. onClick reads it to ignore taps on the tab that is already
		// selected.
		mTopBarLayout.setTag("0");
		/** 商品列表 */
		listView.addHeaderView(headView);
		// The adapter starts with an empty list, so only the header shows until data arrives.
		adapter = new KeHuQRenOnlineDetailAdapter(this, customerdetails);
		listView.setAdapter(adapter);
		getZaiPurchaseCustomerdetail(); // 获取数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mobile_payment:
			// Only the dialog's confirm button sends the confirmation; cancel does nothing.
			Utils.showDialog(PAKeHuQRenOnlineDetailActivity.this, null, "您是否确认本销售订单？", "确认", "返回",
					new OnCusDialogInterface() {
						@Override
						public void onConfirmClick() {
							sendReject();
						}

						@Override
						public void onCancelClick() {

						}
					});
			break;

		case R.id.btn_call:
			if (StringUtils.isNotEmpty(mobile)) {
				// ACTION_CALL dials at once rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			} else {
				Utils.showDialog(PAKeHuQRenOnlineDetailActivity.this, null, "未输入联系电话，不能拨打电话。", "确定", null, null);
			}
			break;
		case R.id.btn_cf_water:// 拒绝
			// Rejection is handed off to the reason screen with the order id as "id_no", and this
			// screen finishes, so the back button does not return here.
			Intent intent = new Intent(PAKeHuQRenOnlineDetailActivity.this, PAKeHuQRJJYuanYinActivity.class);
			intent.putExtra("id_no", billid);
			startActivity(intent);
			PAKeHuQRenOnlineDetailActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			this.finish();
			break;
		case R.id.ziliao:
			// Switches to the profile tab only if the remark tab is showing: the colours swap, the
			// profile layout shows and the remark field hides.
			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");
			}
			break;
		case R.id.beizhu:
			// Mirror of the profile branch; it acts only when the tag is "0" and leaves the tag at
			// "1".
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据billid获取订购单信息
	 */
	private void getZaiPurchaseCustomerdetail() {
		try {
			// The dialog is shown before the post, and each callback dismisses it and clears the
			// field.
			mDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/purchase/customerdetail",
					RequestParamsHelper.getPurchasCustomerdetailParams(billid),
					new CustomHttpResponseHandler<CustomerdetailPayload>(CustomerdetailPayload.class, this) {

						@Override
						protected void onSuccess(String status, CustomerdetailPayload response) {
							// On success the empty-state view hides and the header detail block
							// becomes visible, even when the response is null.
							ll_no_data.setVisibility(View.GONE);
							linear_layout_detail.setVisibility(View.VISIBLE);
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							if (response != null) {/* 订单基本信息的设置 */
								String date = response.getDate();
								if (StringUtils.isNotEmpty(date)) {
									// Rewrites the yyyyMMdd date from the server as yyyy-MM-dd. An
									// empty date is kept as it is rather than formatted.
									date = DateTimeUtils.timeFormatFromLong(date, "yyyyMMdd", "yyyy-MM-dd");
								}
								customerName = response.getCustomer_name();
								mobile = response.getMobile();
								bill_no = response.getBill_no();
								// This overwrites the id passed in the intent, so any later
								// confirm or reject uses the server's value.
								billid = response.getBillid();
								// 订单基本信息赋值
								tv_gys_value.setText(response.getCustomer_name());
								tv_zd_order_date.setText(date);
								tv_zd_oredr_no.setText(bill_no);
								tv_zd_serial_number.setText(response.getXt_billno());
								tv_zd_quantity.setText(response.getTotal_qty());
								etBeizhu.setText(response.getRemark());
								tv_zd_jiner.setText("¥ "
										+ StringUtils.getStringformatMoney(response.getTotal_amount(), true));
								tv_zd_jiner.setTextColor(getResources().getColor(R.color.ce_text_orange));
								// Rows are replaced only when the list is non-empty. An empty list
								// leaves the adapter on its initial empty data.
								if (response.getList().size() > 0) {
									adapter.setData(response.getList());
								}
							}
						}

						@Override
						public void onError(String status, String msg) {
							// On failure the empty-state view shows and the server message appears
							// in a dialog.
							ll_no_data.setVisibility(View.VISIBLE);
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(PAKeHuQRenOnlineDetailActivity.this, null, msg, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认订货单
	 */
	private void sendReject() {
		// Posts to the reject endpoint with func_type "Y". This runs only from the confirm dialog,
		// so it is the confirmation call.
		PurchaseRejectPayload rejectPayload = new PurchaseRejectPayload();
		rejectPayload.setId_no(billid);
		rejectPayload.setFunc_type("Y");
		mProgressDialog = Utils.showProgressDialog(PAKeHuQRenOnlineDetailActivity.this);
		LogTool.d("jsh",
				"URLConstant.PURCHASE_REJECT:https://api.bank.example/loanbankapp/router.doapi/purchase/reject");
		mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/purchase/reject",
				RequestParamsHelper.getPurchaseRejectParams(rejectPayload),
				new CustomHttpResponseHandler<PurchaseReject>(PurchaseReject.class, this) {
					@Override
					protected void onSuccess(String status, final PurchaseReject response) {
						super.onSuccess(status, response);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						// After success the user chooses either to open the resulting sale order
						// or to go back.
						Utils.showDialog(PAKeHuQRenOnlineDetailActivity.this, null, "确认成功！", "查看订单", "返回",
								new OnCusDialogInterface() {

									@Override
									public void onConfirmClick() {
										// Navigation needs the response because the sale id comes
										// from it; with a null response the confirm button does
										// nothing.
										if (response != null) {
											Intent intent = new Intent(PAKeHuQRenOnlineDetailActivity.this,
													PAXiaoShouDingDanDetailActivity.class);
											LogTool.d("wh", "Sale_id：" + response.getSale_id() + ";billid" + billid);
											// The sale id is passed under the key "billno", and
											// this screen stays open beneath the new one.
											intent.putExtra("billno", response.getSale_id());
											startActivity(intent);
											PAKeHuQRenOnlineDetailActivity.this.overridePendingTransition(
													R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
										}
									}

									@Override
									public void onCancelClick() {
										// RESULT_OK with no data tells the caller the order was
										// confirmed, so it can refresh.
										PAKeHuQRenOnlineDetailActivity.this.setResult(Activity.RESULT_OK, null);
										PAKeHuQRenOnlineDetailActivity.this.finish();
										PAKeHuQRenOnlineDetailActivity.this.overridePendingTransition(0,
												R.anim.ce_anim_activity_finish);
									}
								});

					}

					@Override
					public void onError(String status, String msg) {
						super.onError(status, msg);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						Utils.showDialog(PAKeHuQRenOnlineDetailActivity.this, null, msg, "确定", null, null);
					}
				});
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			// Cancels this activity's pending requests and interrupts running ones, so no callback
			// touches views after the screen is destroyed.
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing beyond the superclass behaviour.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
