/*
 * Binds StorageInfo stock records to list rows. Each row shows the name with an optional slash
 * suffix, the product number, the purchase and sale prices, the quantity with its unit, and the
 * stock cost. Child views are looked up once per inflated row and cached in a ViewHolder kept as
 * the view tag. Tapping the name or description area switches that line between one line and
 * several lines. Tapping the quantity area opens PAChaKuCunNumActivity with the product's number,
 * combined label, cost and unit. Rows are fed through setData (replace), addData (append) and
 * clearData, and each call triggers a redraw.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.ui.PAChaKuCunNumActivity;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChaKuCunAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater ;
    /**
     * Backing rows for the list. The list starts empty, so getCount returns 0 before any data
     * arrives, and setData, addData and clearData all change this one list in place.
     */
    ArrayList<StorageInfo> storageInfos = new ArrayList<StorageInfo>();
    Context mContext;

    /**
     * Keeps the Context for inflating rows and for launching the next screen. The quantity click
     * casts it to Activity, so the adapter must be built with an Activity.
     */
    public ChaKuCunAdapter(Context context){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return storageInfos.size();
    }

    @Override
    public StorageInfo getItem(int position) {
        return storageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated and its child views are looked up once into a ViewHolder stored as
        // the view tag. A recycled row skips the lookups and reads the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.ce_ui_cha_ku_cun_item, null);
            
            holder.tv_product_name =(TextView)convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_no =(TextView)convertView.findViewById(R.id.tv_product_no);
            holder.tv_purchase_price =(TextView)convertView.findViewById(R.id.tv_purchase_price);
            holder.tv_sale_price =(TextView)convertView.findViewById(R.id.tv_sale_price);
            holder.tv_quantity =(TextView)convertView.findViewById(R.id.tv_quantity);
            holder.tv_kucun_pirce =(TextView)convertView.findViewById(R.id.tv_kuzun);
            holder.tv_product_desc = (TextView)convertView.findViewById(R.id.tv_product_desc);
            holder.iv_product_name_arrow = (ImageView)convertView.findViewById(R.id.iv_product_name_arrow);
            holder.product_name_layout = (RelativeLayout)convertView.findViewById(R.id.product_name_layout);

            holder.product_desc_layout = (RelativeLayout)convertView.findViewById(R.id.product_desc_layout);

            holder.quantity_layout = (RelativeLayout)convertView.findViewById(R.id.quantity_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A non-empty spustr is appended after a slash. Name "Rice" with spustr "X1" shows
        // "Rice/X1", while an empty spustr shows just "Rice".
        String spustr = storageInfos.get(position).getSpustr();

        if(StringUtils.isNotEmpty(spustr)){
            spustr = "/"+spustr;
        }else{
            spustr = "";
        }
        holder.tv_product_name.setText(storageInfos.get(position).getName()
                +spustr);

        // The product number is shown with a trailing slash.
        holder.tv_product_no.setText(storageInfos.get(position).getProduct_no()+"/");

        String quantity = storageInfos.get(position).getQuantity();

        String priceSum = storageInfos.get(position).getCost();

        // A unit equal to the literal text "null" is left off. Otherwise the unit follows the
        // quantity: quantity "5" with unit "box" gives "5box", and an empty quantity gives "0box".
        if (!storageInfos.get(position).getUnit().equals("null")) {
            holder.tv_quantity.setText((StringUtils.isNotEmpty(quantity)?quantity:"0")
                    +storageInfos.get(position).getUnit());
        }else {
            holder.tv_quantity.setText(StringUtils.isNotEmpty(quantity)?quantity:"0");
        }
        // Sale and purchase prices pass through StringUtils.getStringformatMoney with the 销 and 进
        // prefixes. The stock cost is shown as given, or "0" when empty.
        holder.tv_sale_price.setText("销 "+ StringUtils.getStringformatMoney(
                storageInfos.get(position).getBill(),true));
        holder.tv_purchase_price.setText("进 "+ StringUtils.getStringformatMoney(
                storageInfos.get(position).getInpu(),true));
        holder.tv_kucun_pirce.setText(StringUtils.isNotEmpty(priceSum)?priceSum:"0");

        // Each tap flips the name between single and multiple lines. The flag starts false, so the
        // first tap calls setSingleLine(false) to expand the name and the next tap collapses it.
        // The flag lives in the holder, so it stays with the row view when that view is reused for
        // another position.
        holder.product_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            holder.tv_product_name.setSingleLine(holder.isShowStorageInfoName);
                holder.isShowStorageInfoName = !holder.isShowStorageInfoName;
                ChaKuCunAdapter.this.notifyDataSetChanged();
            }
        });
        // The same toggle applies to the description line, using its own flag.
        holder.product_desc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tv_product_desc.setSingleLine(holder.isShowStorageInfoDesc);
                holder.isShowStorageInfoDesc = !holder.isShowStorageInfoDesc;
                ChaKuCunAdapter.this.notifyDataSetChanged();
            }
        });

        // The position is written to the layout tag on every bind and read back on click. A reused
        // row therefore opens the item it currently shows.
        holder.quantity_layout.setTag(position);
        holder.quantity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) holder.quantity_layout.getTag();

                StorageInfo storageInfo = storageInfos.get(position);

                Intent intent = new Intent(	mContext, PAChaKuCunNumActivity.class);

                // The extras are the product number, a label built like the row title (e.g.
                // "P01/Rice/X1"), the cost defaulting to "0", and the unit.
                if(storageInfo != null){
                    String spustr = "";
                    if(StringUtils.isNotEmpty(storageInfo.getSpustr())){
                        spustr = "/"+storageInfo.getSpustr();
                    }else{
                        spustr = "";
                    }
                    intent.putExtra(Constants.GOODS_NO, storageInfo.getProduct_no());
                    intent.putExtra(Constants.KUCUN_Name, (storageInfo.getProduct_no()+"/"+ storageInfo.getName()+spustr));
                    intent.putExtra(Constants.KUCUN_Price, StringUtils.isNotEmpty(storageInfo.getCost())?storageInfo.getCost():"0");
                    intent.putExtra(Constants.KUCUN_Unit, storageInfo.getUnit());

                }
                // The screen is started from the stored Context, and the custom transition is then
                // applied through the Activity cast.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            }
        });


        return convertView;
    }

    /**
     * Replaces all rows with the given list. A null or empty list leaves the current rows
     * untouched, so emptying the list must go through clearData.
     */
    public void setData(List<StorageInfo> list) {

        if( list!=null && list.size()>0 ){
            storageInfos.clear();
            storageInfos.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearData(){
        storageInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the list after the current rows and ignores null or empty input. It returns the
     * adapter's own backing list, so changes the caller makes to it show up in the adapter.
     */
    public ArrayList<StorageInfo> addData(List<StorageInfo> list) {

        if( list!=null && list.size()>0 ){
            storageInfos.addAll(list);
            notifyDataSetChanged();
        }
        return storageInfos;
    }

    /**
     * Holds the cached child views of one row, plus the expand flags for its name and description.
     */
    class ViewHolder {

        TextView tv_product_name,tv_product_no,tv_purchase_price,tv_quantity,tv_kucun_pirce;
        TextView tv_sale_price,tv_product_desc;
        ImageView iv_product_name_arrow;
        RelativeLayout product_name_layout,product_desc_layout,quantity_layout;
        boolean isShowStorageInfoName,isShowStorageInfoDesc;
         }
}
