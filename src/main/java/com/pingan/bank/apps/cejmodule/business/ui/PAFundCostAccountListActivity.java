/*
 * Shows a pull-to-refresh list of settlement accounts, fetched page by page from the server, and
 * returns the tapped account to the calling screen. A refresh resets the paging fields, and
 * loadMore advances startPosition by pageMax. Both send the same request, and its success or error
 * callback decides whether to replace or append rows, whether to show the empty view, and whether
 * pull-up loading stays enabled. Choosing a row puts the account's id and name into the result
 * intent and finishes the activity. Pending requests for this context are cancelled on destroy.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.FundCostAccountListAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostAccountInfoResponse;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostAccountListResponse;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

/**
 * 结算账户
 */
public class PAFundCostAccountListActivity extends PANetBaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView mXListView;
	private LinearLayout ll_no_data;
	private FundCostAccountListAdapter adapter;
	/**
	 * Backing list handed to the adapter; item clicks read rows from it by index.
	 */
	private ArrayList<FundCostAccountInfoResponse> list = new ArrayList<FundCostAccountInfoResponse>();
	/**
	 * Offset of the page being requested; zero marks the first page, which decides between
	 * replacing and appending rows in the callbacks.
	 */
	private long startPosition = 0l;
	/**
	 * Page size, sent as max_result and also the step by which startPosition moves.
	 */
	private int pageMax = 10;
	private long pageIndex = 0l;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle("");
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_jiesuanzhanghu));
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
		initiView();

	}

	private void initiView() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		adapter = new FundCostAccountListAdapter(PAFundCostAccountListActivity.this, list);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		// Starting the refresh here is what issues the first request, since fundCostAccountList is
		// only called from onRefresh and onLoadMore.
		mXListView.startRefresh();
		mXListView.setOnItemClickListener(this);

	}

	@Override
	public void onRefresh() {
		startPosition = 0l;
		pageIndex = 0l;
		fundCostAccountList();
	}

	@Override
	public void onLoadMore() {
		// Example: after the first page, startPosition goes from 0 to 10; the error callback
		// subtracts pageMax again if that page fails.
		startPosition += pageMax;
		fundCostAccountList();
	}

	/**
	 * 网络请求，获取结算账户列表
	 */
	private void fundCostAccountList() {
		try {
			CustomerResultPayload result = new CustomerResultPayload();
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			result.setPage_info(pageInfo);

			String url = "https://mobile-loans.example/loanbankapp/router.doapi/fund/costAccountList";

			// The callbacks read the shared startPosition field when the response arrives, not a
			// copy taken when the request was sent.
			mAsyncHttpClient.post(PAFundCostAccountListActivity.this, url,
					RequestParamsHelper.getFundAccountList(result),
					new CustomHttpResponseHandler<FundCostAccountListResponse>(FundCostAccountListResponse.class,
							PAFundCostAccountListActivity.this) {
						@Override
						protected void onSuccess(String successCode, FundCostAccountListResponse response) {
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();

							// totalSize stays 0 when the page is empty, so the check below then
							// disables pull-up loading.
							long totalSize = 0;
							if (response.getList() != null && response.getList().size() > 0) {
								if (response.getList() != null) {
									totalSize = response.getTotal();
								}
								// A first-page response replaces the rows; later pages are
								// appended.
								if (startPosition == 0) {
									adapter.setData(response.getList());
								} else {
									adapter.addData(response.getList());
								}
							} else {
								// An empty first page shows the no-data view and returns before
								// the footer logic; an empty later page falls through and loading
								// is closed.
								if (startPosition == 0) {
									ll_no_data.setVisibility(View.VISIBLE);
									mXListView.setVisibility(View.GONE);
									adapter.clearData();
									return;
								}
							}
							// 已加载全部数据，则不再允许上拉加载更多
							if (startPosition + pageMax >= totalSize) {
								// Example: with total 25 and pageMax 10, at startPosition 10 the
								// sum 20 < 25 keeps loading on; at 20 the sum 30 >= 25 shows the
								// finished hint and disables it.
								mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							} else {
								// 启用上拉加载更多
								mXListView.enablePullLoadEnable();
							}
						}

						@Override
						public void onError(String errorCode, String errorMsg) {
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// Only an error on the first page shows the no-data view; rows already
							// loaded stay visible and the position steps back.
							if (startPosition == 0) {
								mXListView.setVisibility(View.GONE);
								ll_no_data.setVisibility(View.VISIBLE);
							} else {
								startPosition -= pageMax;
							}
							Utils.showDialog(PAFundCostAccountListActivity.this, null, errorMsg, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not treated as a data row: the list index is position minus one, and
		// position 0 is ignored.
		int i = position - 1;
		if (list != null && i >= 0) {
			startActivity(list.get(i));
		}
	}

	/**
	 * 将结果返回到调用者界面
	 * @param fund
	 */
	private void startActivity(FundCostAccountInfoResponse fund) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the account's buid under "accid" and its name under "accname".
		bundle.putString("accid", fund.getBuid());
		bundle.putString("accname", fund.getName());
		resultIntent.putExtras(bundle);
		// 请求结束后结果返回原页面
		setResult(RESULT_OK, resultIntent);
		finish();
		// Replaces the default exit transition with the finish animation for this close.
		overridePendingTransition(0, R.anim.ce_anim_activity_finish);
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			// Cancels this activity's pending requests so that no callback touches views after
			// destroy.
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
}
