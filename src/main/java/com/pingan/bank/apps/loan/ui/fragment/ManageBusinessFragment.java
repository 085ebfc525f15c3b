/*
 * Shows a business-management screen: a four-column grid of sixteen menu entries, a header with
 * the company name and a fortune number, and a pie chart comparing this month's receipts and
 * payments. updateHeadUI refreshes the header and the chart. It is called from initData, from
 * onResume when this fragment is the host's current fragment, and when the registered broadcast
 * receiver's handler gets a message whose what is 2. When the user is logged in and bound, the
 * totals come from the Synchronize object cached by BridgingEngine. If nothing is cached, a sync
 * is started and its result is applied on the UI thread.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.pingan.bank.apps.cejmodule.business.resmodel.Synchronize;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.adapter.BusinessAdapter;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.receiver.CommonReceiver;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.activity.NewMainActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.widget.SGridView;
import com.pingan.bank.apps.loan.utils.DisplayUtil;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 经营管理界面
 *
 */
public class ManageBusinessFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private BusinessAdapter adapter;
    private SGridView business_grid;
    private TextView tv_company_name;
    private TextView tv_fortune_num;
    private ImageView img_need_login;

    private ImageView divider;
    private LinearLayout header;
    private LinearLayout need_login;

    /**
     * recs and names are parallel arrays: index i of each gives the icon and the label of grid
     * cell i. onItemClick maps the same index to a menu id, so reordering one of the three means
     * reordering all of them.
     */
    private int[] recs = {
            R.drawable.dd_icon_b_01,
            R.drawable.dd_icon_b_02,
            R.drawable.dd_icon_b_03,
            R.drawable.dd_icon_b_04,

            R.drawable.dd_icon_b_05,
            R.drawable.dd_icon_b_08,
            R.drawable.dd_icon_b_10,
            R.drawable.dd_icon_b_09,

            R.drawable.dd_icon_b_11,
            R.drawable.dd_icon_b_12,
            R.drawable.dd_icon_b_16,
            R.drawable.dd_icon_b_17,

            R.drawable.dd_icon_b_06,
            R.drawable.dd_icon_b_13,//收款单
            R.drawable.dd_icon_b_14,//付款单
            R.drawable.dd_icon_b_15

    };
    private String[] names = {
            "进货订单",
            "在线订货",
            "订单付款",
            "进货报表",

            "销售订单",
            "销售报表",
            "我的客户",
            "我的商品",

            "我的供应商",
            "库存报表",
            "待付款",
            "待收款",

            "在线确认订单",
            "收款单",
            "付款单",
            "欠款报表"
    };

    /**
     * Made display-only in initView and redrawn only through setData.
     */
    PieChartView pie_chart;

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_manage_business;
    }

    @Override
    public void initView() {
        super.initView();
        business_grid = (SGridView) findViewById(R.id.business_grid);

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_fortune_num = (TextView) findViewById(R.id.tv_fortune_num);

        divider = (ImageView) findViewById(R.id.divider);
        img_need_login = (ImageView) findViewById(R.id.img_need_login);

        header = (LinearLayout) findViewById(R.id.header);
        need_login = (LinearLayout) findViewById(R.id.need_login);

        pie_chart = (PieChartView) findViewById(R.id.pie_chart);

        pie_chart.setInteractive(false);
        pie_chart.setZoomEnabled(false);
        // If the user is not logged in, the tap opens the login screen. If the user is logged in
        // but not bound, it asks to bind and calls bind on confirm. If the user is both logged in
        // and bound, the tap does nothing.
        img_need_login.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (!BridgingEngine.getBE().isLogined()) {
                        // 跳转到登录页面
                        Intent intent = new Intent(getActivity(), BizActivity.class);
                        // BizActivity gets its title from "menuName" and the fragment class to
                        // host from "className".
                        intent.putExtra("menuName",getActivity().getString(R.string.login));
                        intent.putExtra("className", LoginMainFragment.class.getName());
                        // The activity is started from BridgingEngine's context, and Android
                        // requires FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BridgingEngine.getBE().getContext().startActivity(intent);
                    } else if (BridgingEngine.getBE().isLogined() && !BridgingEngine.getBE().isENetUserLogined()) {
                        Utils.showDialog(getActivity(),
                                null, "请先绑定橙e账户", "确定", "取消",
                                new OnCusDialogInterface() {
                                    @Override
                                    public void onConfirmClick() {
                                        BridgingEngine.getBE().bind(getActivity());
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                    }
                }
        });

        // The no-argument Handler binds to the looper of the thread running initView. Only what
        // value 2 triggers a refresh, and an exception thrown by updateHeadUI is caught here, so
        // it never leaves handleMessage.
        mReceiver = new CommonReceiver(new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 2:
                        try {
                            updateHeadUI();
                        } catch (Exception e) {

                        }

                        break;
                }
            }

			;
        });
        // The receiver stays registered on the activity from initView until onDestroy unregisters
        // it.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.melvitix.common.receiver.CommonReceiver"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when initView never created the receiver.
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void initData() {
        super.initData();
        // Four columns lay the sixteen entries out as four rows of four.
        business_grid.setNumColumns(4);
        business_grid.setOnItemClickListener(this);
        adapter = new BusinessAdapter(getActivity(), recs, names);
        business_grid.setAdapter(adapter);

        updateHeadUI();
        // Draws the grey empty chart after updateHeadUI has run. On the cached path this replaces
        // the chart it just drew until the next refresh. On the sync path the callback can still
        // redraw the chart when the data arrives.
        setData("", 0.f, "", 0.f, "0");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the host is NewMainActivity; any other host makes the cast throw. A resume while
        // another fragment is current only logs.
        if (((NewMainActivity) getActivity()).getCurrentFragment() instanceof ManageBusinessFragment) {
            updateHeadUI();
            Log.d("Main", "当前是生意管家");
        } else {
            Log.d("Main", "不是生意管家");
        }
    }

    /**
     * shouStr and fuStr are the label texts, shou and fu are the slice weights, and jz is the
     * second line of the centre text.
     */
    private void setData(String shouStr, float shou, String fuStr, float fu, String jz) {
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#F17A61"));
        colors.add(Color.parseColor("#3AD098"));


        PieChartData data = new PieChartData();
        data.setCenterText1("本月净值");
        data.setCenterText1FontSize(DisplayUtil.dip2px(getActivity(),4));
        data.setCenterText2(jz);
        data.setCenterText2FontSize(DisplayUtil.dip2px(getActivity(),4));

        List<SliceValue> values = new ArrayList<SliceValue>();
        // The grey single slice is used only when both weights are exactly zero. If only one
        // weight is zero, the else branch still adds a zero-weight slice with its label set.
        if (shou == fu && shou == 0.f) {
            // 无数据时显示一片灰色扇形
            values.add(new SliceValue(1, Color.parseColor("#EBEBEB")));
            data.setHasLabels(false);
            data.setHasLabelsOutside(false);
        } else {
            // Slices are weighted by their share, not by the amount. For example, weights 0.75 and
            // 0.25 give three quarters and one quarter of the circle.
            values.add(new SliceValue(shou, Color.parseColor("#F17A61")).setLabel("本月收款:" + shouStr));
            values.add(new SliceValue(fu, Color.parseColor("#3AD098")).setLabel("本月付款:" + fuStr));
            data.setHasLabels(true);
            data.setHasLabelsOutside(true);
        }
        // The centre circle is where the two centre texts are drawn.
        data.setHasCenterCircle(true);
        data.setValues(values);
        pie_chart.setPieChartData(data);
    }

    /**
     * Holds the last Synchronize read from BridgingEngine. Both the cached path and the sync
     * callback overwrite it.
     */
    private Synchronize synchronize = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pid = null;

        // Positions 0 to 15 follow the order of names. Any other position leaves pid null, and the
        // isEmpty check below then skips dispatch.
        switch (position) {
            case 0:
                pid = "shengyi_jhdd";
                break;
            case 1:
                pid = "shengyi_zxdh";
                break;
            case 2:
                pid = "shengyi_ddfk";
                break;
            case 3:
                pid = "shengyi_jhbb";
                break;

            case 4:
                pid = "shengyi_xsdd";
                break;
            case 5:
                pid = "shengyi_xsbb";
                break;
            case 6:
                pid = "shengyi_wdkh";
                break;
            case 7:
                pid = "shengyi_wdsp";
                break;

            case 8:
                pid = "shengyi_wdgys";
                break;
            case 9:
                pid = "shengyi_kcbb";
                break;
            case 10:
                pid = "shengyi_dfk";
                break;
            case 11:
                pid = "shengyi_dsk";
                break;

            case 12:
                pid = "shengyi_zxqd";
                break;
            case 13:
                pid = "shengyi_skd";
                break;
            case 14:
                pid = "shengyi_fkd";
                break;
            case 15:
                pid = "shengyi_qkd";
                break;
        }
        if (!TextUtils.isEmpty(pid))
            CommonMethod.dispatchMenu(getActivity(), pid);
    }

    /**
     * @Title: updateHeadUI
     * @Description: 根据是否登录来更新头部UI
     * @return: void
     */
    public void updateHeadUI() {
        // Both conditions must hold. Otherwise the else branch at the end shows the login prompt
        // and the empty chart.
        if (BridgingEngine.getBE().isLogined() && BridgingEngine.getBE().isENetUserLogined()) {// 如果已登录并绑定橙e账户
            need_login.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);

            synchronize = BridgingEngine.getBE().getSynchronize();
            if (synchronize != null) {
                tv_company_name.setText(synchronize.getCompany_name());
                tv_fortune_num.setText(String.format("财富号:%s", synchronize.getFortune_num()));

                // BigDecimal keeps the sum, shares and difference exact before they become floats
                // for the chart.
                BigDecimal receivTotal = new BigDecimal(synchronize.getReceiv_total());
                BigDecimal payTotal = new BigDecimal(synchronize.getPay_total());
                // Totals that sum to zero take the empty-chart path.
                if (receivTotal.add(payTotal).signum() == 0) {
                    setData("", 0.f, "", 0.f, "0");
                }
                else {
                    // Shares are rounded half-even to four decimal places. For example, receipts
                    // 300 and payments 100 give a sum of 400, shares of 0.7500 and 0.2500, and a
                    // centre net value of 200.
                    BigDecimal receivShare = receivTotal.divide(receivTotal.add(payTotal), 4, BigDecimal.ROUND_HALF_EVEN);
                    BigDecimal payShare = payTotal.divide(receivTotal.add(payTotal), 4, BigDecimal.ROUND_HALF_EVEN);

                    setData(receivTotal.toString(), receivShare.floatValue(), payTotal.toString(), payShare.floatValue(), (receivTotal.subtract(payTotal)).toString());
                }
            } else {
                // With no cached data, the header is cleared and the empty chart drawn before the
                // sync starts behind a progress dialog.
                tv_company_name.setText("");
                tv_fortune_num.setText("");
                setData("", 0.f, "", 0.f, "0");
                // 无缓存数据时同步交易数据
                NetWorkUtils.showProgressDialog(getActivity(), "");
                // The callback re-reads the result from BridgingEngine.getSynchronize instead of
                // using its data argument. getActivity is checked both before posting and inside
                // the Runnable, because the fragment can detach between the two.
                BridgingEngine.getBE().synchronizeTradeDataWithWaiting(new BridgingEngine.SyncCall() {

                    @Override
                    public void getData(final Synchronize data) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The dialog is dismissed before the null check, so it closes even
                                // when the sync produced no data. In that case the header stays
                                // empty.
                                NetWorkUtils.dismissProgressDialog(getActivity());
                                synchronize = BridgingEngine.getBE().getSynchronize();
                                if (synchronize != null) {
                                    tv_company_name.setText(synchronize.getCompany_name());
                                    tv_fortune_num.setText(String.format("财富号:%s", synchronize.getFortune_num()));

                                    BigDecimal receivTotal = new BigDecimal(synchronize.getReceiv_total());
                                    BigDecimal payTotal = new BigDecimal(synchronize.getPay_total());

                                    if (receivTotal.add(payTotal).signum() == 0) {
                                        setData("", 0.f, "", 0.f, "0");
                                    }
                                    else {
                                        BigDecimal receivShare = receivTotal.divide(receivTotal.add(payTotal), 4, BigDecimal.ROUND_HALF_EVEN);
                                        BigDecimal payShare = payTotal.divide(receivTotal.add(payTotal), 4, BigDecimal.ROUND_HALF_EVEN);

                                        // Uses the same share and net computation as the cached
                                        // path above.
                                        setData("" + receivTotal.toString(), receivShare.floatValue(), "" + payTotal.toString(), payShare.floatValue(), (receivTotal.subtract(payTotal)).toString());
                                    }
                                }
                            }
                        });

                    }
                });
            }
        } else {
            need_login.setVisibility(View.VISIBLE);// 未登录
            header.setVisibility(View.GONE);
            tv_company_name.setText("");
            tv_fortune_num.setText("");
            setData("", 0.f, "", 0.f, "0");
        }
        // Focus goes to whichever block is visible; isShown also requires every ancestor to be
        // visible.
        if (need_login.isShown()) {
            need_login.requestFocus();
        } else {
            header.requestFocus();
        }
    }

    /**
     * Null until initView creates it, which is why onDestroy checks it.
     */
    private CommonReceiver mReceiver = null;

};
