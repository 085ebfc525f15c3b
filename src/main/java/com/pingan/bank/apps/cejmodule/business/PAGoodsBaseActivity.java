/*
 * Base activity for the goods screens. It checks a purchase form (supplier plus goods) or a sale
 * form (customer plus goods), and it looks up a product by keyword over HTTP. Each check method
 * shows at most one dialog, for the first problem it finds, and returns false; its yes/no dialogs
 * open the matching picker screen. The lookup posts a one-page query, shows a progress dialog that
 * both callbacks dismiss through the shared mDialog field, and broadcasts the first hit with
 * quantity "1" once the user confirms. onCreateEqually must run first, because the check methods
 * use msgYes and msgNo as button labels.
 */
package com.pingan.bank.apps.cejmodule.business;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerSearchInfo;
import com.pingan.bank.apps.cejmodule.business.ui.PACustomerListActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAGongYingShangActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAGoodsChooseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfoRespPayload;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.util.ArrayList;

public class PAGoodsBaseActivity extends PANetBaseActivity {
	/**
	 * 是
	 */
	public String msgYes ;
	/**
	 * 否
	 */
	public String msgNo ;
	/**
	 * Progress dialog of the product lookup in flight. The success and error callbacks each
	 * dismiss it and reset it to null.
	 */
	private Dialog mDialog;
	/**
	 * Reused by every getProductList call. Each call overwrites the page, online flag, keywords
	 * and number before posting.
	 */
	private CustomerSearchInfo customerSearchInfo = new CustomerSearchInfo();

