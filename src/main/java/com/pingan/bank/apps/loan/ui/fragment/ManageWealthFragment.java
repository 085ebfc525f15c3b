/*
 * Shows a 4-column grid of wealth tiles, a progress ring with its percentage, and a two-page
 * ViewPager with a circle indicator. initView finds the views and inflates the page views, then
 * initData fills them, so initView must run first. Tapping a grid tile maps its position to a menu
 * id string that goes to CommonMethod.dispatchMenu.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.progressbar.CommonRoundBar;
import com.melvitix.common.viewpageindicator.CirclePageIndicator;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.adapter.WealthAdapter;
import com.pingan.bank.apps.loan.adapter.WealthPagerAdapter;
import com.pingan.bank.apps.loan.entity.Menu;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ManageWealthFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private Menu menu;
	private GridView wealth_grid;

	/**
	 * images and names are parallel arrays for WealthAdapter: index i gives the icon and label for
	 * grid position i, and the last entry is a blank tile.
	 */
	private int[] images = new int[] { R.drawable.dd_icon_w_01, R.drawable.dd_icon_w_02, R.drawable.dd_icon_w_03, R.drawable.dd_icon_w_04, R.drawable.dd_icon_w_05,
			R.drawable.dd_icon_w_06, R.drawable.dd_icon_w_06, 0 };

	private String[] names = new String[] { "汇款转账", "账户查询", "智能存款", "资金归集", "理财产品", "收银宝", "移动收款", "" };

	private WealthAdapter adapter;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView percent;
	private CommonRoundBar bar;

	private WealthPagerAdapter pagerAdapter;
	/**
	 * How many dd_page_wealth views initView inflates for the pager.
	 */
	private int viewCounts = 2;
	private List<View> WealthViews = new ArrayList<View>();
	private List<Menu> subMenus = new ArrayList<Menu>();
	private ViewPager WealthPager;
	private CirclePageIndicator indicator;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_manage_wealth;
	}

	@Override
	public void initView() {
		super.initView();
		wealth_grid = (GridView) findViewById(R.id.wealth_grid);
		textView1 = (TextView) findViewById(R.id.textview1);
		textView2 = (TextView) findViewById(R.id.textview2);
		textView3 = (TextView) findViewById(R.id.textview3);
		percent = (TextView) findViewById(R.id.percent);
		bar = (CommonRoundBar) findViewById(R.id.bar);
		
		WealthPager = (ViewPager) findViewById(R.id.wealthPager);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);

		// Clearing first stops a repeated initView from adding a second set of pages.
		WealthViews.clear();
		for (int i = 0; i < viewCounts; i++) {
			WealthViews.add(LayoutInflater.from(getActivity()).inflate(R.layout.dd_page_wealth, null));
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Four columns with eight tiles gives two full rows.
		wealth_grid.setNumColumns(4);
		wealth_grid.setOnItemClickListener(this);

		adapter = new WealthAdapter(getActivity(), images, names);
		wealth_grid.setAdapter(adapter);

		bar.setMax(1200000);
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(0);
		// The ring uses fixed numbers: 800000 / 1200000 is about 0.667, which the percent format
		// rounds to no decimals, so an English locale shows 67%.
		percent.setText(percentFormat.format(800000.0 / 1200000) + "");
		bar.setProgress(800000);
		
		// subMenus is still empty here, and the pager gets this fragment as its first argument.
		pagerAdapter = new WealthPagerAdapter(this, WealthViews, subMenus);
		WealthPager.setAdapter(pagerAdapter);
		indicator.setViewPager(WealthPager);
		indicator.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions 0 to 6 each map to an id; position 7, the blank tile, leaves pid null, so
		// tapping it does nothing.
		String pid = null;
		switch (position)
		{
			case 0: pid = "wealth_hkzz"; break;
			case 1: pid = "wealth_zhcx"; break;
			case 2: pid = "wealth_znck"; break;
			case 3: pid = "wealth_zjgj"; break;
			case 4: pid = "wealth_lccp"; break;
			case 5: pid = "wealth_syb"; break;
			case 6: pid = "wealth_c2c"; break;
		}
		if(!TextUtils.isEmpty(pid))
			CommonMethod.dispatchMenu(getActivity(), pid);
	}
}
