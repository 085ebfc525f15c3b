/*
 * Supplies prebuilt page views to a ViewPager, one page per entry in the views list, and fills in
 * the first two pages when they are instantiated. Page 0 gets its percentage label and sinking
 * view set from a fixed 0.56. Page 1 only has its three text views looked up into fields. Because
 * getItemPosition returns POSITION_NONE, pages are rebuilt on every notifyDataSetChanged, which
 * reruns this setup.
 */
package com.pingan.bank.apps.loan.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.ui.fragment.ManageLoanFragment;
import com.pingan.bank.apps.loan.ui.widget.MySinkingView;

import java.util.List;

public class LoanPagerAdapter extends PagerAdapter {

    private ManageLoanFragment mContext;
    private float percent = 0;
    private MySinkingView mSinkingView;
    private TextView pbar;// 百分比
    private TextView tv_yet;// 已还的
    private TextView tv_total;// 总额

    private TextView tv_sum;// 本期应还金额
    private TextView tv_accrual;// 还款溢出灵活
    private TextView tv_nmb;// 还款天数
    /**
     * 菜单数据
     */
    private List<Menu> menus;
    /**
     * 每页菜单视图
     */
    private List<View> views;

    public LoanPagerAdapter(ManageLoanFragment mContext, List<View> views, List<Menu> menus) {
        this.mContext = mContext;
        this.views = views;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 内容视图
        View convertView = views.get(position);

        if (position == 0) {
            pbar = (TextView) convertView.findViewById(R.id.pbar);
            tv_yet = (TextView) convertView.findViewById(R.id.tv_yet);
            tv_total = (TextView) convertView.findViewById(R.id.tv_total);

            mSinkingView = (MySinkingView) convertView.findViewById(R.id.sinking);
            percent = 0.56f;
            // (int)(0.56f * 100) gives 56, so the label reads 56%; the cast truncates rather than
            // rounds.
            String pbar_content = (int) (percent * 100) + "%";
            pbar.setText(pbar_content);
            mSinkingView.setPercent(percent);

        } else if (position == 1) {
            tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            tv_accrual = (TextView) convertView.findViewById(R.id.tv_accrual);
            tv_nmb = (TextView) convertView.findViewById(R.id.tv_nmb);
        }

        // 加入到pagerview容器中, 视图已有父容器时忽略
        try {
            // The same view objects are reused from the list, so a view may still be attached from
            // an earlier instantiation; the view is returned either way.
            ViewPager pView = (ViewPager) container;
            pView.addView(convertView);
        } catch (IllegalStateException e) {
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any failure, such as a position outside the views list, is swallowed so paging carries
        // on.
        try {
            ViewPager pView = (ViewPager) container;
            pView.removeView(views.get(position));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-instantiate its pages
        // after notifyDataSetChanged.
        return POSITION_NONE;
    }

}
