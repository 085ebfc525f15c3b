/*
 * Shows a paged, searchable list of stored goods and lets the user pick one, either returning it
 * straight to the caller or opening a choice dialog; outside online dialog mode it also offers
 * add, edit and delete. onCreateEqually reads the launch extras, then initViews wires the
 * XListView and search box and starts a refresh. The onRefresh and onLoadMore callbacks move the
 * paging cursor and call getProductList, whose handler replaces or extends the adapter data.
 * startPosition, pageIndex and customerSearchInfo are shared between these callbacks and the
 * request, so the cursor must be set before each send. Add and update screens are started with
 * request code 0, and their return reloads the list.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.GoodsAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.TradeProductEdit;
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
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfoRespPayload;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 商品选择列表
 * 
 */
public class PAGoodsChooseActivity extends PANetBaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Created anew on each item click when is_showDialog is set, and holds the latest dialog
	 * shown.
	 */
	public Dialog chooseDialog;
	/*请求码是1*/
	public static final int REQUSET = 1;
	
	private View view;
	private XListView mXListView;
	private LinearLayout ll_no_data;
	private GoodsAdapter adapter;
	/**
	 * One request body reused for every list request; its keywords, paging and online fields are
	 * overwritten before each send.
	 */
	private CustomerSearchInfo customerSearchInfo = new CustomerSearchInfo();
	/**
	 * Offset of the first item requested; 0 means the first page, so a response for it replaces
	 * the list instead of appending.
	 */
	private long startPosition = 0;
	private int pageMax = 10; // 默认一页显示的条数
	private long pageIndex = 0;
	/**
	 * Handed to GoodsAdapter at construction; item clicks and long clicks index into this list.
	 */
	private ArrayList<StorageInfo> storageInfos = new ArrayList<StorageInfo>();
	/*点击商品时是否弹出选择对话框*/
	private boolean is_showDialog = false;
	
	/*列表项是否可点击*/
	private boolean isOperation = true;
			
	/*从哪入口进入的*/
	private int enterType = 0;
	/**
	 * "Y" marks online goods: requests then also carry fortuneNum as ven_cst_no, and together with
	 * is_showDialog it hides the add and long-click actions.
	 */
	private String is_Online = "N";
	private String fortuneNum;
	
	public static final String ENTER_TYPE = "enterType";

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		setRightTitle(getString(R.string.ce_add));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources().getString(R.string.ce_goods_choose));
		setCustomContentView(R.layout.ce_ui_collection_report_list);
		// Each extra is read only when present, so absent extras keep the field defaults above.
		if (getIntent().getSerializableExtra("isOperation") != null) {
			isOperation = getIntent().getBooleanExtra("isOperation",true);
		}
		/*是否弹出选择对话框*/
		if (getIntent().getSerializableExtra("is_showDialog") != null) {
			is_showDialog = getIntent().getBooleanExtra("is_showDialog",false);
		}
		
		if (getIntent().getSerializableExtra(ENTER_TYPE) != null) {
			enterType = getIntent().getIntExtra(ENTER_TYPE,0);
		}
		
		if (getIntent().getSerializableExtra("is_Online") != null) {
			is_Online = getIntent().getStringExtra("is_Online");
		}
		
		if (getIntent().getSerializableExtra("fortuneNum") != null) {
			fortuneNum = getIntent().getStringExtra("fortuneNum");
		}
		initViews();
	}

	private void initViews() {
		customerSearchInfo.setKeywords("");
		ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
		mXListView = (XListView) findViewById(R.id.lv_collection_report_list);
		adapter = new GoodsAdapter(this,storageInfos);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(true);
		// Loading more stays off until a successful response reports more items than the pages
		// loaded so far.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		// Same call the search handlers use to reload the list from its first page.
		mXListView.startRefresh();
		// Without isOperation no click listener is set, so tapping a row does nothing.
		if (isOperation) {
			mXListView.setOnItemClickListener(this);
		}
		
		// In online choose mode, long-click edit and delete are disabled and the add action is
		// hidden by clearing the right title.
		if (is_showDialog && (StringUtils.isNotEmpty(is_Online) && is_Online.equals("Y"))) {
			mXListView.setOnItemLongClickListener(null);
			setRightTitle("");
		}else {
			mXListView.setOnItemLongClickListener(this);
			setRightTitle(getString(R.string.ce_add));
		}
		initSearchEdittext();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, used by both add and update screens, reloads; resultCode is
		// ignored, so returning by back also refreshes.
		switch (requestCode) {
		case 0:
			mXListView.startRefresh();
			break;
		}
	}
	
	
	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		//跳入添加仓库产品页面
		Intent intent = new Intent(this, PAAddTradeProductEditActivity.class);
		intent.putExtra("type", "add");
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	}

	private void initSearchEdittext() {
		final ClearEditText mSearchEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Fires 500 ms after typing stops; any running refresh or load-more is stopped before a
		// new refresh starts with the new keywords.
		mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500) {

			@Override
			public void afterTextChangedDelayed(Editable s) {
				customerSearchInfo.setKeywords(mSearchEditText.getText().toString());
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				mXListView.startRefresh();
			}
		});
		// 检索按钮
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Utils.hideIputMethord(PAGoodsChooseActivity.this);
					customerSearchInfo.setKeywords(mSearchEditText.getText().toString());
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
					mXListView.startRefresh();
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
	}

	/**
	 * 获取商品列表
	 * 
	 */
	public void getProductList() {
		try {
			// For example, after two load-more calls startPosition is 20 with pageMax 10, asking
			// for items 20 to 29.
			PageInfo pageInfo = new PageInfo();
			pageInfo.setMax_result(pageMax);
			pageInfo.setStart_position(startPosition);
			pageInfo.setPage_index(pageIndex);
			customerSearchInfo.setPage_info(pageInfo);
			customerSearchInfo.setOnline(is_Online);//商品是否是线上商品
			if ((StringUtils.isNotEmpty(is_Online) && is_Online.equals("Y"))) {
				customerSearchInfo.setVen_cst_no(fortuneNum);
			}
			// 获取Token
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			// Token stays null when no login payload exists, and is passed to the parameter helper
			// as is.
			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			mAsyncHttpClient.post(this,"https://bank.example/loanbankapp/router.doapi/trade/productInquiry",
					RequestParamsHelper.getProductConditionParams(token, customerSearchInfo),
					new CustomHttpResponseHandler<StorageInfoRespPayload>(StorageInfoRespPayload.class, this) {
						@Override
						protected void onSuccess(String status, StorageInfoRespPayload response) {
							mXListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							long totalSize = 0;
							// A non-empty page at offset 0 replaces the adapter data, and a later
							// offset appends to it; totalSize comes from page_info.count when
							// present.
							if (response.getItems() != null && response.getItems().size() > 0) {
								if (response.getPage_info() != null) {
									totalSize = response.getPage_info().getCount();
								}
								mXListView.setFooterDividersEnabled(true);
								if (startPosition == 0) {
									adapter.setData(response.getItems());
								} else {
									adapter.addData(response.getItems());
								}
							} else {
								// An empty first page shows the no-data view and clears the list;
								// an empty later page falls through with totalSize 0, which
								// disables further loading.
								if (startPosition == 0) {
									mXListView.setVisibility(View.GONE);
									ll_no_data.setVisibility(View.VISIBLE);
									adapter.clearData();
									return;
								}
							}
							// Example: startPosition 20, pageMax 10 and count 25 give 30 >= 25, so
							// the finish hint shows and load-more is disabled; a count of 40 keeps
							// it enabled.
							if (startPosition + pageMax >= totalSize) {
								mXListView.operateFoot().operateHint()
										.setText(getResources().getString(R.string.ce_finish_load_data));
								mXListView.disablePullLoadEnable();
							} else {
								mXListView.enablePullLoadEnable();
							}
						}

						@Override
						public void onError(String status, String msg) {
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// Rolls back the offset onLoadMore advanced, so the next load-more
							// retries the same page; a failed load at 10 returns to 0.
							if (startPosition > 0) {
								startPosition -= pageMax;
							}
							// The no-data view replaces the list only when nothing is loaded; an
							// error on a later page keeps the items already shown.
							if (adapter.getCount() == 0) {
								mXListView.setVisibility(View.GONE);
								ll_no_data.setVisibility(View.VISIBLE);
							}
							Utils.showDialog(PAGoodsChooseActivity.this, null, msg, "确定",
									null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at the first page, so a successful non-empty response replaces the
		// adapter data.
		startPosition = 0;
		pageIndex = 0;
		getProductList();
	}

	@Override
	public void onLoadMore() {
		// Advances by one page size; onError undoes this if the request fails.
		startPosition += pageMax;
		getProductList();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			// Cancels outstanding list and delete requests tied to this activity, so their
			// handlers do not touch views after destruction.
			mAsyncHttpClient.cancelRequests(this, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		try {
			// Subtracts one for the XListView header row, so the first goods item at position 1
			// maps to index 0.
			position = position - 1;
			if (storageInfos != null && position >= 0) {
				StorageInfo storageInfo = storageInfos.get(position);
				if (storageInfo != null) {
					String name = storageInfo.getName();
					String product_no = storageInfo.getProduct_no();
					// Direct mode returns name and product number to the caller with RESULT_OK and
					// closes the screen.
					if (!is_showDialog) {// 直接返回选中的商品
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(Constants.GOODS_NAME, name);
						bundle.putString(Constants.GOODS_NO, product_no);
						resultIntent.putExtras(bundle);
						setResult(RESULT_OK, resultIntent);
						finish();
						overridePendingTransition(0, R.anim.ce_anim_activity_finish);
						return;
					}

					// 弹出Dialog
					view = View.inflate(this, R.layout.ce_ui_goods_choose_dialog, null);
					chooseDialog = new PAGoodsChooseDialog(this, R.style.ce_googs_choose_dialog, view, this,
							storageInfo, enterType,true,position);
					chooseDialog.setCancelable(true);
					chooseDialog.show();
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
					// The dialog is widened to seven eighths of the display width, for example 945
					// of 1080 pixels; the attributes are applied after show.
					int width = d.getWidth() * 7 / 8;
					WindowManager.LayoutParams lp = chooseDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
					lp.width = width;
					chooseDialog.getWindow().setAttributes(lp);
					return;
				}
			}
		} catch (Exception e) {
			
		}
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, final int position, long arg3) {
		// 列表头和列表尾不对应商品
		if (position - 1 < 0 || position - 1 >= storageInfos.size()) {
			return false;
		}
		final StorageInfo storageInfo = storageInfos.get(position - 1);
		String[] items = getResources().getStringArray(R.array.ce_gongyings_delete);
		// Choice 0 opens the edit screen with the goods passed as "supplier" and request code 0;
		// choice 1 deletes the goods.
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// update
					Intent intent = new Intent(PAGoodsChooseActivity.this, PAAddTradeProductEditActivity.class);
					intent.putExtra("gongYingShangType", MyBusinessType.GONGYINGSHANG_UPDATE.getValue());
					Bundle bundle = new Bundle();
					bundle.putSerializable("supplier", storageInfo);
					intent.putExtras(bundle);
					intent.putExtra("type", "update");
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
					break;
				case 1:// delete
					// The item is read again from the list at click time, using the captured
					// position.
					StorageInfo storageInfo = storageInfos.get(position - 1);
					deletItemGoods(storageInfo);
					break;
				}
			}
		}).show();
		return true;
	}

	/**
	 * 删除仓库中商品
	 * 
	 * @param sto
	 */
	private void deletItemGoods(final StorageInfo sto) {
		try {
			TradeProductEdit ct = new TradeProductEdit();
			// Only the product id is set, and the delete parameters are built from this object.
			ct.setProduct_id(sto.getProductid());
			// 获取Token
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			// The progress dialog is kept in the shared mProgressDialog, then dismissed and
			// cleared on both success and error.
			mProgressDialog = Utils.showProgressDialog(PAGoodsChooseActivity.this);
			mAsyncHttpClient.post(this, "https://bank.example/loanbankapp/router.doapi/trade/productDelete",
					RequestParamsHelper.getProductDeleteParams(ct),
					new CustomHttpResponseHandler<AddCustomer>(AddCustomer.class, this) {
						@Override
						protected void onSuccess(String status, AddCustomer response) {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							Utils.showDialog(PAGoodsChooseActivity.this, null, "删除商品成功", "确定",
									null, new OnCusDialogInterface() {
										@Override
										public void onConfirmClick() {
											// Goods leave the local list only after the user
											// confirms the success dialog; the contains check
											// skips items no longer present.
											if (storageInfos != null && storageInfos.contains(sto)) {
												storageInfos.remove(sto);
												adapter.notifyDataSetChanged();
											}
										}

										@Override
										public void onCancelClick() {
										}
									});

						};

						@Override
						public void onError(String status, String msg) {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							// On failure the list is left unchanged and the server message is
							// shown.
							Utils.showDialog(PAGoodsChooseActivity.this, null, msg, "确定",
									null, null);
						};

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
