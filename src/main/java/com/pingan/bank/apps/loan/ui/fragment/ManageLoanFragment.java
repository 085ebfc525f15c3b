/*
 * Shows the loan home screen: a two-page ViewPager with a circle indicator, above a list of loan
 * bills. initView must run before initData. It inflates the two page layouts into LoanViews, which
 * initData passes together with subMenus to LoanPagerAdapter.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.viewpageindicator.CirclePageIndicator;
import com.pingan.bank.apps.loan.adapter.LoanBillAdapter;
import com.pingan.bank.apps.loan.adapter.LoanPagerAdapter;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.ui.widget.SListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 橙e贷首页
 *
 */
public class ManageLoanFragment extends BaseFragment {

    private List<View> LoanViews = new ArrayList<View>();
    private List<Menu> subMenus = new ArrayList<Menu>();
    private ViewPager LoanPager;
    private LoanBillAdapter adapter;
    private CirclePageIndicator indicator;
    private SListView listView;
    private Menu menu;
    private LoanPagerAdapter pagerAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_manage_loan;
    }

    @Override
    public void initView() {
        super.initView();
        listView = (SListView)findViewById(R.id.listview);
        LoanPager = (ViewPager)findViewById(R.id.LoanPager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // Clearing first means a repeated initView still leaves exactly two pages.
        LoanViews.clear();
        LoanViews.add(LayoutInflater.from(getActivity()).inflate(R.layout.dd_page_loan, null));
        LoanViews.add(LayoutInflater.from(getActivity()).inflate(R.layout.dd_page_loan_next, null));
    }

    @Override
    public void initData() {
        super.initData();
        pagerAdapter = new LoanPagerAdapter(this,LoanViews,subMenus);
        LoanPager.setAdapter(pagerAdapter);
        // The indicator is bound only after the pager has its adapter. notifyDataSetChanged then
        // makes it redraw for the two pages.
        indicator.setViewPager(LoanPager);
        indicator.notifyDataSetChanged();
        adapter = new LoanBillAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
