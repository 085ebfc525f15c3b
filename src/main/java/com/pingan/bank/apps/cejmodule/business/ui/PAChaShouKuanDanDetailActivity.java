/*
 * Shows the detail of one receipt bill, or of a payment bill when the intent's oper_type is "P",
 * fetched from the server by the bill id in the intent. Starting a pull refresh on the list calls
 * onRefresh, which posts the detail request. On success the header is filled with the bill's date,
 * number, counterparty and three money totals. The bill's entries are kept for the write-off
 * screen and the delete check, and its account rows go into the adapter. The right-title panel
 * offers edit, which opens the editor and refreshes when it returns result 1, and delete, which
 * posts func "D" and returns result 1 to the caller.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ChaShouKuanDanDetailAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetail;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailAccountsList;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailEntriesList;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentEdit;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款单/付款单详情
 */
public class PAChaShouKuanDanDetailActivity extends PANetBaseActivity implements XListView.IXListViewListener ,View.OnClickListener{

	private LinearLayout ll_no_data;

	private XListView mListView;

	/**
	 * Label prefix for the counterparty line in the header. setUpdate switches it to the payee
	 * wording, and onSuccess prepends it to the customer name.
	 */
	private String shouKuanNickname = "付款人名称";

	private View headView;

	/**
	 * The same list object is handed to the adapter, so the adapter and the activity share this
	 * list.
	 */
	private List<FundPayMentDetailAccountsList> accountsList = new ArrayList<FundPayMentDetailAccountsList>();

	/**
	 * Only checked against zero in onSuccess, where it decides whether fresh account rows replace
	 * the adapter data. onRefresh resets it and onLoadMore advances it by pageMax.
	 */
	private long startPosition = 0l;

	private long pageIndex = 0l;

	private int pageMax = 10;

	private ChaShouKuanDanDetailAdapter adapter;

	private FundPayMentDetailPayload fundPayload;

	private TextView tv_shoukuan_no;
	private TextView tv_sk_total;

	private TextView tv_yushou;
	private TextView tv_hexiao;
	private TextView tv_liushuihao;

	/**
	 * Starts as an empty object and is replaced by each successful response. The edit action
	 * passes whichever one is current to the editor.
	 */
	private FundPayMentDetail detail = new FundPayMentDetail();

	/**
	 * Stays null until the first successful load. Both the write-off entry and the delete action
	 * check it before doing anything.
	 */
	private ArrayList<FundPayMentDetailEntriesList> entriesList ;

	private TextView sf_total;

	private TextView tv_yufu;
	private RelativeLayout layout_order;

	private String oper_type="";

	/**
	 * Read from the intent only inside getFundPayData, so it is set once the first request has
	 * been sent.
	 */
	private String billId ;

