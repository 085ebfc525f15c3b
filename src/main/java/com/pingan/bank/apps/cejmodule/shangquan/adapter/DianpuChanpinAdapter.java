/*
 * Shows a shop's products in the same item layout the shop list uses: the product's name, its
 * origin in the address field, a thumbnail and a recommendation badge. Products whose status is
 * Disable, in any letter case, get a stopped marker appended to their name. The thumbnail is the
 * first entry of a comma-separated path list, loaded from the CODE_BINARY_FILE_URL property base.
 * setData, addData and clearData manage the backing list the same way the shop adapter does and
 * notify the view on change.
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
import com.pingan.bank.apps.cejmodule.resmodel.ProductInfo;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;

/**
 * 店铺商品 
 *
 */
public class DianpuChanpinAdapter extends BaseAdapter {

    /**
     * Backing list; getData returns this same instance, so outside changes to it need
     * notifyDataSetChanged.
     */
    ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
    LayoutInflater mLayoutInflater;
    Context mContext;
    //异步加载图片
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * DianpuChanpin商品适配器
     */

    public DianpuChanpinAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);

        imageLoader = ImageLoader.getInstance();
        options = Utils.getNormalDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return productInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return productInfos.get(position);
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
            holder.icon = (ImageView) convertView.findViewById(R.id.chanpin_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.chanpin_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.chanpin_item_address);
            holder.tuijianIcon = (ImageView) convertView.findViewById(R.id.chanpin_tuijian_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //产品状态
        String productState = "";
        // equalsIgnoreCase matches Disable, disable or DISABLE. With a product named X the row
        // reads X(已停用), and any other status leaves the name as it is.
        if ("Disable".equalsIgnoreCase(productInfos.get(position).getStatus()))
            productState = "(已停用)";
        holder.name.setText(productInfos.get(position).getName() + productState);

        // The product's origin is shown in the view the layout names address.
        holder.address.setText(productInfos.get(position).getOrigin());

        // A comma-separated path keeps only its first entry: a.jpg,b.jpg loads the base URL plus
        // a.jpg. When there is no path, the empty-photo placeholder is shown instead.
        if (StringUtils.isNotEmpty(productInfos.get(position).getFirst_thumb_image_path())) {
            String[] strings = productInfos.get(position).getFirst_thumb_image_path().split(",");
            String url = strings[0];
            imageLoader.displayImage(StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL") + url, holder.icon, options);
        } else {
            holder.icon.setImageResource(R.drawable.ce_empty_photo);
        }

        // GONE removes the badge from the layout for products that are not recommended, so the
        // recycled row does not keep an earlier product's badge.
        if (productInfos.get(position).isIs_recommend()) {
            holder.tuijianIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tuijianIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView address;
        ImageView tuijianIcon;
    }

    /**
     * Null or empty input is ignored and the current products stay shown; clearData is the way to
     * empty the list.
     */
    public void setData(ArrayList<ProductInfo> productInfo) {
        if (productInfo != null && productInfo.size() > 0) {
            productInfos.clear();
            productInfos.addAll(productInfo);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        productInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the existing rows without sorting; null or empty input is
     * ignored and nothing is notified.
     */
    public void addData(ArrayList<ProductInfo> productInfo) {
        if (productInfo != null && productInfo.size() > 0) {
            productInfos.addAll(productInfo);
            notifyDataSetChanged();
        }
    }

    public ArrayList<ProductInfo> getData() {
        return productInfos;
    }
}
