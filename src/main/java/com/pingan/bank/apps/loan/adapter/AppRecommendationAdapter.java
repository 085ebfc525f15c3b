/*
 * Backs a list of recommended apps, one row per item, showing its name and an open button. A
 * button tap calls the owning fragment's toInfo with the row position, so the fragment looks up
 * the item itself. Rows reuse recycled views through a ViewHolder kept in each view's tag.
 */
package com.pingan.bank.apps.loan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.loan.entity.AppRecommendationItem;
import com.pingan.bank.apps.loan.ui.fragment.AppRecommendationFragment;

import java.util.List;

/**
 * 应用推荐列表: 应用名称 + 下载按钮; 点下载交给 AppRecommendationFragment.toInfo 打开下载地址。
 */
public class AppRecommendationAdapter extends BaseAdapter {

    private AppRecommendationFragment mFragment;
    private List<AppRecommendationItem> list;

    public AppRecommendationAdapter(AppRecommendationFragment fragment, List<AppRecommendationItem> list) {
        this.mFragment = fragment;
        this.list = list;
    }

    /**
     * Stores the given list reference without copying; a null list is allowed and shows zero rows.
     */
    public void notifyDataSetChanged(List<AppRecommendationItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view never calls getItem on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public AppRecommendationItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated into the parent without attaching, so the list view adds them
            // itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dd_item_app_recommendation,
                    parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.open = convertView.findViewById(R.id.bt_open);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getName());
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.toInfo(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        View open;
    }
}
