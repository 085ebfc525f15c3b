/*
 * Collects an online payment for a purchase order. The user fixes or picks an order, picks a payer
 * account and a payee account, and enters an amount. The screen then posts a pay-number request
 * and hands the transfer to BridgingEngine's SSO payment flow. onCreateEqually reads the detail
 * flag and supplier fields, then initViews binds the views and, in detail mode, fills the order
 * from the intent. onClick opens the three pickers with request codes 0, 1 and 2, and
 * onActivityResult writes each pick back into the views and fields. The next button runs the
 * checks before savePaynumber, which reads its values back out of those views and the shared
 * amount, currency and transferType fields.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.OnlinePay;
import com.pingan.bank.apps.cejmodule.business.resmodel.OnlinePayRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.business.resmodel.Purchase;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.PayOrderWithSSO;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.util.ArrayList;

/**
 * The request and the SSO data are built from the text of the views, so whatever the pickers write
 * into them is what gets paid.
 */
public class PAOrderOnlinePaymentActivity extends PANetBaseActivity implements View.OnClickListener{


	/**
	 * When true, the order comes fixed from the purchaseOrder extra and the order picker is not
	 * wired; it is set in onCreateEqually before initViews reads it.
	 */
	private boolean isOrderDetatil = false;
	private String userRemark = "";
	/**
	 * Set to "00" or "01" from the chosen payee's bank type in onActivityResult. It stays "" if no
	 * payee was picked or the type matches neither group, and it is passed unchanged to the SSO
	 * payment data.
	 */
	private String transferType = "";
	/**
	 * These fields are copied from the views in savePaynumber so that the response callback can
	 * still read them after the request returns.
	 */
	private String fromAccountNumber = "";
	private String toAccountNumber;
	private String transferAmount;
	private String fromAccountName;
	private String toAccountName;
	private String currencyType = "";
	private String orderNo;
	/**
	 * The supplier name and number are passed to the payee picker; they come from the intent or
	 * bundle, or from the picked order.
	 */
	private String supplierName;
	private String supplierNo;
	private TextView tv_from_account_name;//	Y	account_name		付款人账户名称
	private TextView tv_from_account_number;//	Y	account_number		付款人账户号
	private TextView tv_from_bank;//	Y	account_opening		付款人开户银行
	private TextView tv_account_ftype;//	是	account_ftype		付款人账户类型
	private TextView tv_pay_order;//	是	order		支付订单
	private TextView tv_yf_money;//	是	yfMoney		应付金额
	private EditText et_transfer_amount;//	是			本次付款
	private TextView tv_to_account_name;//	Y	account_name		收款人账户名称
	private TextView tv_to_account_number;//	Y	account_number		收款人账户号
	private TextView tv_to_bank;//	Y	account_opening		收款人开户银行
	private TextView tv_s_type;//	是	s_type		转账类型
	private TextView tv_money_total6;//	是			币种
	/**
	 * Paging values sent as the request's page info. Nothing here changes them, so each request
	 * asks for one result at position and page zero.
	 */
	private long startPosition = 0;
	private int pageMax = 1;
	private long pageIndex = 0;
	/**
	 * Sent as the paytype of the OnlinePay entry.
	 */
	private String bankType = "4";
	/**
	 * Remaining payable amount as the text of a double, e.g. purchase 1000 minus paid 400 gives
	 * "600.0". It stays empty until an order with numeric amounts is loaded, and while empty the
	 * upper-bound check in checkEditText is skipped.
	 */
	private String amount = "";
	/**
	 * Currency of the chosen payer account; when it is empty or null, savePaynumber sends "RMB".
	 */
	private String currency;
	/**
	 * Progress dialog for the pay-number request, dismissed in both response callbacks.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_online_pay));
		setCustomContentView(R.layout.ce_ui_order_online_payment);
		// Intent extras are read first; any key also present in the login-page bundle below
		// overrides them, so data routed through the login page wins.
		if(getIntent().getSerializableExtra("isOrderDetatil") != null) {
			isOrderDetatil = getIntent().getBooleanExtra("isOrderDetatil", false);
		}
		if(getIntent().getSerializableExtra("supplierName") != null) {
			supplierName = getIntent().getStringExtra("supplierName");
		}
		if(getIntent().getSerializableExtra("supplierNo") != null) {
			supplierNo = getIntent().getStringExtra("supplierNo");
		}
		if(BridgingEngine.getBE().getBundleFromLoginPage(getIntent())!=null)
		{
			Bundle mBundle = BridgingEngine.getBE().getBundleFromLoginPage(getIntent());
			if(mBundle.containsKey("isOrderDetatil")){
				isOrderDetatil = mBundle.getBoolean("isOrderDetatil", false);
			}
			if(mBundle.containsKey("supplierName")){
				supplierName = mBundle.getString("supplierName", "");
			}
			if(mBundle.containsKey("supplierNo")){
				supplierNo = mBundle.getString("supplierNo", "");
			}
		}else
		{
			Log.d("BE","没有在BE中转数据");
		}
		initViews();
	}
	
	private void initViews() {
		tv_from_account_name = (TextView) findViewById(R.id.tv_from_account_name);
		tv_from_account_number = (TextView) findViewById(R.id.tv_from_account_number2);
		tv_from_bank = (TextView) findViewById(R.id.tv_from_bank);
		tv_account_ftype = (TextView) findViewById(R.id.tv_account_ftype);
		tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);
		tv_yf_money = (TextView) findViewById(R.id.tv_yf_money);
		et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
		tv_to_account_name = (TextView) findViewById(R.id.tv_to_account_name);
		tv_to_account_number = (TextView) findViewById(R.id.tv_to_account_number2);
		tv_to_bank = (TextView) findViewById(R.id.tv_to_bank);
		tv_s_type = (TextView) findViewById(R.id.tv_s_type);
		tv_money_total6 = (TextView) findViewById(R.id.tv_money_total6);
		tv_money_total6.setText("币种");
		findViewById(R.id.kaihuyinhang).setVisibility(View.GONE);
		findViewById(R.id.r_zhanghuleixing).setVisibility(View.GONE);
		// The payer row, the payee row and the next button are always clickable; the order row is
		// clickable only outside detail mode.
		findViewById(R.id.re_layout_pay_online).setOnClickListener(this);
		findViewById(R.id.re_layout_receipt_online).setOnClickListener(this);
		findViewById(R.id.tv_next_btn).setOnClickListener(this);
		if(isOrderDetatil){
			PurchaseOrder purchaseOrder = (PurchaseOrder) getIntent().getSerializableExtra("purchaseOrder");
			if(purchaseOrder != null){
				tv_pay_order.setText(purchaseOrder.getOrder_no());
				String payAmount = purchaseOrder.getPayment_amount();
				String purchaseAmount = purchaseOrder.getPurchase_amount();
				// The payable amount is filled only when both strings pass the digit checks;
				// otherwise amount stays "" and tv_yf_money keeps its layout text.
				if(StringUtils.isNotEmpty(payAmount) && StringUtils.isDigit(payAmount) && StringUtils.isNotEmpty(purchaseAmount) && StringUtils.isDigit(purchaseAmount)){
					// Remaining amount is the purchase total minus what is already paid, e.g. 500
					// and 200 give 300.0.
					double serviceAmount_tmp = Double.parseDouble(purchaseAmount) - Double.parseDouble(payAmount);
					amount = new StringBuilder(String.valueOf(serviceAmount_tmp)).toString();
					tv_yf_money.setText("¥ "+StringUtils.getStringformatMoney(amount, true));
				}
			}
			// In detail mode the arrow is hidden and layout_choose_order gets no listener, so the
			// order can't be changed on this screen.
			findViewById(R.id.iv_online_arrow).setVisibility(View.GONE);
		}else{
			findViewById(R.id.iv_online_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_choose_order).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_next_btn:
			// checkEditText runs first and shows its own dialog. The order, payer and payee checks
			// run only once the amount passes, and the first empty view stops the chain with its
			// own message.
			if(checkEditText()){
				if(StringUtils.isEmpty(tv_pay_order.getText().toString())){
					Utils.showDialog(PAOrderOnlinePaymentActivity.this, null, "请先择支付订单！", "确定", null, null);
				}else if(StringUtils.isEmpty(tv_from_account_name.getText().toString())){
					Utils.showDialog(PAOrderOnlinePaymentActivity.this, null, "请先择付款账户！", "确定", null, null);
				}else if(StringUtils.isEmpty(tv_to_account_name.getText().toString())){
					Utils.showDialog(PAOrderOnlinePaymentActivity.this, null, "请先择收款账户！", "确定", null, null);
				}else {
					savePaynumber();
				}
			}
			break;
		case R.id.layout_choose_order:
			// The search spans DateTimeUtils.fristDate to lastDate with empty filters except
			// validation status "-1". isPay marks the result list as an order picker whose choice
			// returns under request code 0.
			PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
			purchaseSearchInfo.setCustomer_no("");
			purchaseSearchInfo.setStart_date(DateTimeUtils.fristDate());
			purchaseSearchInfo.setEnd_date(DateTimeUtils.lastDate());
			purchaseSearchInfo.setBillno("");
			purchaseSearchInfo.setInventory_status("");
			purchaseSearchInfo.setPayment_status("");
			purchaseSearchInfo.setValidation_status("-1");
			intent = new Intent(PAOrderOnlinePaymentActivity.this,PAJinHuoSearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("purchaseSearchInfo", purchaseSearchInfo);
			intent.putExtras(bundle);
			intent.putExtra("isPay", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		case R.id.re_layout_pay_online:
			intent = new Intent(this,PAPayerAccountListActivity.class);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			break;
		case R.id.re_layout_receipt_online:
			// The payee picker is given the supplier of the chosen order, so it opens only after
			// an order number is shown.
			if(StringUtils.isNotEmpty(tv_pay_order.getText().toString())){
				intent = new Intent(this,PAOtherReceiptPayAccountActivity.class);
				intent.putExtra("supplierName",supplierName);
				intent.putExtra("supplierNo",supplierNo);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			}else{
				Utils.showDialog(PAOrderOnlinePaymentActivity.this, null, "请先择支付订单！", "确定", null, null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false and shows one dialog for the first failing rule: empty input, input above
	 * amount, or input not above zero. The upper-bound rule applies only when amount and the input
	 * both pass StringUtils.isDigit; e.g. with amount 600, an input of 700 fails the second rule.
	 */
	private boolean checkEditText() {
		String money = et_transfer_amount.getText().toString();
		boolean isValidate = true;
		if(StringUtils.isEmpty(money)){
			isValidate = false;
			Utils.showDialog(PAOrderOnlinePaymentActivity.this,null,"本次付款不能为空！", getResources().getString(R.string.ce_ok_btn), null,null);
		}else if(StringUtils.isNotEmpty(amount) && StringUtils.isDigit(amount) && StringUtils.isNotEmpty(money) && StringUtils.isDigit(money)&& Double.parseDouble(money) - Double.parseDouble(amount) > 0) {
			isValidate = false;
			Utils.showDialog(PAOrderOnlinePaymentActivity.this,null,"本次付款不能大于应付金额！", getResources().getString(R.string.ce_ok_btn), null,null);
		}else if(!(parseMoney(money) > 0)) {
			isValidate = false;
			Utils.showDialog(PAOrderOnlinePaymentActivity.this,null,"本次付款不能等于0！", getResources().getString(R.string.ce_ok_btn), null,null);
		}
		return isValidate;
	}

