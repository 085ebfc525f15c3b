/*
 * Shows a searchable, paged list of customers fetched from the server, and lets the user pick,
 * edit or delete one. Pull-to-refresh resets paging to the first page and load-more moves the
 * offset forward by pageMax; both go through getCustomerList, which sends customerSearchInfo with
 * the current page info. Typing in the search box (after a 500 ms pause) or pressing the IME
 * search key stores the text and restarts the refresh. When isOperation is true, tapping a row
 * returns that customer's name and number as the activity result. A long press offers edit or
 * delete, and any screen opened with request code 0 that returns RESULT_OK makes the list refresh.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.pingan.bank.apps.cejmodule.business.adapter.CustomerListAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.Customer;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerSearchInfo;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.constant.MyBusinessType;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class PACustomerListActivity extends PANetBaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Offset of the first record to request. A value of 0 means the first page, and then a
	 * successful response replaces the adapter data instead of appending to it.
	 */
	private long startPosition = 0;
	
	/**
	 * Page counter that onLoadMore, onRefresh and the error rollback always change together with
	 * startPosition.
	 */
	private long pageIndex = 0;
	
	/**
	 * Page size sent as max_result; it is also the step used by load-more and by the rollback on
	 * error.
	 */
	private int pageMax = 10;
	
	private LinearLayout ll_no_data;
	
	private XListView mXListView;
	
	private Dialog mProgressDialog;
	
	/**
	 * List given to the adapter; the click handlers read it at position - 1.
	 */
	private ArrayList<Customer> customers = new ArrayList<Customer>();
	
	private CustomerListAdapter adapter;

	/**
	 * Holds the search condition and the page info for each list request, and is changed in place
	 * before every request.
	 */
	private CustomerSearchInfo customerSearchInfo = new CustomerSearchInfo();
	
	/**
	 * Controls whether tapping a row picks it as the result; it stays true unless the launching
	 * intent carries the extra.
	 */
	private boolean isOperation = true;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setRightTitle(R.string.ce_add);
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
		setCustomTitle(getResources().getString(R.string.ce_kehu_choose));
		// The presence check keeps the default of true when the caller did not send the extra.
		if(getIntent().getSerializableExtra("isOperation") != null)
		{
			isOperation = getIntent().getBooleanExtra("isOperation", true);
		}
		// initViews must run first because the other two setup methods use mXListView, which it
		// looks up.
		initViews();
		initmXListView();
		initSearchEdittext();
	}
	
	
	private void initViews()
	{
		mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
		ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
		findViewById(R.id.search_component).setVisibility(View.VISIBLE);
		// An empty condition makes the first load unfiltered.
		customerSearchInfo.setSearch_condition("");
		adapter = new CustomerListAdapter(this,customers);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		// The listener is registered before startRefresh is called.
		mXListView.setXListViewListener(this);
		mXListView.startRefresh();
	}
	
	private ClearEditText mSearchEditText;
	private void initSearchEdittext()
	{
		mSearchEditText = (ClearEditText)findViewById(R.id.filter_edit);
		// The debounced watcher restarts the list once typing pauses for 500 ms. Any running
		// refresh or load-more is stopped first, so the new search begins from the first page.
		mSearchEditText.addTextChangedListener(new DelayedTextWatcher(
				500L) {

			@Override
			public void afterTextChangedDelayed(Editable s) {
				customerSearchInfo.setSearch_condition(mSearchEditText.getText().toString());
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				mXListView.startRefresh();
			}

		});
		
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					Utils.hideIputMethord(PACustomerListActivity.this);
					
					customerSearchInfo.setSearch_condition(mSearchEditText.getText().toString());
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					mXListView.startRefresh();
				}
				// Returning false lets the editor continue its default handling of the action.
				return false;
			}
		});
	}
	
	private void initmXListView() {
		if(isOperation)
		{
			mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					String customerName = "";
					String customerNo = "";
					//真实的position
					int truePosition = position - 1;
					// Position 0 is not a customer row in this list, so a tap there gives -1 and
					// is ignored.
					if(customers == null || truePosition < 0)
					{
						return;
					}
					if (customers != null) {
						if(customers.get(truePosition) != null)
						{
							customerName = customers.get(truePosition).getCustomer_name();
							customerNo = customers.get(truePosition).getCustomer_no();
						}
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(Constants.CUSTOMER_NAME, customerName);
						bundle.putString(Constants.CUSTOMER_NO, customerNo);
						resultIntent.putExtras(bundle);
						// If the entry at that index is null, the name and number stay empty
						// strings in the result.
						setResult(RESULT_OK, resultIntent);
						finish();
						overridePendingTransition(0, R.anim.ce_anim_activity_finish);
					}
				}
			});
		}
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// This uses the same shift by one as the tap handler: the row at position 3 maps
				// to customers index 2.
				final Customer customer = customers.get(position - 1);
				String[] items = PACustomerListActivity.this.getResources().getStringArray(R.array.ce_gongyings_delete);
				AlertDialog.Builder builder = new AlertDialog.Builder(PACustomerListActivity.this).setItems(items,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The index matches the order of the ce_gongyings_delete array: 0
								// edits the customer, and 1 deletes it.
								switch (which) {
								case 0:
									// Editing reuses the add screen in KEHU_UPDATE mode and passes
									// the serialized customer. Request code 0 makes
									// onActivityResult refresh the list when the edit returns
									// RESULT_OK.
									Intent intent = new Intent(PACustomerListActivity.this,PAAddGongYingShangActivity.class);
									intent.putExtra("gongYingShangType", MyBusinessType.KEHU_UPDATE.getValue());
									Bundle bundle = new Bundle();
									bundle.putSerializable("customer", customer);
									intent.putExtras(bundle);
									startActivityForResult(intent, 0);
									overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
									break;
								case 1:
									deleteCustomer(customer);
									break;

								default:
									break;
								}
							}
						});

				builder.show();
				return true;
			}
		});
	}

	/**
	 * Sends a delete request built from the customer's number, name, finance number and phone,
	 * with type "0" and empty short name and contact. A progress dialog stays up until either
	 * callback dismisses it.
	 */
	private void deleteCustomer(final Customer customer) {
		try {
			String customerName = "";
			String customerNo = "";
			String caifuhao= "";
			String phoneNumber = "";
			if(customer != null)
			{
				customerName = customer.getCustomer_name();
				customerNo = customer.getCustomer_no();
				caifuhao = customer.getFinance_no();
				phoneNumber = customer.getPhone();
			}
			AddCustomer ct = new AddCustomer();
			ct.setCustomer_type("0");
			ct.setCustomer_no(customerNo);
			ct.setCustomer_name(customerName);
			ct.setCustomer_short_name("");
			ct.setFortune_num(caifuhao);
			ct.setPhone(phoneNumber);
			ct.setLink_man("");
			// The token is the login payload's return code, or null when there is no payload.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if(loginPayload != null)
			{
				token = loginPayload.getReturn_code();
			}
			mProgressDialog = Utils.showProgressDialog(this);
			mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/trade/deleteCustomer",RequestParamsHelper.getCustomerGysConditionParams(token,ct),new CustomHttpResponseHandler<AddCustomer>(AddCustomer.class,this) {
				
				@Override
				protected void onSuccess(String status, AddCustomer response) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					Utils.showDialog(PACustomerListActivity.this, null,"删除客户成功","确定",null,new OnCusDialogInterface() {
						
						@Override
						public void onConfirmClick() {
							// The row is removed locally only after the user confirms the success
							// dialog; contains and remove match the entry through Customer.equals.
							if(customers != null)
							{
								if(customers.contains(customer))
								{
									customers.remove(customer);
									adapter.notifyDataSetChanged();
								}
							}
						}
						
						@Override
						public void onCancelClick() {
							
						}
					});					
				}
				
				@Override
				public void onError(String status, String msg) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Utils.showDialog(PACustomerListActivity.this, null,msg,"确定",null,null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRightTitleClick() {
		// Opens the same add screen in KEHU mode with request code 0, so a successful add
		// refreshes the list.
		Intent intent = new Intent(this,PAAddGongYingShangActivity.class);
		intent.putExtra("gongYingShangType", MyBusinessType.KEHU.getValue());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
		super.onRightTitleClick();
	}
	
	private void getCustomerList()
	{
		try
		{
			if (mAsyncHttpClient != null)
			{
				// Cancels pending requests for this context, so a page for an older search or
				// offset cannot arrive after a newer request.
				mAsyncHttpClient.cancelRequests(this, true);
			}
			
			// For example, the first load-more sends start 10, page index 1 and max 10.
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);

			customerSearchInfo.setPage_info(pageInfo);
			
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			String token = null;
			
			if (loginPayload != null)
			{
				token = loginPayload.getReturn_code();
			}
			
			mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/trade/customerList",
					RequestParamsHelper.getCustomerListConditionParams(token,customerSearchInfo),
					new CustomHttpResponseHandler<CustomerResultPayload>(
							CustomerResultPayload.class, this) {
						@Override
						protected void onSuccess(String status,
								CustomerResultPayload customerResultPayload) {
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							
							long totalSize = 0;
							// A non-empty page takes the total from page_info. A first page
							// replaces the adapter data, and later pages are appended.
							if (customerResultPayload.getCustomer_list() != null && customerResultPayload.getCustomer_list().size() > 0)
							{
								if (customerResultPayload.getCustomer_list() != null)
								{
									totalSize = customerResultPayload.getPage_info().getCount();
								}
								if (startPosition == 0L)
								{
									adapter.setData(customerResultPayload.getCustomer_list());
								} 
								else
								{
									adapter.addData(customerResultPayload.getCustomer_list());
								}
							}
							else if (startPosition == 0)
							{
								// An empty first page shows the no-data view, clears the adapter
								// and returns before the footer logic. An empty later page falls
								// through with totalSize 0, which turns load-more off.
								ll_no_data.setVisibility(View.VISIBLE);
								mXListView.setVisibility(View.GONE);
								adapter.clearData();
								return;
							}
							
							// For example, with start 20 and pageMax 10, a total of 25 gives 30 >=
							// 25, so load-more is turned off; a total of 35 leaves it on.
							if ((startPosition + pageMax) >= totalSize)
							{
								// 没有更多数据
								mXListView.operateFoot().operateHint()
										.setText(PACustomerListActivity.this.getResources().getString(R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							}
							else
							{
								mXListView.enablePullLoadEnable();
							}
						}

						@Override
						public void onError(String error, String msg) {
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// Undoes the step made by onLoadMore, so the next load-more asks for
							// the same page again (20 goes back to 10). A failed refresh has start
							// 0 and changes nothing.
							if (startPosition > 0)
							{
								startPosition -= pageMax;
								pageIndex--;
							}
							// The no-data view appears only when nothing is loaded at all; rows
							// already shown stay visible after an error.
							if (adapter.getCount() == 0)
							{
								mXListView.setVisibility(View.GONE);
								ll_no_data.setVisibility(View.VISIBLE);
							}
							Utils.showDialog(PACustomerListActivity.this, null,
										msg, "确定", null, null);
						}
					});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Resets to the first page, so the response replaces the current rows.
		startPosition = 0L;
		pageIndex = 0L;
		getCustomerList();
	}


	@Override
	public void onLoadMore() {
		// Moves to the next page before the request; onError rolls this back if the request fails.
		startPosition += pageMax; 
		pageIndex++;
		getCustomerList();
	}
	
	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		// Cancels outstanding requests so their callbacks do not touch views after the activity is
		// destroyed.
		if (mAsyncHttpClient != null) 
		{
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case 0:
			// Both the add and the edit screens use request code 0, so either one returning
			// RESULT_OK reloads the list from the first page.
			if (resultCode == RESULT_OK)
			{
				mXListView.startRefresh();
			}	
			break;
		default:
			break;
		}
	}
}
