/*
 * Shows a searchable, paged list of suppliers, or a payer list when a "fundtype" extra is given,
 * and hands the tapped entry back to the caller as the activity result. onCreateEqually reads the
 * intent extras, builds the list and search box and starts a refresh. The list's refresh and
 * load-more callbacks reset or advance the shared paging fields and then pick the payer or
 * supplier request by fundtype. Each response fills or extends the adapter and switches load-more
 * on or off. Search edits rewrite the shared customerSearchInfo before restarting a refresh. Child
 * screens opened with request code 0 trigger a reload when they return RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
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
import com.pingan.bank.apps.cejmodule.business.adapter.GongYingShangAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.AddCustomer;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.Supplier;
import com.pingan.bank.apps.cejmodule.business.resmodel.SupplierResultPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.DelayedTextWatcher;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.MyBusinessType;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

/**
 * 供应商列表
 */
public class PAGongYingShangActivity extends PANetBaseActivity implements XListView.IXListViewListener {

    /**
     * Pull-to-refresh list; its refresh and load-more gestures call back into onRefresh and
     * onLoadMore because this activity is registered as its listener.
     */
    private XListView mXListView;
    //供应商列表类型的Key(是点击添加或者点击某个供应商进行信息展示)
    public static final String GONGYINGSHANG_TYPE = "gongYingShangType";
    //供应商适配器类
    private GongYingShangAdapter adapter;
    //供应商集合
    private ArrayList<Supplier> suppliers = new ArrayList<Supplier>();
    //当前供应商姓名
    private String supplierName;
    //当前供应商编号
    private String supplierNo;
    //当前财富号
    private String financeNo;
    // 点击添加时传给添加供应商界面的类型
    private int gongYingShangTypeValue;
    /**
     * Shared request filter: the search box writes the typed text into it, and each fetch adds the
     * type and a fresh PageInfo before it is serialized into the request parameters.
     */
    private CustomerSearchInfo customerSearchInfo = new CustomerSearchInfo();
    /**
     * Sent as the customer type on every supplier list request; nothing in this class changes it.
     */
    private String type = "0"; // 区分请求的客户和供应商
    /**
     * When true, a tapped supplier is returned only if it has a finance number and a status of 1;
     * otherwise the user is asked to bind or is told it cannot be used.
     */
    private boolean is_judge = false;//初次判断，查看是否绑定财富号（融资输入的标志）
    private LinearLayout ll_no_data;
    /**
     * Empty by default; "payer" switches both fetching and the item-click result to the payer
     * flow, and the value is also handed to the adapter.
     */
    private String fundtype = ""; // 区分付款人列表标志
	/**
	 * Filled from the tapped supplier and returned as the "contactId" extra in the non-payer
	 * flows.
	 */
	private String contactid = "";
	/**
	 * When false the item-click listener is never installed, so the list can only be browsed and
	 * long-pressed.
	 */
	private boolean isOperation = true;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        // The base setup runs first so that the title bar and content helpers called below have
        // something to act on.
        super.onCreateEqually(savedInstanceState);

        invisbleRightTitle(); // 默认将右边按钮设置不可见
        setRightTitle(getString(R.string.ce_add)); // 设置右边标题
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        setCustomTitle(getResources().getString(R.string.ce_gongyingshang_choose));
        
        // Any non-null "fundtype" extra puts the screen in payer mode: the add button text is
        // cleared and the title is chosen from the intent.
        if (this.getIntent().getStringExtra("fundtype") != null){
        	this.fundtype = this.getIntent().getStringExtra("fundtype").toString();
        	LogTool.d("wh", "fundtype:"+this.fundtype);
        	setRightTitle(""); // 清空右边标题
        	
        	// A title specific to this case is used only when the intent's flags equal exactly 1;
        	// otherwise the "oper_type" extra picks the prefix, with "R" giving one prefix and
        	// anything else, including a missing extra, giving the other.
        	if (this.getIntent().getFlags() == 1){
        		this.setCustomTitle(getResources().getString(R.string.ce_qianpepole_list));
        	} else {
        		String oper_type = this.getIntent().getStringExtra("oper_type");
        		if (oper_type != null && oper_type.equals("R")){
        			this.setCustomTitle("付" + getResources().getString(R.string.ce_fundpayer));
        		} else {
        			this.setCustomTitle("收" + getResources().getString(R.string.ce_fundpayer));
        		}
        	}
        }
        // Must follow the fundtype read above, because initViews passes fundtype to the adapter's
        // constructor.
        initViews();
        // The extra's presence is tested first, so a missing extra leaves the false default
        // untouched.
        if (this.getIntent().getSerializableExtra("is_judge") != null) {
            is_judge = this.getIntent().getBooleanExtra("is_judge", false);
        }