	/**
	 * Turns a NumberFormatException into NaN, so callers can test the result with a comparison
	 * instead of catching.
	 */
	private static double parseMoney(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
	/**
	 * Sends one OnlinePay entry for the shown order. On success it starts the SSO payment with the
	 * same accounts and amount.
	 */
	private void savePaynumber() {
		try {
			mDialog = Utils.showProgressDialog(PAOrderOnlinePaymentActivity.this);
			mDialog.show();
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			// Without a login payload the token is null, and it is still passed to
			// RequestParamsHelper.savePaynumber.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if(loginPayload != null){
				token = loginPayload.getReturn_code();
			}
			final OnlinePayRequest onlinePayRequest = new OnlinePayRequest();
			// The serial number from StringUtils.getSerialNumber becomes the request's flow
			// number. The same value is later sent as the SSO order number, which ties the two
			// calls together.
			onlinePayRequest.setXtflowno(StringUtils.getSerialNumber());
			onlinePayRequest.setPage_info(pageInfo);
			ArrayList<OnlinePay> onlinePays = new ArrayList<OnlinePay>();
			OnlinePay onlinePay = new OnlinePay();
			// Only the payer number is trimmed; the other view texts are sent as shown.
			fromAccountNumber = tv_from_account_number.getText().toString().trim();
			fromAccountName = tv_from_account_name.getText().toString();
			currencyType = TextUtils.isEmpty(currency) ? "RMB" : currency;
			toAccountNumber = tv_to_account_number.getText().toString();
			toAccountName= tv_to_account_name.getText().toString();
			transferAmount = et_transfer_amount.getText().toString();
			userRemark = "";
			orderNo= tv_pay_order.getText().toString();
			
			onlinePay.setBill_no(orderNo);
			// amount is the remaining payable total and rp_amount is what the user pays now; both
			// reflect the order state at send time.
			onlinePay.setAmount(amount);
			onlinePay.setRp_amount(transferAmount);
			onlinePay.setPaynumber(fromAccountNumber);
			onlinePay.setGathering(toAccountName);
			onlinePay.setPay_acc_name(fromAccountName);
			onlinePay.setBank_name(tv_to_bank.getText().toString());
			onlinePay.setGathering_number(toAccountNumber);
			onlinePay.setPaytype(bankType);
			onlinePays.add(onlinePay);
			onlinePayRequest.setList(onlinePays);
			// The request is tied to this activity as its context, which onDestroyEqually uses to
			// cancel it.
			mAsyncHttpClient.post(PAOrderOnlinePaymentActivity.this, "https://payment.example/loanbankapp/router.doapi/fund/paynumber", RequestParamsHelper.savePaynumber(token,onlinePayRequest), new CustomHttpResponseHandler<CustomerResultPayload>(CustomerResultPayload.class, PAOrderOnlinePaymentActivity.this){
				@Override
				protected void onSuccess(String status,
						CustomerResultPayload response) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					// The SSO order number is the request's flow number, not the bill number sent
					// in the request.
					PayOrderWithSSO data = new PayOrderWithSSO();
					data.setCurrencyType(currencyType);
					data.setFromAccountName(fromAccountName);
					data.setFromAccountNumber(fromAccountNumber);
					data.setOrderNo(onlinePayRequest.getXtflowno());
					data.setToAccountName(toAccountName);
					data.setToAccountNumber(toAccountNumber);
					data.setTransferAmount(transferAmount);
					data.setUserRemark(userRemark);
					data.setTransferType(transferType);
					BridgingEngine.getBE().doSSOAndPay(PAOrderOnlinePaymentActivity.this, data, new BridgingEngine.PaySsoCall() {
						
						@Override
						public void start() {
							NetWorkUtils.showProgressDialog(PAOrderOnlinePaymentActivity.this, "");
						}
						
						// finish clears the shared progress dialog and then closes this screen.
						@Override
						public void finish() {
							NetWorkUtils.dismissProgressDialog(PAOrderOnlinePaymentActivity.this);
							PAOrderOnlinePaymentActivity.this.finish();
							
						}
						
						@Override
						public void error(String errorStr) {
							
							Utils.showDialog(
									PAOrderOnlinePaymentActivity.this, "提示", errorStr,
									"确定","取消", true, new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
										}

										@Override
										public void onCancelClick() {
										}

									});
						}
					});
				}

				@Override
				public void onError(String status, String msg) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Utils.showDialog(
							PAOrderOnlinePaymentActivity.this,
							null,
							msg,
							PAOrderOnlinePaymentActivity.this.getResources()
									.getString(
											R.string.ce_ok_btn),
							null, null);
				}
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyEqually() throws BaseException {
		// Cancelling this context's requests with interruption keeps their callbacks from touching
		// dialogs of a destroyed activity.
		super.onDestroyEqually();
		if(mAsyncHttpClient != null){
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match onClick: 0 is the order, 1 the payee and 2 the payer.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Purchase purchase = (Purchase) data.getSerializableExtra("purchase");
				if(purchase != null){
					Log.d("Purchase", "Purchase: "+purchase.toString());
					// Same derivation as in initViews, here using the list item's total amount and
					// accumulated paid amount.
					String payAmount = purchase.getAccumulated_amount();
					String purchaseAmount = purchase.getAmount();
					if(StringUtils.isNotEmpty(payAmount) && StringUtils.isDigit(payAmount) && StringUtils.isNotEmpty(purchaseAmount) && StringUtils.isDigit(purchaseAmount)){
						double serviceAmount_tmp = Double.parseDouble(purchaseAmount) - Double.parseDouble(payAmount);
						amount = new StringBuilder(String.valueOf(serviceAmount_tmp)).toString();
						tv_yf_money.setText("¥ "+StringUtils.getStringformatMoney(amount, true));
					}
					// The supplier fields are taken from the picked order, and they are passed to
					// the payee picker opened next.
					supplierName = purchase.getCustomer_name();
					supplierNo = purchase.getCustomer_no();
					tv_pay_order.setText(purchase.getBillno());
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				OtherReceiptPayAccount receiptPayAccount = (OtherReceiptPayAccount) data.getSerializableExtra("receiptPayAccount");
				if(receiptPayAccount != null){
					tv_to_account_name.setText(receiptPayAccount.getName());
					tv_to_account_number.setText(receiptPayAccount.getBank_no());
					tv_to_bank.setText(receiptPayAccount.getBank_name());
					String type = receiptPayAccount.getBank_type();
					if(StringUtils.isNotEmpty(type)){
						// Bank types 1, 2, 3 and 5 map to "00", and types 6 and 7 map to "01". Any
						// other type leaves the previous transferType in place, while tv_s_type is
						// updated through StringUtils.getBankType either way.
						if("1".equals(type) || "2".equals(type) || "3".equals(type) || "5".equals(type) ){
							transferType = "00";
						}else if("6".equals(type) || "7".equals(type)){
							transferType = "01";
						}
					}
					tv_s_type.setText(StringUtils.getBankType(type,this));
				}
			}
			break;
		case 2:
			// Unlike codes 0 and 1, the result code is not checked here.
			try {
				OtherReceiptPayAccount account = (OtherReceiptPayAccount) data.getSerializableExtra("account");
				if(account != null){
					tv_from_account_name.setText(account.getName());
					tv_from_account_number.setText(account.getBank_no());
					// The payer's currency is kept for savePaynumber and is also shown in
					// tv_account_ftype.
					currency = account.getCurrency();
					tv_account_ftype.setText(currency);
				}
			} catch (Exception e) {
				// no result data (e.g. selection cancelled): keep current payer account
			}
			break;
		default:
			break;
		}
	}
}
