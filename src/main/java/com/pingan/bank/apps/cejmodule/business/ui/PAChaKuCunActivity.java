/*
 * Pages through product stock rows from TRADE_PRODUCT_INQUIRY, optionally narrowed to one product
 * picked in PAGoodsChooseActivity. Pull-to-refresh resets startPosition and pageIndex to zero,
 * load-more advances them by pageMax and one, and getStockList copies them into a fresh PageInfo
 * on the shared kuCunSearchInfo before posting. A first page replaces the adapter rows and later
 * pages are appended; the reported count then decides whether load-more stays on. A failed
 * load-more steps the counters back, so the same page is fetched next time.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ChaKuCunAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.KuCunSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParams;
import com.pingan.bank.apps.cejmodule.communications.URLConstant;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfoRespPayload;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import org.json.JSONObject;

/**
 * 库存报表：分页列出商品的库存数量、进价、售价和库存金额，可按商品筛选。
 * 点行内的数量进入该商品在各仓库的库存（PAChaKuCunNumActivity）。
 */
public class PAChaKuCunActivity extends PANetBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/** 选择商品的请求码 */
	private static final int REQUEST_CHOOSE_GOODS = 11;

	private XListView mXListView;
	private ChaKuCunAdapter adapter;
	private Dialog mProgressDialog;
	private LinearLayout ll_no_data;
	private TextView tv_goods_filter;
	private TextView tv_goods_filter_clear;
	/**
	 * Reused for every request: product_no carries the current filter, and page_info is
	 * overwritten on each call to getStockList.
	 */
	private KuCunSearchInfo kuCunSearchInfo = new KuCunSearchInfo();
	/**
	 * Offset of the page being fetched and its zero-based index, which always move together.
	 * Example: two load-mores with pageMax 10 give startPosition 20 and pageIndex 2.
	 */
	private long startPosition = 0, pageIndex = 0;
	private int pageMax = 10;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("库存报表");
		setRightTitle(getResources().getString(R.string.ce_search_text));
		setCustomContentView(R.layout.ce_ui_cha_ku_cun);
		initViews();
	}

	private void initViews() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		tv_goods_filter = (TextView) findViewById(R.id.tv_kucun_goods_filter);
		tv_goods_filter_clear = (TextView) findViewById(R.id.tv_kucun_goods_filter_clear);
		tv_goods_filter.setOnClickListener(this);
		tv_goods_filter_clear.setOnClickListener(this);
		// Starts with the all-products label and the clear button hidden, before any filter is
		// chosen.
		showFilter(null);

		mXListView = (XListView) findViewById(R.id.lv_kucun_list);
		adapter = new ChaKuCunAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		// 第一页返回后才知道是否还有下一页
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		// Shown only for the first load; dismissProgress nulls the field, so later refreshes run
		// without a dialog.
		mProgressDialog = Utils.showProgressDialog(this);
		// The first load runs through the list's refresh path, so the listener above must already
		// be set.
		mXListView.startRefresh();
	}

	/**
	 * 标题栏“查询”：选一个商品只看它的库存
	 */
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		chooseGoods();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kucun_goods_filter:
			chooseGoods();
			break;
		case R.id.tv_kucun_goods_filter_clear:
			// 回到全部商品
			showFilter(null);
			// Null rather than empty: a default Gson leaves null fields out of the payload JSON.
			kuCunSearchInfo.setProduct_no(null);
			mXListView.startRefresh();
			break;
		default:
			break;
		}
	}

	private void chooseGoods() {
		Intent intent = new Intent(this, PAGoodsChooseActivity.class);
		startActivityForResult(intent, REQUEST_CHOOSE_GOODS);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
		super.onActivityResultEqually(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and missing extras, so the current
		// filter and rows stay as they were.
		if (requestCode == REQUEST_CHOOSE_GOODS && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			String goodsNo = data.getExtras().getString(Constants.GOODS_NO);
			String goodsName = data.getExtras().getString(Constants.GOODS_NAME);
			// An empty goods number changes nothing; an empty name falls back to showing the
			// number.
			if (StringUtils.isNotEmpty(goodsNo)) {
				kuCunSearchInfo.setProduct_no(goodsNo);
				showFilter(StringUtils.isNotEmpty(goodsName) ? goodsName : goodsNo);
				mXListView.startRefresh();
			}
		}
	}

	/**
	 * @param goodsName null 表示全部商品
	 */
	private void showFilter(String goodsName) {
		if (goodsName == null) {
			tv_goods_filter.setText("商品：全部");
			tv_goods_filter_clear.setVisibility(View.GONE);
		} else {
			tv_goods_filter.setText("商品：" + goodsName);
			tv_goods_filter_clear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按当前分页和筛选条件取一页库存
	 */
	private void getStockList() {
		// Built from the counters at call time, so onRefresh and onLoadMore must update them
		// before calling here.
		PageInfo pageInfo = new PageInfo();
		pageInfo.setMax_result(pageMax);
		pageInfo.setStart_position(startPosition);
		pageInfo.setPage_index(pageIndex);
		kuCunSearchInfo.setPage_info(pageInfo);
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		// Without a login payload, the request still goes out with an empty token.
		String token = "";
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		mAsyncHttpClient.post(this, URLConstant.TRADE_PRODUCT_INQUIRY, getKuCunParams(token, kuCunSearchInfo),
				new CustomHttpResponseHandler<StorageInfoRespPayload>(StorageInfoRespPayload.class, this) {
					@Override
					protected void onSuccess(String statusCode, StorageInfoRespPayload responsePayload) {
						dismissProgress();
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						// Stays 0 if page_info is missing, which makes the check below switch
						// load-more off.
						long count = 0;
						if (responsePayload != null && responsePayload.getItems() != null
								&& responsePayload.getItems().size() > 0) {
							if (responsePayload.getPage_info() != null) {
								count = responsePayload.getPage_info().getCount();
							}
							ll_no_data.setVisibility(View.GONE);
							mXListView.setVisibility(View.VISIBLE);
							// 第一页替换，后面的页追加
							if (startPosition == 0) {
								adapter.setData(responsePayload.getItems());
							} else {
								adapter.addData(responsePayload.getItems());
							}
						} else if (startPosition == 0) {
							// Empty first page: clear the rows, show the no-data view, and return
							// before the footer logic. An empty later page keeps its rows and
							// falls through.
							adapter.clearData();
							ll_no_data.setVisibility(View.VISIBLE);
							mXListView.setPullLoadEnable(false);
							return;
						}
						// Example with pageMax 10 and count 25: at startPosition 10, 20 < 25 keeps
						// load-more on; at 20, 30 >= 25 shows the finished hint and turns it off.
						if ((startPosition + pageMax) >= count) {
							mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
							mXListView.disablePullLoadEnable();
						} else {
							mXListView.enablePullLoadEnable();
						}
					}

					@Override
					public void onError(String statusCode, String errMsg) {
						dismissProgress();
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						// 加载更多失败时退回到上一页的位置，下次还取这一页
						if (startPosition > 0) {
							// Example: a failed load from startPosition 20, pageIndex 2 returns to
							// 10 and 1, so the next load-more asks for 20 again. A failed refresh
							// is already at 0 and is left alone.
							startPosition -= pageMax;
							pageIndex--;
						}
						Utils.showDialog(PAChaKuCunActivity.this, null, errMsg, getResources().getString(R.string.ce_ok_btn), null, null);
					}
				});
	}

	/**
	 * 请求报文：{"token": ..., "payload": KuCunSearchInfo 的 JSON}
	 */
	private static RequestParams getKuCunParams(String token, KuCunSearchInfo searchInfo) {
		RequestParams params = new RequestParams(RequestParams.ParamsType.JSON);
		try {
			JSONObject sendJsonObject = new JSONObject();
			sendJsonObject.put("token", token);
			// The payload goes in as a JSON string inside the outer object, not as a nested
			// object, so its value is encoded text that needs a second parse.
			sendJsonObject.put("payload", new Gson().toJson(searchInfo));
			params.put("Json", sendJsonObject.toString());
			LogTool.d("PAChaKuCunActivity", "getKuCunParams: " + sendJsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onRefresh() {
		startPosition = 0;
		pageIndex = 0;
		getStockList();
	}

	@Override
	public void onLoadMore() {
		// Counters advance before the request; onError undoes this on failure.
		startPosition += pageMax;
		pageIndex++;
		getStockList();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		dismissProgress();
		if (mAsyncHttpClient != null) {
			// Cancels requests registered under this activity and interrupts any that are running.
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
}
