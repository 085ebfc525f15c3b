/*
 * Shows a pageable, filterable list of fund receipts, or of payments when the launching intent
 * passes oper_type "P". The screen is set up first, and every pull-refresh, load-more or filter
 * action then funnels into getFundPaymentList. That method copies the current filter views into
 * the shared fpp payload and posts it; its callback either replaces or appends the adapter's rows,
 * depending on whether startPosition is 0. startPosition and pageMax together drive paging and
 * decide when load-more is turned off. Child screens for adding a record, picking a payer and
 * viewing details report back through onActivityResult, which may refill the list or the payer
 * filter.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ChaShouKuanDanAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentInfoPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 已收款单列表--查询
 */
public class PAChaShouKuanDanActivity extends PANetBaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{

	/** 新增、详情 */
	private static final int ADDANDDETAIL = 0;
	/**
	 * Replaced by the intent extra in onCreateEqually. The value reaches the adapter, the request
	 * payload and every child screen, and "P" switches the labels to payment mode.
	 */
	private String oper_type = "R";
	/** 查意币界面跳转参数 */
	private int chaYiBiType = 2;

	/** 下拉刷新、上拉加载的列表 */
	private XListView mXListView;
	/** 开始记录 */
	private long startPosition = 0;
	/** 页码 */
	private long pageIndex = 0;
	/** 每页的大小 */
	private int pageMax = 10;
	/** ListView 适配器 */
	private ChaShouKuanDanAdapter adapter;

	/**
	 * Holds the filter panel between the header and the list; it is hidden whenever isFilter is
	 * true.
	 */
	private LinearLayout linear_middle;
	private LinearLayout linear_filter;
	private ImageView iv_filter;

	/** 开始时间 */
	private TextView tv_date_start;
	/** 结束时间 */
	private TextView tv_date_end;
	/** 收款日期开始 */
	private TextView tv_receipt_start_date;
	/** 收款日期结束 */
	private TextView tv_receipt_end_date;
	/** 付款人*/
	private TextView tv_payer_user;
	/** 付款人/收款人*/
	private TextView tv_payer;
	/** 凭证号*/
	private TextView tv_voucher_no;
	/** 是否预付款*/
	private TextView tv_yufu;
	/** 收款单号*/
	private EditText tv_receipt_no;
	/** 筛选：是否退货 */
	private String[] receive_arr;
	/** 是否记账 ：默认是*/
	private TextView tv_is_receive;

	/** 填充数据时没有数据时的布局 */
	private LinearLayout ll_no_data;
	/** 请求参数对象 */
	private FundPaymentPayload fpp;
	/** 客户编号 */
	private String customerId;

	/** 放单据的集合 */
	private ArrayList<FundPaymentInfo> infoList = new ArrayList<FundPaymentInfo>();

	/**
	 * Tracks the collapse state toggled by linear_filter: true means the panel is hidden and the
	 * arrow points down.
	 */
	private boolean isFilter = false;
	/**
	 * Pop-up action menu (add, report, cancel), shown and hidden through Utils.showHeadImgPop.
	 */
	private View layout_order_operation ;

