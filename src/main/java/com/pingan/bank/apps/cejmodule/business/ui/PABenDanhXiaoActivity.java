/*
 * Shows a read-only list of entries handed over in the launching intent, with no network call.
 * initViews reads the entriesList extra, then either shows the no-data layout or binds the list to
 * a BenDanhXiaoAdapter with pull-to-refresh on and load-more off. The refresh and load-more
 * callbacks do nothing, so the list never changes after it is first bound.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.BenDanhXiaoAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailEntriesList;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

import java.util.ArrayList;

public class PABenDanhXiaoActivity extends PANetBaseActivity implements XListView.IXListViewListener {

    private LinearLayout ll_no_data;//没有数据显示布局
    private XListView mXListView;//展示列表

    /** 付款单列表数据 */
    private ArrayList<FundPayMentDetailEntriesList> entriesList;
    private BenDanhXiaoAdapter adapter;

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_bdan_hxiao));
        setCustomContentView(R.layout.ce_ui_fu_kuan_card_list);
        initViews();
    }

    private void initViews() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mXListView = (XListView) findViewById(R.id.lv_sign_card_list);
        // The launching intent must supply an ArrayList of FundPayMentDetailEntriesList under the
        // key entriesList.
        entriesList = (ArrayList<FundPayMentDetailEntriesList>) getIntent().getSerializableExtra("entriesList");
        // An empty list hides the list view and shows the placeholder; the adapter and the
        // listener are set up only when there is at least one entry.
        if (entriesList.isEmpty() || entriesList.size() <= 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            mXListView.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.GONE);
            mXListView.setVisibility(View.VISIBLE);
            adapter = new BenDanhXiaoAdapter(this, entriesList);
            mXListView.setAdapter(adapter);
            mXListView.setPullRefreshEnable(true);
            mXListView.setPullLoadEnable(false);
            mXListView.setXListViewListener(this);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
