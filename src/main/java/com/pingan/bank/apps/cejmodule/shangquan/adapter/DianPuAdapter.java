/*
 * Shows a list of shops, one row per ShopInfo, with a name, an address, a logo and a
 * recommendation badge. Rows use the same item layout as the product adapter and are recycled
 * through a ViewHolder kept in the row's tag. Logos are fetched by the shared image loader from
 * the CODE_BINARY_FILE_URL property plus the shop's thumbnail path. setData replaces the list,
 * addData appends a further page and clearData empties it, and each notifies the view whenever it
 * changes the data.
 */
package com.pingan.bank.apps.cejmodule.shangquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

public class DianPuAdapter extends BaseAdapter {

    /**
     * Backing list; getData returns this same instance, so outside changes to it need
     * notifyDataSetChanged.
     */
    ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
    LayoutInflater mLayoutInflater;
    Context mContext;
    //异步加载图片
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * DianPuAdapter 店铺适配器
     */

    public DianPuAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);

        this.imageLoader = ImageLoader.getInstance();
        this.options = Utils.getNormalDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return shopInfos.size();
    }

    @Override
    public ShopInfo getItem(int position) {
        return shopInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.ce_ui_dianpu_chanpin_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.chanpin_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.chanpin_item_address);
            holder.icon = (ImageView) convertView.findViewById(R.id.chanpin_item_icon);
            holder.tuijianIcon = (ImageView) convertView.findViewById(R.id.chanpin_tuijian_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(shopInfos.get(position).getName());
        holder.address.setText(shopInfos.get(position).getAddress());
        //头像
        holder.icon.setImageResource(R.drawable.ce_empty_photo);
        // The icon is reset to the empty photo just above before any load, so a recycled row never
        // keeps another shop's logo; a null path leaves the placeholder.
        if (shopInfos.get(position).getThumb_logo_path() != null) {
            String url = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + shopInfos.get(position).getThumb_logo_path();
            imageLoader.displayImage(url, holder.icon, options);
        }

        // GONE removes the badge from the layout for shops that are not recommended, so the
        // recycled row does not keep an earlier shop's badge.
        if (shopInfos.get(position).isIs_recommend()) {
            holder.tuijianIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tuijianIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView address;
        ImageView icon;
        ImageView tuijianIcon;
    }

    /**
     * Null or empty input is ignored and the current shops stay shown; clearData is the way to
     * empty the list.
     */
    public void setData(ArrayList<ShopInfo> shopInfo) {
        if (shopInfo != null && shopInfo.size() > 0) {
            shopInfos.clear();
            shopInfos.addAll(shopInfo);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        shopInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the existing rows without sorting; null or empty input is
     * ignored and nothing is notified.
     */
    public void addData(ArrayList<ShopInfo> shopInfo) {
        if (shopInfo != null && shopInfo.size() > 0) {
            shopInfos.addAll(shopInfo);
            notifyDataSetChanged();
        }
    }

    public ArrayList<ShopInfo> getData() {
        return shopInfos;
    }
}