	/**
	 * fpp is created and oper_type is read before initViews, because initViews hands oper_type to
	 * the adapter, tests it for "P" and starts the first refresh.
	 */
	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		// Index 4 is the receipt title; setValue swaps in index 5 in payment mode.
		setCustomTitle(getResources().getStringArray(R.array.ce_my_business_zijin)[4]);
		setRightTitle(getResources().getString(R.string.ce_dinghuo_caozuo));
		setCustomContentView(R.layout.ce_ui_cha_shoukandan);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		fpp = new FundPaymentPayload();
		oper_type = getIntent().getStringExtra("oper_type");
		initViews();

	}


	/**
	 * 初始化View
	 */
	private void initViews() {
		layout_order_operation = (RelativeLayout)findViewById(R.id.layout_order_list_operation);
		// Only add, search (relabelled as report) and cancel stay active in the shared operation
		// layout.
		findViewById(R.id.tv_update).setVisibility(View.GONE);
		findViewById(R.id.tv_delete).setVisibility(View.GONE);
		findViewById(R.id.tv_add).setOnClickListener(this);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setText(getResources().getString(R.string.ce_baobiao));
		tv_search.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);

		// Entry 0 is the default shown on start and after reset; the view's tag holds the index of
		// the selected entry.
		receive_arr = getResources().getStringArray(R.array.ce_receive_arr);

		linear_middle = (LinearLayout) findViewById(R.id.linear_middle);
		linear_filter = (LinearLayout) findViewById(R.id.linear_filter);
		iv_filter = (ImageView) findViewById(R.id.iv_filter);

		tv_date_start = (TextView) findViewById(R.id.tv_sdate_start);
		tv_date_end = (TextView) findViewById(R.id.tv_sdate_end);
		tv_receipt_start_date = (TextView) findViewById(R.id.tv_receipt_start_date);
		tv_receipt_end_date = (TextView) findViewById(R.id.tv_receipt_end_date);
		tv_payer_user = (TextView) findViewById(R.id.tv_payer_user);
		// The tag 0 sentinel is what getFundPaymentList checks to leave the customer id empty.
		tv_payer_user.setTag(0);
		tv_receipt_no = (EditText) findViewById(R.id.tv_receipt_no);
		tv_is_receive = (TextView) findViewById(R.id.tv_is_receive);
		tv_is_receive.setText(receive_arr[0]);
		tv_is_receive.setTag(0);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		// The adapter receives the same infoList instance that onItemClick reads rows from.
		adapter = new ChaShouKuanDanAdapter(this, infoList,oper_type);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more records exist than the pages loaded
		// so far.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		linear_filter.setOnClickListener(this);
		mXListView.setOnItemClickListener(this);
		findViewById(R.id.skuan_start_layout).setOnClickListener(this);
		findViewById(R.id.skuan_end_layout).setOnClickListener(this);
		findViewById(R.id.payer_layout).setOnClickListener(this);
		findViewById(R.id.linear_filters).setOnClickListener(this);
		findViewById(R.id.linear_reset).setOnClickListener(this);
		findViewById(R.id.layout_receive).setOnClickListener(this);
		// Both start views and both end views hold the same dates, because each date picker writes
		// to the pair together; only tv_date_start and tv_date_end are read into the request.
		reset(tv_date_start, tv_date_end);
		reset(tv_receipt_start_date, tv_receipt_end_date);
		
		// Payment mode relabels the filter fields and changes the value passed to the search
		// screen.
		if(oper_type.equals("P")){
			setValue();
		}
		
	}
	/**
	 * 付款单模式：设置标题和各项文字
	 */
	private void setValue() {
		setCustomTitle(getResources().getStringArray(R.array.ce_my_business_zijin)[5]);
		tv_payer = (TextView) findViewById(R.id.tv_payer);
		tv_voucher_no = (TextView) findViewById(R.id.tv_voucher_no);
		tv_yufu = (TextView) findViewById(R.id.tv_yufu);
		tv_voucher_no.setText(getString(R.string.ce_fkuan_no));
		tv_payer.setText(getString(R.string.ce_receiver));
		tv_yufu.setText(getString(R.string.ce_is_yufu));
		tv_receipt_no.setHint("请输入付款单号");
		// Sent as chaYiBiType to PACapitalSearchActivity; receipt mode keeps the default 2.
		chaYiBiType = 3;
	}
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// Acts as a toggle: a visible menu is hidden and the method returns, otherwise the menu is
		// shown.
		if(layout_order_operation.getVisibility() == View.VISIBLE){
			Utils.showHeadImgPop(false,this,layout_order_operation);
			return;
		}
		Utils.showHeadImgPop(true,this,layout_order_operation);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at offset 0, so its response replaces the list instead of
		// appending to it.
		startPosition = 0;
		pageIndex = 0;
		getFundPaymentList();
	}

	@Override
	public void onLoadMore() {
		// Advances the offset by one page, for example 0 to 10 on the first load-more; onError
		// steps it back if the request fails.
		startPosition = startPosition + pageMax;
		getFundPaymentList();
	}

	@Override
	public void onClick(View v) {
		final Intent intent;
		switch (v.getId()) {
		case R.id.linear_filter:
			if (!isFilter) {
				isFilter = true;
				iv_filter
						.setBackgroundResource(R.drawable.ce_arrows_down);
				linear_middle.setVisibility(View.GONE);
			} else {
				isFilter = false;
				iv_filter.setBackgroundResource(R.drawable.ce_arrows_up);
				linear_middle.setVisibility(View.VISIBLE);
			}
			Animation animation = new TranslateAnimation(0, 0, 0, 600);
			animation.setDuration(1000);
			break;
		// 开始时间
		case R.id.skuan_start_layout:
			// The chosen date only updates the views; no reload happens until the filter button is
			// pressed.
			Utils.showDatePickerDialog(this,
					new OnDateChooseListener() {
						@Override
						public void onDateChoose(Calendar calendar) {
							String time = mDateFormat.format(calendar
									.getTime());
							tv_date_start.setText(time);
							tv_receipt_start_date.setText(time);
						}
			}, 0);
			break;
		// 结束时间
		case R.id.skuan_end_layout:
			Utils.showDatePickerDialog(this,
					new OnDateChooseListener() {
						@Override
						public void onDateChoose(Calendar calendar) {
							String time = mDateFormat.format(calendar
									.getTime());
							tv_date_end.setText(time);
							tv_receipt_end_date.setText(time);
						}
					}, 0);
			break;
		// 付款人/客户
		case R.id.payer_layout:
			// Request code 1 is answered in onActivityResult, which stores the chosen payer's name
			// as text and its number as the tag.
			intent = new Intent(this,PAGongYingShangActivity.class);
			intent.putExtra("fundtype", "payer");
			intent.putExtra("oper_type", oper_type);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		// 是否记账
		case R.id.layout_receive:
			// The stored index is passed so the dialog opens with the current choice selected.
			int tag_index = (Integer) tv_is_receive.getTag();
			Utils.showSingleChoiceItemsDialog(PAChaShouKuanDanActivity.this,
					tag_index, tv_is_receive, receive_arr);
			break;
		// 重置
		case R.id.linear_reset:
			// Restores every filter to its default without reloading; the list changes only on the
			// next filter or refresh action.
			reset(tv_date_start, tv_date_end);
			reset(tv_receipt_start_date, tv_receipt_end_date);
			tv_is_receive.setText(receive_arr[0]);
			tv_is_receive.setTag(0);
			tv_payer_user.setText("");
			tv_payer_user.setTag(0);
			tv_receipt_no.setText("");
			break;
		// 筛选
		case R.id.linear_filters:
			// Any running refresh or load-more is stopped before a new refresh starts, so the new
			// criteria are sent from offset 0 in place of a half-finished page.
			ll_no_data.setVisibility(View.GONE);
			mXListView.setVisibility(View.VISIBLE);
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			mXListView.startRefresh();
			break;
			//侧滑跳转到查意币界面
		case R.id.tv_search:
			if(layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false,this,layout_order_operation);
			}
			intent = new Intent(this,PACapitalSearchActivity.class);
			// Tells the search screen whether it was opened from receipt mode (2) or payment mode
			// (3).
			intent.putExtra("chaYiBiType", chaYiBiType);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
			//取消操作
		case R.id.tv_cancel:
			if(layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false,this,layout_order_operation);
			}
			break;
		case R.id.tv_add:
			if(layout_order_operation.getVisibility() == View.VISIBLE){
				Utils.showHeadImgPop(false,this,layout_order_operation);
			}
			intent = new Intent(this, PAEditShouFuKuanDetail.class);
			// "A" opens the edit screen in add mode; a result code of 1 on return triggers a
			// reload.
			intent.putExtra("func", "A");
			intent.putExtra("oper_type", oper_type);
			startActivityForResult(intent, ADDANDDETAIL);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		switch (requestCode) {
		case ADDANDDETAIL:
			// The add and detail screens share request code ADDANDDETAIL, and either one returning
			// 1 reloads the list from the first page.
			if (resultCode == 1) {
				mXListView.startRefresh();
			}

			break;
		// Request 1 is the payer picker started from payer_layout. Its supplierNO becomes the tag
		// read by getFundPaymentList.
		case 1:
			if (resultCode == RESULT_OK) {
				if(data != null){
					bundle = data.getExtras();
					tv_payer_user.setText(bundle.getString("supplierName"));
					tv_payer_user.setTag(bundle.getString("supplierNO"));
				}
			} 
			break;
		case 13:
			if (resultCode == RESULT_OK) {
				if(data != null){
					bundle = data.getExtras();
				}
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Pending requests tied to this context are cancelled so that their callbacks do not
		// update views after the screen is gone.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	/**
	 * 获取收付款单单据信息
	 */
	private void getFundPaymentList() {
		try {
			// Paging comes from the fields: startPosition is the record offset, pageMax is the
			// page size, and pageIndex stays 0 in the code shown.
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			fpp.setPage_info(pageInfo);

			String strStartDate = tv_date_start.getText().toString().trim();
			String strEndDate = tv_date_end.getText().toString().trim();

			// The tag is either the Integer 0 set on start and reset, whose toString is "0", or
			// the supplierNO string from the payer picker; "0" means the customer filter is left
			// empty.
			if (tv_payer_user.getTag().toString().equals("0")) {
				fpp.setCustomer_id("");
			} else {
				fpp.setCustomer_id(tv_payer_user.getTag().toString());
			}
			// Dates shown as yyyy-MM-dd are sent as yyyyMMdd.
			fpp.setStart_date(DateTimeUtils.timeFormatFromLong(strStartDate,
					"yyyy-MM-dd", "yyyyMMdd"));
			fpp.setEnd_date(DateTimeUtils.timeFormatFromLong(strEndDate,
					"yyyy-MM-dd", "yyyyMMdd"));
			fpp.setMatch_con(tv_receipt_no.getText().toString().trim());
			// Sends "Y", "N" or an empty string, depending on the text of the bookkeeping choice.
			fpp.setRed_order(getIsReceive());
			fpp.setOper_type(oper_type);
			mAsyncHttpClient
					.post(this,
							"https://api.bank.example/loanbankapp/router.doapi/fund/paymentlist",
							RequestParamsHelper.getFundPaymentListParams(null,
									fpp),
							new CustomHttpResponseHandler<FundPaymentInfoPayload>(
									FundPaymentInfoPayload.class, this) {

								@Override
								protected void onSuccess(String status,
										FundPaymentInfoPayload response) {
									mXListView.setVisibility(View.VISIBLE);
									ll_no_data.setVisibility(View.GONE);
									mXListView.stopRefresh();
									mXListView.stopLoadMore();
									// totalSize stays 0 unless the response holds rows, so an
									// empty later page falls through to the footer check and
									// switches load-more off.
									long totalSize = 0;
									if (response.getList() != null
											&& response.getList().size() > 0) {
										if (response.getList() != null) {
											totalSize = response.getTotal();
										}
										// An offset of 0 means a refresh, so the rows replace the
										// list; any other offset appends them after the rows
										// already loaded.
										if (startPosition == 0) {
											adapter.setData(response.getList());
										} else {
											LogTool.d("wh",
													"response.getList():"
															+ response
																	.getList());
											adapter.addData(response.getList());
										}
									} else {
										// An empty first page shows the no-data layout and clears
										// the adapter, then returns before the footer logic runs.
										if (startPosition == 0) {
											ll_no_data.setVisibility(View.VISIBLE);
											mXListView.setVisibility(View.GONE);
											adapter.clearData();
											return;
										}
									}

									// Example: with startPosition 20, pageMax 10 and total 25, 30
									// >= 25, so the footer reports that everything is loaded; with
									// total 40, 30 < 40 and load-more stays enabled.
									if (startPosition + pageMax >= totalSize) {
										mXListView.operateFoot()
												.operateHint()
												.setText(
														getResources()
																.getString(
																		R.string.ce_finish_load_data));
										mXListView.disablePullLoadEnable();
									} else {
										mXListView.enablePullLoadEnable();
									}
								}

								@Override
								public void onError(String status, String msg) {
									mXListView.stopRefresh();
									mXListView.stopLoadMore();
									// Undoes the step made by onLoadMore so that the next attempt
									// asks for the same page; a failed refresh leaves the offset
									// at 0.
									if (startPosition > 0) {
										startPosition -= pageMax;
									}
									// The no-data layout appears only when nothing is listed yet,
									// so rows already shown stay visible after a failed load-more.
									if (adapter.getCount() == 0) {
										mXListView.setVisibility(View.GONE);
										ll_no_data.setVisibility(View.VISIBLE);
									}
									Utils.showDialog(
											PAChaShouKuanDanActivity.this,
											null, msg, "确定", null, null);
								}

							});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否记账
	private String getIsReceive() {
		// The bookkeeping choice is matched against the literal texts 是 and 否; any other selected
		// text sends an empty string.
		String receiveText = tv_is_receive.getText().toString().trim();
		String yes_no = "";
		if (receiveText.equals("是")) {
			yes_no = "Y";
		} else if (receiveText.equals("否")) {
			yes_no = "N";
		}
		return yes_no;
	}

	// 进入详情界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 减去列表头部所占的位置
		position = position - 1;
		try {
			// position is negative when the header row is tapped, so only real rows open the
			// detail screen.
			if (infoList.size() > 0 && infoList != null) {
				if (position >= 0) {
					final Intent intent = new Intent(this,
							PAChaShouKuanDanDetailActivity.class);
					// The detail screen loads the record by billId and, like the add screen,
					// reports back under ADDANDDETAIL.
					intent.putExtra("billId", infoList.get(position)
							.getBillid());
					intent.putExtra("oper_type", oper_type);
					startActivityForResult(intent, ADDANDDETAIL);
					overridePendingTransition(R.anim.ce_anim_activity_out,
							R.anim.ce_anim_activity_in);
				}
			}
		} catch (Exception e) {

		}
	}

}
