/*
 * Feeds a grid of icon-and-name cells from two parallel arrays, where icons[i] belongs with
 * names[i]. The count comes from names, so icons must be at least as long. The package-private
 * constructor and setIcon let same-package subclasses swap the cell layout and how an icon is
 * applied.
 */
package com.pingan.bank.apps.loan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;

/**
 * 管生意的功能宫格: 图标 + 名称, 两个数组下标一一对应。
 */
public class BusinessAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int[] icons;
    private String[] names;
    private int layout;

    public BusinessAdapter(Activity context, int[] icons, String[] names) {
        this(context, icons, names, R.layout.dd_item_business);
    }

    /**
     * The layout must contain views with ids icon and name, because getView looks both up.
     */
    BusinessAdapter(Activity context, int[] icons, String[] names, int layout) {
        this.mInflater = LayoutInflater.from(context);
        this.icons = icons;
        this.names = names;
        this.layout = layout;
    }

    void setIcon(ImageView icon, int res) {
        icon.setImageResource(res);
    }

    @Override
    public int getCount() {
        // Row count follows names, not icons.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Going through setIcon lets a subclass override how the icon is set.
        setIcon(holder.icon, icons[position]);
        holder.name.setText(names[position]);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
