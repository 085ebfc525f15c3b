/*
 * Builds one list row per top-level menu, each with a title and a nested grid of that menu's leaf
 * menus. updateTreeNode flattens each menu tree depth-first into the groups and children lists,
 * which it keeps index-aligned. It then calls refreshMenu, which reloads the home shortcut ids
 * from MenuDao and redraws, so cells already on the home page show their status label. A tap on a
 * grid cell reports the row position, the cell position and the leaf Menu to the
 * OnMenuClickListener.
 */
package com.pingan.bank.apps.loan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.loan.db.MenuDao;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.i.OnMenuClickListener;
import com.pingan.bank.apps.loan.ui.widget.SGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加快捷菜单: 每个一级菜单一行 (标题 + 宫格), 宫格里是它下面的末级菜单,
 * 已在首页快捷菜单里的标“已添加”。点宫格交给 OnMenuClickListener (组位置, 格位置, 菜单)。
 */
public class SuperMenuAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private OnMenuClickListener mListener;
    /** 一级菜单 */
    private List<Menu> groups = new ArrayList<Menu>();
    /** 每个一级菜单下的末级菜单 */
    private List<List<Menu>> children = new ArrayList<List<Menu>>();
    /** 首页快捷菜单的 id */
    private List<String> defaultList = new ArrayList<String>();

    public SuperMenuAdapter(Activity context, OnMenuClickListener listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    /** menus: 一级菜单, 各带子菜单树 (MenuDao.getMenuAll) */
    public void updateTreeNode(List<Menu> menus) {
        // Both lists are cleared together so groups.get(i) and children.get(i) always describe the
        // same row.
        groups.clear();
        children.clear();
        if (menus != null) {
            for (Menu group : menus) {
                List<Menu> leaves = new ArrayList<Menu>();
                // A top-level menu with no submenus becomes its own single leaf, so every row has
                // at least one cell.
                if (group.getList() == null || group.getList().isEmpty()) {
                    leaves.add(group);
                } else {
                    addLeaves(group.getList(), leaves);
                }
                groups.add(group);
                children.add(leaves);
            }
        }
        refreshMenu();
    }

    /**
     * Depth-first and order-preserving, keeping only menus without submenus. For example A with [B
     * with [C, D], E] yields C, D, E; B itself is skipped.
     */
    private void addLeaves(List<Menu> menus, List<Menu> leaves) {
        for (Menu menu : menus) {
            if (menu.getList() == null || menu.getList().isEmpty()) {
                leaves.add(menu);
            } else {
                addLeaves(menu.getList(), leaves);
            }
        }
    }

    /** 重新读取首页快捷菜单, 刷新“已添加”标记 */
    public void refreshMenu() {
        // The shortcut ids are read fresh from MenuDao on every call, so calling this after the
        // home menu changes updates the labels.
        defaultList = MenuDao.getInstance().getDefaultList(mContext);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Menu getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dd_item_super_menu, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        SGridView grid = (SGridView) convertView.findViewById(R.id.grid);
        title.setText(groups.get(position).getName());
        final List<Menu> leaves = children.get(position);
        // A new ChildAdapter is set on each bind, so a recycled row shows the leaves for its
        // current position.
        grid.setAdapter(new ChildAdapter(leaves));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (mListener != null) {
                    // The callback uses the position and leaves captured at this bind, and is
                    // skipped when no listener was given.
                    mListener.onMenuClick(position, pos, leaves.get(pos));
                }
            }
        });
        return convertView;
    }

    /** 一行里的菜单宫格 */
    private class ChildAdapter extends BaseAdapter {
        private List<Menu> menus;

        ChildAdapter(List<Menu> menus) {
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Menu getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dd_item_super_menu_child, parent, false);
            }
            Menu menu = menus.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            // 图标名同 MenuAdapter: "Loan-Apply" 对应 drawable loan_apply, 没有时用应用图标
            int id = 0;
            if (menu.getIconUrl() != null) {
                // For example "Loan-Apply" becomes "loan_apply"; getIdentifier returns 0 when no
                // such drawable exists.
                id = mContext.getResources().getIdentifier(menu.getIconUrl().replaceAll("-", "_").toLowerCase(),
                        "drawable", mContext.getPackageName());
            }
            // A missing icon name or unknown drawable falls back to the launcher icon.
            icon.setImageResource(id == 0 ? R.drawable.ic_launcher : id);
            name.setText(menu.getName());
            // The status label shows only when this menu's id is in the home shortcut list loaded
            // by refreshMenu.
            status.setVisibility(defaultList.contains(menu.getId()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
