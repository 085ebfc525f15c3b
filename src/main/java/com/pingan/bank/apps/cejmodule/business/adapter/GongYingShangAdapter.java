/*
 * Binds a list of Supplier objects to list rows. Each inflated row's views are cached in a
 * ViewHolder kept in the view's tag, so recycled rows skip the id lookups. The fundtype given at
 * construction picks the row form: "payer" shows only name and customer number. Any other value
 * also fills the fortune number and a status text from getStatus, and wires taps for name
 * wrapping, calling the supplier and opening PAStatementsActivity. The expandedSupplier field is
 * shared by all rows, so at most one supplier's name wraps at a time, and each tap rebinds every
 * visible row.
 */
package com.pingan.bank.apps.cejmodule.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Supplier;
import com.pingan.bank.apps.cejmodule.business.ui.PAStatementsActivity;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GongYingShangAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Supplier> suppliers;
	private LayoutInflater mLayoutInflater;

	private String fundtype;

	/**
	 * The list is kept by reference, so setData, addData and clearData change the caller's list as
	 * well.
	 */
	public GongYingShangAdapter(Context context,
			ArrayList<Supplier> suppliers, String fundtype) {
		this.context = context;
		this.suppliers = suppliers;
		this.fundtype = fundtype;
		this.mLayoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return suppliers.size();
	}

	@Override
	public Object getItem(int position) {
		return suppliers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// stored in a new holder; otherwise the holder in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.ce_ui_gongyingshang_choose_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.gongyingshang);
			holder.caifuCode = (TextView) convertView.findViewById(R.id.cf_code);
			holder.code = (TextView) convertView.findViewById(R.id.gys_code);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.layout_gys_phone = (RelativeLayout) convertView.findViewById(R.id.layout_gys_phone);
			holder.gys = (RelativeLayout) convertView.findViewById(R.id.gys);
			holder.layout_update = (LinearLayout) convertView.findViewById(R.id.layout_update);
			holder.gys_arrow = (ImageView) convertView.findViewById(R.id.gys_arrow);
			holder.relative_cf_code = (RelativeLayout) convertView.findViewById(R.id.relative_cf_code);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This is an exact, case-sensitive match; any other string takes the receiver branch.
		if(fundtype.equals("payer")){//付款人
			holder.name.setText(suppliers.get(position).getCustomer_name());
			holder.code.setText(suppliers.get(position).getCustomer_no());
			holder.relative_cf_code.setVisibility(View.GONE);
			holder.gys_arrow.setVisibility(View.GONE);
			holder.layout_gys_phone.setVisibility(View.GONE);
			holder.layout_update.setVisibility(View.GONE);
		}else{//收款人
			holder.name.setText(suppliers.get(position).getCustomer_name());
			String fortune_num = suppliers.get(position).getFortune_num();
			holder.caifuCode.setText(fortune_num);
			holder.code.setText(suppliers.get(position).getCustomer_no());
			holder.tv_status.setText(getStatus(suppliers.get(position).getStatus(), fortune_num));
			
			// Only the expanded supplier's name wraps; a recycled row is reset on each bind.
			final Supplier supplier = suppliers.get(position);
			holder.name.setSingleLine(supplier != expandedSupplier);
			
			holder.gys.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap on a row lets its name wrap, and the next tap on the same row
					// makes it single-line again.
					expandedSupplier = (expandedSupplier == supplier) ? null : supplier;
					notifyDataSetChanged();
				}
			});
			
			// The number is read at bind time, so the listener dials the supplier this row shows
			// now.
			final String phone = suppliers.get(position).getPhone_num();
			holder.layout_gys_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StringUtils.isNotEmpty(phone)){
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which Android allows only with the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						context.startActivity(intent);
					}else{
						Utils.showDialog(context, null, "该供应商没有输入联系电话，无法拨打电话。", "确定", null, null);
					}
				}
			});
			
			holder.layout_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PAStatementsActivity.class);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
				}
			});
		}
		
		return convertView;
	}

	public void setData(ArrayList<Supplier> data) {
		// Null or empty input is ignored and the current rows stay; clearData is the way to empty
		// the list.
		if (data != null && data.size() > 0) {
			suppliers.clear();
			suppliers.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
		suppliers.clear();
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<Supplier> data) {
		if (data != null && data.size() > 0) {
			suppliers.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Supplier> getData() {
		return suppliers;
	}

	
	/**
	 * Compared by identity, so after setData swaps in new Supplier objects no row matches and
	 * every name is single-line again.
	 */
	private Supplier expandedSupplier;
	
	class ViewHolder {
        private TextView name;
        private ImageView gys_arrow;
        private TextView caifuCode;
        private TextView code;
        private TextView tv_status;
        private RelativeLayout layout_gys_phone;
        private RelativeLayout gys;
        private LinearLayout layout_update;
        private RelativeLayout relative_cf_code;
    }
    
    /**
     * Status 0 depends on the fortune code: a non-empty code gives "对方未处理", an empty one gives
     * "缺少财富号". Status 1 and 2 map to fixed texts. Any other value returns an empty string, so the
     * status view is blank.
     */
    private String getStatus(int status, String fortCode){
    	String statusName = "";
		switch (status) {
		case 0:
			if(StringUtils.isNotEmpty(fortCode)){
				statusName = "对方未处理";
			}else{
				statusName = "缺少财富号";
			}
			break;
		case 1:
			statusName = "双方已绑定";
			break;
		case 2:
			statusName = "对方已拒绝";
			break;
		default:
			break;
		}
		
		return statusName;
    }
}
