/*
 * Shows one sale order fetched from the sale detail endpoint and offers edit, delete, mobile
 * payment and phone call actions on it. Startup reads billno and paymentStatus from the intent,
 * builds a list whose header holds the order summary, and posts the detail request. The success
 * callback fills the header and adapter and caches detailOrder, phone, inventoryStatus and
 * receiptAmount, which the click handlers then use to allow or refuse edits, deletes and payments.
 * A successful edit returns RESULT_OK, which clears the header and fetches the order again; a
 * successful delete finishes with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.XiaoShouDingDanDetailAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetail;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrderPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class PAXiaoShouDingDanDetailActivity extends PANetBaseActivity implements
		View.OnClickListener {
	private RelativeLayout rlZiliao;
	private LinearLayout mTopBarLayout;
	private TextView tv_sd_orderno,tvZiliao,tvBeizhu,tv_sd_kehu, tvDate, tv_sd_chuku,
	 tv_sd_num_total, tv_sd_money_total,tv_sd_shoukuan_total;
	private EditText etBeizhu;
	private ListView listView;
	private View headView;
	private RelativeLayout re_layout_sd;
	private XiaoShouDingDanDetailAdapter adapter;
	/**
	 * Backing list handed to the adapter at creation; later rows arrive through adapter.setData
	 * and are cleared through adapter.clearData.
	 */
	private ArrayList<SaleDetail> saleDetails = new ArrayList<SaleDetail>();
	private RelativeLayout layout_order_operation;
	/**
	 * Last order returned by the detail request; it is passed whole to the edit and mobile payment
	 * screens, and stays null until a response arrives.
	 */
	private SaleDetailOrder detailOrder;
	private LinearLayout ll_no_data;
	private String billno;
	private String phone;
	/**
	 * Starts as "" so that, if the intent carries no status, the isNotEmpty checks fail and edit
	 * and delete are not blocked by payment state.
	 */
	private String paymentStatus="";
	/**
	 * Total receipt amount as text from the last detail response; only the mobile payment check
	 * reads it.
	 */
	private String receiptAmount;
	/**
	 * Progress dialog shared by the detail and delete requests; each callback dismisses it and
	 * sets it to null so a second dismiss is skipped.
	 */
	private Dialog mDialog;
    /**
     * Stock-out flag from the detail response; "Y" blocks edit and delete and is also pushed to
     * the adapter.
     */
    private String inventoryStatus;
	/**
	 * Sets titles and layout before reading extras, and runs initViews last because that method
	 * looks up views in the layout set here and starts the network request.
	 */
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(R.string.ce_dinghuo_caozuo);
		setCustomTitle(getResources().getString(R.string.ce_xiaoshou_detail));
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);
		// Each extra is read only when present, so a missing billno stays null and a missing
		// paymentStatus keeps its "" default.
		if (getIntent().getSerializableExtra("billno") != null) {
			billno = getIntent().getStringExtra("billno");
		}
		if (getIntent().getSerializableExtra("paymentStatus") != null) {
			paymentStatus = getIntent().getStringExtra("paymentStatus");
		}
		initViews();
	}

	/**
	 * Binds views, wires click listeners, attaches the summary header to the list and starts the
	 * detail request; the header must be added before setAdapter is called.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		tvZiliao=(TextView)findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);
		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		// The remark field is read-only on this screen; edits happen in the edit screen.
		etBeizhu.setEnabled(false);
		listView = (ListView) findViewById(R.id.xinzaixian);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_detail_no_data);
		headView = getLayoutInflater().inflate(
				R.layout.ce_ui_xiaoshoudingdan_detail_item_head, null);
		re_layout_sd = (RelativeLayout) headView
				.findViewById(R.id.re_layout_sd);
		// The summary block stays hidden until a detail response succeeds.
		re_layout_sd.setVisibility(View.GONE);
		tvDate = (TextView) headView.findViewById(R.id.tv_xd_order_date);
		
		tv_sd_orderno=(TextView) headView.findViewById(R.id.tv_sd_orderno);
		tv_sd_num_total = (TextView) headView
				.findViewById(R.id.tv_sd_num_total);
		tv_sd_chuku = (TextView) headView.findViewById(R.id.tv_sd_chuku);
		tv_sd_money_total = (TextView) headView
				.findViewById(R.id.tv_sd_money_total);
		tv_sd_shoukuan_total = (TextView) headView
				.findViewById(R.id.tv_sd_shoukuan_total);
		tv_sd_kehu = (TextView) headView
				.findViewById(R.id.tv_sd_kehu);
		findViewById(R.id.re_layout_edit_icon).setOnClickListener(this);
		findViewById(R.id.re_layout_right_icon).setOnClickListener(this);
		findViewById(R.id.btn_mobile_payment).setOnClickListener(this);
		findViewById(R.id.linear_call).setOnClickListener(this);
		layout_order_operation = (RelativeLayout)findViewById(R.id.layout_order_operation);
		// Add and search entries of the shared operation menu are hidden here, so their onClick
		// cases are not reached from this screen.
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		findViewById(R.id.tv_search).setVisibility(View.GONE);
		findViewById(R.id.tv_update).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		listView.addHeaderView(headView);
		adapter = new XiaoShouDingDanDetailAdapter(this, saleDetails);
		listView.setAdapter(adapter);
		// The request is asynchronous, so the code below still runs before any callback fills the
		// views.
		getSaleDetailOrderPayload();
		
		mTopBarLayout = (LinearLayout)findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// Tag "0" marks the info segment as selected and "1" the remark segment; the segment click
		// cases call toString on this tag, so it has to be set here.
		mTopBarLayout.setTag("0");
	}
	
	/**
	 * Toggles the operation menu: visible menu is hidden, hidden menu is shown.
	 */
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		if (layout_order_operation.getVisibility()==View.VISIBLE) {
			Utils.showHeadImgPop(false, this,layout_order_operation);
		} else {
			Utils.showHeadImgPop(true, this,layout_order_operation);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.tv_search://搜索
			if (layout_order_operation.getVisibility()==View.VISIBLE) {
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			intent = new Intent(this,PAXiaoShouDingDanSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_cancel://取消
			if (layout_order_operation.getVisibility()==View.VISIBLE) {
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			break;
		// Switches to the remark segment only when the info segment is current (tag "0"), so
		// repeated taps do nothing.
		case R.id.beizhu:
			if("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}
			break;
		case R.id.tv_add://新增
			if (layout_order_operation.getVisibility()==View.VISIBLE) {
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			intent = new Intent(this,PAXinXiaoShouDingDanActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);	
			break;
		case R.id.tv_update://修改
			if (layout_order_operation.getVisibility()==View.VISIBLE) {
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}		
            // Stock-out is checked before payment, so an order with both set shows only the
            // stock-out message.
            if (StringUtils.isNotEmpty(inventoryStatus)&&inventoryStatus.equals("Y")) {
                Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "已有出库记录，不能修改。可取消出库后再操作。", "确定", null, null);
                break;
            }
			// Any non-empty status other than "2" counts as having a receipt; for example "1"
			// refuses editing, while "2" or "" lets it through.
			if ((StringUtils.isNotEmpty(paymentStatus) && !paymentStatus.equals("2")))
			{
				Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "已有收款记录，不能修改。可取消收款后再操作", "确定", null, null);
				break;
			}
			intent = new Intent(this,PAXiaoShouDingDanDetailEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailOrder", detailOrder);
			intent.putExtras(bundle);
			// Request code 0 is matched in onActivityResult to reload the order after a successful
			// edit.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		case R.id.tv_delete://删除
			if (layout_order_operation.getVisibility()==View.VISIBLE) {
				Utils.showHeadImgPop(false, this,layout_order_operation);
			}
			// The stock-out and payment checks run only after the user confirms, and in the same
			// order as for editing; only when both pass is the delete request sent.
			Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "您确定删除吗？", "确定", "取消", new OnCusDialogInterface() {
				@Override
				public void onConfirmClick() {
					recordToLog("060207");
	                if (StringUtils.isNotEmpty(inventoryStatus)&&inventoryStatus.equals("Y")) {
	                    Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "订单已出库，请取消出库后再删除", "确定", null, null);
	                } else if ( StringUtils.isNotEmpty(paymentStatus) && !paymentStatus.equals("2") )
	                {
	                    Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "已有收款记录，不能修改。可取消收款后再操作", "确定", null, null);
	                }
	                else {
						getSaleDelete();
					}
				}
				
				@Override
				public void onCancelClick() {
					
				}
			});
			break;
		case R.id.btn_mobile_payment://移动支付
			// Opens the payment screen when the payment status is non-empty and not "2", or when
			// receiptAmount passes StringUtils.isDigit and parses to zero or less. For example,
			// status "1" opens it whatever the amount, while status "2" with an empty amount shows
			// the already-paid dialog.
			if((StringUtils.isNotEmpty(paymentStatus) && !paymentStatus.equals("2") )||(StringUtils.isNotEmpty(receiptAmount) && StringUtils.isDigit(receiptAmount) && Double.parseDouble(receiptAmount) <= 0 )){
				intent= new Intent(this, PAMobilePaymentActivity.class);
				intent.putExtra("isOrderDetatil", true);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("detailOrder", detailOrder);
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			}else{
				Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "订单已付款，不能重复付款!", "确定", null, null);
			}
			break;
		// Mirror of the remark case: acts only when the remark segment is current (tag "1") and
		// restores tag "0".
		case R.id.ziliao:
			if("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");
			}
			break;
		case R.id.linear_call:
			// The literal text "null" is rejected as well as an empty value, so a phone field
			// stored as that word never starts a call.
			if (StringUtils.isNotEmpty(phone) && !"null".equals(phone)) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
			} else {
				Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null,
						"该销售订单没有联系电话，无法拨打电话。", "确定", null, null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back first closes an open operation menu; only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (layout_order_operation.getVisibility()==View.VISIBLE) {
			Utils.showHeadImgPop(false,this, layout_order_operation);
		} else {
			super.onBackPressed();
		}	
	}

	/**
	 * 获取销售订单详情
	 */
	private void getSaleDetailOrderPayload() {
		try {
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			// If no login payload exists the token stays null and is still sent with the request.
			String token = null;
			if (loginPayload != null)
				token = loginPayload.getReturn_code();
			mDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient
			.post(this,
			"https://api.service.example/loanbankapp/router.doapi/sale/detail",
			RequestParamsHelper.getPurchaseDetailConditionParams(token, billno),
			new CustomHttpResponseHandler<SaleDetailOrderPayload>(
					SaleDetailOrderPayload.class, this) {
				@Override
				protected void onSuccess(String status,
						SaleDetailOrderPayload response) {
					if (mDialog!=null) {
						mDialog.dismiss();
						mDialog=null;
					}
					// Success reveals the list, summary and call button even when the order turns
					// out to be empty; the else branch below then swaps the list for the no-data
					// view.
					ll_no_data.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					re_layout_sd.setVisibility(View.VISIBLE);
					findViewById(R.id.linear_call).setVisibility(
							View.VISIBLE);
					// detailOrder is replaced even when the response holds no order, so later edit
					// or payment taps pass whatever came back.
					detailOrder = response.getOrder();
					if (detailOrder != null
							&& detailOrder.getDetails() != null) {
						String customername = detailOrder
								.getCustomer_name();
						String date = detailOrder.getOrder_date();
						phone = detailOrder.getMobile();
						// Converts the order date from yyyyMMdd to yyyy-MM-dd; an empty date is
						// shown as-is.
						if (StringUtils.isNotEmpty(date)) {
							date = DateTimeUtils.timeFormatFromLong(date,
									"yyyyMMdd", "yyyy-MM-dd");
						}
						tvDate.setText(date);
						tv_sd_orderno.setText(detailOrder.getOrder_no());
						tv_sd_kehu.setText(customername);
						etBeizhu.setText(StringUtils.isNotEmpty(detailOrder.getDesc()) ? detailOrder.getDesc():"");
						String total_quantity = detailOrder.getTotal_quantity();
						tv_sd_num_total.setText(StringUtils.isNotEmpty(total_quantity) ? total_quantity: "0");
						inventoryStatus=detailOrder.getInventory_status();
						adapter.setInventoryStatus(inventoryStatus);
						// Shipped quantity equals the total quantity when stock-out is "Y",
						// otherwise the fixed text "0.0".
						tv_sd_chuku.setText("Y".equals(inventoryStatus)?total_quantity+"" : "0.0");
						tv_sd_money_total.setText(("¥ "+ StringUtils.getStringformatMoney(detailOrder.getTotal_amount(), true)));
						receiptAmount=detailOrder.getTotal_receipt_amount();
						tv_sd_shoukuan_total.setText("¥ "+ StringUtils.getStringformatMoney(detailOrder.getTotal_receipt_amount(), true));
						// Rows are replaced only when there is at least one detail; an empty list
						// keeps the current adapter rows, which onActivityResult clears before
						// refetching.
						if (detailOrder.getDetails().size() > 0) {
						
							adapter.setData(response.getOrder()
									.getDetails());
						}
					} else {
						// Reached when the order or its detail list is null; no header field is
						// updated in that case.
						ll_no_data.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(String status,
						String errorMsg) {
				    if (mDialog!=null) {
                        mDialog.dismiss();
                        mDialog=null;
                    }
					// On failure the list and call button are hidden and the server message is
					// shown in a dialog.
					listView.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.VISIBLE);
                    findViewById(R.id.linear_call).setVisibility(View.GONE);   //拨打电话
					Utils.showDialog(
							PAXiaoShouDingDanDetailActivity.this, null,
							errorMsg, "确定", null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 销售订单删除
	 */
	private void getSaleDelete() {
		try {
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			String token = null;
			if (loginPayload != null)
				token = loginPayload.getReturn_code();
			mDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient.post(this, "https://api.service.example/loanbankapp/router.doapi/sale/delete",
					RequestParamsHelper.getPurchaseDetailConditionParams(
					        token,billno), new CustomHttpResponseHandler<SaleDetailOrderPayload>(
					        SaleDetailOrderPayload.class, this) {

						@Override
						protected void onSuccess(String status,
								SaleDetailOrderPayload payload) {
							if (mDialog!=null) {
								mDialog.dismiss();
								mDialog=null;
							}
							// The screen closes only after the user confirms the success dialog,
							// returning RESULT_OK so the caller can react to the deletion.
							Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, "删除成功", "确定", null, new OnCusDialogInterface() {
								@Override
								public void onConfirmClick() {
									setResult(RESULT_OK, null);
									finish();
									overridePendingTransition(0,R.anim.ce_anim_activity_finish);
								}
								
								@Override
								public void onCancelClick() {
									
								}
							});
						}

						@Override
						public void onError(String status,
								String errorMsg) {
						    if (mDialog!=null) {
								mDialog.dismiss();
								mDialog=null;
							}
							Utils.showDialog(PAXiaoShouDingDanDetailActivity.this, null, errorMsg, "确定", null, null);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels requests tied to this activity so pending callbacks do not update views after the
	 * screen is destroyed.
	 */
	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (null != mAsyncHttpClient) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only RESULT_OK from the edit screen triggers a reload; any other result leaves the
		// current data shown.
		case 0:
			if (resultCode == RESULT_OK) {
				// Header fields are reset to their empty values and the rows cleared before
				// refetching, so stale data does not remain if the new detail response has an
				// empty list or fails.
				tvDate.setText("");
				tv_sd_orderno.setText("");
				tv_sd_kehu.setText("");
				etBeizhu.setText("");
				tv_sd_chuku.setText("");
				tv_sd_num_total.setText("0");
				tv_sd_money_total.setText("¥ 0.00 ");		
				tv_sd_shoukuan_total.setText("¥ 0.00");
				adapter.clearData();
				getSaleDetailOrderPayload();
			} 
			break;
		default:
			break;
		}
	}
  

}
