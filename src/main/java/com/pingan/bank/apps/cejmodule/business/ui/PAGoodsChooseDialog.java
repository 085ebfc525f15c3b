/*
 * Shows a dialog for entering the quantity and unit price of one product, and recomputes the
 * amount (quantity × price) as either field changes. The quantity and price are limited to a
 * number of decimal places taken from the synchronized settings. On creation the views are bound
 * first, and then the fields are prefilled, either from the passed item or from the matching entry
 * in a shared list picked by enterType. Confirming checks the inputs and saves them. In finish
 * mode it broadcasts a new StorageInfo; otherwise it edits the shared list entry at the given
 * position in place and broadcasts an update flag.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.business.resmodel.Synchronize;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.StorageInfo;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PAGoodsChooseDialog extends Dialog implements View.OnClickListener{

	private EditText et_num;
	private EditText et_danjia;
	private EditText et_jiner;
	private TextView tv_desc;
	private String spustr;
	private String productName;
	private String productid;
	private int enterType;
	private StorageInfo storageInfo;
	private String product_no;
	private View view;
	private Context context;
	/**
	 * Index into sInfo of the entry that is overwritten when not in finish mode.
	 */
	private int positon;
	/**
	 * Chooses the mode: it shows the "go" button, sends a new item instead of editing the list,
	 * and finishes the host activity after confirmation.
	 */
	private boolean isFinish;
	private Activity activity;
	/**
	 * Maximum digits allowed after the decimal point in the quantity; stays 2 unless the
	 * constructor finds a Synchronize.
	 */
	private int quantity_dec = 2;
	/**
	 * Set when the fields were prefilled from an existing item; it only selects the modify-or-add
	 * wording of the success message.
	 */
	private boolean isUpdate = false;
	private int price_dec = 2;

	/**
	 * List owned statically by one of the host activities; addStorageInfos changes its entries in
	 * place.
	 */
	private ArrayList<StorageInfo> sInfo;

	public PAGoodsChooseDialog( Context context) {
		super(context);
	}
	/**
	 * The view must be the inflated layout holding every id that initDialogViews looks up.
	 */
	public PAGoodsChooseDialog( Context context, int theme,View view,Activity activity ,StorageInfo storageInfo,int enterType,boolean isFinish,int position) {
		super(context, theme);
		this.view = view;
		this.context = context;
		this.activity = activity;
		this.storageInfo = storageInfo;
		this.enterType = enterType;
		this.isFinish = isFinish;
		this.positon = position;
		
		Synchronize synchronize = BridgingEngine.getBE().getSynchronize();
		if(synchronize !=null){
			quantity_dec = synchronize.getQuantity_dec();
			price_dec = synchronize.getPrice_dec();
		}
	}



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be bound before initDate, because initDate writes into the EditTexts.
		setContentView(view);
		initDialogViews();
		initDate();

	}

	private void initDate() {

		if (storageInfo != null) {
			product_no = storageInfo.getProduct_no();
			productid = storageInfo.getProductid();
			productName = storageInfo.getName();
			spustr = storageInfo.getSpustr();
			// A non-empty spec gets a slash prefix so the description reads like "Tea/box";
			// otherwise it adds nothing.
			spustr = StringUtils.isNotEmpty(spustr) ? "/"+spustr : "";
		} 


		// Only enterType 0 to 4 selects a list; any other value leaves sInfo null, so no prefill
		// from the list and no list edit happen.
		if(enterType==0) {//在线定货
			 sInfo = PAXinZaiXianDingHuoActivity.storageInfos;
		}else if(enterType==1){//进货
			 sInfo = PAXinJinHuoActivity.storageInfos;
		}else if(enterType==2) {//销售定单
			 sInfo = PAXinXiaoShouDingDanActivity.storageInfos;
		}else if (enterType == 3) {//销售定单修改
			sInfo = PAXiaoShouDingDanDetailEditActivity.storageInfos;
		}else if(enterType==4) {//进货修改
			sInfo = PAJinHuoEditDetailActivity.storageInfos;
		}

		

		// Edit mode prefills from the passed item, treating an empty quantity or price as "0".
		if(!isFinish&&storageInfo!=null){
			String quantity = storageInfo.getQuantity();
			quantity =  StringUtils.isEmpty(quantity) ? "0":quantity;
			String uintPrice = storageInfo.getUnit_price();
			uintPrice = StringUtils.isEmpty(uintPrice) ? "0":uintPrice;
			// The watchers are already attached, so this setText and the one for the price each
			// rerun the amount calculation; the explicit amount set below gives the final value.
			et_num.setText(quantity);
			CharSequence text = et_num.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				// Moves the cursor to the end so typing appends to the prefilled quantity.
				Selection.setSelection(spanText, text.length());
			}
			et_danjia.setText(uintPrice);
			// BigDecimal keeps the product exact: "3" × "2.50" gives "7.50" before formatting.
			BigDecimal aDecimal=new BigDecimal(quantity);
			BigDecimal bDecimal=new BigDecimal(uintPrice);
			String money = (aDecimal.multiply(bDecimal)).toString();
			et_jiner.setText(StringUtils.getStringformatMoney(money, false));
			isUpdate = true;
		}else{
			// Uses the first list entry with the same product number, and the break stops the
			// search there; an empty product number never matches.
			if(sInfo!=null&&sInfo.size()>0){
				for (StorageInfo st : sInfo){
					if(StringUtils.isNotEmpty(product_no)&&product_no.equals(st.getProduct_no())){
						String quantity = st.getQuantity();
						quantity =  StringUtils.isEmpty(quantity) ? "0":quantity;
						String uintPrice = st.getUnit_price();
						uintPrice = StringUtils.isEmpty(uintPrice) ? "0":uintPrice;
						et_num.setText(quantity);
						CharSequence text = et_num.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						et_danjia.setText(uintPrice);
						BigDecimal aDecimal=new BigDecimal(quantity);
						BigDecimal bDecimal=new BigDecimal(uintPrice);
						String money = (aDecimal.multiply(bDecimal)).toString();
						et_jiner.setText(StringUtils.getStringformatMoney(money, false));
						isUpdate = true;
						break;
					}
				}
			}
		}
		// This text is reused as the item name in the broadcast and as the prefix of the success
		// message.
		tv_desc.setText(productName +spustr);

	}

	private void initDialogViews() {
		tv_desc = (TextView) view.findViewById(R.id.tv_goods_desc);
		et_num = (EditText) view.findViewById(R.id.ed_num);
		et_danjia = (EditText) view.findViewById(R.id.ed_danjia);
		et_jiner = (EditText) view.findViewById(R.id.ed_jine);

		view.findViewById(R.id.re_layout_btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.re_layout_btn_go).setOnClickListener(this);
		view.findViewById(R.id.re_layout_btn_ok).setOnClickListener(this);

		// The "go" button and its divider line appear only in finish mode.
		if(isFinish){
			view.findViewById(R.id.re_layout_btn_go).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_menu_line_two).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.re_layout_btn_go).setVisibility(View.GONE);
			view.findViewById(R.id.btn_menu_line_two).setVisibility(View.GONE);
		}

		// One-shot timer that opens the soft keyboard on the quantity field after 100 ms and then
		// cancels itself.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_num
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_num, 0);
				timer.cancel();
			}
		}, 100);

		et_num.addTextChangedListener(new TextWatcher() {

			// Amount = new quantity × current price, with an empty price counted as 0; an empty
			// quantity shows "0.00". Text BigDecimal can't parse, such as ".", throws, and the
			// catch leaves the amount unchanged.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (StringUtils.isNotEmpty(s)) {
						BigDecimal numberDecimal = new BigDecimal(s.toString());
						String danjia = et_danjia.getText().toString();
						danjia = StringUtils.isNotEmpty(danjia) ? danjia : "0";
						BigDecimal priceDecimal = new BigDecimal(danjia);
						String money = (numberDecimal.multiply(priceDecimal)).toString();
						et_jiner.setText(StringUtils.getStringformatMoney(money,
								false));
						// count is the number of characters just inserted, so it is 0 on a
						// deletion, and setEditText then shows no length warning.
						setEditText(s, et_num, et_jiner,quantity_dec,count);
					}else{
						et_jiner.setText("0.00");
					}

				} catch (Exception e) {
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		// Mirrors the quantity watcher, using the field's text as the price and price_dec as the
		// decimal limit.
		et_danjia.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (StringUtils.isNotEmpty(s)) {
						BigDecimal priceDecimal = new BigDecimal(s.toString());
						LogTool.d("jsh", "et_danjia:"+count);
						String danjia = et_num.getText().toString();
						danjia = StringUtils.isNotEmpty(danjia) ? danjia : "0";
						BigDecimal numberDecimal = new BigDecimal(danjia);
						String money = (numberDecimal.multiply(priceDecimal)).toString();
						et_jiner.setText(StringUtils.getStringformatMoney(money,
								false));
						setEditText(s, et_danjia, et_jiner,price_dec,count);
					}else{
						et_jiner.setText("0.00");
					}

				} catch (Exception e) {
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Warns when the amount's integer part exceeds 12 digits (only while inserting), then trims
	 * the edited field. For example, with a limit of 2, "1.234" has 3 fraction digits and drops
	 * its last character to "1.23". Without a point, text longer than 12 characters is cut to 12.
	 * The setText here re-enters the watcher, which recomputes the amount from the trimmed text.
	 */
	private void setEditText(CharSequence s, EditText editText ,EditText jiner,int quantity_dec,int count) {
		
		String money = jiner.getText().toString();
		if(StringUtils.isNotEmpty(money)){
			if(money.contains(".")){
				// The integer part is the text before the first '.'.
				if(money.substring(0, money.indexOf(".")).length()>12&&count!=0){
					Utils.showDialog(context, null, "金额不能超过12位", "确定", null, null);
				}
			}else{
				if(money.length()>12&&count!=0){
					Utils.showDialog(context, null, "金额不能超过12位", "确定", null, null);
				}
			}
		}
		
		if(StringUtils.isNotEmpty(s)){
			String strNumber = s.toString();
			if(strNumber.contains(".")){
				// Fraction digits are those after the first '.'; only one trailing character is
				// removed per change.
				String substring = strNumber.substring(strNumber.indexOf(".")+1);
				
				if(substring.length()>quantity_dec){
					strNumber = strNumber.substring(0, strNumber.length()-1);
					editText.setText(strNumber);
					CharSequence text = editText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}else{
				if(strNumber.length()>12){
					strNumber = strNumber.substring(0, 12);
					editText.setText(strNumber);
					CharSequence text = editText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_layout_btn_cancel:
			cancel();
			break;
		// Checks run in order (quantity present, price present, both parse as BigDecimal, amount
		// integer part at most 12 digits), and the first failure shows a message and returns
		// without saving.
		case R.id.re_layout_btn_ok:
			String money = et_jiner.getText().toString();
			if(StringUtils.isEmpty(et_num.getText().toString())){
				Utils.showDialog(context, null, "数量不能为空", "确定", null, null);
				return;
			}
			if(StringUtils.isEmpty(et_danjia.getText().toString())){
				Utils.showDialog(context, null, "单价不能为空", "确定", null, null);
				return;
			}
			if(!isNumber(et_num.getText().toString())||!isNumber(et_danjia.getText().toString())){
				Utils.showDialog(context, null, "请输入正确的数字", "确定", null, null);
				return;
			}
			if(StringUtils.isNotEmpty(money)){
				if(money.contains(".")){
					if(money.substring(0, money.indexOf(".")).length()>12){
						Utils.showDialog(context, null, "金额不能超过12位", "确定", null, null);
						return;
					}
				}else{
					if(money.length()>12){
						Utils.showDialog(context, null, "金额不能超过12位", "确定", null, null);
						return;
					}
				}
			}
			
			// Saves, closes this dialog, then reports success using the description text.
			addStorageInfos();
			String msg;
			if(isUpdate){
				msg = "修改成功";
			}else{
				msg = "添加成功";
			}
			Utils.showDialog(context, null, tv_desc.getText().toString()+msg,
					"确定", null, new OnCusDialogInterface() {
						@Override
						public void onConfirmClick() {
							
							// In finish mode, confirming the message returns RESULT_OK to the host
							// activity and closes it with the exit animation.
							if(isFinish){
								PAGoodsChooseDialog.this.activity.setResult(Activity.RESULT_OK, null);
								PAGoodsChooseDialog.this.activity.finish();
								PAGoodsChooseDialog.this.activity.overridePendingTransition(0 ,R.anim.ce_anim_activity_finish);
							}
						}
			
						@Override
						public void onCancelClick() {
			
						}
					});
			
			break;
		// Runs the same checks and save as OK, but the host activity stays open afterwards.
		case R.id.re_layout_btn_go:
			String money1 = et_jiner.getText().toString();
			if(StringUtils.isEmpty(et_num.getText().toString())){
				Utils.showDialog(context, null, "数量不能为空", "确定", null, null);
				return;
			}
			if(StringUtils.isEmpty(et_danjia.getText().toString())){
				Utils.showDialog(context, null, "单价不能为空", "确定", null, null);
				return;
			}
			if(!isNumber(et_num.getText().toString())||!isNumber(et_danjia.getText().toString())){
				Utils.showDialog(context, null, "请输入正确的数字", "确定", null, null);
				return;
			}
			if(StringUtils.isNotEmpty(money1)){
				if(money1.contains(".")){
					if(money1.substring(0, money1.indexOf(".")).length()>12){
						Utils.showDialog(context, null, "金额不能超过12位", "确定", null, null);
						return;
					}
				}else{
					if(money1.length()>12){
						Utils.showDialog(context, null, "金额不能超过12位", "确定", null, null);
						return;
					}
				}
			}
			addStorageInfos();
			String msg1 = isUpdate ? "修改成功" : "添加成功";
			Utils.showDialog(context, null, tv_desc.getText().toString()+msg1,
					"确定", null, null);
			break;
		default:
			break;
		}
	}


	/**
	 * Accepts anything BigDecimal parses, such as "-2" or "1e3", and rejects "abc" or ".".
	 */
	private boolean isNumber(String s) {
		try {
			new BigDecimal(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Both branches broadcast the same action, limited to this app's package. Finish mode sends a
	 * new serialized item with the flag false. Otherwise it writes into sInfo at positon and sends
	 * only the flag true, so receivers read the shared list. The dialog is cancelled in every
	 * case.
	 */
	private void addStorageInfos() {
		String quantity = et_num.getText().toString();
		String unitPrice = et_danjia.getText().toString();
		if(isFinish){		
			StorageInfo storageInfo = new StorageInfo();
			// Empty inputs leave the new item's quantity or price unset; the button handlers
			// already reject empty fields.
			if (StringUtils.isNotEmpty(quantity)) {
				storageInfo.setQuantity(quantity);
			}
			if (StringUtils.isNotEmpty(unitPrice)) {
				storageInfo.setUnit_price(unitPrice);
			}
			storageInfo.setProductid(productid);
			storageInfo.setName(tv_desc.getText().toString());
			storageInfo.setProduct_no(product_no);
			Intent intent = new Intent("com.bank.pingan.goodsreceiver");
			intent.setPackage(context.getPackageName());
			Bundle bundle = new Bundle();   
			bundle.putSerializable("storageInfo", storageInfo);
			intent.putExtras(bundle); 
			intent.putExtra("isuptate", false);
			context.sendBroadcast(intent);
		}else{
			if(sInfo!=null&&sInfo.size()>0){
				sInfo.get(positon).setQuantity(quantity);
				sInfo.get(positon).setUnit_price(unitPrice);
				Intent intent = new Intent("com.bank.pingan.goodsreceiver");
				intent.setPackage(context.getPackageName());
				intent.putExtra("isuptate", true);
				context.sendBroadcast(intent);
			}
		}
		cancel();
	}
}
