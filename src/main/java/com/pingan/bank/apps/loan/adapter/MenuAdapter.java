/*
 * Feeds a grid of menu cells from a list of Menu items, each cell showing an icon, a name and a
 * delete badge. The grid always reports eight cells, and positions past the end of the list get a
 * fresh empty cell with no tag. For filled cells, the icon is looked up as a drawable by a name
 * derived from the menu's icon field. The delete badge's visibility and shake animation follow the
 * static MainFragment.shaking flag, except that the add entry never shows it.
 */
package com.pingan.bank.apps.loan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.ui.fragment.MainFragment;

import java.util.List;

/**
 * 自定义适配器
 */
public class MenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;

    /***
     * 菜单信息
     */
    private List<Menu> datas;
    /**
     * Kept as a field but replaced on every filled-cell bind, so it only ever holds the holder of
     * the cell being bound.
     */
    private ViewHolder holder = null;

    public MenuAdapter(Activity context, List<Menu> datas) {
        this.datas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Fixed at eight whatever the size of datas, so a grid always lays out eight cells.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Filler cells are inflated without a tag, so if one is later recycled for a real item,
        // the tag check below forces a fresh inflation.
        if (position >= datas.size()) {
            convertView = mInflater.inflate(R.layout.dd_item_menu, null);
        } else {
            Menu data = datas.get(position);
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dd_item_menu, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置图标
            String iconName = data.getIconUrl();
            // Cleared first so a recycled cell never keeps the previous item's icon.
            holder.icon.setImageResource(0);
            int id = 0;
            try {
                // Hyphens become underscores and the name is lowercased to fit drawable resource
                // naming, so Loan-Apply becomes loan_apply. A null icon name throws here and is
                // caught, leaving id at 0.
                iconName = iconName.replaceAll("-", "_").toLowerCase();
                id = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
            } catch (Exception e) {
            }
            // getIdentifier returns 0 when no drawable matches, so unknown icons fall back to the
            // launcher icon.
            if (id == 0) {
                holder.icon.setImageResource(R.drawable.ic_launcher);
            } else {
                holder.icon.setImageResource(id);
            }
            // 设置标题
            holder.name.setText(data.getName());
            if (holder.delete != null) {
                if (MainFragment.shaking) {
                    // Alternating between two animations by position parity makes neighbouring
                    // cells shake out of step.
                    if (position % 2 == 0) {
                        holder.delete.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_shake_move1));
                    } else {
                        holder.delete.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_shake_move2));
                    }

                    holder.delete.setVisibility(View.VISIBLE);
                } else {
                    holder.delete.clearAnimation();
                    holder.delete.setVisibility(View.GONE);
                }
            }

            // Runs after the shaking branch so the add entry keeps its own icon and hides the
            // delete badge even in delete mode.
            if ("add".equals(data.getId())) {
                holder.icon.setImageResource(R.drawable.dd_add);
                holder.delete.clearAnimation();
                holder.delete.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        /**
         * 菜单图标,名字,删除图标
         */
        ImageView icon, delete;
        TextView name;
    }
}
