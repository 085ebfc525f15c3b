/*
 * Shows a paged sales report built from criteria passed in the launching Intent. The list's
 * refresh and load-more callbacks set startPosition and pageIndex, then getSaleReportList posts
 * the criteria with the login token. The response fills the header totals and the adapter: a
 * refresh replaces the rows, while a load-more appends them. A failed load-more rolls the paging
 * counters back one page, so the next attempt asks for the same page. The search title button
 * opens the search screen, and it is hidden when the Intent passes isShowTitle as false.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.XiaoShouBaoBiaoAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReport;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReportResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleReportSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 销售报表
 */
public class PAXiaoShouBaoBiaoActivity extends PANetBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XiaoShouBaoBiaoAdapter adapter;
	private TextView tv_head_goods_name, tv_head_chukunum, tv_head_salemoney,
			tv_head_salenum, tv_head_kehu_value, tv_start_date, tv_end_date;

	/**
	 * Owned by the adapter after construction; the adapter's setData, addData and clearData change
	 * what the list shows.
	 */
	private ArrayList<SaleReport> saleReports = new ArrayList<SaleReport>();
	/**
	 * Replaced by the Intent's criteria when present; each request overwrites its page_info before
	 * sending.
	 */
	private SaleReportSearchInfo saleReportSearchInfo = new SaleReportSearchInfo();
	private XListView mXListView;
	private View headView;
	private String deliverQuantity, saleAmount, saleQuantity;

	/**
	 * startPosition and pageIndex always move together, by pageMax and by 1: onRefresh resets both
	 * to zero and onLoadMore advances both before each request.
	 */
	private long startPosition = 0;
	private long pageIndex = 0;
	private int pageMax = 10;
	private String kehu, goods, startDate, endDate;
	private boolean isShowTitle = true;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		// The presence check matters because getBooleanExtra alone cannot tell a missing key from
		// true; the search screen passes false, which hides the search button here.
		if (getIntent().getSerializableExtra("isShowTitle") != null) {
			isShowTitle = getIntent().getBooleanExtra("isShowTitle",
					true);
		}
		if (isShowTitle) {
			setRightTitle(getResources().getString(R.string.ce_search_text));
		} else {
			invisbleRightTitle();
		}
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_xiaoshoubaobiao_result));
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);

		if (getIntent().getSerializableExtra("saleReportSearchInfo") != null) {
			saleReportSearchInfo = (SaleReportSearchInfo) getIntent()
					.getSerializableExtra("saleReportSearchInfo");

			if (saleReportSearchInfo != null) {
				// The criteria hold dates in yyyyMMdd form, and the header shows them in
				// yyyy-MM-dd form.
				startDate = DateTimeUtils.timeFormatFromLong(
						saleReportSearchInfo.getStart_date(),
						"yyyyMMdd", "yyyy-MM-dd");
				endDate = DateTimeUtils.timeFormatFromLong(
						saleReportSearchInfo.getEnd_date(),
						"yyyyMMdd", "yyyy-MM-dd");
			}
		}
		// Names are only for the header; filtering uses the numbers inside saleReportSearchInfo.
		if (getIntent().getStringExtra(Constants.CUSTOMER_NAME) != null) {
			kehu = getIntent().getStringExtra(Constants.CUSTOMER_NAME);
		}
		if (getIntent().getStringExtra(Constants.GOODS_NAME) != null) {
			goods = getIntent().getStringExtra(Constants.GOODS_NAME);
		}

		initViews();
		// 报表查询结果
		recordToLog("060204");

	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		Intent intent = new Intent(PAXiaoShouBaoBiaoActivity.this,
				PAXiaoShouBaoBiaoSearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out,
				R.anim.ce_anim_activity_in);
	}

	private void initViews() {
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);

		headView = getLayoutInflater().inflate(
				R.layout.ce_ui_xiaoshoubaobiao_search_item_head, null);
		tv_start_date = (TextView) headView
				.findViewById(R.id.tv_baobiao_start_date);
		tv_end_date = (TextView) headView
				.findViewById(R.id.tv_baobiao_end_date);

		tv_head_kehu_value = (TextView) headView
				.findViewById(R.id.tv_head_kehu_value);
		tv_head_goods_name = (TextView) headView
				.findViewById(R.id.tv_head_goods_name);
		tv_head_salenum = (TextView) headView
				.findViewById(R.id.tv_head_salenum);
		tv_head_chukunum = (TextView) headView
				.findViewById(R.id.tv_head_chukunum);
		tv_head_salemoney = (TextView) headView
				.findViewById(R.id.tv_head_salemoney);
		// An empty or missing filter name is shown as "全部" (all).
		tv_head_kehu_value.setText(StringUtils.isNotEmpty(kehu) ? kehu : "全部");
		tv_head_goods_name.setText(StringUtils.isNotEmpty(goods) ? goods : "全部");

		tv_end_date.setText(endDate);
		tv_start_date.setText(startDate);
		mXListView.addHeaderView(headView);

		adapter = new XiaoShouBaoBiaoAdapter(this, saleReports);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		// Load-more starts disabled and is only enabled once a response shows more rows remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 查询销售报表列表
	 */
	private void getSaleReportList() {
		try {
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);

			saleReportSearchInfo.setPage_info(pageInfo);
			// A null login payload leaves the token null, and it is passed to the request helper
			// as is.
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			// 查询服务器
			mAsyncHttpClient
					.post(this,
							"https://bank.example/loanbankapp/router.doapi/sale/report",
							RequestParamsHelper
									.getSaleReportListConditionParams(token,
											saleReportSearchInfo),
							new CustomHttpResponseHandler<SaleReportResultPayload>(
									SaleReportResultPayload.class, this) {

								@Override
								protected void onSuccess(String code,
										SaleReportResultPayload result) {

									mXListView.setVisibility(View.VISIBLE);
									findViewById(R.id.re_layout_xiaoshou)
											.setVisibility(View.VISIBLE);
									mXListView.stopRefresh();
									mXListView.stopLoadMore();

									// Missing totals are shown as "0"; the amount is formatted by
									// getStringformatMoney and prefixed with the yen sign.
									if (result != null) {
										findViewById(R.id.re_layout_xiaoshou)
												.setVisibility(View.VISIBLE);
										deliverQuantity = result
												.getTotal_deliver_quantity();
										saleAmount = result
												.getTotal_sale_amount();
										saleQuantity = result
												.getTotal_sale_quantity();
										tv_head_chukunum
												.setText(StringUtils
														.isNotEmpty(deliverQuantity) ? deliverQuantity
														: "0");
										tv_head_salenum
												.setText(StringUtils
														.isNotEmpty(saleQuantity) ? saleQuantity
														: "0");
										tv_head_salemoney
												.setText("¥ "
														+ StringUtils
																.getStringformatMoney(
																		saleAmount,
																		true));

									}
									// count stays 0 when page_info is missing, so the check below
									// then treats this page as the last.
									long count = 0;// 信息总数
									if (result != null && result.getList() != null
											&& result.getList().size() > 0) {
										if (result.getPage_info() != null) {
											count = result.getPage_info()
													.getCount();
										}
										// startPosition 0 means a refresh, so the rows are
										// replaced; any other value is a load-more, so the rows
										// are appended.
										if (startPosition == 0) {
											adapter.setData(result.getList());
										} else {
											adapter.addData(result.getList());
										}
									} else {
										// An empty first page clears the list and returns before
										// the footer update. An empty later page falls through
										// with count 0, so the footer shows the finished text.
										if (startPosition == 0) {
											adapter.clearData();
											return;
										}
									}

									// For example, with startPosition 20, pageMax 10 and count 25,
									// 30 >= 25 and loading stops. With count 35, 30 < 35 and
									// load-more stays on.
									if ((startPosition + pageMax) >= count) {
										mXListView
												.operateFoot()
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
								public void onError(String errorCode,
										String msg) {
									// On error, the totals are reset to zero whatever was shown
									// before.
									tv_head_chukunum.setText("0");
									tv_head_salenum.setText("0");
									tv_head_salemoney.setText("¥ 0" + ".00");
									// The counters are rolled back only after a failed load-more.
									// For example, a failure at startPosition 10 and pageIndex 1
									// returns both to 0, so the next load-more asks for position
									// 10 again.
									if (startPosition > 0) {
										startPosition -= pageMax;
										pageIndex = pageIndex - 1;
									}
									mXListView.stopRefresh();
									mXListView.stopLoadMore();
									findViewById(R.id.re_layout_xiaoshou)
											.setVisibility(View.VISIBLE);
									Utils.showDialog(
											PAXiaoShouBaoBiaoActivity.this,
											null, msg, "确定", null, null);

								}

							});

		} catch (Exception e) {
			// Errors while building the request are only printed. Neither the stop calls nor the
			// error dialog run in that case.
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		startPosition = 0;
		pageIndex = 0;
		getSaleReportList();
	}

	@Override
	public void onLoadMore() {
		startPosition += pageMax;
		pageIndex = pageIndex + 1;
		getSaleReportList();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// 中断任何请求
		if (mAsyncHttpClient != null) {
			// Cancels requests posted with this activity as context, so their handlers do not
			// update views after destruction.
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
}
