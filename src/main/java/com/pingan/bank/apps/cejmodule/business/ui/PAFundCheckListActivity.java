/*
 * Shows the rows a payment can be written off against, lets the user spread the amount in tv_price
 * over those rows, and broadcasts each new allocation to receivers in this app. Rows come either
 * from a prior "all_list" extra or from a server query seeded by "detail_list" rows. The query
 * runs in pages through getCheckDetail. The dialog from onItemClick and the two bottom buttons
 * each change the rows' paying amounts and the remaining total, then call addStorageInfos.
 * listAlls, detail_list, payload_lists and the tv_price text are shared mutable state that every
 * one of these paths reads and rewrites.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.FundCheckListAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCheckDetailList;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCheckDetailRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCheckDetailResponse;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailEntriesList;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

/**
 * 资金核销 付款明细
 */
public class PAFundCheckListActivity extends PANetBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener
{

    /**
     * List with pull-to-refresh and load-more; its listener callbacks drive paging through
     * getCheckDetail.
     */
    private XListView mXListView;

    /**
     * Empty-state view, shown in place of mXListView when the first page brings no rows or an
     * error leaves the adapter empty.
     */
    private LinearLayout ll_no_data;

    /**
     * Read again from the "customer_id" intent extra before every request.
     */
    private String customer_id;

    /**
     * Replaced by the "oper_type" intent extra on each request, so "R" only holds until the first
     * query.
     */
    private String oper_type = "R";

    private FundCheckListAdapter adapter;

    /**
     * Rows handed to the adapter and edited by the dialog and the buttons. After add_shoufukuan it
     * may point to the same list object as all_lists.
     */
    private ArrayList<FundCheckDetailList> listAlls = new ArrayList<FundCheckDetailList>();

    /**
     * Rows built from the "detail_list" extra, marked as already checked. They head the first
     * page, and addStorageInfos adds them to every broadcast until a button clears them or the
     * dialog removes a row by bill number.
     */
    private ArrayList<FundCheckDetailList> detail_list = new ArrayList<FundCheckDetailList>();

    /**
     * Rows changed by the last action, broadcast as "payload_list".
     */
    private ArrayList<FundCheckDetailList> payload_lists = new ArrayList<FundCheckDetailList>();

    /**
     * Offset of the next page. It grows by pageMax on load-more and is rolled back when a request
     * fails.
     */
    private long startPosition = 0;

    private long pageIndex = 0;

    /**
     * Page size, used both as max_result and as the load-more step.
     */
    private int pageMax = 10;

    // 查询的 单号
    private String bill_no = "";

    private String order_end_date = "";

    private String order_start_date = "";

    /**
     * Bill numbers of the detail_list rows joined with commas, sent as bill_no_set.
     */
    private String bill_nos = "";

    /**
     * Holds the amount still left to allocate. Its text is parsed back with setReplace, so it may
     * hold a formatted figure or a plain double string such as "130.0".
     */
    private TextView tv_price;

    private boolean boo = false;

    /**
     * The open allocation dialog. Its button handlers dismiss it through this field.
     */
    private AlertDialog tempDialog;

    /**
     * 该界面总的list
     */
    private ArrayList<FundCheckDetailList> all_lists;

