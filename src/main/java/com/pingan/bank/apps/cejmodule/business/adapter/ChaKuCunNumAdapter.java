/*
 * Lists the stock held in each storage for one product. Each row shows the storage name followed
 * by a colon, the quantity, and the cost, or "0" when the cost is empty. The adapter works
 * directly on the ArrayList handed to the constructor. setData, addData and clearData change that
 * caller-owned list, and getData returns the same object.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.ProductStorage;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;

public class ChaKuCunNumAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater;
    Context mContext;
    ArrayList<ProductStorage> productStorages ;

    /**
     * The list is stored, not copied. It must be non-null because getCount reads its size.
     */
    public ChaKuCunNumAdapter(Context context, ArrayList<ProductStorage> productStorags){

        this.mContext = context;
        this.productStorages = productStorags;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return productStorages.size();
    }

    @Override
    public ProductStorage getItem(int position) {
        return productStorages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Row views are inflated once, and their three text views are cached in a ViewHolder kept
        // as the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.ce_ui_cha_ku_cun_numbe_item,null);
            holder.tv_storagename = (TextView) convertView.findViewById(R.id.tv_storagename);

            holder.tv_storagenum = (TextView) convertView.findViewById(R.id.tv_storagenum);

            holder.tv_storagprice = (TextView) convertView.findViewById(R.id.tv_storageprice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tv_storagename.setText(productStorages.get(position).getStorage_name()+":");
        // Concatenating with an empty string turns the quantity, whatever its type, into text.
        holder.tv_storagenum.setText(productStorages.get(position).getQuantity()+"");
        holder.tv_storagprice.setText(StringUtils.isNotEmpty(productStorages.get(position).getCost())?productStorages.get(position).getCost():"0");

        return convertView;
    }

    class ViewHolder {

        TextView tv_storagename,tv_storagenum,tv_storagprice;

    }

    /**
     * A null or empty list keeps the current rows; only a non-empty list replaces them.
     */
    public void setData(ArrayList<ProductStorage> list) {

        if( list!=null && list.size()>0 ){
            productStorages.clear();
            productStorages.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearData(){
        productStorages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends only non-empty lists, then redraws.
     */
    public void addData(ArrayList<ProductStorage> list) {
        if( list!=null && list.size()>0 ){
            productStorages.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ArrayList<ProductStorage> getData(){return productStorages;}
}
