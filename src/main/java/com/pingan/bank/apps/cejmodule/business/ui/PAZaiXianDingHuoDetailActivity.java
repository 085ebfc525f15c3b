/*
 * Shows one online purchase order fetched from the server by bill number, and offers actions on
 * it: edit, delete, send to the supplier, pay online, call the supplier and open the rejection
 * view. initViews wires the views and starts the detail request. That request's success handler
 * copies the order's status fields, ids, phone number and amount into fields, which the click
 * handlers and setStatus then read to decide which actions are allowed. A right-title tap toggles
 * an operation panel that back and cancel close. After an edit returns RESULT_OK or a send
 * succeeds, the header is blanked, the adapter cleared and the detail request run again; a
 * confirmed delete finishes the screen with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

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
import com.pingan.bank.apps.cejmodule.business.adapter.ZaiXianDingHuoDetailAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.Product;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseOrderPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrderPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 订单-在线订货详情
 */
public class PAZaiXianDingHuoDetailActivity extends PANetBaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the segmented switch; its tag "0" means the first tab (the rl_ziliao panel) is shown
	 * and "1" means the remark field is shown, and the two tab click branches flip it.
	 */
	private LinearLayout mTopBarLayout;
	/**
	 * 资料
	 */
	private TextView tvZiliao;
	/**
	 * 备注
	 */
	private TextView tvBeizhu;
	
	private RelativeLayout rlZiliao;
	private EditText etBeizhu;
	/**
	 * Order from the last successful detail response, passed whole to the edit and payment
	 * screens, so it is null until that response arrives.
	 */
	private PurchaseOrder purchaseOrder;
	private ListView listView;
	private View headView;
	private ZaiXianDingHuoDetailAdapter adapter;
	/**
	 * Backing list given to the adapter at construction; rows from the server reach the adapter
	 * later through setData.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();
	private LinearLayout ll_no_data;

	private TextView tv_zd_order_date, tv_gys_value, tv_zd_oredr_no,
			tv_zd_serial_number, tv_zd_quantity, tv_zd_jiner, tv_add;
	private Button btn_mobile_payment;
	/**
	 * Bill number from the launching intent; it keys the detail and delete requests and is
	 * forwarded to the rejection screen.
	 */
	private String billno;
	/**
	 * Starts empty, so the call button shows the no-phone dialog until the detail response fills
	 * it in.
	 */
	private String mobile = "";
	private String supplierNo;
	private LinearLayout linear_layout_detail;
	/**
	 * Progress dialog shared by the three requests; every response callback dismisses it and sets
	 * it back to null.
	 */
	private Dialog mDialog;
	/**
	 * Status label used as the prefix of the can't-edit and can't-delete messages; setStatus
	 * assigns it only for Y, G and an empty status.
	 */
	private String msg;
	private RelativeLayout layout_order_operation;
	private RelativeLayout re_layout_status;
	/**
	 * Order status from the server; the code handles Y, N, G, L and empty, and it gates the status
	 * tap, send, edit, delete and payment.
	 */
	private String validationStatus;
	/**
	 * Server bill id, used instead of billno when sending to the supplier, so sending depends on a
	 * detail response having been loaded.
	 */
	private String billId;
	private CharSequence paymentStatus;
	/**
	 * Amount as text; payment is refused when it is digits that parse to zero, for example "0"
	 * gives 0.0.
	 */
	private String purchaseAmount;
	
	/**
	 * Result of the one-account login check, set on create and recomputed with true just before a
	 * payment.
	 */
	private boolean isZangT = true;

	// 创建界面
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(R.string.ce_dinghuo_caozuo);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_zdinghuo_detail));
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);

		// Presence is tested through the serializable extra while the value is read as a string;
		// without the extra, billno stays null.
		if (getIntent().getSerializableExtra("billno") != null) {
			billno = getIntent().getStringExtra("billno");
		}
		
		isZangT = BridgingEngine.getBE().isOneAccountUserLogined(false);
		
		// Must follow setCustomContentView because initViews looks views up in that layout; it
		// also issues the first detail request.
		initViews();

		recordToLog("060107");
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);

		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);

		// The remark is shown read-only here; changes to the order go through the edit screen.
		etBeizhu.setEnabled(false);
		listView = (ListView) findViewById(R.id.xinzaixian);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_detail_no_data);

		btn_mobile_payment = (Button) findViewById(R.id.btn_mobile_payment);
		btn_mobile_payment.setText(R.string.ce_online_pay);
		// The add row and, below, tv_search are hidden; of the operation panel only send, edit,
		// delete and cancel get listeners.
		findViewById(R.id.linear_add).setVisibility(View.GONE);

		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);

		// The order summary lives in a list header inflated without a parent; its detail block
		// stays hidden until a successful response makes it visible.
		headView = this.getLayoutInflater().inflate(
				R.layout.ce_ui_xinzaixiandinghuo_item_head, null);
		headView.findViewById(R.id.re_layout0)
				.setVisibility(View.VISIBLE);
		headView.findViewById(R.id.iv_zaixian_arrow)
				.setVisibility(View.GONE);

		linear_layout_detail = (LinearLayout) headView
				.findViewById(R.id.linear_layout_detail);
		linear_layout_detail.setVisibility(View.GONE);
		tv_zd_oredr_no = (TextView) headView
				.findViewById(R.id.tv_zd_oredr_no);
		tv_zd_serial_number = (TextView) headView
				.findViewById(R.id.tv_zd_serial_number);
		tv_zd_quantity = (TextView) headView
				.findViewById(R.id.tv_zd_quantity);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
		tv_zd_jiner = (TextView) headView.findViewById(R.id.tv_zd_jiner);
		tv_zd_order_date = (TextView) headView
				.findViewById(R.id.tv_zd_order_date);
		re_layout_status = (RelativeLayout) headView
				.findViewById(R.id.re_layout_zd_status);
		
		findViewById(R.id.re_layout_edit_icon).setOnClickListener(this);
		findViewById(R.id.re_layout_right_icon).setOnClickListener(this);
		headView.findViewById(R.id.re_layout_zd_status)
				.setOnClickListener(this);
		btn_mobile_payment.setOnClickListener(this);
		btn_mobile_payment.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_call).setOnClickListener(this);

		layout_order_operation = (RelativeLayout) findViewById(R.id.layout_order_operation);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setText(getString(R.string.ce_send_supply));
		findViewById(R.id.tv_search).setVisibility(View.GONE);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_update).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);

		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// Starts the switch on the first tab; the click handler reads this tag with toString, so
		// it must be set before any tap.
		mTopBarLayout.setTag("0");

		// The header is added before setAdapter, which older Android releases require for
		// addHeaderView.
		listView.addHeaderView(headView);
		adapter = new ZaiXianDingHuoDetailAdapter(this, products);
		listView.setAdapter(adapter);
		getZaiPurchaseDetailList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_layout_zd_status:
			// Only a rejected order (status N) opens the rejection screen; for any other status
			// the tap does nothing.
			if (StringUtils.isNotEmpty(validationStatus) && validationStatus.equals("N")) {
				Intent lossIntent = new Intent(this, PAJujueStatusActivity.class);
				lossIntent.putExtra("billno", billno);
				startActivity(lossIntent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.tv_search:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}

			Intent intent = new Intent(this,
					PAZaiXianDingHuoSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			break;
		case R.id.ziliao:

			// Each tab branch acts only when the other tab is active, so tapping the current tab
			// does nothing; text colors, visible panel, background and tag change together.
			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvZiliao.setTextColor(this.getResources().getColor(
						R.color.ce_TextWhite));
				tvBeizhu.setTextColor(this.getResources().getColor(
						R.color.ce_orange));
				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);

				mTopBarLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");

			}

			break;
		case R.id.beizhu:
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(this.getResources().getColor(
						R.color.ce_TextWhite));
				tvZiliao.setTextColor(this.getResources().getColor(
						R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);

				mTopBarLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}
			break;
		case R.id.tv_add:
			// A non-empty status other than N counts as already sent; an empty status or a
			// rejected order goes on to sendSupply.
			if (!StringUtils.isEmpty(validationStatus) && !validationStatus.equals("N")) {
				Utils.showDialog(this, null, "订单已发送，勿需再次发送", "确定", null,
						null);
			}else{
			   sendSupply();
			}
			break;
		case R.id.tv_update:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			// For a non-empty status this reduces to rejecting anything other than N or L, so only
			// an empty, N or L status reaches the edit screen.
			if (!StringUtils.isEmpty(validationStatus)
					&& (!StringUtils.isNotEmpty(validationStatus) || (!validationStatus
							.equals("N") && !validationStatus.equals("L")))) {
				Utils.showDialog(this, null, msg + "的在线订货不能修改", "确定",
						null, null);
			} else {
				// Request code 0 is matched in onActivityResult, which reloads the order after the
				// edit screen returns RESULT_OK.
				Intent intent1 = new Intent(this, PAJinHuoEditDetailActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("purchaseOrder", purchaseOrder);
				intent1.putExtra("type", 0);
				intent1.putExtras(mbundle);
				startActivityForResult(intent1, 0);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.tv_delete:
			if (layout_order_operation.getVisibility() == View.VISIBLE) {
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			// Same rule as editing; an allowed delete still needs the user's confirmation before
			// the request is posted.
			if (!StringUtils.isEmpty(validationStatus)
					&& (!StringUtils.isNotEmpty(validationStatus) || (!validationStatus
							.equals("N") && !validationStatus.equals("L")))) {
				Utils.showDialog(this, null, msg + "的在线订货不能删除", "确定",
						null, null);
			} else {
				Utils.showDialog(this, null, "您确定删除吗？", "确定", "取消",
						new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								recordToLog("060112");
								getPurchaseOrderDelete();
							}

							@Override
							public void onCancelClick() {

							}
						});
			}
			break;
		case R.id.btn_call:
			// Starts ACTION_CALL directly with the loaded mobile number instead of opening a
			// dialer first.
			if (StringUtils.isNotEmpty(mobile)) {
				Intent intent1 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + mobile));
				startActivity(intent1);
			} else {
				Utils.showDialog(this, null, "未输入联系电话，不能拨打电话。", "确定", null,
						null);
			}

			break;
		case R.id.btn_mobile_payment:
			// The checks run in order: the status must be Y, then the amount must not parse to
			// zero, then the order must not already be paid, and only then is login checked.
			if ("Y".equals(validationStatus)) {
				if (StringUtils.isNotEmpty(purchaseAmount) && StringUtils.isDigit(purchaseAmount)
						&& Double.parseDouble(purchaseAmount) == 0.0) {
					Utils.showDialog(this, null, "订单金额为零，不能完成付款!", "确定",
							null, null);

				} else if (StringUtils.isNotEmpty(paymentStatus) && paymentStatus.equals("Y")) {
					Utils.showDialog(this, null, "订单已付款，不能重复付款!", "确定",
							null, null);
				
				} else {
					
					// Re-checked with true right before paying; when it passes, the payment screen
					// receives the order, the supplier name as displayed, the supplier number and
					// the isOrderDetatil flag.
					isZangT = BridgingEngine.getBE().isOneAccountUserLogined(
							true);
					if (isZangT) {
						
						Intent in = new Intent(this,
								PAOrderOnlinePaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("purchaseOrder", purchaseOrder);
						in.putExtras(bundle);
						in.putExtra("supplierName", tv_gys_value.getText().toString());
						in.putExtra("supplierNo", supplierNo);
						in.putExtra("isOrderDetatil", true);
						startActivity(in);
						overridePendingTransition(
								R.anim.ce_anim_activity_out,
								R.anim.ce_anim_activity_in);

					} else {
						// When the check with true fails but the one with false passes, the user
						// is asked to verify the one-account password; otherwise they are asked to
						// bind an account first.
						if (BridgingEngine.getBE().isOneAccountUserLogined(false)) {
							Utils.showDialog(PAZaiXianDingHuoDetailActivity.this, null,
									"请验证一账通密码", "确定", "取消", new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											Bundle bundle = new Bundle();
											bundle.putSerializable("purchaseOrder", purchaseOrder);
											bundle.putString("supplierName", tv_gys_value.getText().toString());
											bundle.putString("supplierNo", supplierNo);
											bundle.putBoolean("isOrderDetatil", true);
											
											// The same extras go into a bundle, so
											// goLoginOnlyOneAccount receives the payment screen
											// class together with them and the current user name.
											CommonMethod.goLoginOnlyOneAccount(PAZaiXianDingHuoDetailActivity.this,
													true,
													PAOrderOnlinePaymentActivity.class,
													bundle,
													BridgingEngine.getBE()
															.getUser()
															.getUserName());
										
										}

										@Override
										public void onCancelClick() {

										}

									});
						} else {
							Utils.showDialog(PAZaiXianDingHuoDetailActivity.this, null,
									"请先绑定一账通账户", "确定", "取消", new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											BridgingEngine.getBE().bind(PAZaiXianDingHuoDetailActivity.this);
										}

										@Override
										public void onCancelClick() {

										}

									});
						}
					}
				}
			} else {
				Utils.showDialog(this, null,
						"该在线订货单非已确认状态，不能进行支付!", "确定",
						null, null);
			}

			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes an open operation panel first and leaves the screen only when the panel is
		// already hidden.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, this, layout_order_operation);

		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// The right title button toggles the operation panel open or closed depending on its
		// current visibility.
		if (layout_order_operation.getVisibility() == View.VISIBLE) {
			Utils.showHeadImgPop(false, this, layout_order_operation);
		} else {
			Utils.showHeadImgPop(true, this, layout_order_operation);
		}
	}

	/**
	 * 获取在线订货详情
	 */
	private void getZaiPurchaseDetailList() {
		try {
			// The login payload's return code goes into each request's parameters; it stays null
			// when there is no payload.
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			String return_code = null;
			if (loginPayload != null) {
				return_code = loginPayload.getReturn_code();
			}

			// Shown before posting; the success and error callbacks both dismiss it.
			mDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient.post(PAZaiXianDingHuoDetailActivity.this, "https://service.example/loanbankapp/router.doapi/purchase/detail",
					RequestParamsHelper.getPurchaseDetailConditionParams(
							return_code, billno),
					new CustomHttpResponseHandler<PurchaseOrderPayload>(PurchaseOrderPayload.class,
							PAZaiXianDingHuoDetailActivity.this) {

						@Override
						protected void onSuccess(String statusCode,
								PurchaseOrderPayload data) {
							// Content is revealed and the empty view hidden before the order is
							// checked, so a response without an order or order lines leaves the
							// fields at their previous values.
							findViewById(R.id.linear_online).setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							linear_layout_detail.setVisibility(View.VISIBLE);
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							purchaseOrder = data.getPurchase_order();
							if (purchaseOrder != null
									&& purchaseOrder.getOrder_lines() != null) {
								String orderDate = purchaseOrder
										.getOrder_date();
								// Converts the order date from yyyyMMdd to yyyy-MM-dd; an empty
								// date is shown unchanged.
								if (StringUtils.isNotEmpty(orderDate)) {
									orderDate = DateTimeUtils
											.timeFormatFromLong(orderDate,
													"yyyyMMdd", "yyyy-MM-dd");
								}
								// These fields are stored before setStatus runs, because setStatus
								// and the click handlers read them.
								validationStatus = purchaseOrder
										.getValidation_status();
								paymentStatus = purchaseOrder
										.getPayment_status();
								billId = purchaseOrder.getBillid();
								LogTool.d("wh", billId);
								supplierNo = purchaseOrder.getSupplier_no();

								mobile = purchaseOrder.getMobile();
								purchaseAmount = purchaseOrder.getPurchase_amount();
								tv_zd_order_date.setText(orderDate);
								tv_gys_value.setText(purchaseOrder.getSupplier_name());
								tv_zd_oredr_no.setText(purchaseOrder.getOrder_no());
								tv_zd_serial_number.setText(purchaseOrder.getXt_billno());
								String purchase_quantity = purchaseOrder
										.getPurchase_quantity();
								// An empty quantity is shown as "0".
								tv_zd_quantity
										.setText(StringUtils
												.isNotEmpty(purchase_quantity) ? purchase_quantity
												: "0");
								etBeizhu.setText(purchaseOrder.getRemark());
								// The amount is formatted by getStringformatMoney with true and
								// prefixed by "¥ ".
								tv_zd_jiner
										.setText("¥ "
												+ StringUtils.getStringformatMoney(
														purchaseOrder
																.getPurchase_amount(),
														true));
								setStatus();
								// An empty line list leaves the adapter as it was, which is why
								// the reload paths call clearData before requesting again.
								if (purchaseOrder.getOrder_lines().size() > 0) {
									adapter.setData(data.getPurchase_order()
											.getOrder_lines());
								}
							}
						}

						@Override
						public void onError(String errorCode, String error) {
							// On error the empty view is shown and the server's message appears in
							// a dialog; fields from an earlier load keep their values.
							ll_no_data.setVisibility(View.VISIBLE);

							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(
									PAZaiXianDingHuoDetailActivity.this, null,
									error, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除在线订货
	 */
	private void getPurchaseOrderDelete() {
		try {
			mDialog = Utils.showProgressDialog(this);
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			String return_code = null;
			if (loginPayload != null) {
				return_code = loginPayload.getReturn_code();
			}

			// Delete posts the same parameters as the detail request, built from the return code
			// and billno.
			mAsyncHttpClient.post(
					PAZaiXianDingHuoDetailActivity.this,
					"https://service.example/loanbankapp/router.doapi/purchase/delete",
					RequestParamsHelper.getPurchaseDetailConditionParams(
							return_code, billno),
					new CustomHttpResponseHandler<SaleDetailOrderPayload>(
							SaleDetailOrderPayload.class, this) {

						@Override
						protected void onSuccess(String statusCode,
								SaleDetailOrderPayload data) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(
									PAZaiXianDingHuoDetailActivity.this, null,
									"删除成功", "确定", null, new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											// Reports RESULT_OK to the launching screen and
											// finishes only after the user confirms the success
											// dialog.
											setResult(RESULT_OK, null);
											finish();
											overridePendingTransition(0,
													R.anim.ce_anim_activity_finish);
										}

										@Override
										public void onCancelClick() {

										}
									});
						}

						@Override
						public void onError(String errorCode, String error) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(
									PAZaiXianDingHuoDetailActivity.this, null,
									error, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线订货发送给供应商
	 */
	private void sendSupply() {
		try {
			mDialog = Utils.showProgressDialog(this);
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			String return_code = null;
			if (loginPayload != null) {
				return_code = loginPayload.getReturn_code();
			}

			// Sending is keyed by billId rather than billno and uses its own parameter builder.
			mAsyncHttpClient.post(PAZaiXianDingHuoDetailActivity.this,
					"https://service.example/loanbankapp/router.doapi/trade/supplierSend",
					RequestParamsHelper.getsendSupplyParams(return_code, billId),
					new CustomHttpResponseHandler<SaleDetailOrderPayload>(
							SaleDetailOrderPayload.class,
							PAZaiXianDingHuoDetailActivity.this) {

						@Override
						protected void onSuccess(String statusCode,
								SaleDetailOrderPayload data) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(
									PAZaiXianDingHuoDetailActivity.this, null,
									"订单发送成功", "返回", null,
									new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											// After a successful send and the user's confirmation,
											// the header fields are blanked, the badge hidden and
											// the list cleared, then the detail is reloaded so the
											// new status shows.
											tv_zd_order_date.setText("");
											tv_gys_value.setText("");
											tv_zd_oredr_no.setText("");
											tv_zd_serial_number.setText("");
											tv_zd_quantity.setText("¥ 0.00");
											etBeizhu.setText("");
											tv_zd_jiner.setText("¥ 0.00");
											re_layout_status.setVisibility(View.GONE);
											adapter.clearData();
											getZaiPurchaseDetailList();
										}

										@Override
										public void onCancelClick() {

										}
									});
						}

						@Override
						public void onError(String errorCode, String error) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(
									PAZaiXianDingHuoDetailActivity.this, null,
									error, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Cancels the requests started with this activity as context, so their callbacks do not
		// update a destroyed screen.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only an edit that returns RESULT_OK triggers the reset and reload; any other result
			// keeps the current display.
			if (resultCode == RESULT_OK) {
				tv_zd_order_date.setText("");
				tv_gys_value.setText("");
				tv_zd_oredr_no.setText("");
				tv_zd_serial_number.setText("");
				tv_zd_quantity.setText("¥ 0.00");
				etBeizhu.setText("");
				tv_zd_jiner.setText("¥ 0.00");
				re_layout_status.setVisibility(View.GONE);
				adapter.clearData();
				getZaiPurchaseDetailList();
			}
			break;
		default:
			break;
		}
	}

	private void setStatus() {
		// The badge is made visible first; each status then picks its background, and an
		// unrecognised one hides it again.
		re_layout_status.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmpty(validationStatus)) {
			if ("Y".equals(validationStatus)) {
				msg = "已确认";
				re_layout_status
						.setBackgroundResource(R.drawable.ce_pa_yique_ren);
			} else if ("N".equals(validationStatus)) {
				re_layout_status.setBackgroundResource(R.drawable.ce_pa_refuse);
			} else if ("G".equals(validationStatus)) {
				msg = "未确认";
				re_layout_status
						.setBackgroundResource(R.drawable.ce_pa_weique_ren);
			} else if ("L".equals(validationStatus)) {
				re_layout_status.setBackgroundResource(R.drawable.ce_pa_supplier_delete);
			} else {
				// A non-empty status other than Y, N, G or L hides the badge and leaves msg
				// unchanged.
				re_layout_status.setVisibility(View.GONE);
			}
		} else {
			// An empty status is treated as not yet sent, with its own label and background.
			msg = "未发送";
			re_layout_status.setBackgroundResource(R.drawable.ce_pa_wei_fa_song);
		}
	}
}