    /**
     * Sets up the title bar and content layout before initViews looks up views in that layout.
     */
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException
    {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_bdan_hxiao));
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        initViews();
    }

    /**
     * Binds the views and seeds the rows from the intent. A non-empty "all_list" restores earlier
     * rows as they were. Otherwise "detail_list" rows are converted and a server refresh is
     * started.
     */
    private void initViews()
    {
        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        mXListView = (XListView)findViewById(R.id.lv_sign_card_list);
        tv_price = (TextView)findViewById(R.id.tv_bdx_price);
        all_lists = new ArrayList<FundCheckDetailList>();
        findViewById(R.id.linear_hexiaomoney).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.add_hexiao).setOnClickListener(this);
        findViewById(R.id.add_shoufukuan).setOnClickListener(this);
        /**
         * 总计
         */
        String total_price = getIntent().getStringExtra("total_price").toString();
        // The remaining amount starts at the caller's "total_price" text.
        tv_price.setText(total_price);
        /**
         * 核销列表
         */
        @SuppressWarnings("unchecked")
        ArrayList<FundCheckDetailList> fplist = (ArrayList<FundCheckDetailList>)getIntent().getSerializableExtra("all_list");
        // Restored rows are used as they are, and no request is started on this path.
        if (fplist != null && fplist.size() > 0)
        {
            all_lists.clear();
            all_lists.addAll(fplist);
            listAlls.clear();
            listAlls.addAll(all_lists);
        }
        else
        {
            // The cancel amount becomes the row's now_check (the most that can be written off),
            // and the source's now_check becomes the already paid amount.
            ArrayList<FundPayMentDetailEntriesList> detail_lists = (ArrayList<FundPayMentDetailEntriesList>)getIntent().getSerializableExtra("detail_list");
            StringBuilder sb = new StringBuilder();
            if (detail_lists != null && detail_lists.size() > 0)
            {
                for (int i = 0; i < detail_lists.size(); i++)
                {
                    FundCheckDetailList details = new FundCheckDetailList();
                    details.setBill_date(detail_lists.get(i).getBill_date());
                    details.setBill_no(detail_lists.get(i).getBill_no());
                    details.setBill_price(detail_lists.get(i).getBill_price());
                    details.setCheck(true);
                    details.setHas_check(detail_lists.get(i).getHas_check());
                    details.setNow_check(detail_lists.get(i).getCancel_amt()); // 本次核销
                    details.setPaying_amount(detail_lists.get(i).getNow_check()); // 实收
                    details.setTrans_type(detail_lists.get(i).getTrans_type());
                    details.setTrans_type_id(detail_lists.get(i).getTrans_type_id());
                    sb.append(detail_lists.get(i).getBill_no()).append(",");
                    detail_list.add(details);
                }
                // Drops the trailing comma: bill numbers A1 and B2 build "A1,B2," and this keeps
                // "A1,B2".
                bill_nos = sb.substring(0, sb.lastIndexOf(","));
            }
            // 查询核销信息
            mXListView.startRefresh();
        }
        // The adapter is built over all_lists, but later results replace its data with listAlls
        // through setData.
        adapter = new FundCheckListAdapter(PAFundCheckListActivity.this, all_lists);
        mXListView.setOnItemClickListener(this);
        mXListView.setAdapter(adapter);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);

    }

    /*
     * @see com.pingan.bank.apps.cejmodule.component.XListView.IXListViewListener#onRefresh()
     */
    @Override
    public void onRefresh()
    {
        // 重新下拉刷新数据
        startPosition = 0;
        // Refresh always restarts at offset 0, so onSuccess takes its first-page branch.
        pageIndex = 0;
        getCheckDetail();
    }

    /*
     * @see com.pingan.bank.apps.cejmodule.component.XListView.IXListViewListener#onLoadMore()
     */
    @Override
    public void onLoadMore()
    {
        // Example: with pageMax 10, offsets go 0, 10, 20. onError steps back by 10 if that page
        // fails.
        startPosition = startPosition + pageMax;
        getCheckDetail();
    }

    /**
     * 查询核销投列表信息
     */
    private void getCheckDetail()
    {
        try
        {
            // The request carries the paging window, the bill filters and empty date bounds, with
            // customer and operation type taken from the intent.
            FundCheckDetailRequest checkDetail = new FundCheckDetailRequest();
            PageInfo pageInfo = new PageInfo();
            pageInfo.setStart_position(startPosition);
            pageInfo.setMax_result(pageMax);
            checkDetail.setPage_info(pageInfo);
            checkDetail.setBill_no(bill_no);
            checkDetail.setBill_no_set(bill_nos);
            customer_id = getIntent().getStringExtra("customer_id");
            checkDetail.setCustomer_id(customer_id);
            oper_type = getIntent().getStringExtra("oper_type");
            checkDetail.setOper_type(oper_type);
            checkDetail.setOrder_end_date(order_end_date);
            checkDetail.setOrder_start_date(order_start_date);
            // The handler runs onSuccess or onError later. startPosition is read there, so the
            // callbacks see the offset as it is then.
            mAsyncHttpClient.post(PAFundCheckListActivity.this, "https://api.bank.example/loanbankapp/router.doapi/fund/checkDetail", RequestParamsHelper.getFundCheckDetailParams(checkDetail),
                    new CustomHttpResponseHandler<FundCheckDetailResponse>(FundCheckDetailResponse.class, PAFundCheckListActivity.this)
                    {

                        @Override
                        protected void onSuccess(String status, FundCheckDetailResponse response)
                        {
                            // Each result, even an empty one, first ends the refresh or load-more
                            // spinners.
                            mXListView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();

                            LogTool.d("wh", "response:" + (response.getList() == null ? 0 : response.getList().size()));
                            long totalSize = 0;
                            // totalSize stays 0 when no rows come back, so the paging check below
                            // then reports that loading is finished.
                            if (response.getList() != null && response.getList().size() > 0)
                            {
                                totalSize = response.getTotal();
                                // A first-page response rebuilds listAlls as the passed-in
                                // detail_list rows followed by its rows; later pages are appended.
                                if (startPosition == 0)
                                {
                                    listAlls.clear();
                                    listAlls.addAll(detail_list);
                                }
                                ArrayList<FundCheckDetailList> lists = response.getList();
                                // Rows restored from all_lists that are checked copy their
                                // allocation onto the server row with the same bill number. The
                                // user's earlier amounts survive a reload this way. Unchecked
                                // restored rows leave the server row as it came.
                                if (all_lists.size() > 0 && all_lists != null)
                                {
                                    for (int i = 0; i < all_lists.size(); i++)
                                    {
                                        for (int j = 0; j < lists.size(); j++)
                                        {
                                            FundCheckDetailList fundCheck_j = lists.get(j);
                                            FundCheckDetailList fundCheck_i = all_lists.get(i);
                                            if (fundCheck_j.getBill_no().equals(fundCheck_i.getBill_no()))
                                            {
                                                if (fundCheck_i.isCheck())
                                                {
                                                    fundCheck_j.setBill_date(fundCheck_i.getBill_date());
                                                    fundCheck_j.setBill_no(fundCheck_i.getBill_no());
                                                    fundCheck_j.setTrans_type(fundCheck_i.getTrans_type());
                                                    fundCheck_j.setBill_price(fundCheck_i.getBill_price());
                                                    fundCheck_j.setCheck(fundCheck_i.isCheck());
                                                    fundCheck_j.setHas_check(fundCheck_i.getHas_check());
                                                    fundCheck_j.setNow_check(fundCheck_i.getNow_check()); // 本次核销
                                                                                                          // 金额
                                                    fundCheck_j.setPaying_amount(fundCheck_i.getPaying_amount());
                                                    fundCheck_j.setTrans_type_id(fundCheck_i.getTrans_type_id());
                                                }
                                            }
                                        }
                                    }
                                    // The merged server rows are appended after whatever listAlls
                                    // already holds, both on the first page and on later ones.
                                    listAlls.addAll(lists);
                                }
                                else
                                {
                                    listAlls.addAll(response.getList());
                                }
                                adapter.setData(listAlls);
                            }
                            else if (detail_list != null && detail_list.size() > 0)
                            {
                                // With no server rows, only the passed-in detail rows are shown.
                                // The paging check below then sees totalSize 0 and turns off
                                // load-more.
                                listAlls.clear();
                                listAlls.addAll(detail_list);
                                adapter.setData(listAlls);
                            }
                            else if (startPosition == 0)
                            {
                                // Empty state only for the first page. An empty later page keeps
                                // the rows already shown and falls through to the paging check.
                                ll_no_data.setVisibility(View.VISIBLE);
                                mXListView.setVisibility(View.GONE);
                                adapter.clearData();
                                return;
                            }
                            // Example: offset 10, page 10 and total 18 give 20 >= 18, so the
                            // footer shows the finished text and load-more is turned off.
                            if (startPosition + pageMax >= totalSize)
                            {
                                mXListView.operateFoot().operateHint().setText(getResources().getString(R.string.ce_finish_load_data));
                                mXListView.disablePullLoadEnable();
                            }
                            else
                            {
                                mXListView.enablePullLoadEnable();
                            }
                        }

                        @Override
                        public void onError(String status, String msg)
                        {
                            mXListView.stopRefresh();
                            mXListView.stopLoadMore();
                            // Undoes the increment from onLoadMore, so the next load-more asks for
                            // the same page again. Example: 20 goes back to 10.
                            if (startPosition > 0)
                            {
                                startPosition -= pageMax;
                            }
                            // The no-data view appears only when nothing at all is on screen. Rows
                            // already loaded stay visible under the error dialog.
                            if (adapter.getCount() == 0)
                            {
                                mXListView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                            Utils.showDialog(PAFundCheckListActivity.this, null, msg, "确定", null, null);
                        }

                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Shifts the clicked position down by one, treating the list as having one leading item
        // before the data rows.
        int posi = position - 1;
        if (listAlls != null && listAlls.size() > 0)
        {
            confirmPhoneGurdPswd(posi);
        }
    }

    /**
     * 弹出框
     */
    private void confirmPhoneGurdPswd(final int posi)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PAFundCheckListActivity.this);
        View alertDialogView = View.inflate(PAFundCheckListActivity.this, R.layout.ce_ui_hexiao_dialog, null);
        // The row's now_check is the upper limit for the amount entered in the dialog.
        final String str_now = listAlls.get(posi).getNow_check();
        final double now_check = setReplace(str_now); // 本次付款
        // 本次核销
        final EditText edit_hexiao_money = (EditText)alertDialogView.findViewById(R.id.edit_hexiao_money);
        TextView tv_hexiaoMoney_OK = (TextView)alertDialogView.findViewById(R.id.tv_hexiaoMoney_OK);
        tv_hexiaoMoney_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String str_ed = edit_hexiao_money.getText().toString().trim();
                // Only the text after the last dot is checked. Example: "12.345" gives "345",
                // three digits, so it is rejected.
                if (str_ed.contains("."))
                {
                    String arg = str_ed.substring(str_ed.lastIndexOf(".") + 1, str_ed.length());
                    LogTool.d("wh", "tv_hexiaoMoney_OK_arg:" + arg);
                    if (arg.length() > 2)
                    {
                        Utils.showDialog(PAFundCheckListActivity.this, null, "只能输入两位小数。", "确定", null, null);
                        return;
                    }
                }
                // An empty entry parses as 0, which clears the row's allocation without giving it
                // a new one.
                double now_money = setReplace(str_ed); // 输入核销 值
                // tv_price shows the amount still left to allocate. The entry may not exceed it
                // plus the row's own amount, which is given back first.
                double totalPrice = setReplace(tv_price.getText().toString()); // 总计
                                                                              // 付款
                                                                              // 转换double
                                                                              // 类型
                double row_paid = setReplace(listAlls.get(posi).getPaying_amount());
                // The checks run in order: over the available sum, nothing left to allocate, then
                // over the row's own limit. The first one that fails shows its message and the row
                // stays unchanged.
                if (BigDecimalUtils.add(totalPrice, row_paid) < now_money)
                {
                    Toast.makeText(PAFundCheckListActivity.this, "你输入的核销金额不能大于剩于核销金额。", Toast.LENGTH_LONG).show();
                }
                else if (BigDecimalUtils.add(totalPrice, row_paid) == 0 && now_money > 0)
                {
                    Utils.showDialog(PAFundCheckListActivity.this, null, "没有剩余金额。", getResources().getString(R.string.ce_ok_btn), null, null);
                }
                else if (now_money > now_check)
                {
                    Utils.showDialog(PAFundCheckListActivity.this, null, "本次金额不能大于未核销金额的值", getResources().getString(R.string.ce_ok_btn), null, null);
                }
                else
                {
                    // Example: remaining 100, row paid 30, entry 50, row limit 80. All checks
                    // pass, the row's 30 goes back (remaining 130), then the row gets 50 and the
                    // remaining amount becomes 80.
                    FundCheckDetailList fpmde = listAlls.get(posi);
                    double paying_amount = setReplace(fpmde.getPaying_amount()); // 实付
                    // A row that already holds an amount gives it back to the remaining total
                    // first and leaves detail_list, so its preset value is no longer rebroadcast.
                    if (paying_amount > 0)
                    {
                        double totalPrices = setReplace(tv_price.getText().toString());
                        paying_amount = BigDecimalUtils.add(paying_amount, totalPrices);
                        tv_price.setText(new StringBuilder(String.valueOf(paying_amount)).toString());
                        fpmde.setPaying_amount("0.00");
                        fpmde.setCheck(false);
                        if (detail_list.size() > 0)
                        {
                            for (int i = 0; i < detail_list.size(); i++)
                            {
                                if (detail_list.get(i).getBill_no().equals(fpmde.getBill_no()))
                                {
                                    detail_list.remove(i);
                                }
                            }
                        }
                    }
                    /**
                     * 本次核销
                     */
                    double totalPricess = setReplace(tv_price.getText().toString());
                    // A new amount is assigned only when something is left and the entry is
                    // positive. Otherwise the row stays cleared and unchecked.
                    if (totalPricess > 0 && now_money > 0)
                    {
                        if (now_money > now_check)
                        {
                            Utils.showDialog(PAFundCheckListActivity.this, null, "本次金额不能大于未核销金额的值", getResources().getString(R.string.ce_ok_btn), null,
                                    null);
                            return;
                        }
                        else
                        {
                            // If the entry is larger than what is left, the row takes only what is
                            // left and the remaining amount becomes zero.
                            if (totalPricess < now_money)
                            {
                                fpmde.setPaying_amount(new StringBuilder(String.valueOf(totalPricess)).toString());
                                tv_price.setText("0.00");
                            }
                            else
                            {
                                // The remaining amount is lowered with BigDecimalUtils and shown
                                // through StringUtils.getStringformatMoney. setReplace strips the
                                // commas of formatted text when it reads it back.
                                totalPricess = BigDecimalUtils.sub(totalPricess, now_money);
                                fpmde.setPaying_amount(new StringBuilder(String.valueOf(now_money)).toString());
                                String strpayments = StringUtils.getStringformatMoney(new StringBuilder(String.valueOf(totalPricess)).toString(), true);
                                tv_price.setText(strpayments);
                            }
                            fpmde.setCheck(true); // CheckBox 勾中
                        }
                    }
                    // Only the edited row goes out as the payload, plus the detail_list rows that
                    // addStorageInfos appends.
                    payload_lists.clear();
                    payload_lists.add(fpmde);
                    adapter.getIsCheck(listAlls);
                    // The dialog closes before the broadcast, and only on the success path.
                    // Rejected input keeps it open for another try.
                    tempDialog.dismiss();
                    addStorageInfos(payload_lists, listAlls);
                }
            }
        });
        TextView tv_hexiaoMoney_cancel = (TextView)alertDialogView.findViewById(R.id.tv_hexiaoMoney_cancel);
        tv_hexiaoMoney_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tempDialog.dismiss();
            }
        });
        // The view is set with zero spacing, and the soft keyboard is asked for once the dialog is
        // showing, aimed at the amount field.
        tempDialog = alertDialog.create();
        tempDialog.setView(alertDialogView, 0, 0, 0, 0);
        tempDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit_hexiao_money, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        tempDialog.show();
    }

    /**
     * 将string 转换成double
     * 
     * @param value
     * @return
     */
    private double setReplace(String value)
    {
        // Parses amount text and strips thousands commas: "1,234.50" becomes 1234.5, and an empty
        // string becomes 0.0.
        return value.isEmpty() ? 0.0d : (value.contains(",") ? Double.parseDouble(value.replace(",", "")) : Double.parseDouble(value));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.add_shoufukuan:
                // Clears every allocation. The detail rows are dropped, each row goes back to
                // "0.00" unchecked, and the remaining amount returns to the "total" extra. The
                // broadcast then carries an empty payload.
                payload_lists.clear();
                detail_list.clear();
                if (all_lists.size() > 0 && all_lists != null)
                {
                    // From here listAlls and all_lists are the same list object, so later edits
                    // change both.
                    listAlls = all_lists;
                }
                if (listAlls.size() > 0)
                {

                    for (int i = 0; i < listAlls.size(); i++)
                    {
                        listAlls.get(i).setPaying_amount("0.00");
                        listAlls.get(i).setCheck(false);
                    }
                    tv_price.setText(getIntent().getStringExtra("total"));
                    adapter.getIsCheck(listAlls);
                    addStorageInfos(payload_lists, listAlls);
                }

                break;
            case R.id.add_hexiao:
                // Auto-allocation starts from the full "total" and fills rows in list order, each
                // up to its now_check, until the amount runs out.
                String s = String.valueOf(setReplace(getIntent().getStringExtra("total")));
                String strpayments = StringUtils.getStringformatMoney(new StringBuilder(s).toString(), true);
                tv_price.setText(strpayments);
                if (listAlls != null && listAlls.size() > 0)
                {
                    payload_lists.clear();
                    // Example: total 150 with row limits 100, 80 and 60. The first row gets 100
                    // (50 left), the second gets 50 (0 left), and the third falls to the zero
                    // branch and stays unchecked.
                    for (int i = 0; i < listAlls.size(); i++)
                    {
                        double price = setReplace(tv_price.getText().toString());
                        if (price != 0)
                        {
                            double now_check = setReplace(listAlls.get(i).getNow_check());
                            // A row's previous allocation is dropped before it gets a new one. It
                            // is not added back to price, because price started from the full
                            // total.
                            if (listAlls.get(i).isCheck())
                            {
                                listAlls.get(i).setPaying_amount("0.00");
                                listAlls.get(i).setCheck(false);
                            }
                            FundCheckDetailList fpmde = listAlls.get(i);
                            // A row whose limit is larger than what is left takes the rest, and
                            // the remaining amount becomes zero.
                            if (price < now_check)
                            {
                                fpmde.setCheck(true);
                                fpmde.setPaying_amount(new StringBuilder(String.valueOf(price)).toString());
                                tv_price.setText("0.00");
                                payload_lists.add(fpmde);
                                if (price == 0)
                                {
                                    break;
                                }
                            }
                            else
                            {
                                // The row takes its full limit and the remainder carries over to
                                // the next row.
                                price = BigDecimalUtils.sub(price, now_check);
                                fpmde.setCheck(true);
                                fpmde.setPaying_amount(new StringBuilder(String.valueOf(now_check)).toString());
                                tv_price.setText(new StringBuilder(String.valueOf(price)).toString());
                                payload_lists.add(fpmde);
                                if (listAlls.size() == i)
                                {
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // Once nothing is left, every later row is reset to unallocated.
                            if (listAlls.get(i).isCheck())
                            {
                                listAlls.get(i).setPaying_amount("0.00");
                                listAlls.get(i).setCheck(false);
                            }
                            listAlls.get(i).setCheck(false);
                        }
                    }
                    // Detail rows are cleared so the broadcast carries only the rows allocated
                    // here.
                    detail_list.clear();
                    adapter.getIsCheck(listAlls);
                    addStorageInfos(payload_lists, listAlls);
                }
                break;

        }
    }

    /**
     * 存到付款明细中
     * 
     * @param payload_lists
     * @param listAlls
     */
    private void addStorageInfos(ArrayList<FundCheckDetailList> payload_lists, ArrayList<FundCheckDetailList> listAlls)
    {
        // The parameters have the same names as the fields and receive those same lists, so adding
        // detail_list here also grows the payload_lists field.
        if (detail_list != null && detail_list.size() > 0)
        {
            payload_lists.addAll(detail_list);
        }
        if (payload_lists != null)
        {
            // Sends the changed rows, the full list and the allocated sum to receivers in this
            // app that listen for this action.
            Intent intent = new Intent("com.bank.pingan.hexiaoReceiver");
            // Limiting the intent to this package means only this app's receivers get it.
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("payload_list", payload_lists);
            bundle.putSerializable("all_list", listAlls);
            intent.putExtras(bundle);
            // The allocated sum is the total minus what remains. Example: total 150 with "0.00"
            // left gives "150.0".
            double hexiao = BigDecimalUtils.sub(setReplace(getIntent().getStringExtra("total")), setReplace(tv_price.getText().toString()));
            intent.putExtra("sum_check", new StringBuilder(String.valueOf(hexiao)).toString());
            intent.putExtra("hexiao", "hexiao");
            sendBroadcast(intent);
        }
    }
}
