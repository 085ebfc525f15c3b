/*
 * Records a payment collected against a sale order. The order comes either from a sale detail
 * passed in the launching Intent or from an order search started with request code 0. The payer
 * and receiving accounts are picked on list screens started with request codes 1 and 2.
 * onActivityResult copies each returned object into the text views and into the customerName,
 * customerNo and amount fields. The right title button builds a one-item GatheringRequest from
 * those views and fields and posts it, with mDialog shown first and dismissed in either callback.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.Gathering;
import com.pingan.bank.apps.cejmodule.business.resmodel.GatheringRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * The activity is the click listener for its own rows, so onClick tells them apart by view id.
 */
public class PAMobilePaymentActivity extends PANetBaseActivity implements View.OnClickListener{

	private TextView tv_order_no;
	private TextView tv_ys_money;
	private TextView tv_benc_skuan; //本次收款
	private TextView tv_zh_name; //账户名称
	private TextView tv_bank_account; //银行账号
	private TextView tv_fk_name; //付款名称
	private TextView tv_fk_bank_account; //付款银行账号
	
	/**
	 * When true, the order row's arrow is hidden and the row gets no click listener, so the order
	 * from the detail cannot be replaced.
	 */
	private boolean isOrderDetatil = false; //是否是小票详情空降过来的
	/**
	 * A new progress dialog is created on each submit; both response callbacks dismiss it.
	 */
	private Dialog mDialog;
	//传给服务器参数
	private long startPosition = 0;                   		//起始位置
	private int pageMax = 1;                             	//最大行数
	private long pageIndex = 0;                        	//页数
	private String customerName; //客户姓名
	private String customerNo; //客户编号
	/**
	 * Stays "0" until an order is set, so a submit with no order sends "0" as both amounts.
	 */
	private String amount = "0"; //金额
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(getString(R.string.ce_tijiao_hint));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_mobile_payment));
		setCustomContentView(R.layout.ce_ui_yd_shoukuan);
		// A boolean or string extra is stored in serializable form, so this non-null check tests
		// whether the extra was passed and keeps the field default when it was not.
		if (getIntent().getSerializableExtra("isOrderDetatil") != null) {
			isOrderDetatil = getIntent().getBooleanExtra("isOrderDetatil", false);
		}
		if (getIntent().getSerializableExtra("customerName") != null) {
			customerName = getIntent().getStringExtra("customerName");
		}
		if (getIntent().getSerializableExtra("customerNo") != null) {
			customerNo = getIntent().getStringExtra("customerNo");
		}
		// Must run after the extras are read, because initViews branches on isOrderDetatil.
		initViews();
	}
	
	private void initViews(){
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_ys_money = (TextView) findViewById(R.id.tv_ys_money);
		tv_benc_skuan = (TextView) findViewById(R.id.tv_benc_skuan);
		tv_zh_name = (TextView) findViewById(R.id.tv_zh_name);
		tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
		tv_fk_name = (TextView) findViewById(R.id.tv_fk_name);
		tv_fk_bank_account = (TextView) findViewById(R.id.tv_fk_bank_account);
		findViewById(R.id.re_layout_receipt_account).setOnClickListener(this);
		findViewById(R.id.re_layout_payment_account).setOnClickListener(this);
		// On the detail path, the detail order's customer values overwrite any customerName and
		// customerNo read from the extras.
		if (isOrderDetatil) {
			SaleDetailOrder detailOrder = (SaleDetailOrder) getIntent().getSerializableExtra("detailOrder");
			if (detailOrder != null) {
				customerName = detailOrder.getCustomer_name();
				customerNo = detailOrder.getCustomer_no();
				amount = detailOrder.getTotal_amount();
				tv_order_no.setText(detailOrder.getOrder_no());
				// The same amount is shown both as the amount due and as this collection.
				tv_ys_money.setText("¥ "+StringUtils.getStringformatMoney(amount, true));
				tv_benc_skuan.setText("¥ "+StringUtils.getStringformatMoney(amount, true));
			}
			findViewById(R.id.iv_receipt_arrow).setVisibility(View.GONE);
		}else {
			findViewById(R.id.iv_receipt_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.re_receipt_order).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// 当点击收款订单时，跳转到订单查询
		switch (v.getId()) {
		// Opens the order search over the range from DateTimeUtils.fristDate() to lastDate(), with
		// empty customer, order, delivery and receipt filters; isPay marks it as picking an order,
		// and the result returns under request code 0.
		case R.id.re_receipt_order:
			SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
			saleSearchInfo.setCustomer_no("");
			saleSearchInfo.setStart_date(DateTimeUtils.fristDate());
			saleSearchInfo.setEnd_date(DateTimeUtils.lastDate());
			saleSearchInfo.setOrder_no("");
			saleSearchInfo.setIs_deliver("");
			saleSearchInfo.setIs_receipt("");
			Intent intent = new Intent(this, PAXiaoShouDingDanSearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("saleSearchInfo", saleSearchInfo);
			intent.putExtras(bundle);
			intent.putExtra("isPay", true);
			startActivityForResult(intent,0);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.re_layout_receipt_account: //收款账号
			Intent intent2 = new Intent(this, PAPayerAccountListActivity.class);
			intent2.putExtra("isZhiFu", false);
			startActivityForResult(intent2, 2);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.re_layout_payment_account: //付款人账号
			// An order counts as chosen when the order number text is non-empty, whichever path
			// filled it.
			if (StringUtils.isNotEmpty(tv_order_no.getText().toString())) {
				Intent intent3 = new Intent(this, PAOtherReceiptPayAccountActivity.class);
				intent3.putExtra("isZhiFu", false);
				// The customer's name and number are passed under the supplierName and supplierNo
				// keys that PAOtherReceiptPayAccountActivity reads.
				intent3.putExtra("supplierName", customerName);
				intent3.putExtra("supplierNo", customerNo);
				startActivityForResult(intent3, 1);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}else {
				Utils.showDialog(this, null, "请先择收款订单！", "确定", null, null);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// Runs after the base handler; the submit does not check that an order or accounts were
		// chosen.
		savePaynumber();
	}

	//提交收款记录
	private void savePaynumber(){
		try {
			mDialog = Utils.showProgressDialog(this);
			mDialog.show();
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			
			String token = null;
			// The token is the login payload's return code, and stays null when there is no login
			// payload.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			GatheringRequest gatheringRequest = new GatheringRequest();
			// Each submit gets a new serial number from StringUtils.getSerialNumber().
			gatheringRequest.setXtflowno(StringUtils.getSerialNumber());
			gatheringRequest.setPage_info(pageInfo);
			ArrayList<Gathering> list = new ArrayList<Gathering>();
			Gathering gathering = new Gathering();
			// Account names and numbers are read back from the text views, so they are whatever
			// the last account pick wrote there, or the layout text if nothing was picked.
			gathering.setBill_no(tv_order_no.getText().toString());
			// Both amounts are sent from the amount field, set from the detail order or the order
			// picked from search.
			gathering.setAmount(amount);
			gathering.setRp_amount(amount);
			gathering.setPay_acct_name(tv_fk_name.getText().toString());
			gathering.setPay_acct_no(tv_fk_bank_account.getText().toString());
			gathering.setReceipt_acct_name(tv_zh_name.getText().toString());
			gathering.setReceipt_acct_no(tv_bank_account.getText().toString());
			gathering.setPayment_type("2");
			list.add(gathering);
			gatheringRequest.setList(list);
			mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.doapi/fund/gathering",
					RequestParamsHelper.saveGathering(token,gatheringRequest),
					new CustomHttpResponseHandler<CustomerResultPayload>(
							CustomerResultPayload.class, this) {
						@Override
						protected void onSuccess(String status,
								CustomerResultPayload response) {
							// On success only the dialog is closed; the screen stays open and
							// keeps its values.
							if(mDialog != null)mDialog.dismiss();
						}
						@Override
						public void onError(String status, String msg) {
							if(mDialog != null)mDialog.dismiss();
							// The server's message is shown with the OK button text from
							// resources.
							Utils.showDialog(PAMobilePaymentActivity.this, null, msg, getResources().getString(R.string.ce_ok_btn), null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			// Cancels this context's pending requests, interrupting running ones, so no callback
			// touches the screen after it is destroyed.
			mAsyncHttpClient.cancelRequests(this,true);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match the ones used in onClick: 0 for the order, 1 for the payer
		// account, 2 for the receiving account.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The intent is read only on RESULT_OK; on a cancelled result it can be null.
				SaleOrder saleOrder = (SaleOrder) data.getSerializableExtra("saleOrder");
				if (saleOrder != null) {
					customerName = saleOrder.getCustomer_name();
					customerNo = saleOrder.getCustomer_no();
					amount = saleOrder.getSale_amt_sum();
					// Appending "" turns the bill number into text for setText; this text is what
					// gates the payer-account row and becomes the submitted bill number.
					tv_order_no.setText(saleOrder.getSale_bill_no()+"");
					// The order's sale sum fills both the shown amounts and the amount field that
					// is submitted.
					tv_ys_money.setText("¥ "+StringUtils.getStringformatMoney(saleOrder.getSale_amt_sum(), true));
					tv_benc_skuan.setText("¥ "+StringUtils.getStringformatMoney(saleOrder.getSale_amt_sum(), true));
				}
			}
			break;
		case 1: //付款人账户
			if (resultCode == RESULT_OK) {
				// The payer-account screen returns its choice under the key "receiptPayAccount",
				// while the receiving-account screen uses "account".
				OtherReceiptPayAccount receiptPayAccount = (OtherReceiptPayAccount) data.getSerializableExtra("receiptPayAccount");
				if (receiptPayAccount != null) {
					tv_fk_name.setText(receiptPayAccount.getName());
					tv_fk_bank_account.setText(receiptPayAccount.getBank_no());
				}
			}
			break;
		case 2: //收款账户
			if (resultCode == RESULT_OK) {
				OtherReceiptPayAccount account = (OtherReceiptPayAccount) data.getSerializableExtra("account");
				if (account != null) {
					// The receiving account's name and number end up in receipt_acct_name and
					// receipt_acct_no on submit.
					tv_zh_name.setText(account.getName());
					tv_bank_account.setText(account.getBank_no());
				}
			}
			break;

		default:
			break;
		}
	}
	
	
}
