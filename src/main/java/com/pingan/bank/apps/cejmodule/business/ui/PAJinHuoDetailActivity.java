/*
 * Shows one purchase order, loaded by its bill number, and lets the user edit it, delete it, call
 * its contact or pay it online. onCreateEqually builds the views, and the detail request fills a
 * list header with the order summary and the adapter with the order lines. The same response sets
 * the receive and payment status fields that the edit, delete and payment handlers check before
 * acting. An edit that returns RESULT_OK resets the header and fetches the order again. A
 * confirmed delete, or a pay-finish broadcast, closes the screen, and the receiver registered on
 * create is unregistered on destroy.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.JinHuoDingDetailAdapter;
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
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class PAJinHuoDetailActivity extends PANetBaseActivity  implements View.OnClickListener{
	/**
	 * Order from the last successful detail response, null before that; it is handed as a
	 * serializable extra to the edit and payment screens.
	 */
	private PurchaseOrder purchaseOrder;
	private ListView listView;
	private JinHuoDingDetailAdapter adapter;
	private TextView tvZiliao;
	private TextView tvBeizhu;
	private RelativeLayout rlZiliao;
	private EditText etBeizhu;
	/**
	 * Key sent with both the detail and the delete request; it stays null when the intent carries
	 * no "billno" extra.
	 */
	private String billno;
	private TextView tvDate,tv_jd_gys,tv_jd_orderno,tv_jd_num_total,tv_rk_num_total,tv_jd_money_total,tv_fk_money_total; 
	private String payAmount;
	private LinearLayout ll_no_data;
	private Button btn_mobile_payment;
	private String supplierNo;
	/**
	 * Starts empty, so before any response the payment and edit checks see no payment status.
	 */
	private String paymentStatus = "";
	/**
	 * Null until loaded; only the value "Y" blocks editing and deleting.
	 */
	private String receiveStatus;
	/**
	 * Defaults to "0", so until the detail response replaces it the zero-amount check in the
	 * payment handler can stop the payment path.
	 */
	private String purchaseAmount = "0";
	private Dialog mDialog;
	private View headView;
	private String phone;
	private ArrayList<Product> products = new ArrayList<Product>();
	private RelativeLayout re_layout_jh;
	/**
	 * Its tag records which pane is shown: "0" for details, "1" for remarks; the two segment
	 * handlers read and flip it.
	 */
	private LinearLayout mTopBarLayout;
	private RelativeLayout layout_order_operation;
	/**
	 * Login flag, read on create with false and refreshed with true when the payment button is
	 * pressed.
	 */
	private boolean isZangT = true;
	
	@Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
    	super.onCreateEqually(savedInstanceState);
		setRightTitle(R.string.ce_dinghuo_caozuo);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_dinghuo_detail));
	    // The content view must be set before initViews, whose findViewById calls look up views in
	    // this layout.
	    setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);
	    
	    // billno is read only when the extra exists, otherwise the field keeps null and the
	    // request is sent with it.
	    if(getIntent().getSerializableExtra("billno") != null){
			billno = getIntent().getStringExtra("billno");
		}
	    initViews();
	    recordToLog("060109");
	    isZangT = BridgingEngine.getBE().isOneAccountUserLogined(false);
		// The pay-finish receiver lives for the activity's lifetime; onDestroyEqually unregisters
		// it.
		registerReceiver(broadcastReceiver, BridgingEngine.getBE().getSendPayFinshBroadcastIntentFilter());
    }
        
	@SuppressLint("SimpleDateFormat")
	private void initViews(){
		tvZiliao = (TextView) findViewById(R.id.ziliao);
    	tvBeizhu = (TextView) findViewById(R.id.beizhu);
    	rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
    	etBeizhu = (EditText) findViewById(R.id.et_beizhu);
    	listView = (ListView) findViewById(R.id.xinzaixian);
    	ll_no_data = (LinearLayout) findViewById(R.id.ll_detail_no_data);
    	tvZiliao.setOnClickListener(this);
    	tvBeizhu.setOnClickListener(this);
    	// Remarks are shown read-only here; changes go through the edit screen.
    	etBeizhu.setEnabled(false);
    	// The header is inflated without a parent and added to the list, so the order summary
    	// scrolls together with the order lines.
    	headView = getLayoutInflater().inflate(R.layout.ce_ui_jinhuo_detail_item_head, null);
    	tvDate = (TextView) headView.findViewById(R.id.tv_jd_date);
    	tv_jd_gys = (TextView) headView.findViewById(R.id.tv_jd_gys);
    	tv_jd_orderno = (TextView) headView.findViewById(R.id.tv_jd_orderno);
    	tv_jd_num_total = (TextView) headView.findViewById(R.id.tv_jd_num_total);
    	
    	tv_rk_num_total = (TextView) headView.findViewById(R.id.tv_rk_num_total);
    	tv_jd_money_total = (TextView) headView.findViewById(R.id.tv_jd_money_total);
    	tv_fk_money_total = (TextView) headView.findViewById(R.id.tv_fk_money_total);
    	btn_mobile_payment = (Button) findViewById(R.id.btn_mobile_payment);
    	btn_mobile_payment.setText(R.string.ce_online_pay);
    	mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
    	// The initial tag "0" matches the details pane being visible, which the remarks handler
    	// expects before switching.
    	mTopBarLayout.setTag("0");
    	re_layout_jh = (RelativeLayout) headView.findViewById(R.id.re_layout_jh);
    	// The summary stays hidden until a successful detail response shows it.
    	re_layout_jh.setVisibility(View.GONE);
    	layout_order_operation = (RelativeLayout) findViewById(R.id.layout_order_operation);
    	btn_mobile_payment.setOnClickListener(this);
    	findViewById(R.id.btn_call).setOnClickListener(this);
    	findViewById(R.id.tv_add).setVisibility(View.GONE);
		findViewById(R.id.tv_search).setVisibility(View.GONE);
		findViewById(R.id.tv_update).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
    	// The header is added before setAdapter, an order that older ListView versions require.
    	listView.addHeaderView(headView);
    	adapter = new JinHuoDingDetailAdapter(this,products);
    	listView.setAdapter(adapter);
    	// The fetch starts last, once the adapter and header views exist, because onSuccess writes
    	// into both.
    	getPurchaseDetailList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Most actions first close the operation panel if it is open, so it never stays over
			// the next screen.
			if (layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			
			Intent in = new Intent(this,PAJinHuoSearchActivity.class);
			startActivity(in);
			PAJinHuoDetailActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel:
			if (layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			break;
		case R.id.beizhu:
			// Switches only from the details pane; tapping remarks while it is already shown does
			// nothing.
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
		    	tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));
		    	rlZiliao.setVisibility(View.GONE);
		    	etBeizhu.setVisibility(View.VISIBLE);
		    	mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
		    	mTopBarLayout.setTag("1");
			} 
			break;
		case R.id.tv_add:
			if (layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			Intent intent = new Intent(this,PAXinJinHuoActivity.class);
			startActivity(intent);
			PAJinHuoDetailActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_update:
			if (layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			
			// Receive status is checked before payment status, so an order both received and paid
			// shows the receive message.
			if (StringUtils.isNotEmpty(receiveStatus) && receiveStatus.equals("Y")) {
				Utils.showDialog(PAJinHuoDetailActivity.this, null, "已有入库记录，不能修改。可取消入库后再操作。", "确定",
						null, null);
				return;
			}
			// Unlike the payment button, editing is blocked by both "Y" and "P".
			if (StringUtils.isNotEmpty(paymentStatus) && (paymentStatus.equals("Y")||paymentStatus.equals("P"))) {
				Utils.showDialog(PAJinHuoDetailActivity.this, null, "已有付款记录，不能修改。可取消付款后再操作",
						"确定", null, null);
				
				return;
			}
			Intent in1 = new Intent(this,PAJinHuoEditDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("purchaseOrder", purchaseOrder);
			// Request code 0 is the only one onActivityResult handles; it reloads the order on
			// RESULT_OK.
			in1.putExtra("type", 1);
			in1.putExtras(bundle);
			startActivityForResult(in1, 0);
			PAJinHuoDetailActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_delete:
			if (layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false, this, layout_order_operation);
			}
			
			// The statuses are checked again inside the confirm callback, using the field values
			// at the moment the user confirms.
			Utils.showDialog(this, null, "您确定删除吗？", "确定", "取消", new OnCusDialogInterface() {
				@Override
				public void onConfirmClick() {
					recordToLog("060111");
					// When either status blocks deletion, only a message is shown and no request
					// is sent.
					if (StringUtils.isNotEmpty(receiveStatus) && receiveStatus.equals("Y")) {
						Utils.showDialog(PAJinHuoDetailActivity.this, null, "订单已入库，请取消入库后再删除",
								"确定", null, null);
						
					}else if (StringUtils.isNotEmpty(paymentStatus) && (paymentStatus.equals("Y")||paymentStatus.equals("P"))) {
							Utils.showDialog(PAJinHuoDetailActivity.this, null, "订单已付款，请取消付款后再删除",
									"确定", null, null);
							
					}else {
						getPurchaseOrderDelete();
					}
					
				}
				@Override
				public void onCancelClick() {
					
				}
			});
			break;
		
		case R.id.btn_call:
			// ACTION_CALL dials the number straight away; phone comes from the last detail
			// response.
			if (StringUtils.isNotEmpty(phone)) {
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				startActivity(callIntent);
			}else {
				Utils.showDialog(PAJinHuoDetailActivity.this, null, "该进货订单没有联系电话，无法拨打电话。",
						"确定", null, null);
			}
			
			break;
		case R.id.btn_mobile_payment:
			// Only "Y" refuses a repeat payment here, so an order with status "P" can still reach
			// the payment screen.
			if (StringUtils.isNotEmpty(paymentStatus) && paymentStatus.equals("Y")) {
				Utils.showDialog(PAJinHuoDetailActivity.this, null, "订单已付款，不能重复付款!",
						"确定", null, null);
			}else if (StringUtils.isNotEmpty(purchaseAmount)&&StringUtils.isDigit(purchaseAmount) && Double.parseDouble(purchaseAmount) == 0) {
				Utils.showDialog(PAJinHuoDetailActivity.this, null, "订单金额为零，不能完成付款!",
						"确定", null, null);
			}else {
				//登录判断
				isZangT = BridgingEngine.getBE()
						.isOneAccountUserLogined(true);
				// When the check with true fails, the check with false below tells an account that
				// still needs password verification from one that is not bound at all.
				if (isZangT) {
					Intent mIntent = new Intent(PAJinHuoDetailActivity.this, PAOrderOnlinePaymentActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("purchaseOrder", purchaseOrder);
					mIntent.putExtras(mBundle);
					mIntent.putExtra("supplierName", tv_jd_gys.getText().toString());
					mIntent.putExtra("supplierNo", supplierNo);
					mIntent.putExtra("isOrderDetatil", true);
					startActivity(mIntent);
					PAJinHuoDetailActivity.this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				} else {
					if (BridgingEngine.getBE().isOneAccountUserLogined(false)) {
						Utils.showDialog(PAJinHuoDetailActivity.this, null, "请验证一账通密码", "确定",
								"取消", new OnCusDialogInterface() {

									@Override
									public void onConfirmClick() {
										// These are the same extras the direct intent carries,
										// packed into a Bundle for the login flow, which is given
										// PAOrderOnlinePaymentActivity as its target screen.
										Bundle bundle = new Bundle();
										bundle.putSerializable("purchaseOrder", purchaseOrder);
										bundle.putString("supplierName", tv_jd_gys.getText().toString());
										bundle.putString("supplierNo", supplierNo);
										bundle.putBoolean("isOrderDetatil", true);
										CommonMethod.goLoginOnlyOneAccount(PAJinHuoDetailActivity.this, true,
												PAOrderOnlinePaymentActivity.class, bundle, BridgingEngine.getBE().getUser().getUserName());
									}

									@Override
									public void onCancelClick() {

									}
								});
					} else {
						Utils.showDialog(PAJinHuoDetailActivity.this, null, "请先绑定一账通账户", "确定",
								"取消", new OnCusDialogInterface() {

									@Override
									public void onConfirmClick() {
										// Binding is started from this screen; the user has to
										// press pay again afterwards.
										BridgingEngine.getBE().bind(PAJinHuoDetailActivity.this);
									}

									@Override
									public void onCancelClick() {

									}
								});
					}
				}
			}
			break;
		case R.id.ziliao:
			// Mirror of the remarks case: it switches back only when the remarks pane is shown.
			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
			    tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
			    rlZiliao.setVisibility(View.VISIBLE);
			    etBeizhu.setVisibility(View.GONE);
			    mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
			    mTopBarLayout.setTag("0");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// The title button toggles the operation panel that holds the edit, delete and cancel
		// actions.
		if (layout_order_operation.getVisibility() == View.VISIBLE){
			Utils.showHeadImgPop(false, this, layout_order_operation);
		}else {
			Utils.showHeadImgPop(true, this, layout_order_operation);
		}	
	}
		
	@Override
	public void onBackPressed() {
		// Back closes an open operation panel first and leaves the screen only on a second press.
		if (layout_order_operation.getVisibility() == View.VISIBLE){
			Utils.showHeadImgPop(false, this, layout_order_operation);
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 获取进货订单详细信息
	 */
	private void getPurchaseDetailList(){
		try {
			// Token stays null when there is no login payload; the request is still sent.
			String token = null;
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			if (null != loginPayload) {
				token = loginPayload.getReturn_code();
			} 
			String url = "https://bank-api.example/loanbankapp/router.doapi/purchase/detail";
			// The dialog is kept in mDialog so either callback can dismiss it and clear the field.
			mDialog = Utils.showProgressDialog(this);
			PAJinHuoDetailActivity.this.mAsyncHttpClient.post(this,
					url,
					RequestParamsHelper.getPurchaseDetailConditionParams(
							token, billno),
					new CustomHttpResponseHandler<PurchaseOrderPayload>(
							PurchaseOrderPayload.class,this) {
						@Override
						protected void onSuccess(String returnCode,
								PurchaseOrderPayload respData) {
							Log.d("test","PurchaseOrderPayload :"+respData);
							
							// The empty view is hidden and the summary shown before the order is
							// checked for null, so a response without an order still shows an
							// empty summary.
							ll_no_data.setVisibility(View.GONE);
							re_layout_jh.setVisibility(View.VISIBLE);
							findViewById(R.id.linear_online).setVisibility(View.VISIBLE);
							if(PAJinHuoDetailActivity.this.mDialog != null){
								PAJinHuoDetailActivity.this.mDialog.dismiss();
								PAJinHuoDetailActivity.this.mDialog = null;
							}
							purchaseOrder = respData.getPurchase_order();
							// Nothing is filled when the order or its line list is null, and the
							// status fields keep their earlier values.
							if (purchaseOrder!=null && purchaseOrder.getOrder_lines()!= null) {
								String date =  purchaseOrder.getOrder_date();
								phone = purchaseOrder.getMobile();
								if (StringUtils.isNotEmpty(date)) {
									// Converts the order date from yyyyMMdd to yyyy-MM-dd; an
									// empty date is shown unchanged.
									date = DateTimeUtils.timeFormatFromLong(date, "yyyyMMdd", "yyyy-MM-dd");
								}
								tvDate.setText(date);
								
								supplierNo = purchaseOrder.getSupplier_no();
								tv_jd_gys.setText(purchaseOrder.getSupplier_name());
								
								tv_jd_orderno.setText(purchaseOrder.getOrder_no());
								String purchase_quantity = purchaseOrder.getPurchase_quantity();
								// An empty quantity is shown as "0" and also feeds the received
								// total below.
								purchase_quantity = StringUtils.isNotEmpty(purchase_quantity) ? purchase_quantity : "0"; 
								tv_jd_num_total.setText(purchase_quantity);
								etBeizhu.setText(StringUtils.isNotEmpty(purchaseOrder.getRemark()) ? purchaseOrder.getRemark():"");//备注
								
								receiveStatus = purchaseOrder.getReceive_status();
								adapter.setReceiveStatus(receiveStatus);
								// Received quantity is all or nothing: the full purchase quantity
								// when the receive status is "Y", otherwise "0.0".
								tv_rk_num_total.setText(("Y".equals(receiveStatus)? purchase_quantity : "0.0") + "");
								purchaseAmount = purchaseOrder.getPurchase_amount();
								tv_jd_money_total.setText("¥ " + StringUtils.getStringformatMoney(purchaseAmount, true));
								
								payAmount = purchaseOrder.getPayment_amount();
								paymentStatus = purchaseOrder.getPayment_status();
								// The paid total shows the payment amount only for "Y" or "P"; any
								// other status shows a formatted zero.
								if (StringUtils.isNotEmpty(paymentStatus)&&(paymentStatus.equals("Y") || paymentStatus.equals("P"))) {
									tv_fk_money_total.setText(StringUtils.getStringformatMoney(payAmount, true));
								}else {
									tv_fk_money_total.setText(StringUtils.getStringformatMoney("0.0",true));
								}
								
								// With an empty line list the adapter keeps what it had; after an
								// edit, onActivityResult has already cleared it.
								if (purchaseOrder.getOrder_lines().size() > 0) {
									adapter.setData(respData.getPurchase_order().getOrder_lines());
								}
							}
							
						}
						
						 @Override
			             public void onError(String statusCode, String msg) {
							 // On error the no-data view is shown, and on a first load the summary
							 // stays hidden.
							 ll_no_data.setVisibility(View.VISIBLE);
							 if(PAJinHuoDetailActivity.this.mDialog != null){
									PAJinHuoDetailActivity.this.mDialog.dismiss();
									PAJinHuoDetailActivity.this.mDialog = null;
							 }
							 Utils.showDialog(PAJinHuoDetailActivity.this, null, msg, "确定", null, null);
			            }
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 删除订单详细信息
	 */
	private void getPurchaseOrderDelete(){
		try {
			String token = null;
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			if (null != loginPayload) {
				token = loginPayload.getReturn_code();
			} 
			String url = "https://bank-api.example/loanbankapp/router.doapi/purchase/delete";
			// Delete sends the same token and bill number parameters as the detail request.
			mDialog = Utils.showProgressDialog(this);
			PAJinHuoDetailActivity.this.mAsyncHttpClient.post(this,
					url,
					RequestParamsHelper.getPurchaseDetailConditionParams(
							token, billno),
					new CustomHttpResponseHandler<SaleDetailOrderPayload>(
							SaleDetailOrderPayload.class,this) {
						@Override
						protected void onSuccess(String returnCode,
								SaleDetailOrderPayload respData) {
							
							if(PAJinHuoDetailActivity.this.mDialog != null){
								PAJinHuoDetailActivity.this.mDialog.dismiss();
								PAJinHuoDetailActivity.this.mDialog = null;
							}
							// The screen closes only when the user confirms the success dialog.
							Utils.showDialog(PAJinHuoDetailActivity.this, null, "删除成功", "确定", null,  
									new OnCusDialogInterface() {
										
										@Override
										public void onConfirmClick() {
											// RESULT_OK, so the calling screen can tell that
											// the order was deleted.
											setResult(RESULT_OK, null);
											finish();
											overridePendingTransition(0, R.anim.ce_anim_activity_finish);
										}

										@Override
										public void onCancelClick() {
										}
								});
							
							
						}
						
						 @Override
			             public void onError(String statusCode, String msg) {
							 if(PAJinHuoDetailActivity.this.mDialog != null){
									PAJinHuoDetailActivity.this.mDialog.dismiss();
									PAJinHuoDetailActivity.this.mDialog = null;
							 }
							 Utils.showDialog(PAJinHuoDetailActivity.this, null, msg, "确定", null, null);
			            }
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Cancels requests started with this context, interrupting running ones, so no callback
		// updates views after destroy.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
		if (broadcastReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the empty catch lets destroy go on.
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK) {
				// The header is reset before the reload, so a failed reload leaves zeros instead
				// of the old order's values.
				tvDate.setText("");
		    	tv_jd_gys.setText("");
		    	tv_jd_orderno.setText("");
		    	tv_jd_num_total.setText("0");
		    	etBeizhu.setText("");
		    	// This passes the old receive status; the reload overwrites it and sets it on the
		    	// adapter again.
		    	adapter.setReceiveStatus(receiveStatus);
		    	tv_rk_num_total.setText("0");
		    	tv_jd_money_total.setText("¥ 0.00");
		    	// This takes the status from the previous order object, and the reload replaces it
		    	// when its response arrives.
		    	paymentStatus = purchaseOrder.getPayment_status();
		    	tv_fk_money_total.setText("¥ 0.00");
				adapter.clearData();
				getPurchaseDetailList();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// When BridgingEngine recognises the intent as a pay-finish broadcast, the screen
			// closes without setting a result.
			if (BridgingEngine.getBE().isPayFinishBroadcast(intent)) {//支付完成
				finish();
			}
		}
	};
}
