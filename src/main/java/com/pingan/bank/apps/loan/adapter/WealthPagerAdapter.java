/*
 * Pages a ViewPager through a fixed list of views built by the caller. instantiateItem adds the
 * view at a position to the container and returns that same view as the page key. destroyItem
 * removes it again, and isViewFromObject matches pages by identity.
 */
package com.pingan.bank.apps.loan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.bank.apps.loan.entity.Menu;

import java.util.List;

/**
 * 管财富顶部的翻页, 每页是调用方事先建好的视图 (dd_page_wealth)。
 */
public class WealthPagerAdapter extends PagerAdapter {

    private Fragment mContext;
    /**
     * 菜单数据
     */
    private List<Menu> menus;
    /**
     * 每页视图
     */
    private List<View> views;

    public WealthPagerAdapter(Fragment context, List<View> views, List<Menu> menus) {
        this.mContext = context;
        this.views = views;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        // The page count follows only the views list; the menus list has no effect on it.
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view object is reused, so it must be removed by destroyItem before the pager adds
        // it again; a view can have only one parent.
        View view = views.get(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
