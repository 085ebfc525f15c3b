/*
 * Feeds a list of collection reminders. Each row shows the days since the bill's registration
 * date, the remaining amount, a face icon picked by bill status, and whether the task was
 * executed. Rows reuse inflated views through ViewHolder tags, and bind wires each row's action
 * buttons to the reminder it shows. When their checks pass, the phone, SMS and messenger buttons
 * bump the bill's reminder counter through BillDao, mark the reminder executed and clicked, save
 * it through ReminderDao, refresh the row in place, log an event code and hand off to another app.
 * The again button instead marks the reminder not executed.
 */
package com.pingan.bank.apps.cejmodule.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.model.Reminder;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.PackageFinder;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Held by the reference passed to the constructor; getCount, getItem and bind index straight
	 * into this list by position.
	 */
	private List<Reminder> mRemindTasks;
	/**
	 * Both DAOs are built once from the constructor's context and shared by every row's click
	 * handlers.
	 */
	private ReminderDao mReminderDao;
	private BillDao mBillDao;
	/**
	 * Written only by the again button's handler, so all rows share this one slot; the other
	 * handlers keep their progress dialog in a local variable.
	 */
	private Dialog mProgressDialog;
	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder{		
		RelativeLayout nextContainer;
		TextView taskTime;
		TextView taskStatus;
		ImageView faceIcon;
		ImageView newIcon;
		TextView userName;
		TextView userMoneyNumber;
		TextView phoneBtn;
		TextView messageBtn;
		TextView wechatBtn;
		TextView againBtn;
	}

	public TaskAdapter(Context context, List<Reminder> lst){
		this.mContext = context;
		this.mRemindTasks = lst;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mBillDao = new BillDao(context);
		this.mReminderDao = new ReminderDao(context);
	}

	@Override
	public int getCount() {
		return this.mRemindTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mRemindTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id follows its place in the list, not the
		// reminder it holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated, its views are
		// looked up and the holder is stored as the tag; a recycled row reuses the holder from its
		// tag.
		if(convertView == null){
			convertView = this.mLayoutInflater.inflate(R.layout.ce_ui_collection_task_list_item, null);

			holder = new ViewHolder();
			holder.nextContainer = (RelativeLayout)convertView.findViewById(R.id.rl_next_container);
			holder.taskTime = (TextView)convertView.findViewById(R.id.tv_task_time);
			holder.taskStatus = (TextView)convertView.findViewById(R.id.tv_task_status);
			holder.userName = (TextView)convertView.findViewById(R.id.tv_user_name);
			holder.userMoneyNumber = (TextView)convertView.findViewById(R.id.tv_owe_money_number);
			holder.faceIcon = (ImageView)convertView.findViewById(R.id.iv_face);
			holder.phoneBtn = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.messageBtn = (TextView)convertView.findViewById(R.id.tv_short_message);	
			holder.wechatBtn = (TextView)convertView.findViewById(R.id.tv_wechat);
			holder.againBtn = (TextView)convertView.findViewById(R.id.tv_again);
			holder.newIcon = (ImageView)convertView.findViewById(R.id.iv_new);

			convertView.setTag(holder);
		}		
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		// bind sets every displayed field and listener, so a recycled row loses what it showed for
		// its previous position.
		bind(position, holder);
		return convertView;
	}

	private void resetReminderStatus(){
	}

	/**
	 * Builds the reminder text sent by the SMS and messenger handlers by filling the
	 * ce_short_message_template string; String.replace swaps every *person for the user's name and
	 * every *number for the remaining amount.
	 */
	private String generateTaskMsg(Reminder reminderInfo){
		String phone = reminderInfo.getReferUser().getPhoneNumber();
		long passbackTime = reminderInfo.getReferBill().getForePayback();
		int passbackDays = 0;
		long now = System.currentTimeMillis();
		if(passbackTime < now){
			long betweenDays = (now - passbackTime) / (1000 * 3600 * 24);
			String strPassbackDays = String.valueOf(betweenDays);
			passbackDays = Integer.parseInt(strPassbackDays);
		}

		Double leftMoney = 0.0;
		leftMoney = BigDecimalUtils.sub(reminderInfo.getReferBill().getAmount(), reminderInfo.getReferBill().getPaidAmount());
		leftMoney = BigDecimalUtils.sub(leftMoney, reminderInfo.getReferBill().getBrokenAmount());
		String msgTemplate = this.mContext.getResources().getString(R.string.ce_short_message_template);
		msgTemplate = msgTemplate.replace("*person", reminderInfo.getReferUser().getUsername());
		// String.valueOf on the Double gives its plain toString form, e.g. 1500.0, not the
		// StringUtils.formatMoney form shown in the row.
		msgTemplate = msgTemplate.replace("*number", String.valueOf(leftMoney));

		return msgTemplate;
	}

	/**
	 * Fills one row from the reminder at position. The listeners it attaches capture this reminder
	 * and holder, so a tap acts on the reminder the row showed when it was last bound.
	 */
	private void bind(int position, final ViewHolder holder){
		final Reminder reminderInfo = this.mRemindTasks.get(position);
		int passbackDays = 0;
		long passbackTime = reminderInfo.getReferBill().getRegDate();
		long now = System.currentTimeMillis();
		if(passbackTime < now){
			// Whole days since the registration date, truncated by integer division at 86,400,000
			// ms per day: 2.5 days elapsed (216,000,000 ms) gives 2. A date at or after now leaves
			// 0, and a count above Integer.MAX_VALUE makes Integer.parseInt throw
			// NumberFormatException.
			long betweenDays = (now - passbackTime) / (1000 * 3600 * 24);
			String strPassbackDays = String.valueOf(betweenDays);
			passbackDays = Integer.parseInt(strPassbackDays);
		}
		String dealingWord = this.mContext.getResources().getString(R.string.ce_day_offset_text);
		String dayWord = this.mContext.getResources().getString(R.string.ce_day_unit);
		String taskTime = dealingWord + passbackDays + dayWord;
		SpannableString taskSpannable = new SpannableString(taskTime);
		// Each span range comes from indexOf, which returns the first match of that piece in the
		// joined string. The label and unit are coloured grey and the day count orange.
		int startIndex = taskTime.indexOf(dealingWord);
		int endIndex = startIndex + dealingWord.length();
		int NumberStartIndex = taskTime.indexOf(String.valueOf(passbackDays));
		int NumberEndIndex = NumberStartIndex + String.valueOf(passbackDays).length();
		int dayWordStartIndex = taskTime.indexOf(dayWord);
		int dayWordEndIndex = dayWordStartIndex + dayWord.length();
		taskSpannable.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.ce_grey_66)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		taskSpannable.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.ce_orange)), NumberStartIndex, NumberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		taskSpannable.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.ce_grey_66)), dayWordStartIndex, dayWordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.taskTime.setText(taskSpannable);

		holder.userName.setText(reminderInfo.getReferUser().getUsername());

		String rmb = this.mContext.getResources().getString(R.string.ce_rmb_symbol);
		String yuan = this.mContext.getResources().getString(R.string.ce_money_unit);
		Double leftMoney = 0.0;
		// The remaining amount passes through BigDecimalUtils.sub twice, first with amount and
		// paid amount, then with that result and broken amount; generateTaskMsg repeats the same
		// steps.
		leftMoney = BigDecimalUtils.sub(reminderInfo.getReferBill().getAmount(), reminderInfo.getReferBill().getPaidAmount());
		leftMoney = BigDecimalUtils.sub(leftMoney, reminderInfo.getReferBill().getBrokenAmount());
		String money = rmb + StringUtils.formatMoney(leftMoney.doubleValue()) + yuan;
		// moneyLen is where the unit text starts, so the symbol plus the formatted amount, from 0
		// up to there, is orange and the unit through the end is grey.
		int moneyLen = money.indexOf(yuan);
		int yuanLen = money.length();
		SpannableString moneySpannable = new SpannableString(money);
		moneySpannable.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.orange)), 0, moneyLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		moneySpannable.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.ce_grey_66)), moneyLen, yuanLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.userMoneyNumber.setText(moneySpannable);

		// bill risk level picks the face icon
		switch (reminderInfo.getReferBill().getBrokeStatus()) {
		case 1:
			holder.faceIcon.setImageResource(R.drawable.ce_pa_risk_facehigh);
			break;
		case 2:
			holder.faceIcon.setImageResource(R.drawable.ce_pa_risk_facelow);
			break;
		case 3:
			holder.faceIcon.setImageResource(R.drawable.ce_pa_risk_facenormal);
			break;
		case 4:
			holder.faceIcon.setImageResource(R.drawable.ce_pa_risk_facebad);
			break;
		case 5:
			holder.faceIcon.setImageResource(R.drawable.ce_pa_risk_facegood);
			break;
		// Statuses outside 1 to 5 fall back to the same icon as status 5.
		default:
			holder.faceIcon.setImageResource(R.drawable.ce_pa_risk_facegood);
			break;
		}

		// The status text and new icon are set on every bind, because a recycled row still carries
		// the previous reminder's settings.
		if(reminderInfo.isExecute()){
			holder.taskStatus.setText(this.mContext.getResources().getString(R.string.ce_task_execute));
		}
		else{
			holder.taskStatus.setText(this.mContext.getResources().getString(R.string.ce_task_unexecute));
		}

		if(reminderInfo.isClicked()){
			holder.newIcon.setVisibility(View.INVISIBLE);
		}
		else{
			holder.newIcon.setVisibility(View.VISIBLE);
		}
		holder.nextContainer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		});
		holder.phoneBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The handler acts only when the reminder has a user with a non-empty phone
				// number; otherwise the tap does nothing.
				if(reminderInfo.getReferUser() != null && StringUtils.isNotEmpty(reminderInfo.getReferUser().getPhoneNumber())){
					// The button is greyed and made unclickable while the counter and save run.
					// The finally block dismisses the dialog and restores the button whether the
					// work succeeds or throws SQLException.
					final Dialog mProgressDialog = Utils.showProgressDialog(mContext);
					try {	
						holder.phoneBtn.setClickable(false);
						holder.phoneBtn.setTextColor(mContext.getResources().getColor(R.color.ce_grey_66));

						// The counter bump and save come before the call intent, so the reminder
						// is recorded as executed even if starting the call then fails.
						mBillDao.reminderCounter(reminderInfo.getReferBill());

						String phone = reminderInfo.getReferUser().getPhoneNumber();
						reminderInfo.setExecute(true);
						reminderInfo.setClicked(true);
						mReminderDao.update(reminderInfo);
						// Right after setExecute(true) this takes the executed branch, refreshing
						// the visible row without notifyDataSetChanged.
						if(reminderInfo.isExecute()){
							holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_execute));
						}
						else{
							holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_unexecute));
						}

						if(reminderInfo.isClicked()){
							holder.newIcon.setVisibility(View.INVISIBLE);
						}
						else{
							holder.newIcon.setVisibility(View.VISIBLE);
						}

						if (mContext instanceof PABaseActivity) {
							PABaseActivity activity = (PABaseActivity) mContext;
							activity.recordToLog("030006");
						}

						// ACTION_CALL places the call directly instead of opening the dialer,
						// which Android allows only when the app holds the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
						mContext.startActivity(intent);

					} catch (SQLException e) {
						e.printStackTrace();
					}
					finally{
						Utils.dmissDialog(mProgressDialog);
						holder.phoneBtn.setClickable(true);
						holder.phoneBtn.setTextColor(mContext.getResources().getColor(R.color.orange));
					}
				}
			}
		});

		// Captured so the anonymous listeners below can reach the private generateTaskMsg; it is
		// the same object as TaskAdapter.this.
		final TaskAdapter adapter = this;
		holder.messageBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(reminderInfo.getReferUser() != null && StringUtils.isNotEmpty(reminderInfo.getReferUser().getPhoneNumber())){
					final Dialog mProgressDialog = Utils.showProgressDialog(mContext);
					try {	
						holder.messageBtn.setClickable(false);
						holder.messageBtn.setTextColor(mContext.getResources().getColor(R.color.ce_grey_66));

						mBillDao.reminderCounter(reminderInfo.getReferBill());

						reminderInfo.setExecute(true);
						reminderInfo.setClicked(true);
						mReminderDao.update(reminderInfo);
						if(reminderInfo.isExecute()){
							holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_execute));
						}
						else{
							holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_unexecute));
						}

						if(reminderInfo.isClicked()){
							holder.newIcon.setVisibility(View.INVISIBLE);
						}
						else{
							holder.newIcon.setVisibility(View.VISIBLE);
						}

						if (mContext instanceof PABaseActivity) {
							PABaseActivity activity = (PABaseActivity) mContext;
							activity.recordToLog("030007");
						}

						String phone = reminderInfo.getReferUser().getPhoneNumber();
						// The smsto URI sets the recipient, and the sms_body extra pre-fills the
						// text the SMS app shows before sending.
						Uri smsToUri = Uri.parse("smsto://" + phone);
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						smsIntent.putExtra("sms_body", adapter.generateTaskMsg(reminderInfo));
						mContext.startActivity(smsIntent);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					finally{
						Utils.dmissDialog(mProgressDialog);
						holder.messageBtn.setClickable(true);
						holder.messageBtn.setTextColor(mContext.getResources().getColor(R.color.orange));
					}
				}
			}
		});

		holder.wechatBtn.setOnClickListener(new OnClickListener(){
			@Override
			@SuppressLint("NewApi") public void onClick(View v) {
				// This handler has the same phone-number guard as the call and SMS buttons,
				// although it never uses the number.
				if(reminderInfo.getReferUser() != null && StringUtils.isNotEmpty(reminderInfo.getReferUser().getPhoneNumber())){
					Dialog dialog = Utils.showProgressDialog(mContext);
					try{
						String packageName = "com.tencent.mm";
						// The handler proceeds only when PackageFinder reports this package as
						// installed; otherwise it shows the ce_no_wechat_error dialog and writes
						// nothing to the database.
						if(PackageFinder.hasPackage(mContext, packageName)){
							holder.wechatBtn.setClickable(false);
							holder.wechatBtn.setTextColor(mContext.getResources().getColor(R.color.ce_grey_66));

							mBillDao.reminderCounter(reminderInfo.getReferBill());

							reminderInfo.setExecute(true);
							reminderInfo.setClicked(true);
							mReminderDao.update(reminderInfo);
							if(reminderInfo.isExecute()){
								holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_execute));
							}
							else{
								holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_unexecute));
							}

							if(reminderInfo.isClicked()){
								holder.newIcon.setVisibility(View.INVISIBLE);
							}
							else{
								holder.newIcon.setVisibility(View.VISIBLE);
							}

							// The dialog is dismissed and nulled before the launch, so on this
							// path the finally block's dmissDialog receives null. The button is
							// restored here and again in finally.
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							holder.wechatBtn.setClickable(true);
							holder.wechatBtn.setTextColor(mContext.getResources().getColor(R.color.orange));
							
							if (mContext instanceof PABaseActivity) {
								PABaseActivity activity = (PABaseActivity) mContext;
								activity.recordToLog("030008");
							}

							// put the message on the clipboard and open WeChat's launcher screen
							Intent intent = new Intent();
							// The intent carries no text, so the message goes to the clipboard
							// through the android.text ClipboardManager for the user to paste in
							// the opened app.
							ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(adapter.generateTaskMsg(reminderInfo));
							ComponentName cmp = new ComponentName(packageName, "com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							// FLAG_ACTIVITY_NEW_TASK starts the app in its own task. The component
							// names an explicit launcher activity, so if that class is absent
							// startActivity throws ActivityNotFoundException, which the catch
							// below takes.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							mContext.startActivity(intent);   
						}
						else{
							dialog.dismiss();
							dialog = null;
							holder.messageBtn.setClickable(true);
							holder.messageBtn.setTextColor(mContext.getResources().getColor(R.color.orange));
							Utils.showDialog(mContext, null, mContext.getResources().getString(R.string.ce_no_wechat_error), mContext.getResources().getString(R.string.ce_ok_btn), null, null);	
						}
					}
					catch (Exception e) {
						// Any Exception lands here, including failures from the DAOs and
						// startActivity; finally still dismisses the dialog and restores the
						// button.
						e.printStackTrace();
					}
					finally{
						Utils.dmissDialog(dialog);
						holder.wechatBtn.setClickable(true);
						holder.wechatBtn.setTextColor(mContext.getResources().getColor(R.color.orange));
					}
				}
			}
		});		

		holder.againBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// This button needs no phone number and logs its event before any work. It marks
				// the reminder not executed but clicked and sets the status text to unexecuted.
				try {
					if (mContext instanceof PABaseActivity) {
						PABaseActivity activity = (PABaseActivity) mContext;
						activity.recordToLog("030009");
					}
					// The dialog reference is stored in the adapter field, not in a local
					// variable, and is cleared to null after dismissal.
					TaskAdapter.this.mProgressDialog = Utils.showProgressDialog(mContext);
					holder.againBtn.setClickable(false);
					holder.againBtn.setTextColor(mContext.getResources().getColor(R.color.ce_grey_66));

					mBillDao.reminderCounter(reminderInfo.getReferBill());

					reminderInfo.setExecute(false);
					reminderInfo.setClicked(true);
					mReminderDao.update(reminderInfo);
					if(reminderInfo.isClicked()){
						holder.newIcon.setVisibility(View.INVISIBLE);
					}
					else{
						holder.newIcon.setVisibility(View.VISIBLE);
					}

					holder.taskStatus.setText(mContext.getResources().getString(R.string.ce_task_unexecute));
					// Cleanup runs here on success and again in the catch, which handles only
					// SQLException.
					if (TaskAdapter.this.mProgressDialog != null) {
						TaskAdapter.this.mProgressDialog.dismiss();
						TaskAdapter.this.mProgressDialog = null;
					}
					holder.againBtn.setClickable(true);
					holder.againBtn.setTextColor(mContext.getResources().getColor(R.color.orange));

				} catch (SQLException e) {
					e.printStackTrace();
					Utils.dmissDialog(TaskAdapter.this.mProgressDialog);
					TaskAdapter.this.mProgressDialog = null;
					holder.againBtn.setClickable(true);
					holder.againBtn.setTextColor(mContext.getResources().getColor(R.color.orange));
				}
			}
		});
	}
}
