/*
 * Shows how one product's stock is spread over warehouses. onCreateEqually reads the goods number
 * and header values from the intent, fills the header, and posts a single TRADE_PRODUCTSTORAGE
 * request. The returned array either fills the adapter or, when it is null or empty, clears the
 * adapter and shows the no-data view. There is no paging or refresh, and onDestroyEqually drops
 * the dialog and cancels the pending request.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ChaKuCunNumAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.ProductStorage;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.URLConstant;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 一个商品在各仓库的库存：仓库名、数量和库存金额。
 * 由库存报表的行进入，带 Constants.GOODS_NO、KUCUN_Name、KUCUN_Price、KUCUN_Unit。
 */
public class PAChaKuCunNumActivity extends PANetBaseActivity {

	private ListView mListView;
	private ChaKuCunNumAdapter adapter;
	/**
	 * Passed to the adapter at construction; later results reach the adapter through setData, not
	 * by editing this list here.
	 */
	private ArrayList<ProductStorage> productStorages = new ArrayList<ProductStorage>();
	private LinearLayout ll_no_data;
	private Dialog mProgressDialog;
	private String goodsNo;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("库存分布");
		setCustomContentView(R.layout.ce_ui_cha_ku_cun_num);

		// May be null if the extra is missing; it is still sent as-is in the request.
		goodsNo = getIntent().getStringExtra(Constants.GOODS_NO);
		String name = getIntent().getStringExtra(Constants.KUCUN_Name);
		String price = getIntent().getStringExtra(Constants.KUCUN_Price);
		// Below, a missing name shows as empty, and a missing or empty price is formatted as "0"
		// for the amount line.
		String unit = getIntent().getStringExtra(Constants.KUCUN_Unit);

		((TextView) findViewById(R.id.tv_kucun_num_name)).setText(StringUtils.nullToEmpty(name));
		((TextView) findViewById(R.id.tv_kucun_num_price)).setText(
				"库存金额：¥ " + StringUtils.getStringformatMoney(StringUtils.isNotEmpty(price) ? price : "0", true));
		TextView unitView = (TextView) findViewById(R.id.tv_kucun_num_unit);
		// Hides the unit row both for an empty value and for the literal text "null".
		if (StringUtils.isNotEmpty(unit) && !"null".equals(unit)) {
			unitView.setText("单位：" + unit);
		} else {
			unitView.setVisibility(View.GONE);
		}

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mListView = (ListView) findViewById(R.id.lv_kucun_num_list);
		adapter = new ChaKuCunNumAdapter(this, productStorages);
		mListView.setAdapter(adapter);

		getProductStorage();
	}

	/**
	 * 取该商品在各仓库的库存
	 */
	private void getProductStorage() {
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = "";
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		// Created for each request and cleared by dismissProgress on both success and error.
		mProgressDialog = Utils.showProgressDialog(this);
		mAsyncHttpClient.post(this, URLConstant.TRADE_PRODUCTSTORAGE,
				RequestParamsHelper.getProductStorageConditionParams(token, goodsNo),
				new CustomHttpResponseHandler<ProductStorage[]>(ProductStorage[].class, this) {
					@Override
					protected void onSuccess(String statusCode, ProductStorage[] storages) {
						dismissProgress();
						if (storages != null && storages.length > 0) {
							ll_no_data.setVisibility(View.GONE);
							// Copied into a new ArrayList because Arrays.asList gives only a
							// fixed-size view of the array.
							adapter.setData(new ArrayList<ProductStorage>(Arrays.asList(storages)));
						} else {
							// Covers both a null body and an empty array.
							adapter.clearData();
							ll_no_data.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(String statusCode, String errMsg) {
						dismissProgress();
						// The error text comes from the handler; the list keeps whatever it showed
						// before.
						Utils.showDialog(PAChaKuCunNumActivity.this, null, errMsg,
								getResources().getString(R.string.ce_ok_btn), null, null);
					}
				});
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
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
