/*
 * Shows a paged, pull-to-refresh list of fund accounts for the customer number passed in the
 * launching intent, and returns the tapped account to the caller as the activity result. The
 * isZhiFu extra switches the title, header label and delete prompt between the receiving and
 * paying side; an intent whose flags equal 1 can override the label and title with its furen
 * extra. getFundAccount posts the shared search object with a PageInfo built from startPosition,
 * pageMax and pageIndex. onRefresh resets the offset to 0 before calling it, and onLoadMore
 * advances the offset by pageMax. Long-pressing a row offers edit (request code 0) or delete, the
 * title button opens add (request code 1), and an OK result from either restarts the list refresh.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.MyReceiptfAccountAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayAccount;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPayEdit;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPaySearch;
import com.pingan.bank.apps.cejmodule.business.resmodel.OtherReceiptPaytPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 收款人账户列表Activity
 */
public class PAOtherReceiptPayAccountActivity extends PANetBaseActivity implements XListView.IXListViewListener {

    private XListView mXListView;
    private MyReceiptfAccountAdapter adapter;
    private LinearLayout ll_no_data;
    private View headView;
    private String supplierName;
    /**
     * Customer number sent with every search and delete and passed to the add/edit screen; keeps
     * its empty default when the intent lacks the extra.
     */
    private String supplierNo = "";

    private TextView tv_gys_value;
    private TextView tv_gys_name;

