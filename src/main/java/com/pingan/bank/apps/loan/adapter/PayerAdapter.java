/*
 * Shows payers in an expandable list grouped under sort labels. Each group header shows its label,
 * and each child row shows a payer's name, mobile number and one row per payment account with a
 * bank logo, account text and agreement status. After the superclass regroups the data in
 * onChange, the groups are sorted and kept as the unfiltered list. filterData then builds a
 * filtered group list from that list or restores it, and getPositionForSection and getGroupSort
 * read whichever list is current.
 */
package com.pingan.bank.apps.loan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.net.core.Debug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.entity.Payer;
import com.pingan.bank.apps.loan.entity.PaymentAccount;
import com.pingan.bank.apps.loan.utils.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PayerAdapter extends GroupSortAdapter<Payer> {

    /**
     * Unfiltered groups; filterData always starts from this list, so successive filters do not
     * narrow each other.
     */
    protected ArrayList<Sort> OrignalDataList = new ArrayList<Sort>();

    /**
     * Groups whose label starts with this character are placed before all others.
     */
    private static final char USUAL = '常';

    private CharacterParser characterParser = CharacterParser.getInstance();

    private Comparator<Sort> mComparator = new Comparator<GroupSortAdapter<Payer>.Sort>() {

        @Override
        public int compare(Sort lhs, Sort rhs) {
            // Only the first character of each label is compared, so labels starting with USUAL, B
            // and A order as USUAL, A, B. Equal first characters compare as 0, which also covers
            // two USUAL groups.
            char thisChar = lhs.getSort().charAt(0);
            char anotherChar = rhs.getSort().charAt(0);

            if (thisChar != anotherChar) {
                if (thisChar == USUAL) {
                    return -1;
                } else if (anotherChar == USUAL) {
                    return 1;
                } else {
                    // Plain char code order, so uppercase letters come before lowercase ones.
                    return thisChar > anotherChar ? 1 : -1;
                }
            }
            return 0;
        }
    };

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = Utils.getNormalDisplayImageOptions(R.drawable.c2c_banklogo_default);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;
        if (convertView == null) {
            holder1 = new ViewHolder1();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c2c_item_bill_title, null);
            holder1.tvTitle = (TextView) convertView.findViewById(R.id.section_title);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }

        holder1.tvTitle.setText(getGroup(groupPosition).getSort());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c2c_item_payer_child, null);
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.tv_name);
            viewHolder.tvMobil = (TextView)view.findViewById(R.id.tv_mobile);
            viewHolder.linearLayout1 = (LinearLayout)view.findViewById(R.id.linearLayout1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Payer payer = getChild(groupPosition, childPosition);
        viewHolder.tvTitle.setText(payer.getUsername());
        viewHolder.tvMobil.setText(payer.getMobil());


        //此处控制账户的个数,意思是添加还是删除多少个child
        int account_count = payer.getList().size();
        int textview_count = viewHolder.linearLayout1.getChildCount()-1;
        int i = account_count-textview_count;
        if(i>0){//add若差值是正值，加入（数量不足）
            for(int j = 0;j<i;j++){
            	View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.c2c_item_account, null);
                viewHolder.linearLayout1.addView(v);
            }
        }else if(i<0){//减少若差值是负值，则去除（数量太多）
            // Removes from the end downward so the remaining indexes stay valid. With 3 rows
            // present and 1 account, indexes 3 and 2 are removed, leaving the first child and one
            // row.
            for(int j=textview_count;j>account_count;j--){
                viewHolder.linearLayout1.removeViewAt(j);
            }
        }
        // 账户信息list
        int index = 1;
        // After the adjustment there is one row per account, so index runs from 1 up to the
        // account count.
        for(PaymentAccount account : payer.getList()){
            RelativeLayout accounttext = (RelativeLayout)viewHolder.linearLayout1.getChildAt(index);
            TextView accountno = (TextView)accounttext.findViewById(R.id.textView1);
            TextView status = (TextView)accounttext.findViewById(R.id.textView2);
            ImageView banklogo = (ImageView)accounttext.findViewById(R.id.imgv_banklogo);

            //加载logo
            imageLoader.displayImage("https://images.bank.example/loanbankapp/" + account.getBankLogo(),banklogo,options);
            Debug.out_e("url","https://images.bank.example/loanbankapp/" + account.getBankLogo());

            accountno.setText(account.getBankString());
            // -1 means no status text, which covers status 0 as well as any unknown value.
            int resid = getStatus(account.getAGREE_STATUS());
            if(resid!=-1){
                status.setText(resid);
            }else{
            	status.setText("");
            }

            index++;
        }

        return view;
    }

    /**
     * Maps the agreement status code to a string resource id, returning -1 for status 0, for null
     * and for any other code.
     */
    private int getStatus(String agree_STATUS) {
        int i = -1;
        if("0".equals(agree_STATUS)){//已添加项
            i=-1;
        }else if("1".equals(agree_STATUS)){//添加失败
            i = R.string.c2c_payer_add_failure;
        }else if("2".equals(agree_STATUS)){//未添加
            i = R.string.c2c_payer_not_add;
        }else if("3".equals(agree_STATUS)){//添加中
            i = R.string.c2c_payer_adding;
        }
        return i;
    }


    static final class ViewHolder1 {
        TextView tvTitle;
    }

    static final class ViewHolder {
        TextView tvTitle;
        TextView tvMobil;
        LinearLayout linearLayout1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Scans groups in their current order and returns the index of the first one whose label's
     * first character, uppercased in the default locale, equals section, or -1 if none does.
     */
    public int getPositionForSection(char section) {
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            String sortStr = dataList.get(i).getSort();
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void filterData(String filterStr) {
        // A null or empty filter restores the full grouped list.
        if (TextUtils.isEmpty(filterStr)) {
            dataList = OrignalDataList;
        } else {
            dataList = new ArrayList<Sort>();
            for (Sort sort : OrignalDataList) {
                ArrayList<Payer> payers = sort.getDatas();
                // Matching payers go into a new Sort with the same label, so the original groups
                // are left untouched.
                Sort temp = new Sort(sort.getSort());
                for (Payer payer : payers) {
                    String name = payer.getUsername();
                    // A payer matches if the filter occurs anywhere in the name, or if the name's
                    // spelling from CharacterParser starts with it.
                    if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
                        temp.addData(payer);
                    }
                }
                // Groups with no matching payer are dropped, so no empty header is shown.
                if (temp.getDatas().size() > 0) {
                    dataList.add(temp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onChange(List<Payer> datas) {
        super.onChange(datas);
        // 根据a-z进行排序
        Collections.sort(dataList, mComparator);
        // Both fields now refer to the same sorted list until filterData assigns a new one.
        this.OrignalDataList = dataList;
    }

    public String[] getGroupSort() {
        // Labels come back in current group order, which is the filtered order while a filter is
        // active.
        String[] group = new String[getGroupCount()];
        for (int i = 0; i < dataList.size(); i++) {
            Sort sort = dataList.get(i);
            group[i] = sort.getSort();
        }
        return group;
    }
}
