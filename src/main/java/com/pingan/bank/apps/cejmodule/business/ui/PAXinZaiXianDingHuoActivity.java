/*
 * Drives a screen for entering one purchase order: the user picks a supplier, adds goods lines,
 * sets an order date and a remark, then saves. The supplier comes back through onActivityResult
 * with request code 1, and a scanned barcode comes back with request code 13 and is passed to
 * getProductList. Goods chosen on other screens arrive as broadcasts, which GoodsReceiver merges
 * into the static storageInfos list that the adapter shows. Saving runs checkDataJinHuo and then
 * purchaseSaveOrder, whose success can lead to sendSupply and then isSendSupply, which either
 * resets the form or opens the search results. Only the instance resumed last, recorded in
 * activeReceiver, accepts broadcast goods.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import com.pingan.bank.apps.cejmodule.business.resmodel.Product;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSaveRequest;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSearchInfo;
import com.pingan.bank.apps.cejmodule.business.resmodel.SaleDetailOrderPayload;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 新在线订货
 */
public class PAXinZaiXianDingHuoActivity extends PAGoodsBaseActivity implements
		View.OnClickListener {

	private LinearLayout mTopBarLayout;
	private TextView tvZiliao, tvBeizhu, tv_gys_name, tv_gys_value;
	private RelativeLayout rlZiliao;
	private EditText etBeizhu;
	private ListView lvXinzaixian;

	private View headView;

	/**
	 * Order lines for the form. The list is static, so every instance of this activity and any
	 * other class see the same list. The adapter, getProducts and GoodsReceiver all read or change
	 * it in place, and onDestroyEqually empties it.
	 */
	public static ArrayList<StorageInfo> storageInfos = new ArrayList<StorageInfo>();
	public ZaiXianDingHuoAdapter adapter;
	/**
	 * Set from the supplier pick result and passed to the goods chooser, the barcode lookup and
	 * the save request; it stays empty until a supplier is picked.
	 */
	private String fortuneNum = "";
	private int enterType = 0;
	private Dialog mDialog;
	private GoodsReceiver goodsReceiver;
	// Receiver of the form resumed last; only it merges broadcast goods into the shared list.
	private static GoodsReceiver activeReceiver;
	private TextView tv_start_date, tv_money_total, tv_num_total;
	private boolean isJudage = true; // 匹配
	private String isOnline = "Y"; // 是否联机
	/**
	 * Contact id returned with the chosen supplier; it stays null until one is picked and is sent
	 * as it is in the save request.
	 */
	private String contactid;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle(getResources().getString(R.string.ce_save_text));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle(getResources()
				.getStringArray(R.array.ce_my_business_jinhou)[0]);
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);
		initViews();
		recordToLog("060101");

	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {

		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);

		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		lvXinzaixian = (ListView) findViewById(R.id.xinzaixian);
		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);

		// Tag "0" means the rlZiliao pane is showing and "1" means the etBeizhu pane is showing;
		// onClick and isSendSupply read this tag and flip it to switch tabs.
		mTopBarLayout.setTag("0");

		headView = getLayoutInflater().inflate(
				R.layout.ce_ui_xinzaixiandinghuo_item_head, null);
		tv_gys_name = (TextView) headView.findViewById(R.id.tv_gys_name);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value);
		tv_gys_name.setText(getString(R.string.ce_input_supplier));

		tv_start_date = (TextView) headView.findViewById(R.id.tv_zd_order_date);
		tv_money_total = (TextView) headView.findViewById(R.id.tv_zd_jiner);
		tv_num_total = (TextView) headView.findViewById(R.id.tv_zd_quantity);

		// The header takes list position 0, so item positions run one ahead of storageInfos
		// indexes, which is why onItemClick subtracts 1. It is added before setAdapter, as older
		// Android versions require.
		lvXinzaixian.addHeaderView(headView);
		// The adapter gets the shared list plus the quantity and amount views from the header, so
		// it can write totals into them; the amount view starts at ¥ 0.00 a few lines below.
		adapter = new ZaiXianDingHuoAdapter(this, storageInfos, tv_num_total,
				tv_money_total);
		lvXinzaixian.setAdapter(adapter);
		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);
		findViewById(R.id.add_shangpin).setOnClickListener(this);
		findViewById(R.id.add_saomiao).setOnClickListener(this);
		findViewById(R.id.gys).setOnClickListener(this);
		findViewById(R.id.rl_order_date).setOnClickListener(this);
		tv_start_date.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));
		tv_money_total.setText("¥ 0.00");
		findViewById(R.id.re_layout0).setVisibility(View.GONE);
		findViewById(R.id.linear_add).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_zd_order_date_arrow).setVisibility(View.VISIBLE);

		lvXinzaixian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (storageInfos != null && storageInfos.size() > 0) {
						// Position 0 is headView, so position 3 maps to storageInfos index 2. A
						// tap on the header gives -1, get throws, and the empty catch absorbs the
						// exception.
						int showIndex = position - 1;
						StorageInfo info = storageInfos.get(showIndex);
						if (info != null) {

							View chooseDialog = View.inflate(
									PAXinZaiXianDingHuoActivity.this,
									R.layout.ce_ui_goods_choose_dialog, null);

							Dialog showDialog = new PAGoodsChooseDialog(
									PAXinZaiXianDingHuoActivity.this,
									R.style.ce_googs_choose_dialog,
									chooseDialog,
									PAXinZaiXianDingHuoActivity.this, info,
									enterType, false, showIndex);
							showDialog.setCancelable(true);
							showDialog.show();
							WindowManager windowManager = getWindowManager();
							Display display = windowManager.getDefaultDisplay();
							int width = display.getWidth();
							// The dialog is resized after show() to seven eighths of the screen
							// width; for example, a 1080 px wide display gives 945 px.
							int Dialogwidth = width * 7 / 8;
							WindowManager.LayoutParams lp = showDialog.getWindow()
									.getAttributes();
							lp.width = Dialogwidth;
							showDialog.getWindow().setAttributes(lp);
						}
					}
				} catch (Exception e) {
				}
			}
		});

		goodsReceiver = new GoodsReceiver();
		IntentFilter filter = new IntentFilter(
				"com.bank.pingan.goodsreceiver");
		// The receiver is unregistered in onDestroyEqually.
		registerLocalReceiver(goodsReceiver, filter);
	}

	@Override
	protected void onRightTitleClick() {
		// The order is saved only when checkDataJinHuo accepts the lines, the supplier name and
		// the flags; the base handler runs in either case.
		if (checkDataJinHuo(storageInfos, tv_gys_value.getText().toString(),
				isJudage, isOnline, fortuneNum, enterType)) {
			purchaseSaveOrder();
		}
		super.onRightTitleClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beizhu:
			// Switches to the etBeizhu pane only while the rlZiliao pane (tag "0") is current, so
			// tapping the active tab again does nothing.
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));
				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}
			break;
		case R.id.gys: {
			Intent intent = new Intent(this,
					PAGongYingShangActivity.class);
			intent.putExtra("is_judge", isJudage);
			// Request code 1 is matched in onActivityResult, which fills in the supplier fields.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		}
		case R.id.ziliao:
			// The mirror of the beizhu case: it acts only while tag "1" is set and restores the
			// rlZiliao pane.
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
			// Goods can be added only once a supplier name is shown. Otherwise the user is offered
			// the supplier picker, with the same request code 1.
			if (StringUtils.isEmpty(tv_gys_value.getText().toString())) {
				Utils.showDialog(this, null, getResources().getString(
						R.string.ce_choose_supplier), msgYes, msgNo,
						new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(
										PAXinZaiXianDingHuoActivity.this,
										PAGongYingShangActivity.class);
								intent.putExtra("is_judge", isJudage);
								startActivityForResult(intent, 1);
								overridePendingTransition(
										R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {
							}
						});
			} else {
				Intent intent = new Intent(this, PAGoodsChooseActivity.class);
				intent.putExtra("is_showDialog", true);
				intent.putExtra("is_Online", isOnline);
				intent.putExtra("fortuneNum", fortuneNum);
				intent.putExtra("enterType", 0);
				// Started without asking for a result, because chosen goods come back as
				// broadcasts to GoodsReceiver and not through onActivityResult.
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.add_saomiao:
			// Scanning also needs a supplier first, because the fortuneNum from that pick is
			// passed along with the scanned code.
			if (StringUtils.isEmpty(tv_gys_value.getText().toString())) {
				Utils.showDialog(this, null, getResources().getString(
						R.string.ce_choose_supplier), msgYes, msgNo,
						new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(
										PAXinZaiXianDingHuoActivity.this,
										PAGongYingShangActivity.class);
								intent.putExtra("is_judge", isJudage);
								startActivityForResult(intent, 1);
								overridePendingTransition(
										R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {
							}
						});
			} else {
				Intent intents = new Intent(this, CaptureActivity.class);
				startActivityForResult(intents, 13); // 扫描条码请求码
				overridePendingTransition(R.anim.ce_anim_activity_out,
						R.anim.ce_anim_activity_in);
			}

			break;
		case R.id.rl_order_date:
			Utils.showDatePickerDialog(this, new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					// Calendar months are 0-based, so MONTH 2 is written as 3. The parts are not
					// zero-padded, unlike the yyyy-MM-dd default set in initViews.
					tv_start_date.setText(new StringBuilder()
							.append(calendar.get(Calendar.YEAR)).append("-")
							.append(calendar.get(Calendar.MONTH) + 1)
							.append("-")
							.append(calendar.get(Calendar.DAY_OF_MONTH))
							.toString());
				}
			}, System.currentTimeMillis());
			break;
		default:
			break;
		}
	}

	private void purchaseSaveOrder() {
		try {
			// The progress dialog is kept in mDialog so that both response callbacks can dismiss
			// it.
			mDialog = Utils.showProgressDialog(this);
			mDialog.show();
			LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if (payload != null) {
				// The login payload's return code serves as the request token; with no payload the
				// token stays null.
				token = payload.getReturn_code();
			}
			PurchaseSaveRequest req = new PurchaseSaveRequest();
			String str_date = tv_start_date.getText().toString();
			if (StringUtils.isNotEmpty(str_date)) {
				// The order date is converted from the shown yyyy-MM-dd form to yyyyMMdd for the
				// request; an empty date is sent unchanged.
				str_date = DateTimeUtils.timeFormatFromLong(str_date,
						"yyyy-MM-dd", "yyyyMMdd");
			}
			req.setOrder_date(str_date);
			req.setFortune_num(fortuneNum);
			// The supplier number is stored in the tag of tv_gys_value, which onActivityResult
			// sets; with no pick it is sent as an empty string.
			req.setSupplier_no(tv_gys_value.getTag() != null ? tv_gys_value
					.getTag().toString() : "");
			// The total quantity is read from the header text that the adapter writes, while the
			// amount comes from the adapter's totalBigDecimal and defaults to "0".
			req.setTotal_quantity(tv_num_total.getText().toString());
			req.setTotal_amount(adapter.totalBigDecimal != null ? adapter.totalBigDecimal
					.toString() : "0");
			req.setRemark(StringUtils.isNotEmpty(etBeizhu.getText().toString()) ? etBeizhu
					.getText().toString() : "");
			req.setContact_id(contactid);
			// getProducts builds the lines from storageInfos as it stands now; a non-numeric price
			// or quantity there throws, and this method's catch receives the exception.
			req.setOrder_lines(getProducts());
			mAsyncHttpClient
					.post(this,
							"https://api.trade-service.example/loanbankapp/router.doapi/purchase/save",
							RequestParamsHelper.getPurchaseParams(token, req),
							new CustomHttpResponseHandler<CustomerResultPayload>(
									CustomerResultPayload.class, this) {
								@Override
								protected void onSuccess(String status,
										final CustomerResultPayload paylod) {
									paylod.getCustomer_list();
									if (mDialog != null) {
										mDialog.dismiss();
									}
									Log.d("Test", paylod.toString());
									// After a successful save the user chooses either to send the
									// bill to the supplier now, through sendSupply with the
									// returned bill id, or to skip sending and go to isSendSupply.
									Utils.showDialog(
											PAXinZaiXianDingHuoActivity.this,
											null,
											getResources()
													.getString(
															R.string.ce_save_successful_sendsupply),
											"立即发送", "暂不发送",
											new OnCusDialogInterface() {

												@Override
												public void onConfirmClick() {
													sendSupply(paylod
															.getBillid());

												}

												@Override
												public void onCancelClick() {
													isSendSupply("是否继续新增？");
												}
											});

								}

								@Override
								public void onError(String status, String desc) {
									// On failure the server's description is shown with a single
									// OK button, and the form keeps all its entries.
									if (mDialog != null) {
										mDialog.dismiss();
									}
									Utils.showDialog(
											PAXinZaiXianDingHuoActivity.this,
											null,
											desc,
											getResources().getString(
													R.string.ce_ok_btn), null,
											null);
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送到供应商
	 * 
	 * @param billno
	 */
	private void sendSupply(String billno) {
		try {
			// mDialog is replaced here; both callbacks dismiss it and set it to null.
			mDialog = Utils.showProgressDialog(this);
			LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if (payload != null) {
				token = payload.getReturn_code();
			}

			LogTool.d("wh", "PAXinZaiXianDingHuoActivity==>billId:" + billno);
			mAsyncHttpClient
					.post(this,
							"https://api.trade-service.example/loanbankapp/router.doapi/trade/supplierSend",
							RequestParamsHelper.getsendSupplyParams(token,
									billno),
							new CustomHttpResponseHandler<SaleDetailOrderPayload>(
									SaleDetailOrderPayload.class, this) {

								@Override
								protected void onSuccess(String status,
										SaleDetailOrderPayload paylod) {
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									// Success leads to the same continue-or-view prompt that
									// follows declining to send, with a different message.
									isSendSupply("发送成功，是否继续新增？");
								}

								@Override
								public void onError(String status, String desc) {
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}
									Utils.showDialog(
											PAXinZaiXianDingHuoActivity.this,
											null, desc, "确定", null, null);
								}

							});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void isSendSupply(String confimMessage) {

		// Yes starts a new order on this screen; No opens the search results for this supplier and
		// order date.
		Utils.showDialog(this, null, confimMessage, msgYes, msgNo,
				new OnCusDialogInterface() {
					@Override
					public void onConfirmClick() {
						// Clears the supplier name, the remark and the lines, then switches back
						// to the rlZiliao tab if the etBeizhu tab (tag "1") was showing.
						if (storageInfos != null) {
							tv_gys_value.setText("");
							etBeizhu.setText("");
							storageInfos.clear();
							adapter.getCollect();
							adapter.notifyDataSetChanged();
							if ("1".equalsIgnoreCase(mTopBarLayout.getTag()
									.toString())) {
								tvZiliao.setTextColor(getResources().getColor(
										R.color.ce_TextWhite));
								tvBeizhu.setTextColor(getResources().getColor(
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
						Intent intent = new Intent(
								PAXinZaiXianDingHuoActivity.this,
								PAZaiXianDingHuoSearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("purchaseSearchInfo",
								getPurchaseSearchInfo());
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.ce_anim_activity_out,
								R.anim.ce_anim_activity_in);
					}
				});
	}

	private PurchaseSearchInfo getPurchaseSearchInfo() {
		PurchaseSearchInfo purchaseSearchInfo = new PurchaseSearchInfo();
		try {
			// The shown date becomes both the start and the end date, so the search covers that
			// single day. A parse failure skips the remaining setters, and the empty catch still
			// returns the object.
			String str_date = DateTimeUtils.timeFormatFromLong(tv_start_date
					.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
			purchaseSearchInfo.setStart_date(str_date);
			purchaseSearchInfo.setEnd_date(str_date);
			purchaseSearchInfo
					.setCustomer_no(tv_gys_value.getTag() != null ? tv_gys_value
							.getTag().toString() : "");
			purchaseSearchInfo.setBillno("");
			purchaseSearchInfo.setInventory_status("");
			purchaseSearchInfo.setPayment_status("");
			purchaseSearchInfo.setValidation_status("p");
			purchaseSearchInfo.setXt_billno("");
			purchaseSearchInfo.setValidation_status("");
		} catch (Exception e) {

		}
		return purchaseSearchInfo;
	}

	private ArrayList<Product> getProducts() {
		ArrayList<Product> producs = new ArrayList<Product>();
		// A null or empty list yields an empty product list, never null.
		if (storageInfos != null && storageInfos.size() > 0) {
			for (StorageInfo bean : storageInfos) {
			
				Product product = new Product();
				String unitPriceStr = bean.getUnit_price();
				String quantityStr = bean.getQuantity();
				String location_id = bean.getLocation_id();
				String storage_id = bean.getStorage_id();
				product.setQuantity(quantityStr);
				// 金额计算
				if (StringUtils.isNotEmpty(quantityStr)
						&& StringUtils.isNotEmpty(unitPriceStr)) {
					BigDecimal priceDecimal = new BigDecimal(unitPriceStr);
					BigDecimal quantityDecimal = new BigDecimal(quantityStr);
					product.setAmount(priceDecimal.multiply(quantityDecimal)
							.toString());

				}
				product.setProduct_no(StringUtils
						.isNotEmpty(bean.getProductid()) ? bean.getProductid()
						: "");
				product.setProduct_name(StringUtils.isNotEmpty(bean.getName()) ? bean
						.getName() : "");
				product.setProduct_desc(StringUtils.isNotEmpty(bean.getSpustr()) ? bean
						.getSpustr() : "");
				product.setPrice(unitPriceStr);
				product.setLocation_id(StringUtils.isNotEmpty(location_id) ? location_id:"");
				product.setStorage_id(StringUtils.isNotEmpty(storage_id) ? storage_id:"");
				// The unit id is sent empty for every line.
				product.setUnit_id("");
				producs.add(product);
			}
			return producs;
		}
		return producs;
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		// Claiming activeReceiver on each resume makes this instance the one that accepts goods
		// broadcasts, even while another instance is still registered.
		activeReceiver = goodsReceiver;
		if (adapter != null) {
			// Lines may have changed while another screen was in front, so the list view is
			// refreshed on return.
			adapter.notifyDataSetChanged();
			adapter.getCollect();
			
		}
		super.onResumeEqually();
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		if (storageInfos != null) {
			// Emptying the static list here keeps the next form from starting with these lines.
			storageInfos.clear();
		}
		unregisterReceiver(goodsReceiver);
		// Cleared only while it still points to this instance, so a newer instance that resumed
		// later keeps its claim.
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
			// Supplier picker result: the name goes into the text and the number into the tag,
			// along with the contact id and fortuneNum that later requests use.
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				tv_gys_value.setText(bundle.getString("supplierName"));
				tv_gys_value.setTag(bundle.getString("supplierNO"));
				contactid = bundle.getString("contactId");
				fortuneNum = bundle.getString("fortuneNum");
			}
			break;
		case 13:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				// The scanned code is looked up with the current fortuneNum and the online flag
				// "Y"; the lookup happens in getProductList, which is defined outside this class.
				getProductList(result, fortuneNum, "Y");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Merges goods broadcast on the filter's action into storageInfos, and ignores every broadcast
	 * while its activity is not the one recorded in activeReceiver.
	 */
	private class GoodsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && this == activeReceiver) {
				StorageInfo storageInfo = (StorageInfo) intent
						.getSerializableExtra("storageInfo");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				boolean isUptate = intent.getBooleanExtra("isuptate", false);
				// An isuptate broadcast carries no new line; it only asks for a refresh after a
				// line was edited in place.
				if (isUptate) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.getCollect();
					}
				} else if (storageInfo != null) {
					String product_no = storageInfo.getProduct_no();
					String quantity = storageInfo.getQuantity();
					String unit_price = storageInfo.getUnit_price();
					boolean isAdd = true;
					// Lines merge by product_no, and only the first match counts. A scan adds 1 to
					// the existing quantity, with an empty quantity counted as 0, so "2" becomes
					// "3". A non-scan replaces the quantity and unit price with the broadcast
					// values.
					if (storageInfos != null && storageInfos.size() > 0) {
						for (StorageInfo bean : storageInfos) {
							// An empty product_no never matches, so such goods are always added as
							// new lines.
							if (StringUtils.isNotEmpty(product_no)) {
								if (product_no.equals(bean.getProduct_no())) {
									if (isScan) {
										String qua1 = bean.getQuantity();
										if (StringUtils.isEmpty(qua1)) {
											qua1 = "0";
										}
										BigDecimal qua1Dec = new BigDecimal(
												qua1);
										BigDecimal qua2Dec = new BigDecimal("1");
										bean.setQuantity(
												qua1Dec.add(qua2Dec).toString());
									} else {
										bean.setQuantity(quantity);
										bean.setUnit_price(unit_price);
									}
									storageInfo = bean;
									isAdd = false;
									break;
								}
							}
						}
					}
					if (isAdd) {
						if (storageInfos != null) {
							// New lines go in at index 0, so the latest addition appears first
							// under the header.
							storageInfos.add(0, storageInfo);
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