	/**
	 * Progress dialog shown during a delete. Both callbacks dismiss it and set it back to null.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {

		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setRightTitle(getResources().getString(R.string.ce_dinghuo_caozuo));
		setCustomTitle(getResources().getString(R.string.ce_receipt_detail));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);

		// One payload object is reused for every detail request; getFundPayData overwrites its
		// bill id and type each time.
		fundPayload = new FundPayMentDetailPayload();

		initViews();
	}

	private void initViews() {

		layout_order = (RelativeLayout) findViewById(R.id.layout_order_list_operation);
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		findViewById(R.id.tv_search).setVisibility(View.GONE);
		findViewById(R.id.tv_update).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);

		// "P" selects payment mode here and in setUpdate. The same value is passed to the adapter
		// and to the editor.
		oper_type   =getIntent().getStringExtra("oper_type");

		mListView = (XListView) findViewById(R.id.lv_sign_card_list);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

		headView = getLayoutInflater().inflate(
				R.layout.ce_ui_cha_shoukandan_head, null);

		tv_shoukuan_no = (TextView) headView.findViewById(R.id.tv_shoukuan_no);

		tv_sk_total = (TextView) headView.findViewById(R.id.tv_sk_total);
		tv_yushou = (TextView) headView.findViewById(R.id.tv_yushou);
		tv_hexiao = (TextView) headView.findViewById(R.id.tv_hexiao);

		tv_liushuihao = (TextView) headView.findViewById(R.id.tv_liushuihao);

		// The header stays hidden until a response has filled its fields.
		headView.setVisibility(View.GONE);

		// The adapter is given oper_type along with the account list.
		adapter = new ChaShouKuanDanDetailAdapter(PAChaShouKuanDanDetailActivity.this, accountsList,
				oper_type);
		mListView.setAdapter(adapter);

		mListView.setPullRefreshEnable(true);
		// Loading more is off from the start, and onSuccess disables it again after any non-empty
		// load.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		// Triggers onRefresh, so the first detail request goes out from here.
		mListView.startRefresh();

		mListView.addHeaderView(headView);
		
		findViewById(R.id.re_layout_bdhxiao).setOnClickListener(this);
		// 共用的列表布局里这一行没有文字：写上入口名
		((TextView) findViewById(R.id.re_layout_bdhxiao)).setText(getString(R.string.ce_bdan_hxiao) + " ›");
		
		// Must run after the header views are found, because setUpdate looks up further header
		// fields and relabels them.
		if (oper_type.equals("P")) {
			//付款
			setUpdate();
		}
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();

		// The right title toggles the operation panel: a visible panel is hidden, and a hidden one
		// is shown.
		if (layout_order.getVisibility()==View.VISIBLE) {
			Utils.showHeadImgPop(false, PAChaShouKuanDanDetailActivity.this, layout_order);
		}else {
			Utils.showHeadImgPop(true, PAChaShouKuanDanDetailActivity.this, layout_order);
		}
	}

	/**
	 * Switches the title, the header labels and the counterparty prefix to the payment wording.
	 */
	private void setUpdate() {
		setCustomTitle(getResources().getString(R.string.ce_pay_detail));
		sf_total = (TextView) headView.findViewById(R.id.sf_total);
		tv_yufu = (TextView) headView.findViewById(R.id.tv_yufu);
		shouKuanNickname = "收款人名称";
		sf_total.setText(getString(R.string.ce_pay_total));
		tv_yufu.setText(getString(R.string.ce_bci_yufu));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_layout_bdhxiao:
			{
				// Entries exist only after a successful load. The whole list is passed to the
				// write-off screen as an extra, or a message dialog is shown instead.
				if (entriesList!=null) {
					Intent intent   =  new Intent(PAChaShouKuanDanDetailActivity.this,PABenDanhXiaoActivity.class);
					intent.putExtra("entriesList", entriesList);
					startActivity(intent);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				}else {
					Utils.showDialog(PAChaShouKuanDanDetailActivity.this, null, "没有核销列表", "确定", null, null);
				}
			}
			break;

		case R.id.tv_cancel:
			{
				// Cancel only closes the panel when it is open.
				if (layout_order.getVisibility()==View.VISIBLE) {
					Utils.showHeadImgPop(false, PAChaShouKuanDanDetailActivity.this, layout_order);
				}
			}
			break;

		case R.id.tv_update:
			
			if (layout_order.getVisibility()==View.VISIBLE) {
				Utils.showHeadImgPop(false, PAChaShouKuanDanDetailActivity.this, layout_order);
			}
			
			// Opens the editor in update mode ("U") with request code 0. onActivityResult matches
			// that code to refresh afterwards.
			Intent   intent  = new Intent(PAChaShouKuanDanDetailActivity.this,PAEditShouFuKuanDetail.class);
			intent.putExtra("func", "U");
			intent.putExtra("oper_type",oper_type);
			intent.putExtra("detail",detail);
			intent.putExtra("billid", billId);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;

		case R.id.tv_delete:
			
			// When nothing has loaded yet, the delete tap does nothing. A bill that already has
			// write-off entries is refused, and only an empty entry list leads to the confirm
			// dialog.
			if (entriesList!=null) {
				if (entriesList.size() <= 0) {
					Utils.showDialog(this, null, "您确定要删除吗？",
							"确定", "取消", new OnCusDialogInterface() {
								
						@Override
						public void onConfirmClick() {
							fundDelete();
						}
						
						@Override
						public void onCancelClick() {
							
						}
					});
				}else {
					Utils.showDialog(this, null, "不能删除已核销的单据",
							"确定", null, null);
				}
			}
			break;
		}

	}


	private void getFundPayData() {
		// Read on every request, so a refresh always uses the id the activity was started with.
		billId = getIntent().getStringExtra("billId");
		try {
			fundPayload.setBill_id(billId);
			fundPayload.setOper_type(oper_type);
			String url = "https://api.bank.example/loanbankapp/router.doapi/fund/paymentdetail";
			mAsyncHttpClient.post(PAChaShouKuanDanDetailActivity.this, url, RequestParamsHelper
					.getFundPaymentDetailParams(fundPayload), new CustomHttpResponseHandler<FundPayMentDetail>(
							FundPayMentDetail.class,this) {

						@Override
						protected void onSuccess(String status,FundPayMentDetail response) {

							// Kept so that a later edit starts from the most recent server data.
							detail = response;

							headView.setVisibility(View.VISIBLE);

							// Rebuilt rather than appended to, so repeated refreshes do not
							// duplicate entries.
							entriesList = new ArrayList<FundPayMentDetailEntriesList>();
							entriesList.addAll(response.getEntries_list());
							tv_shoukuan_no.setText(response.getDate()+"("+response.getBill_no()+")");
							tv_liushuihao.setText(shouKuanNickname+":"+response.getCustomer());
							// The receivable total, the write-off sum and the payment amount are
							// each formatted as money with a "¥ " prefix.
							String str_payment = "¥ "+StringUtils.getStringformatMoney(response.getReceiv_total(), true);
							String str_hxamount = "¥ "+StringUtils.getStringformatMoney(response.getHxamount_sum(), true);
							String str_payments = "¥ "+StringUtils.getStringformatMoney(response.getPayment(), true);
							tv_sk_total.setText(str_payment);
							tv_hexiao.setText(str_hxamount);
							tv_yushou.setText(str_payments);

							mListView.setVisibility(View.VISIBLE );
							ll_no_data.setVisibility(View.GONE);

							// 一次请求完成之后消除刷新状态
							mListView.stopRefresh();
							mListView.stopLoadMore();

							if (response.getAccounts_list() != null
									&& response.getAccounts_list().size() > 0) {
								// A refresh has startPosition 0 and replaces the adapter data.
								// After one onLoadMore, startPosition is 10 (0 + pageMax), so the
								// rows would not be replaced.
								if (startPosition == 0) {
									// 刷新时设置数据。
									adapter.setData(response.getAccounts_list());
								}
								mListView
								.operateFoot()
								.operateHint()
								.setText(
										getResources().getString(
												R.string.ce_finish_load_data));
								// All rows come in one response, so the footer shows the finished
								// hint and load-more is turned off.
								mListView.disablePullLoadEnable();
							} else {
								// An empty or missing account list shows the no-data view and
								// clears the adapter. The header fields filled above still hold
								// the new values.
								ll_no_data.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								adapter.clearData();
							}
						}

						@Override
						public void onError(String error_code, String error_msg) {
							// On failure the list is hidden behind the no-data view and the
							// server's message is shown.
							mListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							Utils.showDialog(PAChaShouKuanDanDetailActivity.this, null,
									error_msg, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting both counters makes the next success replace the adapter data.
		startPosition = 0l;
		pageIndex = 0l;
		getFundPayData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 1 from the editor means the bill changed. The detail is reloaded, and result 1 is
		// passed on to this screen's own caller.
		if (requestCode == 0 && resultCode == 1) {
			mListView.startRefresh();
			setResult(1);
		}
	}

	@Override
	public void onLoadMore() {
		// Example: from 0 and 0, one call gives startPosition 10 and pageIndex 1.
		startPosition = startPosition + pageMax;
		pageIndex = pageIndex + 1;
		getFundPayData();
	}


	/**
	 * 删除收付款单据
	 */
	private void fundDelete() {
		try {
			// Shown before the request, and dismissed in whichever callback runs.
			mDialog = Utils.showProgressDialog(PAChaShouKuanDanDetailActivity.this);

			// Only the bill id, func "D", the operation type and the query type carry values. The
			// other fields are sent empty or null.
			FundPaymentEdit params   =  new FundPaymentEdit();
			params.setAccounts_list(null);
			params.setBill_no("");
			params.setBillid(billId);
			params.setCustomer("");
			params.setEntries_list(null);
			params.setFunc("D");
			params.setHx_amount_sum("");
			params.setOper_type(oper_type);
			params.setPay_date("");
			params.setPayment("");
			params.setPayment_sum("");
			params.setQuery_type(oper_type);

			String url = "https://api.bank.example/loanbankapp/router.doapi/fund/paymentedit";
			mAsyncHttpClient.post(this, url, RequestParamsHelper
					.getFundPaymentEditParams(params),
					new CustomHttpResponseHandler<CustomerResultPayload>(
							CustomerResultPayload.class,this) {

						@Override
						protected void onSuccess(String status,CustomerResultPayload response) {

							// Dismissed before the result dialog so the two do not overlap.
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(PAChaShouKuanDanDetailActivity.this, null,"删除成功","确定", null,
									new OnCusDialogInterface() {
								
								@Override
								public void onConfirmClick() {
									// Confirming the success dialog returns result 1 and closes
									// the screen, so the caller can reload its list.
									setResult(1);
									finish();
								}
								
								@Override
								public void onCancelClick() {
									
								}
							});
						}

						@Override
						public void onError(String error_code, String error_msg) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(PAChaShouKuanDanDetailActivity.this, null,
									error_msg, "确定", null, null);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
