/*
 * Lets the user pick one entry from a server list whose kind is set by the "type" intent extra:
 * cost types, fee owners for filtering, measurement units, or, for any other value, product
 * categories. The type chooses the title and the request URL, and for "product" alone it adds a
 * search box whose text is sent as the category name. Every refresh sends costTypeRequest and
 * shows the whole response at once; paging is never used. A tap copies the row's fields into a
 * result intent under fixed keys and finishes. The right title, labelled only in unit mode, opens
 * the add-unit screen instead.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.FundCostAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostTypeListResponse;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostTypeRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCostTypeRseponse;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

/**
 * 费用类型
 */
public class PAFundCostTypeActivity extends PANetBaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private XListView mXListView;
	private LinearLayout ll_no_data;
	private FundCostAdapter adapter;
	/**
	 * Rows shown by the adapter; onItemClick reads the tapped row from here by index.
	 */
	private ArrayList<FundCostTypeRseponse> costTypeList = new ArrayList<FundCostTypeRseponse>();
	/**
	 * Request body reused across refreshes; only the product branch and the search box change its
	 * category fields.
	 */
	private FundCostTypeRequest costTypeRequest = new FundCostTypeRequest();
	/**
	 * Never changes from 0 in this class, so an empty response always leads to the no-data view.
	 */
	private long startPosition = 0l;
	private String type;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle("");
		// type must be non-null, because it is dereferenced by each branch here and again when
		// building the URL.
		type = getIntent().getStringExtra("type");
		if (type.equals("cost")) {
			setCustomTitle(getResources().getString(R.string.ce_costType));

		} else if (type.equals("query")) {
			setCustomTitle(getResources().getString(R.string.ce_query));

		} else if (type.equals("unit")) {
			setRightTitle(getString(R.string.ce_add));
			setCustomTitle(getResources().getString(R.string.ce_choose_jildwei));
		} else {
			// Any type other than the three named ones lands here; category id and name start as
			// empty strings before the first request.
			setCustomTitle(getResources().getString(R.string.ce_choose_goods_type));
			costTypeRequest.setCategory_id("");
			costTypeRequest.setCategory_name("");
		}
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
		initViews();
	}

	/**
	 * UI初始化
	 */
	private void initViews() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		// The adapter also receives type, alongside the shared row list.
		adapter = new FundCostAdapter(this, costTypeList, type);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		// The initial load depends on this call, since getFundCost is only reached through
		// onRefresh.
		mXListView.startRefresh();
		// The search box appears only for the exact value "product", although every unrecognised
		// type shares the category branch above.
		if (type.equals("product")) {
			initSearchEdittext();
		}

	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		// Opens the add-unit screen and finishes without calling setResult, so the caller gets no
		// picked entry from this path.
		Intent intent = new Intent(PAFundCostTypeActivity.this, PAAddUnitMeasureActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	public void onRefresh() {
		getFundCost();
	}

	/**
	 * Left empty because pull-up loading is off at start and is turned off again after each
	 * non-empty load; the whole list arrives in one request.
	 */
	@Override
	public void onLoadMore() {

	}

	private void getFundCost() {
		try {
			String url;
			// The four types map to four endpoints, and any unrecognised type goes to the
			// product-category one.
			if (type.equals("cost"))
				// 费用类型
				url = "https://mobile-loans.example/loanbankapp/router.doapi/fund/payType";
			else if (type.equals("query"))
				// 筛选查询（费用归属人）
				url = "https://mobile-loans.example/loanbankapp/router.doapi/fund/query";
			else if (type.equals("unit"))
				// 产品计量单位查询
				url = "https://mobile-loans.example/loanbankapp/router.doapi/trade/countByte";
			else {
				// 产品类目查询
				url = "https://mobile-loans.example/loanbankapp/router.doapi/trade/productType";
			}
			LogTool.d("wh", "url:" + url);
			mAsyncHttpClient.post(PAFundCostTypeActivity.this, url,
					RequestParamsHelper.getFundCostTypeParams(costTypeRequest), new CustomHttpResponseHandler<FundCostTypeListResponse>(
							FundCostTypeListResponse.class, PAFundCostTypeActivity.this) {
						@Override
						protected void onSuccess(String successCode, FundCostTypeListResponse response) {
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// A non-empty list always replaces the rows, since this screen has no
							// paging.
							if (response.getList() != null && response.getList().size() > 0) {
								adapter.setData(response.getList());
							} else {
								if (startPosition == 0) {
									mXListView.setVisibility(View.GONE);
									ll_no_data.setVisibility(View.VISIBLE);
									adapter.clearData();
									return;
								}
							}
							// After every successful non-empty load, the footer shows the finished
							// hint and pull-up loading stays off.
							mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
							mXListView.disablePullLoadEnable();

						}

						@Override
						public void onError(String errorCode, String errorMsg) {
							// Unlike the account list, an error keeps the list visible with its
							// current rows and only shows the message dialog.
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							Utils.showDialog(PAFundCostTypeActivity.this, null, errorMsg, "确定", null, null);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索框初始化
	 */
	private void initSearchEdittext() {
		final ClearEditText mSearchEditText = (ClearEditText) findViewById(R.id.filter_edit);
		findViewById(R.id.search_component).setVisibility(View.VISIBLE);
		// Runs after typing settles, using the delay the watcher is built with. The new text
		// becomes category_name, and the refresh is restarted so onRefresh sends a query that
		// carries it.
		mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500) {
			@Override
			public void afterTextChangedDelayed(Editable s) {
				costTypeRequest.setCategory_name(mSearchEditText.getText().toString());
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				mXListView.startRefresh();
			}
		});
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key applies the text at once and hides the keyboard; returning false
				// leaves the action unconsumed, so default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Utils.hideIputMethord(PAFundCostTypeActivity.this);
					costTypeRequest.setCategory_name(mSearchEditText.getText().toString());
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					mXListView.startRefresh();
				}
				return false;
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a data row: the index is position minus one, and position 0 is
		// ignored.
		int i = position - 1;
		if (costTypeList != null && i >= 0) {
			// All four id/name pairs are copied whatever type is active, so the caller must pick
			// the keys that match the type it launched with.
			FundCostTypeRseponse fund = new FundCostTypeRseponse();
			// 费用类型获取
			fund.setPayment_id(costTypeList.get(i).getPayment_id());
			fund.setPayment_method(costTypeList.get(i).getPayment_method());
			// 费用归属人获取
			fund.setFund_id(costTypeList.get(i).getFund_id());
			fund.setFund_name(costTypeList.get(i).getFund_name());
			// 产品类目获取
			fund.setCategory_id(costTypeList.get(i).getCategory_id());
			fund.setCategory_name(costTypeList.get(i).getCategory_name());
			// 产品计量单位获取
			fund.setUnit_type_id(costTypeList.get(i).getUnit_type_id());
			fund.setUnit_type(costTypeList.get(i).getUnit_type());
			startActivity(fund);
		}
	}

	/**
	 * 将结果返回到调用者界面
	 * @param fund
	 */
	private void startActivity(FundCostTypeRseponse fund) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// Each pair lands under its own key; cost, fee owner, product category and unit values
		// never share a key.
		bundle.putString("costName", fund.getPayment_method());
		bundle.putString("costId", fund.getPayment_id());
		bundle.putString("fundId", fund.getFund_id());
		bundle.putString("fundName", fund.getFund_name());
		bundle.putString(Constants.GOODS_TYPE_NO, fund.getCategory_id());
		bundle.putString(Constants.GOODS_TYPE_NAME, fund.getCategory_name());
		bundle.putString("chooseUnitName", fund.getUnit_type());
		bundle.putString("chooseUnitNo", fund.getUnit_type_id());
		resultIntent.putExtras(bundle);
		// 请求结束后结果返回原页面
		setResult(RESULT_OK, resultIntent);
		finish();
		// Replaces the default exit transition with the finish animation for this close.
		overridePendingTransition(0, R.anim.ce_anim_activity_finish);
	}

}