        initSearchEdittext();
        
        // 查看供应商列表是否可操作
        if (this.getIntent().getSerializableExtra("isOperation") != null) {
        	// Read before initmXListView, which decides from this flag whether taps return a
        	// selection.
        	isOperation = this.getIntent().getBooleanExtra("isOperation", true);
        }
        initmXListView();
    }

    /**
     * Binds the views, clears both search fields to empty strings and attaches the shared
     * suppliers list to the adapter. Load-more stays off until a response shows that more rows
     * exist, and a first refresh is then started.
     */
    private void initViews() {
    	this.ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        // 初始化控件
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        findViewById(R.id.search_component).setVisibility(View.VISIBLE);
        customerSearchInfo.setSearch_condition("");
        customerSearchInfo.setCustomer_name("");
        //初始化适配器
        adapter = new GongYingShangAdapter(this, suppliers, fundtype);
        mXListView.setAdapter(adapter);
        // 设置下拉刷新,上拉加载
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        //给下拉刷新添加监听类
        mXListView.setXListViewListener(this);
        mXListView.startRefresh();// 开始下拉刷新
    }

    /**
     * 初始化ListView点击事件 如果没绑定财富号，弹出绑定对话框
     */
    private void initmXListView() {
    	// Only the tap handler depends on isOperation; the long-press handler below is installed
    	// in every case.
    	if (this.isOperation){
	    	// 给按键添加单击事件
	        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
	                // The code treats list position 0 as a row with no supplier behind it, so
	                // positions are shifted down by one before indexing suppliers.
	                int index = position - 1;
	                if (suppliers == null || index < 0) {
	                    return;
	                }
	                final Supplier supplier = suppliers.get(index);
	                int status = 0;
	                if (supplier != null) {
	                    supplierName = supplier.getCustomer_name();
	                    supplierNo = supplier.getCustomer_no();
	                    financeNo = supplier.getFortune_num();
	                    status = supplier.getStatus();
	                    contactid = supplier.getContactid();
	                }
	                // Payer mode returns only the name and number, with empty strings for the
	                // contact id and fortune number.
	                if (fundtype.equals("payer")){
	                	/**
	        			 * 从融资订单界面点选付款人进入
	        			 */
	                	startActivity(supplierName, supplierNo, "", "");
	                } else {
	                	// Without the binding check, the tapped supplier is returned at once with
	                	// all four values.
	                	if (!is_judge){
	                	    startActivity(supplierName, supplierNo, contactid, financeNo);
	                	} else {
	                	    // If no finance number is present, a dialog offers to open the finance
	                	    // binding screen for this supplier. That screen uses request code 0,
	                	    // so a RESULT_OK return reloads the list through onActivityResult.
	                	    if (StringUtils.isEmpty(financeNo)){
	                	        Utils.showDialog(PAGongYingShangActivity.this, null, getString(R.string.ce_gno_finance_no_msg), "绑定", getString(R.string.ce_cancel_btn_text), new OnCusDialogInterface() {
	
	                                @Override
	                                public void onConfirmClick() {
	                                    Intent intent = new Intent(PAGongYingShangActivity.this, PAFinanceActivity.class);
	                                    Bundle b = new Bundle();
	                                    b.putSerializable("supplier", supplier);
	                                    intent.putExtras(b);
	                                    startActivityForResult(intent, 0);
	                                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
	                                }
	                                
	                                @Override
	                                public void onCancelClick() {
	                                }
	                            });
	                	    } else if(status==1){
	            	            // A status of 1 together with a finance number is the only case
	            	            // under is_judge in which the selection is returned.
	            	            startActivity(supplierName, supplierNo,contactid, financeNo);
	                	    }else{                	    
	                			// Any other status shows an informational dialog with a confirm
	                			// button only and no callback, so the screen stays open.
	                			Utils.showDialog(PAGongYingShangActivity.this, null, getString(R.string.ce_gno_bangding_msg), getString(R.string.ce_btn_make_sure), null, null);
	                	    }
	    
	                	}
	                }
	            }
	
	        });
    	}
    	
    	// 给按键添加长按事件
        mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Uses the same one-row offset as the tap handler to map the pressed position onto
                // suppliers.
                final Supplier supplier = suppliers.get(position - 1);
                String[] times = getResources().getStringArray(R.array.ce_gongyings_delete);
                // Choices come from a string array resource: index 0 opens the edit screen and
                // index 1 deletes; any other index is ignored.
                new AlertDialog.Builder(PAGongYingShangActivity.this).setItems(times, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 修改供应商
                                Intent intent = new Intent(PAGongYingShangActivity.this, PAAddGongYingShangActivity.class);
                                // The update type tells the add/edit screen to work on the passed
                                // supplier; request code 0 makes a RESULT_OK return reload the
                                // list.
                                intent.putExtra(GONGYINGSHANG_TYPE, MyBusinessType.GONGYINGSHANG_UPDATE.getValue());
                                Bundle b = new Bundle();
                                b.putSerializable("supplier", supplier);
                                intent.putExtras(b);
                                startActivityForResult(intent, 0);
                                overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                                break;
                            case 1:
                                deleteGysr(supplier);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }

    /**
     * Packs the four values under fixed keys, sets RESULT_OK and closes this screen, so the caller
     * receives the choice in its own result callback. The exit animation is applied after finish
     * so it plays while this screen closes.
     */
    private void startActivity(String customerName, String customerNo, String contactid, String fourturnNum) {
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putString("supplierName", customerName);
        b.putString("supplierNO", customerNo);
        b.putString("contactId", contactid);
        b.putString("fortuneNum", fourturnNum);
        it.putExtras(b);
        setResult(Activity.RESULT_OK, it);
        finish();
        overridePendingTransition(0, R.anim.ce_anim_activity_finish);
    }

    /**
     * Both the delayed text watcher and the keyboard search action run the same sequence: copy the
     * text into both search fields, stop any refresh or load in progress, then start a new
     * refresh, which resets paging to the first page.
     */
    private void initSearchEdittext() {
        final ClearEditText mSearchEditText = (ClearEditText) findViewById(R.id.filter_edit);
        //延时文本变化监听器进行用户输入检测
        mSearchEditText.addTextChangedListener(new DelayedTextWatcher(500) {

            @Override
            public void afterTextChangedDelayed(Editable s) {
                // The same text goes into both the search condition and the customer name, so the
                // server receives it under either field.
                customerSearchInfo.setSearch_condition(mSearchEditText.getText().toString());
                customerSearchInfo.setCustomer_name(mSearchEditText.getText().toString());
                /**
                 * 停止刷新
                 */
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mXListView.startRefresh();// 开始刷新
            }
        });

        //进行文本监听，改变进行搜索进行刷新
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query, and it also hides the soft
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideIputMethord(PAGongYingShangActivity.this);
                    customerSearchInfo.setSearch_condition(mSearchEditText.getText().toString());
                    customerSearchInfo.setCustomer_name(mSearchEditText.getText().toString());
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    mXListView.startRefresh();// 开始刷新
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    /**
     * 删除供应商(网络操作)
     *
     * @param supplier
     */
    private void deleteGysr(Supplier supplier) {

        try {
            String customerName = "";
            String customerNo = "";
            String caifuhao = "";
            String phoneNumber = "";

            // With a null supplier every field stays an empty string and the request is still
            // sent.
            if (supplier != null) {
                customerName = supplier.getCustomer_name();
                customerNo = supplier.getCustomer_no();
                caifuhao = supplier.getFortune_num();
                phoneNumber = supplier.getPhone_num();
            }

            // Customer type "1" is sent with blank short name and link man, and the other fields
            // are copied from the supplier.
            AddCustomer ct = new AddCustomer();
            ct.setCustomer_type("1");
            ct.setCustomer_no(customerNo);
            ct.setCustomer_name(customerName);
            ct.setCustomer_short_name("");
            ct.setFortune_num(caifuhao);
            ct.setPhone(phoneNumber);
            ct.setLink_man("");

            // The token is the login payload's return code, and it is sent as null when there is
            // no login payload.
            LoginPayload lp = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (lp != null) {
                token = lp.getReturn_code();
            }
            //显示进度
            mProgressDialog = Utils.showProgressDialog(this);
            mAsyncHttpClient.post(PAGongYingShangActivity.this, "https://gateway.example/loanbankapp/router.doapi/trade/deleteCustomer",
                    RequestParamsHelper.getCustomerGysConditionParams(token, ct),
                    new CustomHttpResponseHandler<AddCustomer>(AddCustomer.class, this) {
                        @Override
                        protected void onSuccess(String returnCode, AddCustomer object) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                            Utils.showDialog(PAGongYingShangActivity.this, null, "删除供应商成功", "确定", null, new OnCusDialogInterface() {

                                @Override
                                public void onConfirmClick() {
                                    // The local list changes only after the user confirms the
                                    // dialog; the contains check skips the adapter notify when the
                                    // row is already gone, for example after a refresh replaced
                                    // the data.
                                    if (suppliers != null && suppliers.contains(supplier)) {
                                        suppliers.remove(supplier);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });

                        }

                        @Override
                        public void onError(String returnCode, String errorMsg) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            Utils.showDialog(PAGongYingShangActivity.this, null, errorMsg, "确定", null, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRightTitleClick() {
        // Opens the add screen with request code 0, so saving there with RESULT_OK causes
        // onActivityResult to reload the list.
        Intent intent = new Intent(PAGongYingShangActivity.this, PAAddGongYingShangActivity.class);
        intent.putExtra(GONGYINGSHANG_TYPE, gongYingShangTypeValue);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
        super.onRightTitleClick();
    }

    private Dialog mProgressDialog;
    /**
     * Offset of the first row requested; 0 means a fresh first page, and any other value means
     * appended pages.
     */
    private long startPosition = 0;
    /**
     * Page size sent with every request and added to startPosition on each load-more.
     */
    private int pageMax = 10;
    private long pageIndex = 0;

    /**
     * 网络操作
     */
    private void getQianKuanRen() {
        /**
         *分页功能
         */
        try {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            customerSearchInfo.setType(type);
            customerSearchInfo.setPage_info(pageInfo);

            LoginPayload lp = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (lp != null) {
                token = lp.getReturn_code();
            }
            mAsyncHttpClient.post(PAGongYingShangActivity.this, "https://gateway.example/loanbankapp/router.doapi/trade/supplierList",
                    RequestParamsHelper.getCustomerListConditionParams(token, customerSearchInfo),
                    new CustomHttpResponseHandler<SupplierResultPayload>(SupplierResultPayload.class, this) {

                        @Override
                        protected void onSuccess(String returnCode, SupplierResultPayload object) {
                        	
                        	/*
                        	 * 初始化列表页面状态
                        	 */
                        	mXListView.setVisibility(View.VISIBLE);
                        	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.GONE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            long count = 0;
                            if (object.getSupplier_list() != null && object.getSupplier_list().size() > 0) {
                                ArrayList<Supplier> mList = object.getSupplier_list();
                                if (mList != null) {
                                    count = object.getPage_info().getCount();
                                }
                                // 如果是下拉刷新，清空适配器，如果是上拉加载,累加适配器
                                if (startPosition == 0) {
                                    //下拉刷新时就清空适配的数据
                                    adapter.setData(mList);
                                } else {
                                    //上啦加载不清空适配的数据
                                    adapter.addData(mList);
                                }
                            } else {
                                if (startPosition == 0) {
                            		PAGongYingShangActivity.this.ll_no_data.setVisibility(View.VISIBLE);
                            		mXListView.setVisibility(View.GONE);
                                    adapter.clearData();
                                    return;
                                }
                            }
                            // 如果显示的已经是所有数据或者超过所有数据。显示已经全部加载完成
                            if ((startPosition + pageMax) >= count) {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String returnCode, String errorMsg) {
                        	PAGongYingShangActivity.this.mXListView.setVisibility(View.GONE);
                        	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.VISIBLE);
                            Utils.showDialog(PAGongYingShangActivity.this, null, errorMsg, "确定", null, null);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 供应商列表(网络操作)
     */
    private void getGongYingShang() {
        /**
         *分页功能
         */
        try {
            // A new PageInfo is built on each call from the current paging fields and attached to
            // the shared search info before it is serialized.
            PageInfo pageInfo = new PageInfo();
            pageInfo.setMax_result(pageMax);
            pageInfo.setStart_position(startPosition);
            pageInfo.setPage_index(pageIndex);
            customerSearchInfo.setType(type);
            customerSearchInfo.setPage_info(pageInfo);

            LoginPayload lp = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (lp != null) {
                token = lp.getReturn_code();
            }
            mAsyncHttpClient.post(PAGongYingShangActivity.this, "https://gateway.example/loanbankapp/router.doapi/trade/supplierList",
                    RequestParamsHelper.getCustomerListConditionParams(token, customerSearchInfo),
                    new CustomHttpResponseHandler<SupplierResultPayload>(SupplierResultPayload.class, this) {

                        @Override
                        protected void onSuccess(String returnCode, SupplierResultPayload object) {
                        	
                        	/*
                        	 * 初始化列表页面状态
                        	 */
                        	mXListView.setVisibility(View.VISIBLE);
                        	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.GONE);
                            // Both indicators are stopped, because either a pull-down refresh or a
                            // pull-up load may have started this request.
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            long count = 0;
                            if (object.getSupplier_list() != null && object.getSupplier_list().size() > 0) {
                                ArrayList<Supplier> mList = object.getSupplier_list();
                                if (mList != null) {
                                    // The total count comes from the response's page info and is
                                    // read only when rows came back; with no rows it stays 0.
                                    count = object.getPage_info().getCount();
                                }
                                // 如果是下拉刷新，清空适配器，如果是上拉加载,累加适配器
                                if (startPosition == 0) {
                                    //下拉刷新时就清空适配的数据
                                    adapter.setData(mList);
                                } else {
                                    //上啦加载不清空适配的数据
                                    adapter.addData(mList);
                                }

                            } else {
                                // An empty first page shows the no-data view, clears the adapter
                                // and returns early, skipping the load-more check. An empty later
                                // page keeps the rows already loaded.
                                if (startPosition == 0) {
                                	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.VISIBLE);
                                	mXListView.setVisibility(View.GONE);
                                    adapter.clearData();
                                    return;
                                }
                            }
                            // 如果显示的已经是所有数据或者超过所有数据。显示已经全部加载完成
                            if ((startPosition + pageMax) >= count) {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            } else {
                                mXListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String returnCode, String errorMsg) {
                        	// On failure the list is hidden behind the no-data view and the
                        	// server's message is shown.
                        	PAGongYingShangActivity.this.mXListView.setVisibility(View.GONE);
                        	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.VISIBLE);
                            Utils.showDialog(PAGongYingShangActivity.this, null, errorMsg, "确定", null, null);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the payer list with the shared search info as it stands, without setting a new
     * PageInfo, and reads the rows from getList rather than the supplier list field.
     */
    private void getFundPayer() {
    	try {
    		LoginPayload lp = BridgingEngine.getBE().getLoginPayload();
            String token = null;
            if (lp != null) {
                token = lp.getReturn_code();
            }
            mAsyncHttpClient.post(PAGongYingShangActivity.this, "https://gateway.example/loanbankapp/router.doapi/fund/payer",
                    RequestParamsHelper.getCustomerListConditionParams(token, customerSearchInfo),
                    new CustomHttpResponseHandler<SupplierResultPayload>(SupplierResultPayload.class, this) {

                        @Override
                        protected void onSuccess(String returnCode, SupplierResultPayload object) {
                        	
                        	/*
                        	 * 初始化列表页面状态
                        	 */
                        	mXListView.setVisibility(View.VISIBLE);
                        	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.GONE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            long count = 0;
                            if (object.getList() != null && object.getList().size() > 0) {
                                ArrayList<Supplier> mList = object.getList();
                                // Every non-empty response replaces the adapter contents, so rows
                                // are never appended in this flow.
                                adapter.setData(mList);
                                // 如果显示的已经是所有数据或者超过所有数据。显示已经全部加载完成
                                if ((startPosition + pageMax) >= count) {
                                    mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                    mXListView.disablePullLoadEnable();
                                } else {
                                    mXListView.enablePullLoadEnable();
                                }
                            } else {
                            	// An empty payer response shows the no-data view and clears the
                            	// adapter, whatever the offset.
                            	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.VISIBLE);
                            	mXListView.setVisibility(View.GONE);
                                adapter.clearData();
                                return;
                            }
                        }

                        @Override
                        public void onError(String returnCode, String errorMsg) {
                        	PAGongYingShangActivity.this.mXListView.setVisibility(View.GONE);
                        	PAGongYingShangActivity.this.ll_no_data.setVisibility(View.VISIBLE);
                            Utils.showDialog(PAGongYingShangActivity.this, null, errorMsg, "确定", null, null);
                        }
                    });
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to offset 0 makes the success handler replace the adapter data instead of
        // appending to it.
        startPosition = 0; //请求集合初始化
        pageIndex = 0;
        if (fundtype.equals("payer")){  // 区分是否是付款人
        	getFundPayer();
        } else {
        	getGongYingShang();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Advancing by one page makes the next response append after the rows already shown; for
        // example, the second load-more asks for offset 20.
        startPosition += pageMax;
        if (fundtype.equals("payer")){
        	getFundPayer();
        } else {
        	getGongYingShang();
        }
    }

    @Override
    public void onDestroyEqually() throws BaseException {
        super.onDestroyEqually();
        if (null != mAsyncHttpClient) {
            // Cancels requests started with this activity as their context, so their callbacks do
            // not update views after the screen is torn down.
            mAsyncHttpClient.cancelRequests(this, true);
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is shared by the edit, add and finance-binding screens, so a RESULT_OK
        // from any of them reloads from the first page; other results leave the list as it is.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    mXListView.startRefresh();
                }
                break;
            default:
                break;
        }
    }
}
