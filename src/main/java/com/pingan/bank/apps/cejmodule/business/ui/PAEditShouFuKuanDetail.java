/*
 * Builds and submits one receipt or payment bill. An oper_type of "P" switches the labels to
 * payment wording, a func of "U" preloads an existing bill from the "detail" extra, and any other
 * func clears the shared lists for a new bill. Account rows are kept twice at matching indexes: as
 * display rows in the static accountsInfos shown by the adapter, and as request rows in the static
 * accountsInfosRe. Child screens report back through one local broadcast receiver, which either
 * merges write-off entries and recomputes the totals or inserts or overwrites an account row.
 * Saving reads the header views and both lists into a FundPaymentEdit and posts it.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.business.adapter.FundCheckAccountsListAdapter;
import com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundCheckDetailList;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetail;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailAccountsList;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPayMentDetailEntriesList;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentEdit;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentEditAccounts_list;
import com.pingan.bank.apps.cejmodule.business.resmodel.FundPaymentEditEntries_list;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 付款单/收款单新增与修改页面
 */
public class PAEditShouFuKuanDetail extends PANetBaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Header row added to the list, holding the date, payee and total views. Because it sits at
	 * list position 0, every long-click position is shifted by one.
	 */
	private View headView;

	private TextView textView_date;
	private TextView textView_furen;

	private RelativeLayout relative_detail;
	private LinearLayout mTopBarLayout;
	private ListView listView;
	private FundCheckAccountsListAdapter adapter;
	private TextView tvDetail, tvBeizhu;

	/**
	 * Despite its name, this holds the bill date as yyyy-MM-dd text; it defaults to today and is
	 * converted to yyyyMMdd on save.
	 */
	private TextView tv_shoukuan_no;
	/**
	 * Text is the chosen customer or supplier name and the tag is its number, starting as "0".
	 * Empty text blocks saving, adding rows and opening the write-off screen.
	 */
	private TextView tv_liushuihao;
	/**
	 * Bill total, handed to the adapter together with tv_yushou and sp; the receiver and the
	 * write-off launch parse it back with setReplace.
	 */
	private TextView tv_sk_total;
	/**
	 * The receiver only recomputes this field when its tag is "2"; this class itself only sets the
	 * tag to "0".
	 */
	private TextView tv_yushou;
	/**
	 * Write-off total. Any nonzero value blocks deleting and editing rows, and adding requires
	 * this text to be exactly "0.00".
	 */
	private TextView tv_hexiao;

	private TextView sf_total;
	private TextView tv_yufu;

	private SimpleDateFormat mDateFormat;

	/**
	 * Progress dialog shown for the save request; both response callbacks dismiss it and null it.
	 */
	private Dialog mDialog;
	/**
	 * Both defaults are replaced by intent extras in onCreateEqually before initViews reads them.
	 */
	private String oper_type = "";
	private String func = "A";
	private EditText etBeizhu;
	private String query_type = "";

	/**
	 * Static, so rows outlive the activity instance; initViews clears them for a new bill, and
	 * updateData refills them for an edit.
	 */
	public static ArrayList<FundPayMentDetailAccountsList> accountsInfos = new ArrayList<FundPayMentDetailAccountsList>();
	/**
	 * Request-side copy of accountsInfos, index for index, and the list actually sent on save.
	 */
	public static ArrayList<FundPaymentEditAccounts_list> accountsInfosRe = new ArrayList<FundPaymentEditAccounts_list>();
	private String supplierName;
	private String supplierNo;
	/**
	 * Set just before launching the row dialog; the receiver's "au" branch reads update and posi
	 * to choose between overwriting row posi and inserting a new one.
	 */
	private boolean update;
	private int posi = -1;
	private EditShouFuKuanReceiver shoufukuanReceiver;
	/**
	 * ot names the bill kind and kuang names the counterpart; initViews sets the pair from
	 * oper_type for titles and prompts.
	 */
	private String ot = "";// 付款or收款
	private String kuang = "付款";// 付款收款给人的框
	/**
	 * Set only when editing an existing bill; it stays empty for a new one.
	 */
	private String billid = "";

	/**
	 * Write-off entries built from the check screen's broadcasts, sent as the bill's entries on
	 * save.
	 */
	private ArrayList<FundPaymentEditEntries_list> entries_list = new ArrayList<FundPaymentEditEntries_list>();
	/**
	 * Last full list returned by the check screen, passed back to it on the next launch so earlier
	 * choices are kept.
	 */
	private ArrayList<FundCheckDetailList> all_list = new ArrayList<FundCheckDetailList>();
	/**
	 * Preferences named "yu"; the receiver reads the balance under "tvyu", and the adapter gets
	 * the same object.
	 */
	private SharedPreferences sp;
	/**
	 * Entries of the bill being edited, passed to the check screen; empty for a new bill.
	 */
	private ArrayList<FundPayMentDetailEntriesList> detail_lists = new ArrayList<FundPayMentDetailEntriesList>();

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		oper_type = getIntent().getStringExtra("oper_type");
		func = getIntent().getStringExtra("func");

		setRightTitle(getResources().getString(R.string.ce_save_text));
		setCustomContentView(R.layout.ce_ui_edit_shoufukuan);

		sp = getSharedPreferences("yu", MODE_PRIVATE);
		initViews();
	}

	/**
	 * The header is added before setAdapter, as ListView has long required. setUpdate runs after
	 * tvDetail gets the receipt label, so the payment label replaces it.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.list_edit_shoufukuan);
		mTopBarLayout = (LinearLayout) findViewById(R.id.ll_guan_shi_chang_topbar_layout);
		// Tag "0" means the detail tab is shown and "1" means the remark tab is shown; onClick
		// flips between them.
		mTopBarLayout.setTag("0");
		relative_detail = (RelativeLayout) findViewById(R.id.relative_detail);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		tvDetail = (TextView) findViewById(R.id.text_shoufukuanDetail);
		tvDetail.setText(getResources().getString(R.string.ce_receipt_detail));
		tvDetail.setOnClickListener(this);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		tvBeizhu.setOnClickListener(this);

		findViewById(R.id.add_shoufukuan).setOnClickListener(this);// 添加收付款单
		findViewById(R.id.add_hexiao).setOnClickListener(this);// 核销

		headView = getLayoutInflater().inflate(R.layout.ce_ui_cha_shoukandan_head, null);
		textView_date = (TextView) headView.findViewById(R.id.textView_date);
		textView_date.setVisibility(View.VISIBLE);
		textView_furen = (TextView) headView.findViewById(R.id.textView_furen);
		textView_furen.setVisibility(View.VISIBLE);

		tv_shoukuan_no = (TextView) headView.findViewById(R.id.tv_shoukuan_no);

		// 付款日期
		Calendar calendar = Calendar.getInstance();
		// The same formatter is reused by the date picker callback, so the date text always stays
		// yyyy-MM-dd.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		tv_shoukuan_no.setText(mDateFormat.format(calendar.getTime()));

		tv_sk_total = (TextView) headView.findViewById(R.id.tv_sk_total);
		tv_sk_total.setText("0.00");

		tv_yushou = (TextView) headView.findViewById(R.id.tv_yushou);
		tv_yushou.setText("0.00");

		tv_yushou.setTag("0");

		tv_hexiao = (TextView) headView.findViewById(R.id.tv_hexiao);
		tv_hexiao.setText("0.00");

		tv_liushuihao = (TextView) headView.findViewById(R.id.tv_liushuihao);
		tv_liushuihao.setText("");
		tv_liushuihao.setTag("0");

		headView.findViewById(R.id.relative_edit_date).setOnClickListener(this);
		headView.findViewById(R.id.relative_edit_ren).setOnClickListener(this);

		headView.findViewById(R.id.imageView_edit_arrow_date).setVisibility(View.VISIBLE);
		((ImageView) headView.findViewById(R.id.imageView_edit_arrow_ren)).setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_list_arrow);
		headView.setVisibility(View.VISIBLE);

		listView.addHeaderView(headView);
		// "P" selects payment wording and shows the tab bar; any other value uses receipt wording
		// and hides it.
		if(oper_type.equals("P")){
			setUpdate();
			ot = "付款";
			kuang = "收款";
			mTopBarLayout.setVisibility(View.VISIBLE);
		}else{
			ot = "收款";
			kuang = "付款";
			mTopBarLayout.setVisibility(View.GONE);
		}
		String fu ="";
		if (func.equals("U")) {
			updateData();
			fu = "修改";
		} else {
			fu="新增";
			// The static lists may still hold rows from an earlier screen, so a new bill starts by
			// emptying them.
			accountsInfosRe.clear();
			accountsInfos.clear();
			detail_lists.clear();
		}

		setCustomTitle(fu+ot);

		// The adapter shares the static accountsInfos, so changes made by the receiver or by a
		// delete show after notifyDataSetChanged.
		adapter = new FundCheckAccountsListAdapter(this, accountsInfos, oper_type, tv_sk_total, tv_yushou, func,sp);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.imagev_arrow).setVisibility(View.GONE);
		shoufukuanReceiver = new EditShouFuKuanReceiver();
		// One receiver serves both actions; the "hexiao" extra, not the action, picks the branch.
		IntentFilter filter = new IntentFilter("com.bank.pingan.shoufukuanReceiver");
		registerLocalReceiver(shoufukuanReceiver, filter);

		IntentFilter filters = new IntentFilter("com.bank.pingan.hexiaoReceiver");
		registerLocalReceiver(shoufukuanReceiver, filters);

	}

	/**
	 * Rewrites the header and tab labels for the payment case.
	 */
	private void setUpdate() {
		sf_total = (TextView) headView.findViewById(R.id.sf_total);
		tv_yufu = (TextView) headView.findViewById(R.id.tv_yufu);
		textView_date.setText("付款日期:");
		textView_furen.setText("收款人:");
		sf_total.setText(getString(R.string.ce_pay_total));
		tv_yufu.setText(getString(R.string.ce_bci_yufu));
		tvDetail.setText(getResources().getString(R.string.ce_pay_detail));
	}

	/**
	 * Copies the passed bill into the views and lists, then rebuilds accountsInfosRe in the same
	 * order so the indexes match.
	 */
	private void updateData() {
		FundPayMentDetail detail = (FundPayMentDetail) getIntent().getSerializableExtra("detail");
		if (detail != null) {
			accountsInfos.clear();
			accountsInfos.addAll(detail.getAccounts_list());

			detail_lists.clear();
			detail_lists.addAll(detail.getEntries_list());
			tv_shoukuan_no.setText(detail.getDate());
			tv_liushuihao.setText(detail.getCustomer());
			tv_liushuihao.setTag(detail.getCustomer_no());
			String receiv_total = StringUtils.getStringformatMoney(detail.getReceiv_total(), true);
			String str_hxamount = StringUtils.getStringformatMoney(detail.getHxamount_sum(), true);
			String str_payments = StringUtils.getStringformatMoney(detail.getPayment(), true);
			tv_sk_total.setText(receiv_total);
			tv_yushou.setText(str_payments);
			tv_hexiao.setText(str_hxamount);
			// The description can arrive as the literal text "null", which is shown as an empty
			// remark.
			if (detail.getDescription().equals("null")) {
				etBeizhu.setText("");
			} else {
				etBeizhu.setText(detail.getDescription());
			}
			
			billid = getIntent().getStringExtra("billid");
			accountsInfosRe.clear();
			// Each row goes through setAccountsInfoList, which appends, so request row i matches
			// display row i.
			for (int i = 0; i < accountsInfos.size(); i++) {
				setAccountsInfoList(accountsInfos.get(i));
			}
		}
	}

	/**
	 * Handles results from the write-off screen ("hexiao" = "hexiao") and the row dialog ("hexiao"
	 * = "au").
	 */
	private class EditShouFuKuanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String hexiao = intent.getStringExtra("hexiao");
				if (hexiao.equals("hexiao")) {
					all_list.clear();
					all_list.addAll((ArrayList<FundCheckDetailList>) intent.getSerializableExtra("all_list"));
					ArrayList<FundCheckDetailList> payload_lists = ((ArrayList<FundCheckDetailList>) intent.getSerializableExtra("payload_list"));
					// An empty selection drops every earlier write-off entry.
					if (payload_lists.size() <= 0) {
						entries_list.clear();
					}
					// Merge by bill_no. A match is overwritten when the row is checked, or
					// unchecked with paying "0.00", and then entries at "0.00" are removed.
					// Example: entries [A 10.00, B 5.00] with payload [A unchecked 0.00, C checked
					// 3.00] become [B 5.00, C 3.00].
					for (int i = 0; i < payload_lists.size(); i++) {
						if (entries_list != null) {
							if (entries_list.size() > 0) {
								// Stays false when no entry was overwritten for this payload row;
								// the row is then appended as new.
								boolean bool = false;
								for (int j = 0; j < entries_list.size(); j++) {
									if (entries_list.get(j).getBill_no().equals(payload_lists.get(i).getBill_no())) {
										if (payload_lists.get(i).isCheck() || !payload_lists.get(i).isCheck() && payload_lists.get(i).getPaying_amount().equals("0.00")) {
											FundPaymentEditEntries_list entr = entries_list.get(j);
											String billDate = payload_lists.get(i).getBill_date();
											if (StringUtils.isNotEmpty(billDate)) {
												// The bill date is converted from yyyy-MM-dd to the
												// same date in yyyyMMdd, the form used by the save
												// request.
												billDate = DateTimeUtils.timeFormatFromLong(billDate, "yyyy-MM-dd", "yyyyMMdd");

											} else {
												billDate = "";
											}
											entr.setBill_date(billDate);
											entr.setBill_no(payload_lists.get(i).getBill_no());
											entr.setBill_price(payload_lists.get(i).getBill_price());
											entr.setHas_check(payload_lists.get(i).getHas_check());
											entr.setTrans_type(payload_lists.get(i).getTrans_type_id());
											entr.setNow_check(payload_lists.get(i).getPaying_amount());
											bool = true;
										}
										// 判断如果为0.00，需清除
										if (entries_list.get(j).getNow_check().equals("0.00")) {
											entries_list.remove(j);
											// The step back keeps the loop from skipping the entry
											// that shifts into the removed slot.
											j--;
										}
									}
								}
								if (!bool) {
									// 新增过来的
									setEntriesList(payload_lists, i);
								}
							}else{
								// 新增过来的
								setEntriesList(payload_lists, i);
							}
						}

					}
					// 分别拿到本次核销
					String sumCheck = intent.getStringExtra("sum_check");
					String str_sum = "";

					// Commas are thousand separators, so "1,234.50" becomes "1234.50" before
					// parsing.
					if (sumCheck.contains(",")) {
						str_sum = sumCheck.replace(",", "");
					} else {
						str_sum = sumCheck;
					}

					double now_checks = setReplace(str_sum);
					// 拿到收款+已收的值
					double total = setReplace(tv_sk_total.getText().toString());
					// 拿到余额的值
					double str_yu = setReplace(sp.getString("tvyu", "0"));
					// The tag gates the balance update. For example, a balance of 100 and a
					// write-off of 30 give 70.0; a write-off at or above the balance gives "0.00".
					String tag = tv_yushou.getTag().toString();
					if (tag.equals("2")) {
						if (str_yu > now_checks) {
							// 则更改已收或余收
							double yc = BigDecimalUtils.sub(str_yu, now_checks);
							// The result is a raw double, so the text reads like "70.0" rather
							// than money formatting.
							tv_yushou.setText(yc + "");
						} else {
							double diff = now_checks - str_yu;
							tv_yushou.setText("0.00");
						}
					}
					// 更新核销金额
					if (total != 0) {
						String strs = StringUtils.getStringformatMoney(now_checks + "", true);
						tv_hexiao.setText(strs);
					}
				} else if (hexiao.equals("au")) {
					// Row produced by the add or edit dialog, matched by the update flag and posi
					// set before that dialog was started.
					FundPayMentDetailAccountsList accountsInfo = (FundPayMentDetailAccountsList) intent.getSerializableExtra("accountsList");
					// 新增收款明细的回调
					if (accountsInfos != null && accountsInfo != null) {
						// In edit mode the row at posi is overwritten field by field, and its
						// request copy in accountsInfosRe is overwritten at the same index. New
						// rows are inserted at the top of both accountsInfos and
						// accountsInfosRe.
						if (update && posi >= 0 && accountsInfos.size() > 0) {
							accountsInfos.get(posi).setAcct_name(accountsInfo.getAcct_name());
							accountsInfos.get(posi).setAcct_id(accountsInfo.getAcct_id());
							accountsInfos.get(posi).setAcct_payment(accountsInfo.getAcct_payment());
							accountsInfos.get(posi).setCost_name(accountsInfo.getCost_name());
							accountsInfos.get(posi).setCost_id(accountsInfo.getCost_id());
							accountsInfos.get(posi).setDescription(accountsInfo.getDescription());
							accountsInfos.get(posi).setFund_name(accountsInfo.getFund_name());
							accountsInfos.get(posi).setFund_id(accountsInfo.getFund_id());
							accountsInfos.get(posi).setSupplier_account_name(accountsInfo.getSupplier_account_name());
							accountsInfos.get(posi).setSupplier_Account_id(accountsInfo.getSupplier_Account_id());
							setAccountsInfoListUpdate(accountsInfo);
						} else {
							accountsInfos.add(0, accountsInfo);
							setAccountsInfoList(accountsInfo);
							// setAccountsInfoList appends at the end, so the new request row is
							// moved to the front. For example, [x, y] plus z gives [x, y, z], then
							// [z, x, y], matching accountsInfos.
							accountsInfosRe.add(0, accountsInfosRe.remove(accountsInfosRe.size() - 1));
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							// After every row change, getCollect is called right after
							// notifyDataSetChanged, as the delete path also does.
							adapter.getCollect();
						}
					}
				}
			}
		}

		/**
		 * Builds a new write-off entry from payload row i, with the same field mapping and date
		 * conversion as the overwrite path.
		 */
		private void setEntriesList(ArrayList<FundCheckDetailList> payload_lists, int i) {
			// 新增过来的
			FundPaymentEditEntries_list entr = new FundPaymentEditEntries_list();
			String billDate = payload_lists.get(i).getBill_date();
			if (StringUtils.isNotEmpty(billDate)) {
				billDate = DateTimeUtils.timeFormatFromLong(billDate, "yyyy-MM-dd", "yyyyMMdd");

			} else {
				billDate = "";
			}
			entr.setBill_date(billDate);
			entr.setBill_no(payload_lists.get(i).getBill_no());
			entr.setBill_price(payload_lists.get(i).getBill_price());
			entr.setHas_check(payload_lists.get(i).getHas_check());
			entr.setTrans_type(payload_lists.get(i).getTrans_type_id());
			entr.setNow_check(payload_lists.get(i).getPaying_amount());
			entries_list.add(entr);
		}

	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelRequests(this, true);
		}
		unregisterReceiver(shoufukuanReceiver);
	}

	@Override
	protected void onRightTitleClick() {
		super.onRightTitleClick();
		if(accountsInfos!=null && accountsInfos.size()>0){
			if(StringUtils.isEmpty(tv_liushuihao.getText().toString())){
				Utils.showDialog(this, null, "请选择收款人",  "确定", null, null);
			}else{
				purchaseSaveOrder();
			}
		}else{
			Utils.showDialog(this, null, "请先点击下方‘添加’按钮，添加一条付款记录。",  "确定", null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_edit_date:// 改变日期
			// The picked date is written back with mDateFormat, keeping the yyyy-MM-dd text that
			// save converts.
			Utils.showDatePickerDialog(this, new OnDateChooseListener() {
				@Override
				public void onDateChoose(Calendar calendar) {
					tv_shoukuan_no.setText(mDateFormat.format(calendar.getTime()));
				}
			}, 0);
			break;

		case R.id.relative_edit_ren:// 收款人
			// Request code 1 is answered in onActivityResult, which fills tv_liushuihao's text and
			// tag.
			Intent intent = new Intent(PAEditShouFuKuanDetail.this, PAGongYingShangActivity.class);
			intent.putExtra("fundtype", "payer");
			intent.putExtra("oper_type", oper_type);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		// Switches to the detail tab only when the remark tab is showing (tag "1").
		case R.id.text_shoufukuanDetail:

			if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvDetail.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
				relative_detail.setVisibility(View.VISIBLE);
				etBeizhu.setVisibility(View.GONE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
				mTopBarLayout.setTag("0");
			}

			break;
		// Switches to the remark tab only when the detail tab is showing (tag "0").
		case R.id.beizhu:
			if ("0".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
				tvBeizhu.setTextColor(getResources().getColor(R.color.ce_TextWhite));
				tvDetail.setTextColor(getResources().getColor(R.color.ce_orange));
				relative_detail.setVisibility(View.GONE);
				etBeizhu.setVisibility(View.VISIBLE);
				mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_rightpart);
				mTopBarLayout.setTag("1");
			}

			break;
		case R.id.add_shoufukuan:// 添加收款单
			// Adding a row needs a payee and a write-off text of exactly "0.00".
			if (tv_liushuihao.getText().toString().trim().equals("")) {
				Utils.showDialog(this, null, "请选择"+kuang+"人", "确定", null, null);
			}else if(!tv_hexiao.getText().toString().equals("0.00")){
				Utils.showDialog(this, null, "有核销数据，不能编辑"+ot+"信息", "确定", null, null);
			}else {
				supplierNo = tv_liushuihao.getTag().toString();
				supplierName = tv_liushuihao.getText().toString();
				// Clearing update makes the receiver insert the returned row rather than overwrite
				// row posi.
				update = false;
				Intent intents = new Intent(PAEditShouFuKuanDetail.this, PAAddFuKuanDanDialog.class);
				intents.putExtra("update", update);
				intents.putExtra("supplierName", supplierName);
				intents.putExtra("supplierNo", supplierNo);
				intents.putExtra("oper_type", oper_type);
				String furen = textView_furen.getText().toString();
				intents.putExtra("furen", furen);
				startActivity(intents);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
			break;
		case R.id.add_hexiao:// 核销
			if (tv_liushuihao.getText().toString().trim().equals("")) {
				Utils.showDialog(this, null, "请选择"+ot+"人", "确定", null, null);
			}else{
				Intent in = new Intent(PAEditShouFuKuanDetail.this, PAFundCheckListActivity.class);
				in.putExtra("detail_list", detail_lists);
				in.putExtra("all_list", all_list);
				in.putExtra("customer_id", tv_liushuihao.getTag().toString());
				// Passes the amount still open, e.g. a total of "1,000.00" and a write-off of
				// "200.00" give "800.0".
				double tv_sum = BigDecimalUtils.sub(setReplace(tv_sk_total.getText().toString()), setReplace(tv_hexiao.getText().toString()));
				LogTool.d("wh", "tv_sum:" + tv_sum);
				in.putExtra("total_price", tv_sum + "");
				in.putExtra("total", tv_sk_total.getText().toString());
				in.putExtra("oper_type", oper_type);
				startActivity(in);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存收付款单
	 */
	private void purchaseSaveOrder() {
		try {
			mDialog = Utils.showProgressDialog(this);
			String pay_date, payment, payment_sum, hx_amount_sum, customer, desc;
			pay_date = tv_shoukuan_no.getText().toString().trim();
			payment = tv_yushou.getText().toString().trim();
			payment_sum = tv_sk_total.getText().toString().trim();
			hx_amount_sum = tv_hexiao.getText().toString().trim();
			customer = tv_liushuihao.getTag().toString().trim();
			desc = etBeizhu.getText().toString().trim();
			FundPaymentEdit fundPaymentEdit = new FundPaymentEdit();
			
			fundPaymentEdit.setBillid(billid);
			fundPaymentEdit.setCustomer(customer);
			fundPaymentEdit.setFunc(func);
			fundPaymentEdit.setHx_amount_sum(hx_amount_sum);
			fundPaymentEdit.setOper_type(oper_type);
			fundPaymentEdit.setDescription(desc);
			if (StringUtils.isNotEmpty(pay_date)) {
				pay_date = DateTimeUtils.timeFormatFromLong(pay_date, "yyyy-MM-dd", "yyyyMMdd");
			}
			fundPaymentEdit.setPay_date(pay_date);
			fundPaymentEdit.setPayment(payment);
			fundPaymentEdit.setPayment_sum(payment_sum);
			fundPaymentEdit.setQuery_type(oper_type);

			fundPaymentEdit.setAccounts_list(accountsInfosRe);
			fundPaymentEdit.setEntries_list(entries_list);

			mAsyncHttpClient.post(this, "https://mobile.example/loanbankapp/router.doapi/fund/paymentedit", RequestParamsHelper.getFundPaymentEditParams(fundPaymentEdit),
					new CustomHttpResponseHandler<CustomerResultPayload>(CustomerResultPayload.class, this) {
						@Override
						protected void onSuccess(String status, com.pingan.bank.apps.cejmodule.business.resmodel.CustomerResultPayload response) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							 if(func.equals("U")){
								 Utils.showDialog(PAEditShouFuKuanDetail.this, null,"修改成功。", "是", null, new OnCusDialogInterface() {
									 @Override
									public void onConfirmClick() {
										 setResult(1);
										finish();
									}
									@Override
									public void onCancelClick() {
									}
								});
							 }else{
								 Utils.showDialog(PAEditShouFuKuanDetail.this, null,"保存成功，是否继续新增？", "是", "否", new OnCusDialogInterface() {
									@Override
									public void onConfirmClick() {
										// Resets amounts, remark, lists and tab, but keeps the
										// payee and date so the next bill starts with the same
										// counterpart.
										if(accountsInfos!=null){
											etBeizhu.setText("");
											accountsInfos.clear();
											accountsInfosRe.clear();
											entries_list.clear();
											tv_sk_total.setText("0.00");
											tv_hexiao.setText("0.00");
											tv_yushou.setText("0.00");
											
											if ("1".equalsIgnoreCase(mTopBarLayout.getTag().toString())) {
												tvDetail.setTextColor(getResources().getColor(R.color.ce_TextWhite));
												tvBeizhu.setTextColor(getResources().getColor(R.color.ce_orange));
												relative_detail.setVisibility(View.VISIBLE);
												etBeizhu.setVisibility(View.GONE);
												mTopBarLayout.setBackgroundResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_segment_leftpart);
												mTopBarLayout.setTag("0");
											}
											all_list.clear();
										}
									}
									@Override
									public void onCancelClick() {
										 setResult(1);
										finish();
									}
								});
							}
						}

						@Override
						public void onError(String status, String msg) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							Utils.showDialog(PAEditShouFuKuanDetail.this, null, msg, "确定", null, null);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// 新增收款明细
	private void setAccountsInfoList(FundPayMentDetailAccountsList accountsInfo) {
		FundPaymentEditAccounts_list editAccounts = new FundPaymentEditAccounts_list();
		editAccounts.setPayment(accountsInfo.getAcct_payment());
		editAccounts.setAcct_name(accountsInfo.getAcct_name());
		editAccounts.setAcct_id(accountsInfo.getAcct_id());
		editAccounts.setCost_id(accountsInfo.getCost_id());
		editAccounts.setDescription(accountsInfo.getDescription());
		editAccounts.setFund_id(accountsInfo.getFund_id());
		editAccounts.setSupplier_account_name(accountsInfo.getSupplier_account_name());
		editAccounts.setSupplier_Account_id(accountsInfo.getSupplier_Account_id());
		accountsInfosRe.add(editAccounts);

	}
	// 修改收款明细
	private void setAccountsInfoListUpdate(FundPayMentDetailAccountsList accountsInfo) {
		FundPaymentEditAccounts_list editAccounts = accountsInfosRe.get(posi);
		editAccounts.setPayment(accountsInfo.getAcct_payment());
		editAccounts.setAcct_name(accountsInfo.getAcct_name());
		editAccounts.setAcct_id(accountsInfo.getAcct_id());
		editAccounts.setCost_id(accountsInfo.getCost_id());
		editAccounts.setDescription(accountsInfo.getDescription());
		editAccounts.setFund_id(accountsInfo.getFund_id());
		editAccounts.setSupplier_account_name(accountsInfo.getSupplier_account_name());
		editAccounts.setSupplier_Account_id(accountsInfo.getSupplier_Account_id());

	}

	/**
	 * Parses a money string as a double: empty gives 0 and commas are dropped, so "1,234.50" gives
	 * 1234.5. Any other non-numeric text makes Double.parseDouble throw NumberFormatException.
	 */
	private double setReplace(String text) {
		double replaces = 0;
		if (text.isEmpty()) {
			return 0;
		} else if (text.contains(",")) {
			text = text.replace(",", "");
			replaces = Double.parseDouble(text);
		} else {
			replaces = Double.parseDouble(text);
		}

		return replaces;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				tv_liushuihao.setText(bundle.getString("supplierName"));
				tv_liushuihao.setTag(bundle.getString("supplierNO"));
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			final int positions = position - 1;
			String[] items = getResources().getStringArray(R.array.ce_gongyings_delete);

			new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 编辑
						String strhe = tv_hexiao.getText().toString();
						double fhe = setReplace(strhe);
						if(fhe>0){
							Utils.showDialog(PAEditShouFuKuanDetail.this, null, "有核销数据，不能编辑"+ot+"信息", "确定", null, null);
						}else{
							if (accountsInfos != null && accountsInfos.size() > 0) {
								if (positions > -1) {
									supplierName = tv_liushuihao.getText().toString();
									supplierNo = tv_liushuihao.getTag().toString();
									update = true;
									Intent intent = new Intent(PAEditShouFuKuanDetail.this, PAAddFuKuanDanDialog.class);
									intent.putExtra("update", update);
									intent.putExtra("supplierName", supplierName);
									intent.putExtra("supplierNo", supplierNo);
									intent.putExtra("accountsList", accountsInfos.get(positions));
									intent.putExtra("oper_type", oper_type);
									String furen = textView_furen.getText().toString();
									intent.putExtra("furen", furen);
									startActivity(intent);
									overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
									// posi is set after startActivity, but the dialog's broadcast
									// arrives later, so the receiver still sees it.
									posi = positions;
								}
							}
						}
					
						break;
					case 1:// 删除
						// 有核销金额需提示用户，无法删除
						double fhes = setReplace(tv_hexiao.getText().toString());
						if (fhes > 0) {
							Utils.showDialog(PAEditShouFuKuanDetail.this, null, "有核销数据，不能删除.", "确定", null, null);
						} else {
							accountsInfos.remove(positions);
							if (accountsInfosRe != null && accountsInfosRe.size() > 0) {
								accountsInfosRe.remove(positions);
							}
							adapter.notifyDataSetChanged();
							adapter.getCollect();
						}
						break;
					}
				}
			}).show();
		}
		return false;
	}

}
