/*
 * Splits a flat menu list into ViewPager pages, each page view holding a four-column GridView
 * backed by a MenuAdapter over that page's slice of the list. Grid clicks and long clicks read and
 * write the static MainFragment.shaking flag. A long click enters delete mode; in that mode a
 * click deletes the menu through the fragment, and outside it a click dispatches the menu. The add
 * entry opens the add-menu screen in either mode. Since getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page, which is how a mode change reaches the grids.
 */
package com.pingan.bank.apps.loan.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bank.pingan.R;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.AddMenuFragment;
import com.pingan.bank.apps.loan.ui.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager内容适配器, 菜单分页
 */
public class MenusPageAdaper extends PagerAdapter {
    private MainFragment mContext;
    /**
     * 菜单数据
     */
    private List<Menu> menus;
    /**
     * 每页菜单视图
     */
    private List<View> views;

    /**
     * 每页菜单个数
     */
    private int pageSize;

    public MenusPageAdaper(MainFragment context, List<View> views, List<Menu> menus, int pageSize) {
        this.mContext = context;
        this.views = views;
        this.menus = menus;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 内容视图
        View convertView = views.get(position);
        // The slice is fixed when the page is built, so changes to menus show only after the page
        // is instantiated again.
        final List<Menu> menus = getCurrentList(position);
        // 菜单
        GridView gridView = (GridView) convertView.findViewById(R.id.grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // MenuAdapter always lays out eight cells, so clicks on filler cells past the
                // slice are ignored.
                if (pos < menus.size()) {
                    final Menu data = menus.get(pos);
                    // 判断是否在删除状态
                    if (MainFragment.shaking) {
                        // 添加菜单
                        if ("add".equals(data.getId())) {
                            // 点击(增加)后，也要继续晃动
                            MainFragment.shaking = true;
                            // Rebuilding the pages keeps the delete mode on screen behind the add
                            // screen.
                            notifyDataSetChanged();
                            // 启动添加菜单界面
                            Intent intent = new Intent(mContext.getActivity(), BizActivity.class);
                            intent.putExtra("menuName", "添加快捷菜单");
                            intent.putExtra("className", AddMenuFragment.class.getName());
                            // Started through the fragment so its result comes back to the
                            // fragment under request code 100.
                            mContext.startActivityForResult(intent, 100);
                        } else {
                            // 删除菜单
                            mContext.deleteMenu(data, position);
                        }
                    } else {
                        // 添加菜单
                        if ("add".equals(data.getId())) {
                            // 启动添加菜单界面
                            Intent intent = new Intent(mContext.getActivity(), BizActivity.class);
                            intent.putExtra("menuName", "添加快捷菜单");
                            intent.putExtra("className", AddMenuFragment.class.getName());
                            mContext.startActivityForResult(intent, 100);
                        } else {
                        	// Menus whose parent id is either of these two values go to
                        	// CommonMethod.checkLoan instead of the generic dispatch; the
                        	// comparison ignores case.
                        	if("guan_caifu".equalsIgnoreCase(data.getPid())
                        			||"guan_daikuan".equalsIgnoreCase(data.getPid())){
                        		CommonMethod.checkLoan(mContext.getActivity(), data.getId());
                        	}else{
                        		 // 业务分发
                                CommonMethod.dispatchMenu(mContext.getActivity(), data.getId());
                        	}
                            
                        }
                    }
                }
            }
        });
        // Four columns, so with MenuAdapter's eight cells each page shows two rows.
        gridView.setNumColumns(4);
        gridView.setEmptyView(convertView.findViewById(R.id.empty));
        final MenuAdapter adapter = new MenuAdapter(mContext.getActivity(), menus);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 长按进入删除状态
                MainFragment.shaking = true;
                notifyDataSetChanged();
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        // 加入到pagerview容器中
        ((ViewPager) container).addView(convertView, 0);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            ViewPager pView = (ViewPager) container;
            pView.removeView(views.get(position));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 取出指定页的菜单
     */
    private List<Menu> getCurrentList(int position) {
        List<Menu> data = null;
        if (menus == null) {
            data = new ArrayList<Menu>();
        } else if (menus.size() == 0) {
            data = menus;
        } else {
            // i is the one-based page number; negative positions are treated as page 0.
            int i = position <= 0 ? 1 : position + 1;
            if (menus.size() > (i - 1) * pageSize && menus.size() < i * pageSize) {
                data = menus.subList((i - 1) * pageSize, menus.size());
            } else if (menus.size() < (i - 1) * pageSize) {
                data = new ArrayList<Menu>();
            } else {
                data = menus.subList((i - 1) * pageSize, i * pageSize);
            }
        }
        return data;
    }

}
