/*
 * Lists the shop owner's own products (the search is sent with is_owner set to true) in a
 * pull-to-refresh XListView, ten rows per page, with a name filter and a tap-through to a detail
 * screen. Typing in the search box, an editor action, pull-to-refresh and load-more all end in
 * searchProductRequest. That method posts the shared mProductsSearchInfo with the current
 * startPosition and pageMax. The response handler replaces the adapter data on the first page and
 * appends on later pages, then enables or disables load-more from the returned page counts.
 * mRequestSeq makes the handler drop responses from older requests.
 */
package com.pingan.bank.apps.cejmodule.shangquan.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ProductsSearchInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.DianpuChanpinAdapter;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAChanPinDetaisActivity;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.io.Serializable;

public class PAWodeShangpinFragment extends GXBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	private View view;
	private XListView mListView;
	/**
	 * Offset of the first row requested; 0 marks the first page, which the success handler uses to
	 * choose between replacing and appending rows.
	 */
	private int startPosition = 0;
	/**
	 * Sent as max_result and used as the step for onLoadMore; for example, the third page starts
	 * at 20.
	 */
	private int pageMax = 10;
	// Identifies the latest request; responses to earlier requests are ignored.
	private int mRequestSeq = 0;

	/**
	 * When null, the search carries no shop id.
	 */
	private ShopInfo mShopInfo;
	private DianpuChanpinAdapter mChanpinAdapter;

	private Dialog mProgressDialog;

	/**
	 * Criteria reused across requests: the search box sets the name, and each request rewrites the
	 * page info and the owner flag.
	 */
	ProductsSearchInfo mProductsSearchInfo = new ProductsSearchInfo();

	private boolean _onlyFirstTime = false;

	// true skips the initial search in onResumeEqually
	public void setOnlyFirstTimeInitialize(boolean onlyFirstTime) {
		this._onlyFirstTime = onlyFirstTime;
	}

	private AsyncHttpClient mAsyncHttpClient;

	String defaultLogoUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ce_ui_wodeshangpin, null);
		initViews();
		// Dismissed only in the response handlers, so the dialog stays up until the first search
		// answers.
		mProgressDialog = Utils.showProgressDialog(getActivity());
		recordToLog("020002");
		return view;
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();
		// load the list only once, the first time the page resumes
		if (!_onlyFirstTime) {
			searchProductRequest();
			_onlyFirstTime = true;
		}
	}

	/*
	 * onStartEqually has override and did nothing in this fragment
	 */
	@Override
	public void onStartEqually() throws BaseException {
		super.onStartEqually();
	}

	private void initViews() {
		initSearchEdittext();
		mListView = (XListView) view.findViewById(R.id.dianpu_chapin_list);
		mChanpinAdapter = new DianpuChanpinAdapter(getActivity());
		mListView.setAdapter(mChanpinAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off; the success handler turns it on only while more rows remain.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		BridgingEngine.getBE().getLoginPayload();
	}

	private void initSearchEdittext() {
		final ClearEditText mSearchEditText = (ClearEditText) view
				.findViewById(R.id.filter_edit);
		// Fires after a 500 ms pause in typing. It stops any running refresh or load-more and
		// resets startPosition, so the reload asks for the first page.
		mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500) {
			@Override
			public void afterTextChangedDelayed(Editable s) {
				mProductsSearchInfo.setName(mSearchEditText.getText()
						.toString());
				mListView.stopRefresh();
				mListView.stopLoadMore();
				startPosition = 0;
				mListView.startRefresh();
			}
		});

		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Utils.hideIputMethord(getActivity());
				mProductsSearchInfo.setName(mSearchEditText.getText()
						.toString());
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.startRefresh();
				// Returning false lets the editor's default handling of the action still run.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Position 0 never opens anything, and position - 1 indexes the adapter data; for example,
		// position 3 opens item 2.
		if (position > 0 && mChanpinAdapter.getData() != null
				&& mChanpinAdapter.getData().size() > position - 1) {
			Intent intent = new Intent(getActivity(),
					PAChanPinDetaisActivity.class);
			// The item must be Serializable, or this cast throws ClassCastException.
			intent.putExtra("ProductInfo",
					(Serializable) mChanpinAdapter.getData().get(position - 1));
			intent.putExtra("IsMine", true);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) throws BaseException {
	}

	@Override
	public void onRefresh() {
		startPosition = 0;
		searchProductRequest();
	}

	@Override
	public void onLoadMore() {
		// Moves 0 to 10 to 20; onError steps it back if that page fails.
		startPosition += pageMax;
		searchProductRequest();
	}

	private void searchProductRequest() {
		// Each call takes a new number and keeps it in the handler, so only the handler whose
		// number still equals mRequestSeq touches the list.
		final int requestSeq = ++mRequestSeq;
		PageInfo mPageInfo = new PageInfo();
		mPageInfo.setStart_position(startPosition);
		mPageInfo.setMax_result(pageMax);
		mProductsSearchInfo.setPage_info(mPageInfo);
		mProductsSearchInfo.setIs_owner(true);

		// Once set, the shop id stays on the reused mProductsSearchInfo for later requests.
		if (mShopInfo != null) {
			mProductsSearchInfo.setShop_info_id(String.valueOf(mShopInfo
					.getId()));
		}

		// The login return code is passed to the request parameters, or null when there is no
		// login payload.
		LoginPayload mLoginPayload = BridgingEngine.getBE().getLoginPayload();
		String loginCode = null;
		if (mLoginPayload != null) {
			loginCode = mLoginPayload.getReturn_code();
		}

		// Each search gets a new client and earlier requests are not cancelled, so their late
		// replies are filtered by requestSeq.
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.post(getActivity(),
				"https://api.bank.example/loanbankapp/router.doapi/productInfo/search",
				RequestParamsHelper.getProductSearchParams(loginCode,
						mProductsSearchInfo),
				new CustomHttpResponseHandler<ProductsPayload>(
						ProductsPayload.class, getActivity()) {
					@Override
					protected void onSuccess(String statusCode,
							ProductsPayload ret) {
						// The response can arrive after the fragment has left its activity.
						// Without this check, getResources() and the views would be used with no
						// activity.
						// A response to a superseded request is dropped.
						if (getActivity() != null && requestSeq == mRequestSeq) {
							mProgressDialog.dismiss();
							mListView.stopRefresh();
							mListView.stopLoadMore();
							mListView.setVisibility(View.VISIBLE);

							// An empty result clears the list only on the first page; an empty
							// later page keeps the rows already shown.
							if (ret.getProduct_info_list() != null
									&& ret.getProduct_info_list().size() > 0) {
								if (startPosition == 0) {
									mChanpinAdapter.setData(ret
											.getProduct_info_list());
								} else {
									mChanpinAdapter.addData(ret
											.getProduct_info_list());
								}
							} else {
								if (startPosition == 0) {
									mChanpinAdapter.clearData();
								}
							}

							// This is the last page when count <= start + max. For example, count
							// 25, start 20, max 10 gives 25 <= 30, so load-more is disabled; start
							// 10 gives 25 > 20, so it stays on. A null page_info also leaves
							// load-more enabled.
							if (ret.getPage_info() != null
									&& ret.getPage_info().getCount() <= ret
											.getPage_info().getStart_position()
											+ ret.getPage_info().getMax_result()) {
								mListView
										.operateFoot()
										.operateHint()
										.setText(
												getResources()
														.getString(
																R.string.ce_finish_load_data));
								mListView.disablePullLoadEnable();
							} else {
								mListView.enablePullLoadEnable();
							}
						}
					}

					@Override
					public void onError(String code, String errorMsg) {
						// Undoes the step from onLoadMore so a retry asks for the same page (20
						// back to 10). The > 0 check stops it at 0, and only the latest request
						// rolls back.
						if (requestSeq == mRequestSeq && startPosition > 0) {
							startPosition -= pageMax;
						}
						mListView.setVisibility(View.VISIBLE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mProgressDialog.dismiss();
					}
				});
	}
}
