/*
 * Keeps the full item list in datas, rebuilds the grouped dataList after each refresh or
 * load-more, and then notifies the list. onChange groups items by getSortLetters with a linear
 * scan, so groups appear in the order their letters first occur and items keep their input order
 * within a group; a subclass may override onChange to reorder. Subclasses supply the group and
 * child views.
 */
package com.pingan.bank.apps.loan.adapter;

import android.widget.BaseExpandableListAdapter;

import com.pingan.bank.apps.loan.entity.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的可展开列表: 每组 (Sort) 收同一个 getSortLetters() 的数据, 组按首次出现的顺序排列,
 * 子类可在 onChange 里重排 dataList。子类提供组和子项的视图。
 */
public abstract class GroupSortAdapter<T extends SortModel> extends BaseExpandableListAdapter {

    /** 全部数据 */
    protected List<T> datas = new ArrayList<T>();

    /** 分组后的数据 */
    protected ArrayList<Sort> dataList = new ArrayList<Sort>();

    /** 用新数据替换全部数据 */
    public void onRefersh(List<T> list) {
        // The incoming elements are copied into datas, so later changes to the caller's list do
        // not reach the adapter.
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        onChange(datas);
        notifyDataSetChanged();
    }

    /** 在现有数据后追加 */
    public void onLoadMore(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        onChange(datas);
        notifyDataSetChanged();
    }

    /** 按分组字母重建 dataList; 没有分组字母的归入 "#" */
    protected void onChange(List<T> datas) {
        // A new list replaces dataList instead of being cleared. For example items lettered B, A,
        // B give groups [B (2 items), A (1 item)].
        dataList = new ArrayList<Sort>();
        for (T data : datas) {
            String key = data.getSortLetters();
            // A null or empty letter goes to the "#" group.
            if (key == null || key.length() == 0) {
                key = "#";
            }
            Sort group = null;
            // Groups are matched by equals in a linear search, so the cost grows with items times
            // groups.
            for (Sort sort : dataList) {
                if (sort.getSort().equals(key)) {
                    group = sort;
                    break;
                }
            }
            if (group == null) {
                group = new Sort(key);
                dataList.add(group);
            }
            group.addData(data);
        }
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).getDatas().size();
    }

    @Override
    public Sort getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).getDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 一组: 分组字母和组内数据
     */
    public class Sort {
        private String sort;
        private ArrayList<T> datas = new ArrayList<T>();

        public Sort(String sort) {
            this.sort = sort;
        }

        public String getSort() {
            return sort;
        }

        public ArrayList<T> getDatas() {
            return datas;
        }

        public void addData(T data) {
            datas.add(data);
        }
    }
}