	/**
	 * 初始化工作
	 */
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		// The labels are read once here. Until this runs they are null, and the check dialogs
		// would get null buttons.
		msgYes = getResources().getString(R.string.ce_msg_yes);
		msgNo = getResources().getString(R.string.ce_msg_no);
	}
	/**  
	 *  商品进货
	 */
	public boolean checkDataJinHuo(final ArrayList<StorageInfo> storageInfos,final String supplierName,final boolean isJudage,final String isOnline,final String fortuneNum,final int enterType){
		// The checks run in a fixed order. A missing supplier is reported first; the goods list is
		// examined only when a supplier name is present.
		boolean isValidate = true;
		boolean isNull =false;//存在为空的商品
		boolean isQuantity =false;//商品数量为0
		//判断是否有选中供应商
		if(StringUtils.isEmpty(supplierName)){
			isValidate = false;
			Utils.showDialog(PAGoodsBaseActivity.this, null,
					getResources().getString(R.string.ce_choose_supplier), msgYes, msgNo,
					new OnCusDialogInterface() {

						@Override
						public void onConfirmClick() {
							Intent intent = new Intent(PAGoodsBaseActivity.this,
									PAGongYingShangActivity.class);
							intent.putExtra("is_judge", isJudage);
							// Request code 1 tells the supplier pick apart from the customer pick
							// in checkDataSale, which uses 0.
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.ce_anim_activity_out,
									R.anim.ce_anim_activity_in);
						}

						@Override
						public void onCancelClick() {
						}
					});
			
		}else{//判断是否存在商品
			// The condition holds only for a non-null, non-empty list. A null or empty list goes
			// to the else branch, which asks the user to choose goods.
			if(storageInfos!=null&&(storageInfos==null||storageInfos.size()!=0)){//不为空
				//是否存在商品数量为空的情况
				if(storageInfos!=null){
					// The loop stops at the first problem item. With quantities "2","","0" it
					// stops at "" and sets isNull. With "2","0" it sets isQuantity. A non-empty
					// quantity that isn't a valid number passes.
					for(StorageInfo  storageInfo:storageInfos){
						String quantity = storageInfo.getQuantity();
						if(StringUtils.isEmpty(quantity)){
							isNull = true;
							break;
						}else if(StringUtils.isNotEmpty(quantity)&&StringUtils.isValidMathNumber(quantity)){
							// Any numeric form of zero, such as "0.00", parses to 0 and counts as
							// zero.
							if(Double.parseDouble(quantity)==0){
								isQuantity = true;
								break;
							}
						}
					}
				}
				// The loop breaks on either flag, so at most one of isNull and isQuantity is true,
				// and only one dialog appears.
				if(isNull){
					isValidate = false;
					Utils.showDialog(this, null,
							getResources().getString(R.string.ce_goods_null), getResources().getString(R.string.ce_ok_btn), null, null);
				}else if(isQuantity){
					isValidate = false;
					Utils.showDialog(this, null,
							getResources().getString(R.string.ce_goods_num), getResources().getString(R.string.ce_ok_btn), null, null);
				}
			}else{
				isValidate = false;
				Utils.showDialog(PAGoodsBaseActivity.this, null, getResources()
						.getString(R.string.ce_choose_goods),
						msgYes,
						msgNo, new OnCusDialogInterface() {

							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(
										PAGoodsBaseActivity.this,PAGoodsChooseActivity.class);
								// The goods picker gets the online flag, fortuneNum and enterType
								// as extras. Unlike the supplier picker, it is started without a
								// result request.
								intent.putExtra("is_showDialog",true);
								intent.putExtra("is_Online", isOnline);
								intent.putExtra("fortuneNum", fortuneNum);
								intent.putExtra("enterType", enterType);
								startActivity(intent);
								overridePendingTransition(
										R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {
							}
						});
			}
		}

		return isValidate;
	}
	/**
	 * 商品销售
	 */
	public boolean checkDataSale(final ArrayList<StorageInfo> storageInfos,final String customerName,final int enterType){
		// Same flow as checkDataJinHuo, but a customer name is required instead of a supplier
		// name.
		boolean isValidate = true;
		boolean isNull =false;//存在为空的商品
		boolean isQuantity =false;//商品数量为0
		
		if(StringUtils.isEmpty(customerName)){
			isValidate = false;
			Utils.showDialog(PAGoodsBaseActivity.this, null,
					getResources().getString(R.string.ce_choose_customer), msgYes, msgNo,
					new OnCusDialogInterface() {

						@Override
						public void onConfirmClick() {
							Intent intent = new Intent(PAGoodsBaseActivity.this,
									PACustomerListActivity.class);
							// Request code 0 marks the customer pick.
							startActivityForResult(intent, 0);
							overridePendingTransition(R.anim.ce_anim_activity_out,
									R.anim.ce_anim_activity_in);
						}

						@Override
						public void onCancelClick() {
						}
					});
		}else{//判断是否存在商品
			if(storageInfos!=null&&(storageInfos==null||storageInfos.size()!=0)){//不为空
				//是否存在商品数量为空的情况
				if(storageInfos!=null){
					for(StorageInfo  storageInfo:storageInfos){
						String quantity = storageInfo.getQuantity();
						if(StringUtils.isEmpty(quantity)){
							isNull = true;
							break;
						}else if(StringUtils.isNotEmpty(quantity)&&StringUtils.isValidMathNumber(quantity)){
							if(Double.parseDouble(quantity)==0){
								isQuantity = true;
								break;
							}
						}
					}
				}
				if(isNull){
					isValidate = false;
					Utils.showDialog(this, null,
							getResources().getString(R.string.ce_goods_null), getResources().getString(R.string.ce_ok_btn), null, null);
				}else if(isQuantity){
					isValidate = false;
					Utils.showDialog(this, null,
							getResources().getString(R.string.ce_goods_num), getResources().getString(R.string.ce_ok_btn), null, null);
				}
			}else{
				isValidate = false;
				Utils.showDialog(PAGoodsBaseActivity.this, null, getResources()
						.getString(R.string.ce_choose_goods),
						msgYes,
						msgNo, new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(PAGoodsBaseActivity.this,
										PAGoodsChooseActivity.class);
                                intent.putExtra("is_showDialog", true);
								// The sale path passes only is_showDialog and enterType; it sends
								// no online flag or fortuneNum.
								intent.putExtra("enterType", enterType);
								startActivity(intent);
								overridePendingTransition(R.anim.ce_anim_activity_out,
										R.anim.ce_anim_activity_in);
							}

							@Override
							public void onCancelClick() {
							}
						});
			}
		}
		return isValidate;
	}
	/**
	 * 
	 * @param fortuneNum  财务编号
	 */
	public void getProductList(String keywords,String fortuneNum,String onLine) {
		try {
			PageInfo pageInfo = new PageInfo();
			// Asks for at most two results starting at position 0. Only the first item is used.
			pageInfo.setMax_result((long)2);
			pageInfo.setStart_position((long) 0);
			pageInfo.setPage_index((long) 0);
			customerSearchInfo.setPage_info(pageInfo);
			customerSearchInfo.setOnline(onLine);
			customerSearchInfo.setKeywords(keywords);
			customerSearchInfo.setVen_cst_no(fortuneNum);
			// The token is the login payload's return code. It stays null when there is no payload
			// and is passed on as is.
			LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
			String token = null;
			if (loginPayload != null) {
				token = loginPayload.getReturn_code();
			}
			mDialog = Utils.showProgressDialog(PAGoodsBaseActivity.this);
			mAsyncHttpClient.post(PAGoodsBaseActivity.this, "https://api.service.example/loanbankapp/router.doapi/trade/productInquiry",
					RequestParamsHelper.getProductConditionParams(token,customerSearchInfo),
					new CustomHttpResponseHandler<StorageInfoRespPayload>(StorageInfoRespPayload.class, PAGoodsBaseActivity.this) {
						
						@Override
						protected void onSuccess(String statusCode, final StorageInfoRespPayload resp) {
							
							
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							// A product counts as found only when items is non-empty and page info
							// is non-null. If items are present but page info is null, no dialog
							// is shown at all.
							if(resp.getItems()!=null&&resp.getItems().size()>0){
								if(resp.getPage_info()!=null){
									final StorageInfo storageInfo = resp.getItems().get(0);
									if(storageInfo!=null){
										// The found item is sent with quantity "1", so each scan
										// adds one unit.
										storageInfo.setQuantity("1");
										Utils.showDialog(PAGoodsBaseActivity.this, null, storageInfo.getName()+"添加成功", "确定", null, new OnCusDialogInterface() {
											
											@Override
											public void onConfirmClick() {
												// setPackage limits the broadcast to this app's own
												// package. The StorageInfo travels as a Serializable
												// under "storageInfo", and the broadcast is sent
												// only after the user taps confirm.
												Intent intent = new Intent("com.bank.pingan.goodsreceiver");
												intent.setPackage(getPackageName());
												Bundle bundle = new Bundle();
												bundle.putSerializable("storageInfo", storageInfo);
												intent.putExtras(bundle);
												//判断是否是扫描商品
												intent.putExtra("isScan", true);
												sendBroadcast(intent);
											}
											@Override
											public void onCancelClick() {
												
											}
										});
									}
								}
							}
							else{
								Utils.showDialog(PAGoodsBaseActivity.this, null, "未找到该商品", "确定", null, null);
							}
							
						}

						@Override
						public void onError(String statusCode, String responseContent) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							// The raw response content is shown to the user as the error text.
							Utils.showDialog(PAGoodsBaseActivity.this, null, responseContent, "确定", null, null);
						}
					});

		} catch (Exception e) {
			// An exception while building or posting the request is only printed; the method
			// returns without any dialog.
			e.printStackTrace();
		}
	}
}
