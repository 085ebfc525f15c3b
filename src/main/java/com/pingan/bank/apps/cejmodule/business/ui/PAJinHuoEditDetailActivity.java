/*
 * Edits an existing purchase order, either an online order (type 0) or another purchase order, and
 * submits the changes to the server. onCreateEqually reads the order and the mode from the intent.
 * initViews then copies the order lines into the static storageInfos list, which the list adapter
 * displays together with the header totals. Items are merged into that same list by GoodsReceiver
 * broadcasts, and scanned codes are passed to getProductList. Saving turns the list back into
 * Product lines for the edit request; after an online order is saved, the user may also send it to
 * the supplier.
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
import com.pingan.bank.apps.cejmodule.business.resmodel.Product;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseOrder;
import com.pingan.bank.apps.cejmodule.business.resmodel.PurchaseSaveRequest;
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
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 进货单修改订货单，修改在线及其他订货单
 */
public class PAJinHuoEditDetailActivity extends PAGoodsBaseActivity implements
		View.OnClickListener {

	private TextView tvZiliao, tvBeizhu;
	private RelativeLayout rlZiliao;  // 白色的输入框布局
	private EditText etBeizhu;
	private ListView  lvXinzaixian; // 添加的商品列表展示
	private LinearLayout mTopBarLayout;

	/**
	 * The supplier fields start from the order passed in the intent. A result for request 1 in
	 * onActivityResult replaces supplierNo, contactId and fortune_num, and purchaseEditOrder sends
	 * those values.
	 */
	private String supplierName;
	private String supplierNo;
	/**
	 * Starts as an empty string, but onActivityResult sets it to null when the picker's result
	 * bundle has no fortuneNum key.
	 */
	private String fortune_num = "";
	private String contactId;
	
	private TextView tv_start_date, tv_num_total, tv_money_total ;
	private TextView 	tv_gys_value;
	private TextView tv_sale_edit_orderno;
	/**
	 * Built over the static storageInfos list and the two total views in the header; its
	 * moneyBigDecimal supplies the total amount when saving.
	 */
	private ZaiXianDingHuoAdapter adapter;
	/**
	 * Registered in initViews and unregistered in onDestroyEqually, so the two calls must stay
	 * paired.
	 */
	private GoodsReceiver goodsReceiver;
	
	// 进货单item的头布局
	private View headView; 

	// 进货编辑详情传过来的商品列表
	private ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Progress dialog shared by the save and send requests; each response handler dismisses it.
	 */
	private Dialog mDialog;
	/**
	 * Any value other than 0 is treated as an ordinary purchase order edit.
	 */
	private int type = 0 ; //0 标识是在线订货  进来的 和其他订货单 修改
	/**
	 * Passed to the goods chooser and to getProductList; it is Y for type 0 and N otherwise.
	 */
	private String is_Online = "N"; 
	/**
	 * Passed unchanged to the goods chooser, the item edit dialog and checkDataJinHuo.
	 */
	private int  enterType = 4 ;
	/**
	 * Forwarded as is_judge when the supplier picker is opened from the add-item or scan prompts.
	 */
	private boolean isJudage = true; // 选择供应商  拿到的数据为true
	
	// 进货单编辑需要的入参
	PurchaseOrder purchaseOrder;
	// 进货静态商品数据
	public static ArrayList<StorageInfo > storageInfos = new ArrayList<StorageInfo>();

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		setRightTitle(getResources().getString(R.string.ce_save_text));
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		// The layout must be set before initViews looks up its views.
		setCustomContentView(R.layout.ce_ui_xinzaixiandinghuo);

		// The order has to be read before initViews so that getStorageInfos can fill the header
		// and list from it. Without this extra, the supplier fields stay null and the list starts
		// empty.
		if (getIntent().getSerializableExtra("purchaseOrder") != null) {
			this.purchaseOrder = (PurchaseOrder) getIntent().getSerializableExtra(
					"purchaseOrder");
			if (purchaseOrder != null) {
				this.supplierName = purchaseOrder.getSupplier_name(); // 供应商
				this.supplierNo = purchaseOrder.getSupplier_no(); // 供应商
				fortune_num = purchaseOrder.getFortune_num();  // 福的卡号
				this.contactId = purchaseOrder.getContact_id();// 福的联系的id 
			}
		}
		
		// An int extra is boxed as a Serializable, so this check only tells whether the caller
		// supplied a type; if it did not, type keeps its default of 0.
		if(getIntent().getSerializableExtra("type") != null){
			type = getIntent().getIntExtra("type", 0);
		}
		
		
		if(type == 0 ){ // type 是0 标识在线订货修改
			is_Online = "Y" ;
			isJudage = true;
			recordToLog("060108");
		}else{
			is_Online = "N" ;// 其它 标识是 进货订单修改
			isJudage = false;
			recordToLog("060110");
		}
		setCustomTitle(type == 0 ? "修改在线订货" : "修改进货订单"); // 根据类型说明页面的不同title
		
		initViews();
	}

	/**
	 * Order matters here: the header views must be found before getStorageInfos writes into them,
	 * and the list must be filled before the adapter is created over it.
	 */
	private void initViews() {
		tvZiliao = (TextView) findViewById(R.id.ziliao);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		rlZiliao = (RelativeLayout) findViewById(R.id.rl_ziliao);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		lvXinzaixian = (ListView) findViewById(R.id.xinzaixian);

		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// Tag 0 means the details tab is shown and tag 1 means the memo tab; onClick switches tabs
		// only when the tag matches.
		mTopBarLayout.setTag("0");

		// 进货的头布局
		headView  = getLayoutInflater().inflate(R.layout.ce_ui_xinzaixiandinghuo_item_head, null);
		tv_gys_value = (TextView) headView.findViewById(R.id.tv_gys_value); 
		tv_gys_value.setText(supplierName + "");
		tv_start_date = (TextView) headView.findViewById(R.id.tv_zd_order_date); // 日期 
		tv_money_total = (TextView) headView.findViewById(R.id.tv_zd_jiner);
		tv_num_total = (TextView) headView.findViewById(R.id.tv_zd_quantity);
		tv_sale_edit_orderno = (TextView) headView.findViewById(R.id.tv_danhao_value);
		// The header takes list position 0, so the item click handler shifts every position down
		// by one.
		lvXinzaixian.addHeaderView(headView);
		getStorageInfos();
		adapter = new ZaiXianDingHuoAdapter(PAJinHuoEditDetailActivity.this, storageInfos,
				tv_num_total, tv_money_total);
		lvXinzaixian.setAdapter(adapter);
		
		tvZiliao.setOnClickListener(this);
		tvBeizhu.setOnClickListener(this);
		findViewById(R.id.add_shangpin).setOnClickListener(this); // 添加商品
		findViewById(R.id.add_saomiao).setOnClickListener(this);
		findViewById(R.id.gys).setOnClickListener(this);// 供应商
		findViewById(R.id.rl_order_date).setOnClickListener(this);// 选择日期
		findViewById(R.id.re_layout0).setVisibility(View.GONE);
		findViewById(R.id.linear_add).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_zd_order_date_arrow).setVisibility(View.VISIBLE);
		findViewById(R.id.re_layout5).setVisibility(View.VISIBLE);

		goodsReceiver = new GoodsReceiver(); // 接听器用于更新数据
		IntentFilter filter = new IntentFilter("com.bank.pingan.goodsreceiver");
		// The receiver stays registered for the whole life of the activity and is removed in
		// onDestroyEqually.
		registerReceiver(goodsReceiver, filter);
		
		// item 点击事件，弹出单个商品的编辑修改框
		lvXinzaixian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				
				// arg2 包含 header view 占 1 个item
				final int position = arg2 - 1;

				try {

					// Tapping the header gives position -1. storageInfos.get then throws, the
					// empty catch below ignores it, and no dialog opens.
					if (storageInfos != null && storageInfos.size() > 0 ) 
					{
						StorageInfo storageInfo = storageInfos.get(position);
						
						if (storageInfo != null) 
						{
							/***
							 * 商品数量和单价的编辑修改
							 */
							View contentView = View.inflate(PAJinHuoEditDetailActivity.this, R.layout.ce_ui_goods_choose_dialog, null);
							// The dialog receives the StorageInfo instance held in the list, its
							// list position and enterType.
							PAGoodsChooseDialog dialog = new PAGoodsChooseDialog(PAJinHuoEditDetailActivity.this, R.style.ce_googs_choose_dialog, contentView, PAJinHuoEditDetailActivity.this, storageInfo, enterType, false, position);
							dialog.setCancelable(true);
							dialog.show();
							
							WindowManager windowManager = getWindowManager();
							Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高 
							// The multiplication comes before the integer division, so precision
							// is kept; for example, a display 1080 pixels wide gives 1080 * 7 / 8
							// = 945. The attributes are changed after show, once the dialog window
							// exists.
							int width = display.getWidth() * 7 /8;
							WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值 
							params.width = width;    //宽度为屏幕7/8 
							dialog.getWindow().setAttributes(params);  // 设置生效 
							
						}

					}

				} catch (Exception e) {
				}

			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.beizhu: // 备注
			// Acts only when the details tab is active, so a second tap on the memo tab does
			// nothing.
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_orange));

				rlZiliao.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}

			break;
		case R.id.gys: // 供应商页

			intent = new Intent(PAJinHuoEditDetailActivity.this, PAGongYingShangActivity.class);
			// For online orders, the item list is emptied before the supplier picker opens, even
			// if the user then cancels. The adapter is refreshed in onResumeEqually when this
			// screen returns.
			if (type == 0) { // 查询所添的地址   可以删除才可以清空数据进货单
				storageInfos.clear(); 
				intent.putExtra("is_judge", true);
			}
			// Request code 1 is handled in onActivityResult, which copies the chosen supplier into
			// the header label and the fields.
			startActivityForResult(intent, 1);
			
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

			break;
			
		case R.id.ziliao: // 资料
			// Mirrors the memo case: it acts only while tag 1 is set, then restores the details
			// view and tag 0.
			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvZiliao.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));

				rlZiliao.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);

				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);

				mTopBarLayout.setTag("0");
			}

			break;

		case R.id.add_shangpin: // 添加商品
		{
			// Online orders need a supplier before items can be added. An empty supplier label
			// shows a prompt whose confirm button opens the supplier picker with request code 1.
			if (type == 0 && StringUtils.isEmpty(tv_gys_value.getText().toString())) {
				Utils.showDialog(PAJinHuoEditDetailActivity.this, null, getResources().getString(R.string.ce_choose_supplier), msgYes, msgNo,
						new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(PAJinHuoEditDetailActivity.this, PAGongYingShangActivity.class);
								intent.putExtra("is_judge", isJudage); // 查询所添加的供应商列表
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

				// Started without a request code, so nothing comes back through onActivityResult;
				// the list is redrawn in onResumeEqually when this activity returns.
				intent = new Intent(this, PAGoodsChooseActivity.class);
				intent.putExtra("is_showDialog", true);
				if (type == 0) {
					intent.putExtra("is_Online", this.is_Online);
					intent.putExtra("fortuneNum", this.fortune_num);
				}
				intent.putExtra("enterType", this.enterType);    
				startActivity(intent);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}

		}
			break;

		case R.id.add_saomiao: // 扫描
			// Uses the same supplier check as adding items, so scanning is blocked for an online
			// order that has no supplier.
			if (type == 0 && StringUtils.isEmpty(tv_gys_value.getText().toString())) {
				Utils.showDialog(PAJinHuoEditDetailActivity.this, null,
						getResources().getString(R.string.ce_choose_supplier),
						msgYes, msgNo,
						new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(PAJinHuoEditDetailActivity.this, PAGongYingShangActivity.class);
								intent.putExtra("is_judge", isJudage); // 查询所添加的供应商列表
								startActivityForResult(intent, 1);
								overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
								
							}
							@Override
							public void onCancelClick() {
							}
						});
			} else {

				intent = new Intent(this, CaptureActivity.class);
				// Request code 13 passes the scanned code to getProductList in onActivityResult.
				startActivityForResult(intent, 13);
				overridePendingTransition(R.anim.ce_anim_activity_out,R.anim.ce_anim_activity_in);
			}

		
			break;
			
		case R.id.rl_order_date:   // 选择时间
			
			Utils.showDatePickerDialog(PAJinHuoEditDetailActivity.this, new OnDateChooseListener() {

				@Override
				public void onDateChoose(Calendar date) {
					// purchaseEditOrder parses this text with the pattern yyyy-MM-dd, so
					// mDateFormat has to produce that form.
					tv_start_date.setText(mDateFormat.format(date.getTime()));
				}
			},0);
			
			break;

		default:
			break;
		}

	}

	/**
	 * Submits only when checkDataJinHuo accepts the list, the supplier text and the mode values;
	 * the base handler runs afterwards in both cases.
	 */
	@Override
	protected void onRightTitleClick() {

		/***
		 * 添加进货商品及主体信息的入参封装
		 */
		if (checkDataJinHuo(storageInfos,tv_gys_value.getText().toString(), isJudage,is_Online, fortune_num,enterType)) 
		{  
			this.purchaseEditOrder();
		}
		
		super.onRightTitleClick();
	}
	
	/***
	 * 进货单提交
	 * 
	 */
	private void purchaseEditOrder() {

		// Any exception while the request is being built is printed and swallowed, so nothing is
		// sent.
		try {
			// 需要传的参数
			mDialog = Utils.showProgressDialog(this);

			// The token is the login payload's return code, or null when there is no login
			// payload.
			LoginPayload payload = BridgingEngine.getBE().getLoginPayload();
			String token = null;

			if (payload != null) {
				token = payload.getReturn_code();
			}

			/***
			 * 对入参字段进行封装
			 */
			PurchaseSaveRequest model = new PurchaseSaveRequest();
			String order_date = tv_start_date.getText().toString(); // 制单日期
			if (StringUtils.isNotEmpty(order_date)) { // YYYYMMDD
				// Converts the displayed yyyy-MM-dd text back to the yyyyMMdd form that
				// getStorageInfos read in; an empty date is sent unchanged.
				order_date = DateTimeUtils.timeFormatFromLong(order_date,  "yyyy-MM-dd",  "yyyyMMdd");
			}
			model.setOrder_date(order_date);
			
			// The card number and contact id apply only to online orders; other orders send empty
			// strings.
			if(type == 0){
				model.setFortune_num(fortune_num); // 卡号
				model.setContact_id(contactId);  // 联系人id 
			}else{
				model.setFortune_num(""); // 卡号
				model.setContact_id("");  // 联系人id 
			}

			String order_no = tv_sale_edit_orderno.getText().toString(); // 进货单号
			// A null or empty order number is sent as an empty string.
			if (!StringUtils.isNotEmpty(order_no)) {
				order_no = "";
			}
			model.setBill_no(order_no);
			model.setSupplier_no(supplierNo);
			// The quantity is read from the header text, while the amount comes from the adapter's
			// BigDecimal and is 0 when that value is unset.
			model.setTotal_quantity(tv_num_total.getText().toString());  // 总数
			model.setTotal_amount(adapter.moneyBigDecimal != null? adapter.moneyBigDecimal.toString():"0");  // 总金额
			
			String memo = etBeizhu.getText().toString();
			memo = StringUtils.isNotEmpty(memo) ? memo : "";
			model.setRemark(memo);  // 备注
			
			model.setOrder_lines(getProducts());  // 商品列表
		
			String url = "https://mobile.example/loanbankapp/router.doapi/purchase/edit";
			mAsyncHttpClient.post(this, url,
					RequestParamsHelper.getPurchaseParams(token, model),
					new CustomHttpResponseHandler<CustomerResultPayload>(
							CustomerResultPayload.class, this) {
						@Override
						protected void onSuccess(String status,
								CustomerResultPayload payload) {
							// Online orders then offer to send the order to the supplier; other
							// orders show a confirmation and close with RESULT_OK.
							if (mDialog != null) {
								mDialog.dismiss();
							}
							if(type == 0){
								Utils.showDialog(PAJinHuoEditDetailActivity.this, null,
									 "保存成功，是否立即发送给供应商？", "立即发送", "暂不发送",
										new OnCusDialogInterface() {
											@Override
											public void onConfirmClick() {
												// sendSupply reads purchaseOrder, which is set only
												// when the intent carried the order.
												sendSupply();
											}
											@Override
											public void onCancelClick() {
												setResult(RESULT_OK, null); // 需要对数据进行重新加
												finish();
												overridePendingTransition(0, R.anim.ce_anim_activity_finish); // 关闭动画
											}
										});
							}else{
								Utils.showDialog(PAJinHuoEditDetailActivity.this, null,
										 getResources().getString(R.string.ce_update_success), getResources().getString(R.string.ce_ok_btn), null,
											new OnCusDialogInterface() {
												@Override
												public void onConfirmClick() {
													setResult(RESULT_OK, null); // 需要对数据进行重新加
													finish();
												}
												@Override
												public void onCancelClick() {
													setResult(RESULT_OK, null); // 需要对数据进行重新加
													finish();
													overridePendingTransition(0, R.anim.ce_anim_activity_finish); // 关闭动画
												}
											});
							}
						}

						@Override
						public void onError(String status, String msg) {
							// The server message is shown unchanged with a single OK button, and
							// the activity stays open.
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}

							// 订货单修改提交
							Utils.showDialog(PAJinHuoEditDetailActivity.this,
									null, msg, getResources().getString(
											R.string.ce_ok_btn), null,
									null);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/***
	 * 立即发送给供应商
	 */
	private void sendSupply() {
		// Uses the bill id of the order passed in the intent, not anything returned by the save
		// request.
		try {
			// 需要传的参数
			mDialog = Utils.showProgressDialog(this);

			LoginPayload payload = BridgingEngine.getBE().getLoginPayload();

			String token = null;
			if (payload != null) {
				token = payload.getReturn_code();
			}
			LogTool.d("wh", "PAJinHuoEditDetailActivity==>billId:"+purchaseOrder.getBillid());
			
			String url = "https://mobile.example/loanbankapp/router.doapi/trade/supplierSend";
			
			mAsyncHttpClient.post(this, url, RequestParamsHelper.getsendSupplyParams(token,purchaseOrder.getBillid()),
							new CustomHttpResponseHandler<SaleDetailOrderPayload>(SaleDetailOrderPayload.class, PAJinHuoEditDetailActivity.this) 
							{
	
						@Override
						protected void onSuccess(String status,	SaleDetailOrderPayload payload) 
						{
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							// Only the confirm button closes the screen, returning RESULT_OK;
							// cancelling leaves it open.
							Utils.showDialog(PAJinHuoEditDetailActivity.this, null,
									"订单发送成功", "返回", null,
									new OnCusDialogInterface() {
								@Override
								public void onConfirmClick() {
									setResult(RESULT_OK, null); //需要对数据进行重新添加
									finish();
									overridePendingTransition(0, R.anim.ce_anim_activity_finish);  // 关闭动画
								}

								@Override
								public void onCancelClick() {
								}
							});
						}

						@Override
						public void onError(String status, String msg) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}

							// The failure message is shown as the server returned it, and the
							// screen stays open.
							Utils.showDialog(PAJinHuoEditDetailActivity.this, null,
									msg, "确定", null,
									null);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 包含商品编码和数量，以及单价
	 */
	private ArrayList<Product> getProducts() {
		// Builds a new Product for each StorageInfo, in list order; a null or empty list yields an
		// empty list.
		ArrayList<Product> list = new ArrayList<Product>();
		if (storageInfos != null && storageInfos.size() > 0) 
		{
			for (StorageInfo storageInfo : storageInfos) 
			{
				Product product = new Product();
				String price = storageInfo.getUnit_price();
				String quantity = storageInfo.getQuantity();
				String id = storageInfo.getProductid();
				String location = storageInfo.getLocation_id();
				String house = storageInfo.getStorage_id();

				product.setQuantity(quantity);
				product.setPrice(price);
				// The amount is price times quantity using BigDecimal, whose result scale is the
				// sum of both scales: a price of 2.50 and a quantity of 4 give 10.00. If either
				// value is empty, the amount stays unset. Non-numeric text throws
				// NumberFormatException, which the catch in purchaseEditOrder handles.
				if (StringUtils.isNotEmpty(quantity) && StringUtils.isNotEmpty(price)) {
					BigDecimal b1 = new BigDecimal(price);
					BigDecimal b2 = new BigDecimal(quantity);
					product.setAmount(b1.multiply(b2).toString());
				}
				
				id = StringUtils.isNotEmpty(id) ? id : "";
				// The product number is filled from the StorageInfo's product id, which
				// getStorageInfos copied from the line's product_id.
				product.setProduct_no(id); // 商品编码
				product.setProduct_name(StringUtils.isNotEmpty(storageInfo.getName()) ? storageInfo.getName() : ""); // 商品名称
				product.setProduct_desc(StringUtils.isNotEmpty(storageInfo.getSpustr()) ? storageInfo.getSpustr() : ""); // 商品的描述

				location = StringUtils.isNotEmpty(location) ? location : "";
				product.setLocation_id(location);
				house = StringUtils.isNotEmpty(house) ? house : "";
				product.setStorage_id(house);
				// The unit id is always sent as an empty string.
				product.setUnit_id("");
				list.add(product);

			}
		}
		return list;
	}
	
	/***
	 * 订货单修改，新增时获取的 静态的商品数据
	 */
	private void getStorageInfos() {

		// Appends to the static list without clearing it, so it depends on onDestroyEqually having
		// emptied the list after the previous screen.
		if (purchaseOrder != null) 
		{
			products = purchaseOrder.getOrder_lines();
			tv_sale_edit_orderno.setText(purchaseOrder.getOrder_no()); // 编号
			String order_date = purchaseOrder.getOrder_date();
			if (StringUtils.isNotEmpty(order_date)) {
				order_date = DateTimeUtils.timeFormatFromLong(order_date, "yyyyMMdd", "yyyy-MM-dd");// 格式由YYYYMMDD转换成YYYY-MM-DD，用于展示
			}
			
			//完善备注 
			this.etBeizhu.setText(purchaseOrder.getRemark() + "");
			// The supplier number is also kept as the label's tag.
			tv_gys_value.setTag(purchaseOrder.getSupplier_no());
			tv_start_date.setText(order_date); // 制单日期
			tv_gys_value.setText(supplierName);
			
			if (products != null && products.size() > 0) 
			{
				for (Product product : products) {
					// Each order line becomes one StorageInfo, in the same order. Missing location
					// and storage ids become empty strings; the other fields are copied as they
					// are.
					StorageInfo info = new StorageInfo();
					info.setProductid(product.getProduct_id()); // 商品id
					info.setProduct_no(product.getProduct_no());  // 商品编码 
					String quantity = product.getQuantity();
					info.setQuantity(quantity);
					info.setUnit_price(product.getPrice());     // 商品单价
					info.setName(product.getProduct_name());    // 商品名称 
					info.setSpustr(product.getProduct_desc());  // 商品描述
					info.setLocation_id(StringUtils.isNotEmpty(product.getLocation_id() )?product.getLocation_id():"");
					info.setStorage_id(StringUtils.isNotEmpty(product.getStorage_id() )?product.getStorage_id():"");
					storageInfos.add(info);
				}
			}
		}

	}
	
	
	@Override
	protected void onResumeEqually() throws BaseException {
		// Redraws the rows and calls getCollect whenever the screen returns, because the pickers
		// and the receiver may have changed the shared list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.getCollect();
		}
		super.onResumeEqually();
	}

	
	@Override
	public void onDestroyEqually() throws BaseException {
		// Clearing the static list stops these items from appearing on the next screen that uses
		// it.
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
		
		case 1: 
			// 从第一级菜单第二个供应商传递过来的数据，
			if (resultCode == RESULT_OK && data != null) 
			{
				// Keys missing from the picker's result bundle leave the matching fields null.
				Bundle bundle = data.getExtras();
				tv_gys_value.setText(bundle.getString("supplierName")); // 拿到供应商的名称 
				supplierNo = bundle.getString("supplierNO"); // 拿到供应商的编码   地址
				contactId = bundle.getString("contactId"); // 拿到会员的id      会员
				fortune_num = bundle.getString("fortuneNum"); // 拿到会员的会员卡号
			}

			break;
			
		case 13: // 扫描一维码
			if (resultCode == RESULT_OK && data != null) {
				// The scanned code is looked up with the current card number and online flag.
				String product_no =  data.getExtras().getString("result");   // 条形码
				// 根据产品编码拿到产品信息
				getProductList(product_no, fortune_num, this.is_Online);
			}
				
			break;
			
		default:
			break;
		}
	}
	
	/***
	 * 广播接收
	 * 
	 */

	private class GoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) 
			{
				// When isuptate is true, the list is only refreshed and any StorageInfo in the
				// broadcast is ignored.
				StorageInfo info = (StorageInfo) intent.getSerializableExtra("storageInfo");
				boolean isScan = intent.getBooleanExtra("isScan", false);
				boolean isuptate = intent.getBooleanExtra("isuptate", false);
				// 更新数据
				if (isuptate) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.getCollect();
					}
				} else {
					if (info != null) 
					{
						boolean is_new = true;
						
						String product_no = info.getProduct_no();
						String quantity = info.getQuantity();
						String price = info.getUnit_price();
						if (storageInfos != null && storageInfos.size() > 0) 
						{
							for (StorageInfo existing : storageInfos) 
							{
								// Items are matched by product_no; an item without one never
								// matches and is always added as a new row.
								if (StringUtils.isNotEmpty(product_no)) 
								{
									if (product_no.equals(existing.getProduct_no()))  // 一维码一致的情况下，只用添加商品数量，不用添加列表 
									{
										is_new = false;

										// A scan adds one to the existing quantity, treating an
										// empty quantity as 0, so 3 becomes 4. Any other update
										// replaces the quantity and unit price with the broadcast
										// values.
										if (isScan) 
										{
											String existingQuantity = existing.getQuantity();
											existingQuantity = StringUtils.isEmpty(existingQuantity) ? "0": existingQuantity;
											BigDecimal bigDecimal1 = new BigDecimal(existingQuantity);
											BigDecimal bigDecimal2 = new BigDecimal("1");
											existingQuantity = bigDecimal1.add(bigDecimal2).toString();
											existing.setQuantity(existingQuantity);
										} else {
											existing.setQuantity(quantity);
											existing.setUnit_price(price);

										}
										info = existing;
										break;
									}
								}
							}
						}

						if (is_new && storageInfos != null) {
							// New items are inserted at index 0, so they appear first under the
							// header.
							storageInfos.add(0, info);
						}

						// The header totals are recalculated through getCollect after each merge.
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