    /**
     * Reused across requests; getFundAccount overwrites its customer number and page info before
     * each post.
     */
    private OtherReceiptPaySearch receiptAccountSearch = new OtherReceiptPaySearch();
    /**
     * Reused delete request body; deleteFundAccount sets its id, operation type and list again
     * before each post.
     */
    private OtherReceiptPayEdit payEdit = new OtherReceiptPayEdit();
    /**
     * Offset of the first row requested; moves in steps of pageMax and is stepped back when a
     * load-more request fails.
     */
    private long startPosition = 0;
    private int pageMax = 10;
    /**
     * Sent as the page index, but it is only ever reset to 0 in this class.
     */
    private long pageIndex = 0;
    private ArrayList<OtherReceiptPayAccount> receiptAccounts = new ArrayList<OtherReceiptPayAccount>();
    /**
     * Session value taken from the login payload's return code; stays null when no payload is
     * present.
     */
    private String token;
    private Dialog mProgressDialog;
    private String furen;
    /**
     * Defaults to true; false switches the title, header label and delete prompt to the payer
     * side.
     */
    private boolean isZhiFu=true;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        setRightTitle(getString(R.string.ce_add));
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        // Presence is checked first, so a missing extra keeps the default true.
        if(getIntent().getSerializableExtra("isZhiFu")!=null){ 
        	isZhiFu=getIntent().getBooleanExtra("isZhiFu", true);
        }
        if(isZhiFu){
            setCustomTitle(getResources().getString(R.string.ce_receipt_account));
        }else {
        	 setCustomTitle(getResources().getString(R.string.ce_payer_account));
		}
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        // Same presence check: absent extras leave supplierName null and supplierNo empty.
        if (getIntent().getSerializableExtra("supplierName") != null) {
            supplierName = getIntent().getStringExtra("supplierName");
        }
        if (getIntent().getSerializableExtra("supplierNo") != null) {
            supplierNo = getIntent().getStringExtra("supplierNo");
        }
        // initViews must run first because it assigns mXListView, which initmXListView uses; it
        // also calls startRefresh on the list.
        initViews();
        initmXListView();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
        if (loginPayload != null) {
            token = loginPayload.getReturn_code();
        }
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        // The header shows the customer label and name and stays hidden until a load succeeds.
        headView = getLayoutInflater().inflate(R.layout.ce_ui_supply_head, null);
        headView.setVisibility(View.GONE);
        tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
        tv_gys_name = (TextView) headView.findViewById(R.id.tv_gys_name);
        if(!isZhiFu){
			tv_gys_name.setText("客户:");
		}
        // Only an intent whose flags equal exactly 1 reads furen. The label becomes furen and the
        // title becomes the text before its last colon plus "账户", so "供应商:" gives "供应商账户".
        if (getIntent().getFlags() == 1) {
            if (getIntent().getSerializableExtra("furen") != null) {
                furen = getIntent().getStringExtra("furen");
                tv_gys_name.setText(furen + "");
                setCustomTitle(furen.substring(0, furen.lastIndexOf(":")) + "账户");
            }
        }
        tv_gys_value.setText(supplierName);
        adapter = new MyReceiptfAccountAdapter(this, receiptAccounts);
        mXListView.addHeaderView(headView);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off until a successful response shows that more rows remain.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.startRefresh();
    }

    /**
     * Listview可操作项
     */
    private void initmXListView() {
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表自带头部与供应商头部两项
                position -= 2;
                // Negative positions, which are taps on the header rows, are ignored; for example,
                // list position 2 maps to index 0.
                if (receiptAccounts != null && position >= 0 && receiptAccounts.get(position) != null) {
                    OtherReceiptPayAccount receiptPayAccount = receiptAccounts.get(position);
                    String bankType = receiptPayAccount.getBank_type();
                    // A bank_type of "0" marks a cash account. It is rejected with a dialog and is
                    // not returned.
                    if (StringUtils.isNotEmpty(bankType) && "0".equals(bankType)) {
                        Utils.showDialog(
                                PAOtherReceiptPayAccountActivity.this,
                                null,
                                "现金账户不可以网络支付!",
                                "确定",
                                null, null);
                        return;
                    }
                    // The chosen account goes back under the key receiptPayAccount with RESULT_OK,
                    // then the screen closes with the finish animation.
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("receiptPayAccount", receiptPayAccount);
                    resultIntent.putExtras(bundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    overridePendingTransition(0, R.anim.ce_anim_activity_finish);
                }
            }
        });
        mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去列表自带头部与供应商头部两项
				position -= 2;
				if (receiptAccounts != null && position >= 0 && receiptAccounts.get(position) != null) {
                    // Declared final so the dialog callbacks below can use it.
                    final OtherReceiptPayAccount receiptPayAccount = receiptAccounts.get(position);
					String[] items = getResources().getStringArray(R.array.ce_gongyings_delete);
					new AlertDialog.Builder(PAOtherReceiptPayAccountActivity.this).setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 opens the editor in edit mode with request code 0, and item 1
							// asks for confirmation before deleting. The indices follow the order
							// of the R.array.ce_gongyings_delete entries.
							switch (which) {
							case 0:
								Intent intent = new Intent(PAOtherReceiptPayAccountActivity.this, PAAddReceiptAccountActivity.class);
								Bundle bundle = new Bundle();
                                bundle.putSerializable("receiptPayAccount", receiptPayAccount);
								intent.putExtra("isAdd", false);
								intent.putExtra("receiptNo", supplierNo);
								intent.putExtra("isZhiFu", isZhiFu);
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);
								overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
								break;
							case 1:
								String msg="";
								if(isZhiFu){
									msg="您是否确认删除收款人账户?";
								}else{
									msg="您是否确认删除付款人账户？";
								}
								Utils.showDialog(PAOtherReceiptPayAccountActivity.this, null, msg, "是", "否", new OnCusDialogInterface() {
									@Override
									public void onConfirmClick() {
										deleteFundAccount(receiptPayAccount);
									}
									@Override
									public void onCancelClick() {
									}
								});
								break;
							}
						}
					}).show();
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
    }

    @Override
    protected void onRightTitleClick() {
        super.onRightTitleClick();
        // Opens the editor in add mode with request code 1; onActivityResult refreshes the list
        // when it returns RESULT_OK.
        Intent intent = new Intent(this, PAAddReceiptAccountActivity.class);
        intent.putExtra("isZhiFu", isZhiFu);
        intent.putExtra("receiptNo", supplierNo);
        intent.putExtra("isAdd", true);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting the offset to 0 makes the next response replace the list rather than append to
        // it.
        startPosition = 0;
        pageIndex = 0;
        getFundAccount();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Moves ahead one page, for example from 0 to 10 with pageMax 10. A failed request
        // subtracts it again in onError.
        startPosition += pageMax;
        getFundAccount();
    }

    /**
     * 获取收款人账户
     */
    private void getFundAccount() {
        try {
            // Captures the offset at send time, so the callback chooses between replace and append
            // according to this request, not a later value of the field.
            final long requestStart = startPosition;
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);

            receiptAccountSearch.setCustomer_no(supplierNo);
            receiptAccountSearch.setPage_info(pageInfo);

            mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.doapi/fund/account", RequestParamsHelper.getFundAccount(token, receiptAccountSearch), new CustomHttpResponseHandler<OtherReceiptPaytPayload>(
                    OtherReceiptPaytPayload.class, this) {
                @Override
                protected void onSuccess(String status, OtherReceiptPaytPayload response) {
                    headView.setVisibility(View.VISIBLE);
                    mXListView.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    long totalSize = 0;
                    // The total is read only when rows came back; otherwise totalSize stays 0.
                    if (response.getList() != null && response.getList().size() > 0) {
                        if (response.getList() != null) {
                            totalSize = response.getTotal();
                        }
                        // The first page replaces the adapter's data, and later pages are
                        // appended.
                        if (requestStart == 0) {
                            adapter.setData(response.getList());
                        } else {
                            adapter.addData(response.getList());
                        }
                    } else {
                        // An empty first page shows the no-data view, hides the list, clears the
                        // adapter and skips the footer logic. An empty later page falls through
                        // with totalSize 0, which disables load-more.
                        if (startPosition == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            mXListView.setVisibility(View.GONE);
                            adapter.clearData();
                            return;
                        }
                    }
                    // Example: startPosition 10, pageMax 10 and total 20 give 20 >= 20, so the
                    // footer shows the finished text and load-more is disabled. A total of 25
                    // keeps load-more enabled.
                    if (startPosition + pageMax >= totalSize) {
                        mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                        mXListView.disablePullLoadEnable();
                    } else {
                        mXListView.enablePullLoadEnable();
                    }
                }

                @Override
                public void onError(String status, String msg) {
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    // A failure on the first page shows the no-data view. A failure on a later
                    // page steps the offset back, so the next load-more requests the same page
                    // again.
                    if (requestStart == 0) {
                        mXListView.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    } else {
                        startPosition -= pageMax;
                    }
                    Utils.showDialog(
                            PAOtherReceiptPayAccountActivity.this,
                            null,
                            msg,
                            "确定",
                            null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除收款人账户
     */
    private void deleteFundAccount(final OtherReceiptPayAccount receiptPayAccount) {
        try {

            // Delete request: the id is the customer number, the operation type is "D" and the
            // list holds only the selected account.
            payEdit.setId(supplierNo);
            payEdit.setOper_type("D");
            ArrayList<OtherReceiptPayAccount> list = new ArrayList<OtherReceiptPayAccount>();
            list.add(receiptPayAccount);
            payEdit.setList(list);

            // The dialog is kept in a field so that either callback can dismiss it and null it.
            mProgressDialog = Utils.showProgressDialog(this);
            mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.doapi/fund/editaccount", RequestParamsHelper.editFundAccount(token, payEdit), new CustomHttpResponseHandler<OtherReceiptPaytPayload>(
                    OtherReceiptPaytPayload.class, this) {
                @Override
                protected void onSuccess(String status, OtherReceiptPaytPayload response) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    
                    String msg="删除成功！";
                    Utils.showDialog(
                            PAOtherReceiptPayAccountActivity.this,
                            null,
                            msg,
                            "确定",
                            null,new OnCusDialogInterface() {
								@Override
								public void onConfirmClick() {
									// The row is removed locally, without reloading from the
									// server, and only after the user confirms the success dialog.
									if (receiptAccounts != null && receiptAccounts.contains(receiptPayAccount)) {
										receiptAccounts.remove(receiptPayAccount);
										adapter.notifyDataSetChanged();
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
                    Utils.showDialog(
                            PAOtherReceiptPayAccountActivity.this,
                            null,
                            msg,
                            "确定",
                            null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        // Cancels outstanding requests started with this activity as their context, interrupting
        // any that are running.
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.cancelRequests(this, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the edit (0) and add (1) request codes restart the list refresh on RESULT_OK; any
        // other result is ignored.
        switch (requestCode) {
        case 0:
            if (resultCode == RESULT_OK) {
                mXListView.startRefresh();
            }
            break;
        case 1:
            if (resultCode == RESULT_OK) {
                mXListView.startRefresh();
            }
            break;
        default:
            break;
        }
    }

}
