/*
 * Lists the logged-in user's own accounts, copied from the user object into OtherReceiptPayAccount
 * items, and returns the tapped one to the caller under the key "account". The screen makes no
 * request for its data: pull refresh and load-more are both disabled and their callbacks are
 * empty. isZhiFu only chooses the title, mapped the opposite way to the account list screen.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.MyReceiptfAccountAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.Accounts;
import com.pingan.bank.apps.loan.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款人账户Activity
 */
public class PAPayerAccountListActivity extends PANetBaseActivity implements XListView.IXListViewListener {

	
	private XListView mXListView;
	private MyReceiptfAccountAdapter adapter;
	private LinearLayout ll_no_data;
	
	private ArrayList<OtherReceiptPayAccount> receiptAccounts = new ArrayList<OtherReceiptPayAccount>();
	private Dialog mProgressDialog;
	private boolean isZhiFu=true;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		// This screen offers no add action.
		invisbleRightTitle();
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		if(getIntent().getSerializableExtra("isZhiFu")!=null){ 
        	isZhiFu=getIntent().getBooleanExtra("isZhiFu", true);
        }
		if(isZhiFu){
			setCustomTitle(getResources().getString(R.string.ce_payer_account));
		}else {
			setCustomTitle(getResources().getString(R.string.ce_receipt_account));
		}
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
		
		// 直接使用当前用户的资金账户作为列表数据
		User u= BridgingEngine.getBE().getUser();
		// Only name, number and currency are copied, so other fields stay unset. A null list
		// leaves the screen empty.
		List<Accounts> accounts=u.getList();
		if(accounts!=null){
			for (Accounts userAct : accounts) {
				OtherReceiptPayAccount act=new OtherReceiptPayAccount();
				act.setName(userAct.getAcName());
				act.setBank_no(userAct.getAcNo());
				act.setCurrency(userAct.getCurrency());
				receiptAccounts.add(act);
			}
		}
		
		// Runs after the list is filled, so the adapter is created with the data already in place.
		initViews();
	}
	
	/**
	 * 初始化views
	 */
	private void initViews(){
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		adapter = new MyReceiptfAccountAdapter(this, receiptAccounts);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去列表自带的头部
				position -= 1;
				// Taps on the header are ignored; for example, list position 1 maps to index 0.
				if (receiptAccounts != null && position >= 0 && receiptAccounts.get(position) != null) {
					OtherReceiptPayAccount account = receiptAccounts.get(position);
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					// The result key here is "account", not the receiptPayAccount key that the
					// receipt account screen uses.
					bundle.putSerializable("account", account);
					resultIntent.putExtras(bundle);
					setResult(RESULT_OK, resultIntent);
					finish();
					overridePendingTransition(0, R.anim.ce_anim_activity_finish);
				}
			}
		});
	}
	
	/**
	 * Left empty because pull refresh is disabled in initViews.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Left empty because load-more is disabled in initViews.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Cancels any requests started with this activity as their context, interrupting those
		// still running.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
}
