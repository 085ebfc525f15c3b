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
 * 管财富的功能宫格: 图标 + 名称。图标为 0、名称为空的是补位的空格子。
 */
public class WealthAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int[] images;
    private String[] names;

    public WealthAdapter(Activity context, int[] images, String[] names) {
        this.mInflater = LayoutInflater.from(context);
        this.images = images;
        this.names = names;
    }

    @Override
    public int getCount() {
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
            convertView = mInflater.inflate(R.layout.dd_item_wealth, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (images[position] == 0) {
            holder.icon.setImageDrawable(null);
        } else {
            holder.icon.setImageResource(images[position]);
        }
        holder.name.setText(names[position]);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
