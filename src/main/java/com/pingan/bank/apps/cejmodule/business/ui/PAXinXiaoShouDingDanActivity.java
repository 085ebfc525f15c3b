/*
 * Runs the "new sales order" screen. A header shows the customer, order date, total quantity and
 * total amount, and a list shows the ordered goods, held in the static storageInfos list. Goods
 * arrive as local broadcasts handled by GoodsReceiver, and scan results and customer picks come
 * back through onActivityResult. Each path updates the shared list and refreshes the adapter.
 * Saving validates the form, builds a SaleSaveRequest from the header views and the list, and
 * posts it. On success the user either resets the form for another order or opens a search of
 * orders for the same date and customer.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSaveRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleSearchInfo;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PAXinXiaoShouDingDanActivity extends PAGoodsBaseActivity implements
		View.OnClickListener {

	private LinearLayout mTopBarLayout;
	private TextView tvZiliao;
	private TextView tvBeizhu;
	private RelativeLayout rlZiliao;
	private EditText etBeizhu;
	private ListView lvXinzaixian;

	public static final String XIAOSHOUDINGDAN_TYPE = "xinXiaoShouDingDan";
	/**
	 * Static, so every instance of this activity shares one list; onCreateEqually and
	 * onDestroyEqually both clear it, which empties it for all instances at once.
	 */
	public static ArrayList<StorageInfo> storageInfos = new ArrayList<StorageInfo>();

	private ZaiXianDingHuoAdapter adapter;
	private View headView;
	/**
	 * Passed to getProductList when a scan result arrives; nothing in this class changes it.
	 */
	private String is_Online = "N";
	private GoodsReceiver goodsReceiver;
	// Receiver of the form resumed last; only it merges broadcast goods into the shared list.
	private static GoodsReceiver activeReceiver;
	private TextView tv_gys_name, tv_gys_value, tv_start_date, tv_money_total,
			tv_num_total;

	private Dialog mDialog;

	/**
	 * Fixed at 2 here and passed to the goods chooser, the edit dialog and checkDataSale.
	 */
	private int enterType = 2;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(getResources().getString(R.string.ce_save_text));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);
		setCustomTitle("新增销售订单");
		// Clearing before the views are built means a new order always starts with no goods, even
		// if another instance left items behind.
		storageInfos.clear();
		initViews();
		recordToLog("060201");
	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {

		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		lvXinzaixian = (ListView) findViewById(R.id.xinzaixian);
		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// The tag records which segment is shown: "0" means the info panel and "1" means the
		// remark editor. onClick switches only when the user taps the tab that is not showing.
		mTopBarLayout.setTag("0");

		// 头部
		headView = getLayoutInflater().inflate(
				R.layout.ce_ui_xinzaixiandinghuo_item_head, null);
		tv_gys_name = (TextView) headView.findViewById(R.id.tv_gys_name);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
		tv_gys_name.setText(getString(R.string.ce_input_customer));
		tv_start_date = (TextView) headView
				.findViewById(R.id.tv_zd_order_date);
		tv_money_total = (TextView) headView.findViewById(R.id.tv_zd_jiner);
		tv_num_total = (TextView) headView.findViewById(R.id.tv_zd_quantity);
		// The header takes list position 0, so every goods row's list position is one more than
		// its index in storageInfos.
		lvXinzaixian.addHeaderView(headView);
		// The adapter gets the shared list and both total views, and the totals shown there are
		// later read back by SalesaveOrder.
		adapter = new ZaiXianDingHuoAdapter(this, storageInfos, tv_num_total,
				tv_money_total);
		lvXinzaixian.setAdapter(adapter);
		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);
		findViewById(R.id.add_shangpin).setOnClickListener(this);
		findViewById(R.id.add_saomiao).setOnClickListener(this);
		findViewById(R.id.gys).setOnClickListener(this);
		findViewById(R.id.rl_order_date).setOnClickListener(this);

		// 设置对应值
		tv_start_date.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));
		tv_money_total.setText("¥ 0.00");
		findViewById(R.id.re_layout0).setVisibility(View.GONE);
		findViewById(R.id.linear_add).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_zd_order_date_arrow).setVisibility(View.VISIBLE);

		goodsReceiver = new GoodsReceiver();
		IntentFilter filter = new IntentFilter(
				"com.bank.pingan.goodsreceiver");
		// Any broadcast with this action, for example from the goods chooser, reaches
		// GoodsReceiver.onReceive.
		registerLocalReceiver(goodsReceiver, filter);

		lvXinzaixian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 减去头部视图所占的位置
				int pp = position -1 ;
				
				try {

					if (null != storageInfos) {
						if (pp < 0) {

						} else {
							StorageInfo storageInfo = storageInfos
									.get(pp);
							if (storageInfo != null) {
								View view1 = View
										.inflate(
												PAXinXiaoShouDingDanActivity.this,
												R.layout.ce_ui_goods_choose_dialog,
												null);
								// The dialog receives the row's StorageInfo, the fixed enterType
								// and the row index, so it can edit that entry in place.
								PAGoodsChooseDialog diglog = new PAGoodsChooseDialog(
										PAXinXiaoShouDingDanActivity.this,
										R.style.ce_googs_choose_dialog, view1,
										PAXinXiaoShouDingDanActivity.this,
										storageInfo, enterType, false, pp);
								diglog.setCancelable(true);
								diglog.show();

								WindowManager wm = getWindowManager();
								@SuppressWarnings("deprecation")
								Display d = wm.getDefaultDisplay();
								// The dialog is sized to seven eighths of the screen width, for
								// example 1080 px becomes 945 px. The size is applied only after
								// show().
								int width = d.getWidth() * 7 / 8;
								WindowManager.LayoutParams lp = diglog
										.getWindow().getAttributes();
								lp.width = width;
								diglog.getWindow().setAttributes(lp);
							}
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
		case R.id.ziliao:
			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvZiliao.setTextColor(getResources().getColor(
						R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources()
						.getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);
				mTopBarLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");
			}
			break;
		case R.id.beizhu:
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(
						R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources()
						.getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout
						.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}
			break;
		case R.id.add_shangpin:
			// 添加商品
			Intent intent = new Intent(PAXinXiaoShouDingDanActivity.this,
					PAGoodsChooseActivity.class);
			// This is started without a request code, so chosen goods come back as GoodsReceiver
			// broadcasts, not through onActivityResult.
			intent.putExtra("is_showDialog", true);
			intent.putExtra("enterType", enterType);
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.add_saomiao:
			// 扫描添加
			Intent intent1 = new Intent(PAXinXiaoShouDingDanActivity.this,
					CaptureActivity.class);
			// Request code 13 routes the scanner's result to the scan case in onActivityResult.
			startActivityForResult(intent1, 13);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.gys:
			// 选择客户
			Intent chooseIntent = new Intent(PAXinXiaoShouDingDanActivity.this,
					PACustomerListActivity.class);
			// Request code 0 routes the chosen customer's name and number to case 0 in
			// onActivityResult.
			startActivityForResult(chooseIntent, 0);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.rl_order_date:
			// 选择时间
			Utils.showDatePickerDialog(PAXinXiaoShouDingDanActivity.this,
					new OnDateChooseListener() {

						@Override
						public void onDateChoose(Calendar calendar) {
							// The save and search paths parse this text as yyyy-MM-dd, so the
							// formatter's output must match that pattern.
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
		// 保存销售订单

		if (checkDataSale(storageInfos, tv_gys_value.getText()
				.toString(), enterType)) {
			SalesaveOrder();
		}

		super.onRightTitleClick();
	}

	/**
	 * 保存销售订单
	 */
	@SuppressLint("SimpleDateFormat")
	private void SalesaveOrder() {
		try {
			// The progress dialog is dismissed in both onSuccess and onError.
			mDialog = Utils.showProgressDialog(this);

			mDialog.show();

			// 数据准备
			LoginPayload loginPayload = BridgingEngine.getBE()
					.getLoginPayload();
			// token stays null when there is no login payload and is passed on as null.
			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}

			SaleSaveRequest request = new SaleSaveRequest();

			String dateStr = tv_start_date.getText().toString();
			if (StringUtils.isNotEmpty(dateStr)) {
				// The displayed date is converted from yyyy-MM-dd to yyyyMMdd for the request. An
				// empty date is sent as it stands.
				dateStr = DateTimeUtils.timeFormatFromLong(dateStr, "yyyy-MM-dd", "yyyyMMdd");
			}
			request.setOrder_date(dateStr);

			// The customer number is stored in the view's tag by onActivityResult. It falls back
			// to an empty string when no customer was chosen.
			request.setCustomer_no(tv_gys_value.getTag() != null ? tv_gys_value
					.getTag().toString() : "");
			request.setTotal_quantity(tv_num_total.getText().toString());
			String moneyTotal = tv_money_total.getText().toString();
			// The total is read from the displayed text, which starts as "¥ 0.00", and passed
			// through replaceStr. "0.0" is sent when the text is empty.
			request.setTotal_amount(StringUtils.isNotEmpty(moneyTotal) ? StringUtils
					.replaceStr(moneyTotal) : "0.0");
			request.setDesc(etBeizhu.getText().toString());

			// getDetails may throw NumberFormatException on a non-numeric price or quantity. The
			// outer catch handles it, so no request is sent in that case.
			request.setDetails(getDetails());

			mAsyncHttpClient.post(this, "https://mobile.example/loanbankapp/router.doapi/sale/save",
					RequestParamsHelper.getSaleSaleParams(token, request),
					new CustomHttpResponseHandler<CustomerResultPayload>(
							CustomerResultPayload.class, this) {

						@Override
						protected void onSuccess(String returnCode,
								CustomerResultPayload obj) {

							if (mDialog != null) {
								mDialog.dismiss();
							}

							Utils.showDialog(PAXinXiaoShouDingDanActivity.this,
									null, "保存成功，是否继续新增？", "是", "否",
									new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											// This resets the form for another order: it clears
											// the customer text and the remark, empties the shared
											// list, and refreshes the adapter so its totals
											// follow.
											tv_gys_value.setText("");
											etBeizhu.setText("");
											if (null != storageInfos) {
												storageInfos.clear();
												adapter.getCollect();
												adapter.notifyDataSetChanged();

												// If the remark tab was showing, this switches back
												// to the info tab, following the same steps as
												// onClick's ziliao case.
												if ("1".equalsIgnoreCase(mTopBarLayout
														.getTag().toString())) {
													tvZiliao.setTextColor(getResources()
															.getColor(
																	R.color.ce_TextWhite));
													tvBeizhu.setTextColor(getResources()
															.getColor(
																	R.color.ce_orange));
													rlZiliao.setVisibility(View.VISIBLE);
													etBeizhu.setVisibility(View.GONE);
													mTopBarLayout
															.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
													mTopBarLayout.setTag("0");
												}
											}

										}

										@Override
										public void onCancelClick() {
											// The search screen opens with a SaleSearchInfo built
											// from the current date and customer, so it can show
											// the order just saved.
											Intent intent = new Intent(
													PAXinXiaoShouDingDanActivity.this,
													PAXiaoShouDingDanSearchResultActivity.class);
											Bundle bund = new Bundle();
											bund.putSerializable(
													"saleSearchInfo",
													getSaleSearchInfo());
											intent.putExtras(bund);
											startActivity(intent);
											overridePendingTransition(
													R.anim.ce_anim_activity_out,
													R.anim.ce_anim_activity_in);
										}

									});
						}

						@Override
						public void onError(String errorType, String error) {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							Utils.showDialog(PAXinXiaoShouDingDanActivity.this,
									null, error, "确定", null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SaleSearchInfo getSaleSearchInfo() {
		SaleSearchInfo saleSearchInfo = new SaleSearchInfo();
		try {
			String oderDate = tv_start_date.getText().toString();
			// The start and end are both set to the order date, so the search covers that single
			// day. Any parse failure leaves those fields unset and still returns the object.
			String dateStr = DateTimeUtils.timeFormatFromLong(oderDate,
					"yyyy-MM-dd",
					"yyyyMMdd");

			saleSearchInfo.setStart_date(dateStr);
			saleSearchInfo.setEnd_date(dateStr);

			// 构建查询信息
			String customerNo = tv_gys_value.getTag() != null ? tv_gys_value
					.getTag().toString() : "";
			saleSearchInfo.setCustomer_no(customerNo);
			saleSearchInfo.setOrder_no("");
			saleSearchInfo.setIs_deliver("");
			saleSearchInfo.setIs_receipt("");
		} catch (Exception e) {
		}
		return saleSearchInfo;
	}

	@SuppressLint("DefaultLocale")
	private ArrayList<SaleDetail> getDetails() {
		ArrayList<SaleDetail> sDetails = new ArrayList<SaleDetail>();
		// A null or empty list gives an empty details list, not null.
		if (storageInfos != null && storageInfos.size() > 0) {
			SaleDetail detail;
			String pPrice, pNum, pAmount, line_no, storageId;
			for (StorageInfo st : storageInfos) {
				detail = new SaleDetail();
				detail.setProduct_no(st.getProduct_no());
				pPrice = st.getUnit_price();
				pNum = st.getQuantity();
				// The row's location id is sent as the detail's location_id, with an empty string
				// when it is missing.
				line_no = st.getLocation_id();
				storageId = st.getStorage_id();
				if (StringUtils.isNotEmpty(pNum)
						&& StringUtils.isNotEmpty(pPrice)) {
					// The amount is price times quantity, so "12.50" times "3" gives "37.50". When
					// either value is empty, the amount is left unset but quantity and price are
					// still copied.
					BigDecimal b1 = new BigDecimal(pPrice);
					BigDecimal b2 = new BigDecimal(pNum);
					pAmount = b1.multiply(b2).toString();
					detail.setAmount(pAmount);
				}
				detail.setQuantity(pNum);
				detail.setProduct_name(StringUtils.isNotEmpty(st.getName()) ? st
						.getName() : "");
				detail.setProduct_desc(StringUtils.isNotEmpty(st.getSpustr()) ? st
						.getSpustr() : "");
				detail.setPrice(pPrice);
				detail.setLocation_id(StringUtils.isNotEmpty(line_no) ? line_no
						: "");
				detail.setStorage_id(StringUtils.isNotEmpty(storageId) ? storageId
						: "");
				sDetails.add(detail);
			}
			return sDetails;
		} else {
			return sDetails;
		}

	}

	/**
	 * 广播接收器
	 */
	private class GoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every instance registers for the same action, so this check lets only the instance
			// resumed most recently merge goods into the shared list. This keeps a stacked
			// instance from adding each item twice.
			if (intent != null && this == activeReceiver) {
				StorageInfo storageInfo = (StorageInfo) intent
						.getSerializableExtra("storageInfo");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				boolean isUptate = intent.getBooleanExtra("isuptate", false);
				// With the isuptate flag, the list was already changed elsewhere, so the adapter
				// is only refreshed and the extra's StorageInfo is ignored.
				if (isUptate) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.getCollect();
					}
				} else {
					if (storageInfo != null) {
						boolean isAdd = true;
						String spustr = storageInfo.getProduct_no();
						String stQuantity = storageInfo.getQuantity();
						String stPrice = storageInfo.getUnit_price();
						if (storageInfos != null && storageInfos.size() > 0) {

							for (StorageInfo st : storageInfos) {
								// Entries are matched by product number. A scan adds one to the
								// existing quantity, so "2" becomes "3" and an empty value becomes
								// "1". Any other source overwrites the quantity and unit price.
								if (StringUtils.isNotEmpty(spustr)
										&& spustr.equals(st.getProduct_no())) {
									if (isScan) {
										String g = st.getQuantity();
										if (StringUtils.isEmpty(g)) {
											g = "0";
										}
										BigDecimal b1 = new BigDecimal(g);
										BigDecimal b2 = new BigDecimal("1");
										st.setQuantity(b1.add(b2).toString());
									} else {
										st.setQuantity(stQuantity);
										st.setUnit_price(stPrice);
									}
									// After a match, the existing entry stays in its place and no
									// duplicate is added. An empty product number never matches,
									// so such an item is always added.
									storageInfo = st;
									isAdd = false;
									break;
								}
							}
						}
						if (isAdd && storageInfos != null) {
							// New goods go to the top of the list, which after the header is the
							// first row shown.
							storageInfos.add(0, storageInfo);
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

	@Override
	protected void onResumeEqually() throws BaseException {
		// Claiming the active slot here makes the foreground instance the only one whose receiver
		// merges goods.
		activeReceiver = goodsReceiver;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.getCollect();
		}
		// The adapter is refreshed before the base resume, so changes made while another screen
		// was on top show up.
		super.onResumeEqually();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		if (storageInfos != null) {
			// The list is static, so this clears it for every instance, not just this one.
			storageInfos.clear();
		}
		unregisterReceiver(goodsReceiver);
		// The slot is released only if it still holds this instance's receiver, so a newer active
		// instance keeps its own.
		if (activeReceiver == goodsReceiver) {
			activeReceiver = null;
		}
		super.onDestroyEqually();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Bundle results = data.getExtras();
				// The customer's name is shown as text and the customer number is kept in the tag,
				// which the save and search paths read.
				tv_gys_value.setText(results.getString(Constants.CUSTOMER_NAME));
				tv_gys_value.setTag(results.getString(Constants.CUSTOMER_NO));
			}
			break;
		case 13:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				// The scanned text is looked up through getProductList with an empty second
				// argument and is_Online.
				getProductList(scanResult, "", is_Online);
			}
			break;
		case 11:
			// On an OK result the adapter is refreshed, and its totals follow.
			if (resultCode == Activity.RESULT_OK) {
				adapter.notifyDataSetChanged();
				adapter.getCollect();
			}
			break;
		default:
			break;
		}
	}

}
