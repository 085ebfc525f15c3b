/*
 * Lets the user build and save a purchase order: a supplier, an order date, a remark and a list of
 * goods. Goods come from the goods-choose screen, a barcode scan or the edit dialog. They are
 * merged into the shared static list by the GoodsReceiver of whichever form instance was resumed
 * last. The adapter shows that list and keeps the total views current. The save button validates
 * the data, builds a PurchaseSaveRequest from the header views and the list, and posts it. On
 * success the user either resets the form for another order or opens the search results for the
 * saved day and supplier.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.annotation.SuppressLint;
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
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSaveRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.Synchronize;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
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

public class PAXinJinHuoActivity extends PAGoodsBaseActivity implements View.OnClickListener {

	/**
	 * Static, so the goods dialog (PAGoodsChooseDialog) reads it; emptied when a form is created, as
	 * a saved form (保存 → 否) stays on the back stack. The adapter is built over this same list
	 * object, so any change here shows after notifyDataSetChanged.
	 */
	public static ArrayList<StorageInfo> storageInfos = new ArrayList<StorageInfo>();

	public Dialog chooseDialog;

	private TextView tvZiliao;
	private TextView tvBeizhu;
	private RelativeLayout rlZiliao;
	private EditText etBeizhu;

	private ListView lvXinzaixian;
	private View headView;
	/**
	 * Passed to getProductList for scanned codes; nothing in this class changes it from "N".
	 */
	private String is_Online = "N";// 是否实时查询
	/**
	 * Given unchanged to the goods-choose screen, the edit dialog and checkDataJinHuo.
	 */
	private int enterType = 1;

	private LinearLayout mTopBarLayout;

	private TextView tv_start_date;

	//数量合计&金额合计
	private TextView tv_money_total;

	private TextView tv_num_total;

	private TextView tv_gys_name;

	private TextView tv_gys_value;

	private ZaiXianDingHuoAdapter adapter;
	private GoodsReceiver goodsReceiver;
	// Receiver of the form resumed last; only it merges broadcast goods into the shared list.
	private static GoodsReceiver activeReceiver;
	private Dialog mDialog;

	/**
	 * Both flags are only handed to checkDataJinHuo; this class never reassigns them.
	 */
	private boolean isJudage = false;
	private String isOnline = "N";

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(getResources().getString(R.string.ce_save_text));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);

		setCustomTitle(getResources().getStringArray(R.array.ce_my_business_jinhou)[2]);

		// The list is emptied before initViews builds the adapter over it, so the new form starts
		// with no goods.
		storageInfos.clear();
		initViews();

		//统计分析-金和.库存.新增在线订货
		recordToLog("060103");
	}

	//初始化界面
	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		lvXinzaixian = (ListView) findViewById(R.id.xinzaixian);
		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);

		// "0" marks the 资料 tab as shown and "1" the 备注 tab; onClick switches only away from the
		// tab that is active.
		mTopBarLayout.setTag("0");//选择资料
		headView = getLayoutInflater().inflate(R.layout.ce_ui_xinzaixiandinghuo_item_head, null);

		tv_gys_name = (TextView) headView.findViewById(R.id.tv_gys_name);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
		tv_gys_name.setText(getString(R.string.ce_input_supplier));
		tv_start_date = (TextView) headView.findViewById(R.id.tv_zd_order_date);
		tv_money_total = (TextView) headView.findViewById(R.id.tv_zd_jiner);
		tv_num_total = (TextView) headView.findViewById(R.id.tv_zd_quantity);

		// The header takes list position 0, so every goods row sits one position later than its
		// index in storageInfos.
		lvXinzaixian.addHeaderView(headView);
		// The adapter gets the two total views. purchaseSaveOrder reads the quantity from
		// tv_num_total's text and the amount from adapter.totalBigDecimal, so getCollect must run
		// after each list change.
		adapter = new ZaiXianDingHuoAdapter(this, storageInfos, tv_num_total, tv_money_total);
		lvXinzaixian.setAdapter(adapter);

		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);
		findViewById(R.id.add_shangpin).setOnClickListener(this);
		findViewById(R.id.add_saomiao).setOnClickListener(this);
		findViewById(R.id.gys).setOnClickListener(this);
		findViewById(R.id.rl_order_date).setOnClickListener(this);

		SimpleDateFormat newDate = new SimpleDateFormat("yyyy-MM-dd");
		tv_start_date.setText(newDate.format(new Date()));
		tv_money_total.setText("¥ 0.00");

		findViewById(R.id.re_layout0).setVisibility(View.GONE);
		findViewById(R.id.linear_add).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_zd_order_date_arrow).setVisibility(View.VISIBLE);

		lvXinzaixian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Maps the ListView position to a list index: position 1 gives index 0.
				int index = position - 1;
				//点击item弹出popwindow 编辑界面
				try {
					if (storageInfos != null && storageInfos.size() > 0) {
						StorageInfo storageInfo = storageInfos.get(index);
						if (storageInfo != null) {
							View view = View.inflate(PAXinJinHuoActivity.this, R.layout.ce_ui_goods_choose_dialog, null);

							// The dialog gets the very StorageInfo object in the list plus its
							// index, so edits made through it change the shared list entry.
							chooseDialog = new PAGoodsChooseDialog(PAXinJinHuoActivity.this,
									R.style.ce_googs_choose_dialog, view, PAXinJinHuoActivity.this, storageInfo,
									enterType, false, index);
							chooseDialog.setCancelable(true);
							chooseDialog.show();
							//设置弹出框宽度
							WindowManager m = getWindowManager();
							Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高 
							// Worked example: a display 1080 pixels wide gives 1080 * 7 / 8 = 945.
							int width = (d.getWidth() * 7) / 8;

							android.view.WindowManager.LayoutParams p = chooseDialog.getWindow().getAttributes(); // 获取对话框当前的参数值 
							p.width = width; // 宽度设置为屏幕的7/8 
							chooseDialog.getWindow().setAttributes(p);
						}
					}
				} catch (Exception e) {}

			}

		});
		// One receiver per form instance. onReceive ignores a broadcast unless this receiver is
		// activeReceiver.
		goodsReceiver = new GoodsReceiver();
		IntentFilter filter = new IntentFilter("com.bank.pingan.goodsreceiver");
		registerLocalReceiver(goodsReceiver, filter);
	}

	@Override
	protected void onRightTitleClick() {
		// Saves only when checkDataJinHuo accepts the goods list and the supplier name text.
		// super.onRightTitleClick runs whether or not the check passes.
		if (checkDataJinHuo(storageInfos, tv_gys_value.getText().toString(), isJudage, isOnline, "", enterType)) {
			purchaseSaveOrder();
		}

		super.onRightTitleClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beizhu:
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}

			break;
		case R.id.gys:
			//弹出供应商列表
			Intent intent = new Intent(PAXinJinHuoActivity.this, PAGongYingShangActivity.class);
			// Request code 1 is handled in onActivityResult, which fills in the supplier name and
			// number.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.ziliao:
			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");
			}
			break;
		case R.id.add_shangpin:
			Intent intent2 = new Intent(PAXinJinHuoActivity.this, PAGoodsChooseActivity.class);
			// No result is requested here; chosen goods come back as broadcasts that GoodsReceiver
			// handles.
			intent2.putExtra("is_showDialog", true);
			intent2.putExtra("enterType", enterType);
			startActivity(intent2);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.add_saomiao:
			//扫一扫
			Intent intent3 = new Intent(PAXinJinHuoActivity.this, CaptureActivity.class);
			// Request code 13 routes the scanned text to getProductList in onActivityResult.
			startActivityForResult(intent3, 13);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		case R.id.rl_order_date:
			Utils.showDatePickerDialog(PAXinJinHuoActivity.this, new OnDateChooseListener() {

				@Override
				public void onDateChoose(Calendar calendar) {

					// Calendar.MONTH is zero-based, so 1 is added before the date is shown.
					tv_start_date.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
							.append(calendar.get(Calendar.MONTH) + 1).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)));

				}
			}, System.currentTimeMillis());
			break;
		default:
			break;
		}
	}

	/**
	 * 金货直接订货保存订单接口调用
	 */
	private void purchaseSaveOrder() {
		try {
			// Kept in mDialog so that both response callbacks can dismiss it.
			mDialog = Utils.showProgressDialog(PAXinJinHuoActivity.this);

			LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if (payload != null) {
				// The token stays null when there is no login payload.
				token = payload.getReturn_code();
			}
			String fortuneNum = "";
			// The fortune number is read only when the payload has user info; otherwise it stays
			// "".
			if (payload != null && payload.getUser_info() != null) {
				Synchronize info = BridgingEngine.getBE().getSynchronize();
				if (info != null) {
					fortuneNum = info.getFortune_num();
				}
			}

			PurchaseSaveRequest saveRequest = new PurchaseSaveRequest();
			String date = tv_start_date.getText().toString();
			if (StringUtils.isNotEmpty(date)) {
				// Converts the shown yyyy-MM-dd text into the yyyyMMdd form the request carries.
				date = DateTimeUtils.timeFormatFromLong(date, "yyyy-MM-dd", "yyyyMMdd");
			}

			saveRequest.setOrder_date(date);
			saveRequest.setFortune_num(fortuneNum);
			saveRequest.setContact_id("");
			// The supplier number lives in the view's tag, set in onActivityResult; it is "" when
			// no supplier was picked.
			saveRequest.setSupplier_no(tv_gys_value.getTag() != null ? tv_gys_value.getTag().toString() : "");
			saveRequest.setTotal_quantity(tv_num_total.getText().toString());
			// The amount comes from the adapter's BigDecimal, while the quantity comes from the
			// displayed text.
			saveRequest.setTotal_amount(adapter.totalBigDecimal.toString());
			saveRequest.setRemark(StringUtils.isNotEmpty(etBeizhu.getText().toString()) ? etBeizhu.getText().toString()
					: "");
			saveRequest.setOrder_lines(getProducts());

			// Request parameters are built from the token and the save request; the reply is
			// parsed as CustomerResultPayload.
			mAsyncHttpClient.post(this, "https://api.bank.example/loanbankapp/router.doapi/purchase/save",
					RequestParamsHelper.getPurchaseParams(token, saveRequest),
					new CustomHttpResponseHandler<CustomerResultPayload>(CustomerResultPayload.class, PAXinJinHuoActivity.this) {

						@Override
						protected void onSuccess(String status, CustomerResultPayload customerResultPayload) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}

							Utils.showDialog(PAXinJinHuoActivity.this, null, "保存成功，是否继续新增？", "是", "否",
									new OnCusDialogInterface() {

										@Override
										public void onConfirmClick() {
											//确定，继续新增
											if (storageInfos != null) {
												// Resets the form for another order: clears the
												// remark and the supplier name, empties the shared
												// list, recomputes the totals and refreshes the
												// rows.
												etBeizhu.setText("");
												tv_gys_value.setText("");
												storageInfos.clear();
												adapter.getCollect();
												adapter.notifyDataSetChanged();
												// If the remark tab is showing, switches back to the
												// 资料 tab, mirroring the ziliao branch of onClick.
												if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
													tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
													tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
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
											//跳转到查询列表
											Intent intent = new Intent(PAXinJinHuoActivity.this,
													PAJinHuoSearchResultActivity.class);
											//新增传过去的数据
											Bundle bundle = new Bundle();
											// Carries the order date and supplier number so the
											// results screen can query what was just saved.
											bundle.putSerializable("purchaseSearchInfo", getPurchaseSearchInfo());
											intent.putExtras(bundle);
											startActivity(intent);
											overridePendingTransition(R.anim.ce_anim_activity_out,
													R.anim.ce_anim_activity_in);

										}
									});

						}

						@Override
						public void onError(String status, String message) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							// Shows the message from the error callback in a single-button dialog.
							Utils.showDialog(PAXinJinHuoActivity.this, null, message, "确定", null, null);

						}

					});
		} catch (Exception e) {
			// Failures while building or sending the request are only printed.
			e.printStackTrace();
		}
	}

	private PurchaseSearchInfo getPurchaseSearchInfo() {
		PurchaseSearchInfo info = new PurchaseSearchInfo();
		try {
			//采购日期
			String date = DateTimeUtils.timeFormatFromLong(tv_start_date.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
			info.setStart_date(date);
			info.setEnd_date(date);
			info.setCustomer_no(tv_gys_value.getTag() != null ? tv_gys_value.getTag().toString() : "");//供应商编号
			info.setBillno("");
			info.setInventory_status("");//全部
			info.setPayment_status("");//全部
			info.setValidation_status("-1");//全部

			info.setXt_billno("");

		} catch (Exception e) {}

		return info;
	}

	//获取所有商品，用于新增提交
	private ArrayList<com.pingan.bank.apps.cejmodule.business.resmodel.Product> getProducts() {
		ArrayList<com.pingan.bank.apps.cejmodule.business.resmodel.Product> products = new ArrayList<com.pingan.bank.apps.cejmodule.business.resmodel.Product>();
		if (storageInfos != null && storageInfos.size() > 0) {

			for (StorageInfo storage : storageInfos) {
				com.pingan.bank.apps.cejmodule.business.resmodel.Product product = new com.pingan.bank.apps.cejmodule.business.resmodel.Product();

				String price = storage.getUnit_price();
				String quantity = storage.getQuantity();
				String locationId = storage.getLocation_id();
				String storageId = storage.getStorage_id();
				// The line amount is price × quantity, and only when both are non-empty; for
				// example "12.50" × "3" gives "37.50". Otherwise no amount is set on the product.
				if (StringUtils.isNotEmpty(quantity) && StringUtils.isNotEmpty(price)) {
					BigDecimal bigPrice = new BigDecimal(price);
					BigDecimal bigQuantity = new BigDecimal(quantity);
					String amount = bigPrice.multiply(bigQuantity).toString();

					product.setAmount(amount);
				}

				product.setQuantity(quantity);
				product.setPrice(price);

				// The product number is taken from getProductid, which is a different getter from
				// the getProduct_no the receiver matches on.
				product.setProduct_no(StringUtils.isNotEmpty(storage.getProductid()) ? storage.getProductid() : "");
				product.setProduct_name(StringUtils.isNotEmpty(storage.getName()) ? storage.getName() : "");
				product.setProduct_desc(StringUtils.isNotEmpty(storage.getSpustr()) ? storage.getSpustr() : "");

				product.setLocation_id(StringUtils.isNotEmpty(locationId) ? locationId : "");
				product.setStorage_id(StringUtils.isNotEmpty(storageId) ? storageId : "");
				// Each line is sent with an empty unit id.
				product.setUnit_id("");

				products.add(product);

			}

		}

		return products;

	}

	@Override
	protected void onResumeEqually() throws BaseException {

		// The form resumed last takes over the broadcasts, so an older form on the back stack
		// stops merging goods into the shared list.
		activeReceiver = goodsReceiver;
		if (adapter != null) {
			// Refreshes the rows and totals when returning from the goods-choose screen or the
			// edit dialog.
			adapter.notifyDataSetChanged();
			adapter.getCollect();
		}

		super.onResumeEqually();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		// The list is static; onCreateEqually empties it too, for a form opened while this one lives.
		if (storageInfos != null) {
			storageInfos.clear();
		}
		// activeReceiver is cleared only if it is this form's own receiver, so destroying an older
		// form does not silence a newer one.
		unregisterReceiver(goodsReceiver);
		if (activeReceiver == goodsReceiver) {
			activeReceiver = null;
		}
		super.onDestroyEqually();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			//返回供应商
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle b = data.getExtras(); //data为B中回传的Intent  
					// The supplier name is shown as text and the supplier number is kept in the
					// tag; purchaseSaveOrder and getPurchaseSearchInfo read that tag.
					tv_gys_value.setText(b.getString("supplierName"));
					tv_gys_value.setTag(b.getString("supplierNO"));

				}
			}
			break;
		case 13:
			//扫码新增
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle extras = data.getExtras();
					String orderNo = extras.getString("result");
					//增加商品
					getProductList(orderNo, "", is_Online);
				}
			}
			break;
		default:
			break;
		}

	}

	private class GoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the receiver of the last resumed form acts on a broadcast.
			if (intent != null && this == activeReceiver) {

				StorageInfo storageInfo = (StorageInfo) intent.getSerializableExtra("storageInfo");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				boolean isUptate = intent.getBooleanExtra("isuptate", false);
				// With the "isuptate" flag nothing is merged; the list is only redrawn and the
				// totals recounted.
				if (isUptate) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.getCollect();
					}
				} else {
					if (storageInfo != null) {

						boolean isAdd = true; // 是否增加一种商品
						String productId = storageInfo.getProduct_no();
						String sQuantity = storageInfo.getQuantity();
						String sUnit = storageInfo.getUnit_price();
						if (storageInfos != null && storageInfos.size() > 0) {
							for (StorageInfo st : storageInfos) {
								// Goods match on product_no. An item whose product_no is empty
								// never matches, so it is always added as a new row.
								if (StringUtils.isNotEmpty(productId) && productId.equals(st.getProduct_no())) {
									//已存在的商品
									if (isScan) {
										String quantity = st.getQuantity();
										if (StringUtils.isEmpty(quantity)) {
											quantity = "0";
										}
										BigDecimal bigQuantity = new BigDecimal(quantity);
										BigDecimal bigDecimal = new BigDecimal("1");
										st.setQuantity(bigQuantity.add(bigDecimal).toString());
									} else {
										st.setQuantity(sQuantity);
										st.setUnit_price(sUnit);
									}
									isAdd = false;
									storageInfo = st;
									break;
								}
							}
						}
						if (isAdd) {
							// A new item is inserted at index 0, so it appears first, right under
							// the header.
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

}
