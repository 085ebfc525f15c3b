/*
 * Edits an existing sale order: the order passed in the "detailOrder" extra is turned into
 * StorageInfo rows in the static storageInfos list, which ZaiXianDingHuoAdapter shows under a
 * header holding customer, order date, order number and totals. Rows are added or changed by local
 * broadcasts on "com.bank.pingan.goodsreceiver", by a scanned code (request 13) passed to
 * getProductList, and the customer comes back from request 0. Saving through the right title turns
 * the rows back into SaleDetail objects, posts them with the header fields, and on success returns
 * RESULT_OK and finishes. detailOrder must be read before initViews, and storageInfos is filled in
 * getStorageInfos and cleared in onDestroyEqually.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.google.zxing.client.android.CaptureActivity;
import com.pingan.bank.apps.cejmodule.business.PAGoodsBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.ZaiXianDingHuoAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetail;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSaveRequest;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 修改销售订单
 * 
 */
public class PAXiaoShouDingDanDetailEditActivity extends PAGoodsBaseActivity
		implements android.view.View.OnClickListener {

	private TextView tvZiliao, tvBeizhu;
	private RelativeLayout rlZiliao;
	private EditText etBeizhu;
	private ListView lvXinzaixian;
	private LinearLayout mTopBarLayout;
	private View headView;

	private TextView tv_gys_name, tv_gys_value;
	/**
	 * The same list object is handed to the adapter and changed in place by the receiver, so edits
	 * show after notifyDataSetChanged; because it is static and getStorageInfos only appends, the
	 * clear in onDestroyEqually keeps rows from one opening out of the next.
	 */
	public static ArrayList<StorageInfo> storageInfos = new ArrayList<StorageInfo>();
	private ZaiXianDingHuoAdapter adapter;
	private SaleDetailOrder detailOrder;
	private String customerName = "";
	private TextView tv_start_date, tv_money_total, tv_num_total,tv_sale_edit_orderno;
	private ArrayList<SaleDetail> saleDetails = new ArrayList<SaleDetail>();
	private GoodsReceiver goodsReceiver;
	/**
	 * Passed as the online flag to getProductList after a scan; nothing in this class changes it
	 * from "N".
	 */
	private String is_Online = "N";// 是否是联机

	private Dialog mDialog;
	
	/**
	 * Passed to checkDataSale, the goods chooser activity and PAGoodsChooseDialog.
	 */
	private int enterType = 3;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(getResources().getString(R.string.ce_save_text));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);
		setCustomTitle("修改销售订单");

		// Must be set before initViews, because getStorageInfos reads detailOrder and customerName
		// to fill the header and rows.
		if(getIntent().getSerializableExtra("detailOrder") != null){
			detailOrder = (SaleDetailOrder) getIntent().getSerializableExtra("detailOrder");
			if (detailOrder != null) {
				customerName = detailOrder.getCustomer_name();
			}
		}
		
		initViews();
		recordToLog("060206");
	}

	private void initViews() {
		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		lvXinzaixian = (ListView) findViewById(R.id.xinzaixian);
		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// Tag "0" means the data tab is shown and "1" the remarks tab; onClick reads it to decide
		// whether a tab tap has anything to switch.
		mTopBarLayout.setTag("0");
		
		headView = getLayoutInflater().inflate(
				R.layout.ce_ui_xinzaixiandinghuo_item_head, null);
		
		tv_gys_name = (TextView) headView.findViewById(R.id.tv_gys_name);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
		tv_gys_name.setText(getString(R.string.ce_input_customer));
		
		
		tv_start_date = (TextView) headView
				.findViewById(R.id.tv_zd_order_date);

		tv_money_total = (TextView) headView
				.findViewById(R.id.tv_zd_jiner);
		tv_num_total = (TextView) headView.findViewById(R.id.tv_zd_quantity);
		tv_sale_edit_orderno = (TextView) headView.findViewById(R.id.tv_danhao_value);
		// The header sits at list position 0, so every data row's list position is one more than
		// its index in storageInfos.
		lvXinzaixian.addHeaderView(headView);

		// Runs after the header views are found, since it writes into them, and before the adapter
		// is built, so the adapter starts with the order's rows.
		getStorageInfos();

		// The adapter gets the quantity and amount text views; saving later reads the quantity
		// from tv_num_total and the amount from adapter.totalBigDecimal.
		adapter = new ZaiXianDingHuoAdapter(PAXiaoShouDingDanDetailEditActivity.this,
				storageInfos, tv_num_total, tv_money_total);
		lvXinzaixian.setAdapter(adapter);
		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);

		findViewById(R.id.add_shangpin).setOnClickListener(this);
		findViewById(R.id.add_saomiao).setOnClickListener(this);
		findViewById(R.id.gys).setOnClickListener(this);
		findViewById(R.id.rl_order_date).setOnClickListener(this);

		findViewById(R.id.re_layout0).setVisibility(View.GONE);
		findViewById(R.id.linear_add).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_zd_order_date_arrow).setVisibility(View.VISIBLE);
		findViewById(R.id.re_layout5).setVisibility(View.VISIBLE);

		// 注册广播
		goodsReceiver = new GoodsReceiver();
		IntentFilter filter = new IntentFilter(
				"com.bank.pingan.goodsreceiver");
		// Paired with the unregister call in onDestroyEqually.
		registerLocalReceiver(goodsReceiver, filter);

		lvXinzaixian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping the first data row gives arg2 1 and index 0; tapping the header gives
				// -1, get throws, and the empty catch means no dialog opens.
				int position = arg2 - 1;//arg2-1 是因为添加了头部
				try {
					if (storageInfos != null && storageInfos.size() > 0) {
						StorageInfo info = storageInfos.get(position);
						if(info != null){
							View view = View.inflate(PAXiaoShouDingDanDetailEditActivity.this, R.layout.ce_ui_goods_choose_dialog, null);
							PAGoodsChooseDialog mDialog = new PAGoodsChooseDialog(PAXiaoShouDingDanDetailEditActivity.this,R.style.ce_googs_choose_dialog,view,
									PAXiaoShouDingDanDetailEditActivity.this,
									info,enterType,false,position);
							mDialog.setCancelable(true);
							mDialog.show();
							
							WindowManager windowManager = getWindowManager();
							Display display = windowManager.getDefaultDisplay();
							// The dialog is widened after show to seven eighths of the display
							// width, e.g. 1080 pixels gives 945.
							int width = display.getWidth()*7/8;
							WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
							layoutParams.width = width;
							mDialog.getWindow().setAttributes(layoutParams);
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ziliao:// 资料
			// Acts only when the other tab is active, so tapping the current tab again does
			// nothing.
			if("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");
			}
			break;
		case R.id.beizhu:// 备注
			if("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())){
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}
			break;
		case R.id.add_shangpin:// 添加商品
			Intent productintent = new Intent(PAXiaoShouDingDanDetailEditActivity.this,
					PAGoodsChooseActivity.class);
			productintent.putExtra("is_showDialog", true);
			productintent.putExtra("enterType", enterType);

			startActivity(productintent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.add_saomiao:// 添加扫描
			Intent intent = new Intent(PAXiaoShouDingDanDetailEditActivity.this,
					CaptureActivity.class);
			// Request code 13 is matched in onActivityResult to read the scanned code.
			startActivityForResult(intent, 13);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);

			break;
		case R.id.gys:// 选择客户
			Intent cusintent = new Intent(PAXiaoShouDingDanDetailEditActivity.this,
					PACustomerListActivity.class);
			// Request code 0 is matched in onActivityResult to read the chosen customer's name and
			// number.
			startActivityForResult(cusintent, 0);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.rl_order_date:// 订单日期
			Utils.showDatePickerDialog(PAXiaoShouDingDanDetailEditActivity.this,
					new OnDateChooseListener() {

						@Override
						public void onDateChoose(Calendar calendar) {
							// SaleEditOrder parses this text with the pattern yyyy-MM-dd, so
							// mDateFormat's output has to match that pattern.
							tv_start_date.setText(mDateFormat.format(calendar
									.getTime()));
						}
					}, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRightTitleClick() {
		
		// The request is sent only when checkDataSale accepts the rows, the customer text and
		// enterType; the base handler runs either way.
		if (checkDataSale(storageInfos,tv_gys_value.getText().toString(),enterType)) {
			SaleEditOrder();
		}
		super.onRightTitleClick();
	}

	private void SaleEditOrder() {
		try {
			// Kept in the field so both response callbacks can dismiss it and set it to null.
			mDialog = Utils.showProgressDialog(this);
			mDialog.show();
			// The token is the login payload's return_code, or null when there is no login
			// payload.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}

			SaleSaveRequest ssRequest = new SaleSaveRequest();
			// Converts the displayed yyyy-MM-dd text to yyyyMMdd, the inverse of the conversion in
			// getStorageInfos; empty text is sent unchanged.
			String order_date = tv_start_date.getText().toString();
			if(StringUtils.isNotEmpty(order_date)){
				order_date = DateTimeUtils.timeFormatFromLong(order_date, "yyyy-MM-dd",
						"yyyyMMdd");
			}
			ssRequest.setOrder_date(order_date);
			// The customer number lives in the tag, set from the order in getStorageInfos or from
			// the customer picker; without a tag an empty string is sent.
			ssRequest.setCustomer_no(tv_gys_value.getTag() != null?tv_gys_value.getTag().toString() : "");
			ssRequest.setTotal_quantity(tv_num_total.getText().toString());
			ssRequest.setTotal_amount(adapter.totalBigDecimal.toString());
			ssRequest.setDesc(etBeizhu.getText().toString() + "");
			ssRequest.setSale_bill_no(tv_sale_edit_orderno.getText().toString());
			ssRequest.setDetails(getDetails());

			mAsyncHttpClient
					.post(this, "https://api.bank.example/loanbankapp/router.doapi/sale/edit",
							RequestParamsHelper.getSaleSaleParams(token,
									ssRequest),
							new CustomHttpResponseHandler<CustomerResultPayload>(
									CustomerResultPayload.class,
									PAXiaoShouDingDanDetailEditActivity.this) {

								@Override
								protected void onSuccess(String code,
										CustomerResultPayload res) {
									
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									
									Utils.showDialog(PAXiaoShouDingDanDetailEditActivity.this, null, getResources()
											.getString(
													R.string.ce_update_success),
											getResources().getString(
													R.string.ce_ok_btn), null,
											new OnCusDialogInterface() {

												@Override
												public void onConfirmClick() {
													// Returns RESULT_OK with no data to the activity
													// that started this one, and closes only after the
													// user confirms the message.
													setResult(RESULT_OK, null);
													finish();
													overridePendingTransition(
															0,
															R.anim.ce_anim_activity_finish);
												}

												@Override
												public void onCancelClick() {

												}
											});
								}

								@Override
								public void onError(String code, String mes) {
									
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									
									Utils.showDialog(PAXiaoShouDingDanDetailEditActivity.this, null, mes,
											getResources()
													.getString(
															R.string.ce_ok_btn),
											null, null);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<SaleDetail> getDetails() {

		// Rebuilt on every save from the current rows; with no rows the request carries an empty
		// list.
		ArrayList<SaleDetail> sDetails = new ArrayList<SaleDetail>();
		if (storageInfos != null && storageInfos.size() > 0) {
			for (StorageInfo info : storageInfos) {
				SaleDetail detail = new SaleDetail();
				detail.setProduct_no(info.getProduct_no());
				String price = info.getUnit_price();
				String quantity = info.getQuantity();
				String location_id = info.getLocation_id();
				String storage_id = info.getStorage_id();
				// Line amount is price times quantity, e.g. "12.5" and "3" give "37.5"; if either
				// is empty no amount is set, and non-numeric text throws, which the catch in
				// SaleEditOrder ends the save with.
				if (StringUtils.isNotEmpty(quantity)
						&& StringUtils.isNotEmpty(price)) {
					BigDecimal b1 = new BigDecimal(price);
					BigDecimal b2 = new BigDecimal(quantity);
					detail.setAmount(b1.multiply(b2).toString());
				}
				detail.setQuantity(quantity);
				detail.setPrice(price);
				// Concatenating with "" turns a null name or spec string into the text "null".
				detail.setProduct_name(info.getName() + "");
				detail.setProduct_desc(info.getSpustr() + "");
				
				// Null or empty location and storage ids are sent as empty strings.
				location_id =  StringUtils.isNotEmpty(location_id) ? location_id : "";
				storage_id = StringUtils.isNotEmpty(storage_id) ? storage_id : "";
				
				detail.setLocation_id(location_id);
				detail.setStorage_id(storage_id);

				sDetails.add(detail);
			}
		}

		return sDetails;
	}

	private void getStorageInfos() {
		if (detailOrder != null) {
			// Replaces the field's initial empty list with the order's own detail list.
			saleDetails = detailOrder.getDetails();
			tv_sale_edit_orderno.setText(detailOrder.getOrder_no());
			
			String date = detailOrder.getOrder_date();
			if(StringUtils.isNotEmpty(date)){
				// Order dates arrive as yyyyMMdd and are shown as yyyy-MM-dd.
				date = DateTimeUtils.timeFormatFromLong(date, "yyyyMMdd",
						"yyyy-MM-dd");
			}
			
			etBeizhu.setText(StringUtils.isNotEmpty(detailOrder.getDesc()) ? detailOrder.getDesc() : "");
			tv_gys_value.setTag(detailOrder.getCustomer_no());
			tv_start_date.setText(date);
			tv_gys_value.setText(customerName);// 客户名
			if (saleDetails != null && saleDetails.size() > 0) {

				for (SaleDetail detail : saleDetails) {
					StorageInfo info = new StorageInfo();
					info.setProduct_no(detail.getProduct_no());
					String quantity = detail.getQuantity();
					info.setQuantity(quantity);
					info.setUnit_price(detail.getPrice());
					info.setName(detail.getProduct_name());
					info.setSpustr(detail.getProduct_desc());

					info.setLocation_id(StringUtils.isNotEmpty(detail
							.getLocation_id()) ? detail.getLocation_id() : "");
					info.setStorage_id(StringUtils.isNotEmpty(detail
							.getStorage_id()) ? detail.getStorage_id() : "");
					// Appends to the shared static list, which relies on the clear in
					// onDestroyEqually having emptied it beforehand.
					storageInfos.add(info);
				}
			}
			
		}
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		// Refreshes rows and calls getCollect on return to this screen, for example after the
		// goods chooser activity.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.getCollect();
		}
		super.onResumeEqually();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		// Empties the static list so the next opening of this screen or any other user of
		// storageInfos does not see these rows.
		if (storageInfos != null) {
			storageInfos.clear();
		}
		unregisterReceiver(goodsReceiver);
		super.onDestroyEqually();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 13:// 二维码扫描回来条形码
			if (resultCode == RESULT_OK && data != null) {
				// The scanner's "result" extra is used as the product number to look up, with an
				// empty second argument and the offline flag.
				String bindProductNo = data.getExtras().getString("result");
				getProductList(bindProductNo, "", is_Online);
			}
			break;
		case 0:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				// Name goes to the text and number to the tag, where SaleEditOrder reads the
				// customer number.
				tv_gys_value.setText(bundle.getString(Constants.CUSTOMER_NAME));
				tv_gys_value.setTag(bundle.getString(Constants.CUSTOMER_NO));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies goods sent by broadcast: an "isuptate" message only refreshes the list; otherwise
	 * the "storageInfo" item is merged into storageInfos by product number or inserted at the top.
	 */
	private class GoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				StorageInfo info = (StorageInfo) intent
						.getSerializableExtra("storageInfo");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				boolean isuptate = intent.getBooleanExtra("isuptate", false);
				if(isuptate){//数量选择修改
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.getCollect();
					}
				}else{
					if (info != null) {
						boolean isAdd = true;
						String product_no = info.getProduct_no();
						String quantity = info.getQuantity();
						String unit_price = info.getUnit_price();
						if (storageInfos != null && storageInfos.size() > 0) {
							for (StorageInfo st : storageInfos) {
								// Matching is by product_no, so an item with an empty product
								// number never matches and is always added as a new row.
								if (StringUtils.isNotEmpty(product_no)
										&& product_no.equals(st.getProduct_no())) {
									isAdd = false;
									// A scan adds one to the existing quantity, e.g. "2" becomes
									// "3" and empty becomes "1"; a non-scan message overwrites
									// quantity and unit price with the ones sent.
									if (isScan) {
										String stquantity = st.getQuantity();
										if (StringUtils.isEmpty(stquantity)) {
											stquantity = "0";
										}
										BigDecimal b1 = new BigDecimal(stquantity);
										BigDecimal b2 = new BigDecimal("1");
										st.setQuantity(b1.add(b2).toString());
									} else {
										st.setQuantity(quantity);
										st.setUnit_price(unit_price);
									}
	
									// Only the first row with the same product number is changed;
									// the loop stops there.
									info = st;
									break;
								}
							}
						}

						if (isAdd) {
							if (storageInfos != null) {
								// New items go to index 0, so they appear as the first row just
								// under the header.
								storageInfos.add(0, info);
							}
						}
	
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							adapter.getCollect();
						}
					}
				}
			}

		}
	}

}
