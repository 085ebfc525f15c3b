/*
 * Groups bank entries for an expandable list by the upper-cased first letter of each bank name's
 * spelling from CharacterParser. A TreeMap orders the groups by letter. Any name that is null,
 * empty, or whose first letter falls outside A-Z is filed under '~', so it sorts after Z, and is
 * then shown as '#'. The constructor fills groups and children in step, so index i of one matches
 * index i of the other, and getFirstGroupPosition maps a letter to a group index.
 */
package com.pingan.bank.apps.loan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.loan.entity.MobAddInit;
import com.pingan.bank.apps.loan.utils.CharacterParser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

/**
 * 开户行列表, 按银行名称拼音首字母分组 (A-Z, 其它归入 "#", 排在最后)。
 */
public class BankAdapter extends BaseExpandableListAdapter {

    private ArrayList<Character> groups = new ArrayList<Character>();
    private ArrayList<ArrayList<MobAddInit.BankList>> children = new ArrayList<ArrayList<MobAddInit.BankList>>();

    public BankAdapter(ArrayList<MobAddInit.BankList> banks) {
        TreeMap<Character, ArrayList<MobAddInit.BankList>> map = new TreeMap<Character, ArrayList<MobAddInit.BankList>>();
        if (banks != null) {
            CharacterParser parser = CharacterParser.getInstance();
            for (MobAddInit.BankList bank : banks) {
                // A null bank name is treated as empty, which lands in the '#' group.
                String name = bank.getBankName() == null ? "" : bank.getBankName();
                String spelling = name.length() == 0 ? "" : parser.getSpelling(name);
                // For example a spelling starting with "g" gives 'G', while an empty or null
                // spelling gives '#', which the next check moves to '~'.
                char letter = spelling == null || spelling.length() == 0 ? '#'
                        : spelling.substring(0, 1).toUpperCase(Locale.getDefault()).charAt(0);
                // '~' (0x7E) is above 'Z' (0x5A), so the TreeMap puts this group last.
                if (letter < 'A' || letter > 'Z') {
                    // '~' 排在 Z 后面, 显示为 '#'
                    letter = '~';
                }
                ArrayList<MobAddInit.BankList> list = map.get(letter);
                if (list == null) {
                    list = new ArrayList<MobAddInit.BankList>();
                    map.put(letter, list);
                }
                list.add(bank);
            }
        }
        // keySet iterates in ascending letter order, and '~' is shown as '#'.
        for (Character letter : map.keySet()) {
            groups.add(letter == '~' ? '#' : letter);
            children.add(map.get(letter));
        }
    }

    /** 字母 letter 所在组的位置; 没有这个字母时取它后面最近的组, 都没有时取最后一组 */
    public int getFirstGroupPosition(char letter) {
        // Returns the exact match or the first later letter. For groups [A, C, #], 'B' gives 1
        // (C), and 'Z' matches nothing and gives 2, the last group; with no groups the result is
        // 0.
        for (int i = 0; i < groups.size(); i++) {
            char g = groups.get(i);
            if (g == letter || (g != '#' && g > letter)) {
                return i;
            }
        }
        return Math.max(0, groups.size() - 1);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Character getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public MobAddInit.BankList getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which hasStableIds returning false allows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Header views are reused; only the section text is reset on each bind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c2c_item_bill_title, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_title)).setText(String.valueOf(getGroup(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // Child views are reused and show only the bank name.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dd_item_bank, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getChild(groupPosition, childPosition).getBankName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
