/*
 * Shows the stored PhoneBook records of one type (the "type" extra, restored on recreation) in a
 * list sorted by pinyin initial, with a side letter bar and a search box. Each resume starts a
 * background thread that loads the records through PhoneBookDao: one copy goes into mAllPhoneBooks
 * for duplicate checks, and another is posted to the handler (what=1), which refills
 * mSourceDateList, assigns sort letters, sorts it and hands it to SortAdapter. Records are added
 * from the system contact picker (request 1) or PAXinzengContactActivity (request 2), or deleted
 * after a confirmation. Each such change sends what=0 to the handler, which reloads the list. When
 * isCatalog is false, picking or adding a record ends the activity with RESULT_OK and the
 * PhoneBook in the result intent.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.component.HMListView;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.dao.MemoryPage;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnContactClickListener;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.sortlistview.CharacterParser;
import com.pingan.bank.apps.cejmodule.sortlistview.ClearEditText;
import com.pingan.bank.apps.cejmodule.sortlistview.PinyinComparator;
import com.pingan.bank.apps.cejmodule.sortlistview.SideBar;
import com.pingan.bank.apps.cejmodule.sortlistview.SortAdapter;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * ClassName: PAContactActivity <br/>
 * Description: 手机通讯录列表获取 <br/>
 *
 */
public class PAContactActivity extends PABaseActivity implements View.OnClickListener,
		OnContactClickListener, XListView.IXListViewListener {
	private HMListView mListView;
	private SortAdapter mAdapter;
	private ClearEditText mClearEditText;
	private LinearLayout mBottomBarLayout, mResultContainer;
	private TextView mTianjiaTv;

	private SideBar mSideBar;
	private TextView mDialog;
	private CharacterParser mCharacterParser;
	/**
	 * Full sorted list shown when the search box is empty; rebuilt only on the UI thread by the
	 * handler, and read by filterData.
	 */
	private List<PhoneBook> mSourceDateList = new ArrayList<PhoneBook>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private Dialog mProgressDialog;

	/**
	 * Filled on the background thread by queryAllPhoneBooks and read on the UI thread when a
	 * picked contact is checked for duplicates.
	 */
	private List<PhoneBook> mAllPhoneBooks = new ArrayList<PhoneBook>();
	// 判断类目
	private boolean isCatalog = false;
	// PhoneBook type
	private int type = 0;
	/**
	 * Not changed anywhere in this class, so it stays 0 and the handler always replaces
	 * mSourceDateList instead of appending.
	 */
	private int pageIndex = 0;
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		// isCatalog is taken only from the intent, while type from saved state overrides the
		// intent value after recreation.
		if (getIntent() != null) {
			isCatalog = getIntent().getBooleanExtra("isCatalog", false);
			type = getIntent().getIntExtra("type", 0);
		}
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", 0);
		}

		invisbleRightTitle();
		if (type == 0) {// 0欠款人，1我的债主
			setCustomTitle("欠款人");
			recordToLog("030013");
		} else {
			setCustomTitle("我的债主");
			recordToLog("040003");
		}
		// The content view must be set before initViews, because every view lookup there depends
		// on this layout.
		setCustomContentView(R.layout.ce_ui_contact);
		initViews();
	}

	@Override
	public void onSaveInstanceStateEqually(Bundle outState) throws BaseException {
		super.onSaveInstanceStateEqually(outState);
		// Only type is saved; isCatalog is read again from the retained intent.
		outState.putInt("type", type);
	}

	private void initViews() {
		mResultContainer = (LinearLayout) findViewById(R.id.ll_no_data);
		mCharacterParser = CharacterParser.getInstance();
		mBottomBarLayout = (LinearLayout) findViewById(R.id.contact_bottom_bar);
		findViewById(R.id.shoujitongxunlu).setOnClickListener(this);
		findViewById(R.id.tianjiashoukuanren).setOnClickListener(this);
		mTianjiaTv = (TextView) findViewById(R.id.tianjiashoukuanren);
		// The layout supplies the default label; only type 1 replaces it.
		if (type == 1) {
			mTianjiaTv.setText("添加我的债主");
		}
		// mListview and mAdapter
		pinyinComparator = new PinyinComparator();
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		mDialog = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(mDialog);
		// 设置右侧触摸监听
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		mListView = (HMListView) findViewById(R.id.country_lvcountry);
		// Both pull gestures are off because all records arrive in a single query.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mAdapter = new SortAdapter(PAContactActivity.this);
		mListView.setXListViewListener(this);
		mAdapter.setOnContactClickListener(this);
		mListView.setAdapter(mAdapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResumeEqually() throws BaseException {
		super.onResumeEqually();
		// Reloading on each resume picks up records changed by the add/edit page or elsewhere.
		queryContacts();
	}

	private void queryContacts() {
		// Database reads run off the main thread and reach the views only through handler
		// messages. queryAllPhoneBooks runs first, so the duplicate-check list is refilled before
		// the display message is posted.
		new Thread() {
			@Override
			public void run() {
				queryAllPhoneBooks();
				queryAllContact();
			}
		}.start();
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param phoneBooks
	 * @return
	 */
	private List<PhoneBook> filledData(List<PhoneBook> phoneBooks) {
		List<PhoneBook> mSortList = new ArrayList<PhoneBook>();
		int size = phoneBooks.size();
		for (int i = 0; i < size; i++) {
			PhoneBook phoneBook = phoneBooks.get(i);
			// 汉字转换成拼音
			String pinyin = mCharacterParser.getSelling(phoneBook.getUsername());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				phoneBook.setSortLetters(sortString.toUpperCase());
			} else {
				phoneBook.setSortLetters("#");
			}

			mSortList.add(phoneBook);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<PhoneBook> filterDateList = new ArrayList<PhoneBook>();

		if (TextUtils.isEmpty(filterStr)) {
			// For an empty filter this is mSourceDateList itself, so the sort below reorders the
			// source list in place.
			filterDateList = mSourceDateList;
		} else {
			filterDateList.clear();
			for (PhoneBook sortModel : mSourceDateList) {
				String name = sortModel.getUsername();
				// A record matches if its name contains the text as typed, or if its full pinyin
				// starts with it. The pinyin comparison is case-sensitive, so it depends on the
				// letter case getSelling returns.
				if (name.indexOf(filterStr.toString()) != -1 || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// No match clears the adapter and shows the no-data container instead of the list.
		if(filterDateList!=null && filterDateList.size()>0) {
			//搜索到结果
			mResultContainer.setVisibility(View.GONE);
			mAdapter.updateListView(filterDateList);
		} else {
			//没有搜索到结果
			mAdapter.clearData();
			mResultContainer.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {
			// Request code 2 is handled by case 2 of onActivityResult, both here and for edits
			// started from onItemClick.
			case R.id.tianjiashoukuanren:
				Intent intent1 = new Intent(PAContactActivity.this,
						PAXinzengContactActivity.class);
				intent1.putExtra("type",type); // type 0欠款人，1债主
				startActivityForResult(intent1, 2);
				this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

				break;

			// Opens the system contact picker; the chosen contact URI comes back under request
			// code 1.
			case R.id.shoujitongxunlu:
				Intent intent = new Intent(
						"android.intent.action.PICK",
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
				break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:
				// A cancelled pick returns no data and is ignored.
				if (resultCode != RESULT_OK || data == null) {
					break;
				}
				Uri contactData = data.getData();
				// The picked contact URI yields one row; moving to it is required before
				// savePhoneBoook reads columns.
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				savePhoneBoook(cursor);
				break;
			case 2:
				// Any successful add or edit triggers a reload. Outside catalog mode, a returned
				// PhoneBook is passed up to the caller and this screen closes.
				if (resultCode == RESULT_OK) {
					handler.sendEmptyMessage(0);
					if (!isCatalog && data != null && data.getSerializableExtra("PhoneBook") != null) {
						Intent intent = new Intent();
						intent.putExtra("PhoneBook", data.getSerializableExtra("PhoneBook"));
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
		}
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void savePhoneBoook(Cursor cursor) {
		// This one instance is filled and saved either directly or from the number-chooser and
		// duplicate dialogs below.
		PhoneBook phoneBook = new PhoneBook();
		ContentResolver resolver = getContentResolver();
		// 得到联系人id
		String contactId = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts._ID));
		// 得到联系人名称
		final String contactName = cursor
				.getString(cursor.
						getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		LogTool.d("PAContactActivity", "联系人ID:" + contactId);
		LogTool.d("PAContactActivity", "联系人名字:" + contactName);

		// Names longer than 20 characters are rejected before any phone lookup.
		if(contactName != null && contactName.length() > 20) {
			Utils.showDialog(PAContactActivity.this, null, "客户名称不能超过20位!", "确定", null, false, null);
			return;
		}

		// 得到电话 号码
		Uri PhoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Collects every non-null number of the contact. phoneNumber ends up holding the last
		// row's value, or null when the contact has no numbers.
		Cursor phones = resolver.query(PhoneContentUri, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
						+ contactId, null, null);
		String phoneNumber = null;
		final ArrayList<String> phoneArr = new ArrayList<String>();
		while (phones.moveToNext()) {
			phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			if (phoneNumber != null)
				phoneArr.add(phoneNumber);
			LogTool.d("PAContactActivity", "联系人电话号码:" + phoneNumber);
		}
		phones.close();

		// With more than one number the user picks one in a list dialog, and the save logic runs
		// in that click callback; it mirrors the single-number branch below.
		if (phoneArr.size() > 1) {
			final String[] numbers = new String[phoneArr.size()];
			for (int i = 0; i < phoneArr.size(); i++) {
				numbers[i] = phoneArr.get(i);
			}

			new AlertDialog.Builder(this).setTitle(contactName + ", 请选择号码：").setItems(numbers, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String phoneNumber = numbers[which];

					// An empty or missing number is accepted only for type 1; type 0 requires a
					// non-empty number.
					if ((phoneNumber != null && !"".equalsIgnoreCase(phoneNumber))
							|| type == 1) {
						phoneBook.setUsername(contactName);
						if (phoneNumber != null) {
							// The number is trimmed before the duplicate check, so comparisons use
							// the trimmed form.
							phoneNumber = StringUtils.saftyTrimPhoneNum(phoneNumber);
							phoneBook.setPhoneNumber(phoneNumber);
						}
						phoneBook.setCreateDate(new Date().getTime());
						phoneBook.setType(type);
						phoneBook.setUpdateDate(new Date().getTime());
						phoneBook.setRemindTime("11:00");

						// 0 saves at once, 1 asks for confirmation naming the record with the same
						// number, and 2 refuses because name and number both exist.
						int lvl = getMatchedContactLvl(contactName, phoneNumber);

						String warningMsg = type != 1 ? "欠款人" : "收款人";
						if (lvl == 0) {
							doSavePhoneBook(phoneBook);
						} else if (lvl == 1) {
							String matchedUserName = getMatchedContact(phoneNumber);

							Utils.showDialog(PAContactActivity.this, null, "当前" + warningMsg + "电话与" + matchedUserName + "重复，是否确认", "确认", "取消", new OnCusDialogInterface() {

								@Override
								public void onConfirmClick() {
									doSavePhoneBook(phoneBook);
								}

								@Override
								public void onCancelClick() {

								}
							});
						} else {
							Toast.makeText(getApplication(), "此" + warningMsg + "已经添加！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PAContactActivity.this, "您选择的联系人电话号码为空，请重新选择！", Toast.LENGTH_SHORT).show();
					}
				}
			}).show();
		} else if ((phoneNumber != null && !"".equalsIgnoreCase(phoneNumber))
				|| type == 1) {
			phoneBook.setUsername(contactName);
			if (phoneNumber != null) {
				phoneNumber = StringUtils.saftyTrimPhoneNum(phoneNumber);
				phoneBook.setPhoneNumber(phoneNumber);
			}
			phoneBook.setCreateDate(new Date().getTime());
			phoneBook.setType(type);
			phoneBook.setUpdateDate(new Date().getTime());
			phoneBook.setRemindTime("11:00");

			int lvl = getMatchedContactLvl(contactName, phoneNumber);

			String warningMsg = type != 1 ? "欠款人" : "收款人";
			if (lvl == 0) {
				doSavePhoneBook(phoneBook);
			} else if (lvl == 1) {
				String matchedUserName = getMatchedContact(phoneNumber);

				Utils.showDialog(PAContactActivity.this, null, "当前" + warningMsg + "电话与" + matchedUserName + "重复，是否确认", "确认", "取消", new OnCusDialogInterface() {

					@Override
					public void onConfirmClick() {
						doSavePhoneBook(phoneBook);
					}

					@Override
					public void onCancelClick() {

					}
				});
			} else {
				Toast.makeText(getApplication(), "此" + warningMsg + "已经添加！", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(PAContactActivity.this, "您选择的联系人电话号码为空，请重新选择！", Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Scans records of the current type. A number match (case-insensitive) raises the level to 1;
	 * if the name also matches exactly, it returns 2 and stops. Example: with stored (A,123) and
	 * (B,123), picking (B,123) sets 1 at A, then 2 at B. A null number always gives 0.
	 */
	private int getMatchedContactLvl(String userName, String phoneNumber) {
		int lvl = 0;
		if (mAllPhoneBooks != null && mAllPhoneBooks.size() > 0) {
			for (int i = 0; i < mAllPhoneBooks.size(); i++) {
				PhoneBook phoneBook = mAllPhoneBooks.get(i);
				if (phoneNumber != null && phoneNumber.equalsIgnoreCase(phoneBook.getPhoneNumber())) {
					lvl = 1;
					if (userName != null && userName.equals(phoneBook.getUsername())) {
						lvl = 2;
						break;
					}
				}
			}
		}
		return lvl;
	}

	/**
	 * After saving, it re-queries all records by phone_book_id descending and treats the first one
	 * as the newly saved row for the grade-table update.
	 */
	private void doSavePhoneBook(PhoneBook phoneBook) {
		try {
			PhoneBookDao phoneBookDao = new PhoneBookDao(PAContactActivity.this);
			phoneBookDao.save(phoneBook);

			FilterCondition queryCon = new FilterCondition();
			queryCon.addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.DESC, "phone_book_id"));

			List<PhoneBook> lst = phoneBookDao.query(queryCon);

			if (lst != null && lst.size() > 0) {
				//insert grade table
				SqliteUtils.updatePhoneBookGrage(PAContactActivity.this, lst.get(0), true);
			}

			LogTool.d(getClass().getSimpleName(), "save PhoneBook successfully!");
			if (type == 0) {
				Toast.makeText(getApplication(), "添加欠款人成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplication(), "添加收款人成功！", Toast.LENGTH_SHORT).show();
			}
			// Reloads the list; outside catalog mode the new record is also returned to the caller
			// and this screen closes.
			handler.sendEmptyMessage(0);
			if (!isCatalog) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("PhoneBook", phoneBook);
				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (SQLException e) {
			LogTool.e(getClass().getSimpleName(), "creat PhoneBook error!");
		}
	}

	/**
	 * Replaces mAllPhoneBooks with the current type's records; on an SQLException the previous
	 * contents are kept.
	 */
	private void queryAllPhoneBooks() {
		try {
			PhoneBookDao phoneBookDao = new PhoneBookDao(PAContactActivity.this);
			FilterCondition queryCon = new FilterCondition();
			queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("type", type));
			MemoryPage<PhoneBook> memoryPage = phoneBookDao
					.searchWithPaging(queryCon);
			List<PhoneBook> phoneBooks = memoryPage.getData();
			mAllPhoneBooks.clear();
			mAllPhoneBooks.addAll(phoneBooks);
		} catch (SQLException e) {
			LogTool.e("PhoneBook", "error");
		}
	}

	private void queryAllContact() {
		try {
			PhoneBookDao phoneBookDao = new PhoneBookDao(PAContactActivity.this);
			FilterCondition queryCon = new FilterCondition();
			queryCon.addCondition(FilterCondition.WhereCondition.newEqIntance("type", type));
			// A limit of Long.MAX_VALUE puts every matching row on one page. arg1 becomes 1 when
			// the returned page is the last one.
			queryCon.setLimit(Long.MAX_VALUE);
			queryCon.setPageIndex(pageIndex);
			MemoryPage<PhoneBook> memoryPage = phoneBookDao
					.searchWithPaging(queryCon);
			List<PhoneBook> phoneBooks = memoryPage.getData();
			Message message = new Message();
			message.what = 1;
			if (memoryPage.getCurrentPage() + 1 == memoryPage.getTotalPage()) {
				message.arg1 = 1;
			}
			message.obj = phoneBooks;
			handler.sendMessage(message);
		} catch (SQLException e) {
			// The handler has no case for 4, so this message only dismisses a pending progress
			// dialog.
			handler.sendEmptyMessage(4);
		}
	}

	private void deleteDataFromDB(Long phoneBookId) {
		PhoneBookDao phoneBookDao = new PhoneBookDao(PAContactActivity.this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone_book_id", phoneBookId);

		try {
			List<PhoneBook> phoneBooks = phoneBookDao.query(map);
			phoneBookDao.delete(phoneBooks);
			LogTool.e(getClass().getSimpleName(),
					"delete PhoneBook successfully!");
			handler.sendEmptyMessage(0);
		} catch (SQLException e) {
			LogTool.e(getClass().getSimpleName(), "delete PhoneBook error!");
		}
	}

	/**
	 * Returns the name of the first record whose number equals the given one (case-insensitive),
	 * or null; used for the level-1 warning text.
	 */
	private String getMatchedContact(String phoneNumber) {
		if (mAllPhoneBooks != null && mAllPhoneBooks.size() > 0) {
			for (int i = 0; i < mAllPhoneBooks.size(); i++) {
				if (phoneNumber != null && phoneNumber.equalsIgnoreCase(mAllPhoneBooks.get(i).getPhoneNumber())) {
					return mAllPhoneBooks.get(i).getUsername();
				}
			}
		}
		return null;
	}

	private boolean isSavedContact(String userName, String phoneNumber) {
		if (mAllPhoneBooks != null && mAllPhoneBooks.size() > 0) {
			for (int i = 0; i < mAllPhoneBooks.size(); i++) {
				// 已经存在
				if (userName != null && userName.equalsIgnoreCase(mAllPhoneBooks.get(i).getUsername())) {
					// 是我的债主不判断电话重复
					if (type == 1) {
						return true;
					} else if (phoneNumber != null && phoneNumber.equalsIgnoreCase(mAllPhoneBooks.get(i).getPhoneNumber())) {
						//电话号码和姓名都存在才不给添加
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Created as a field on the main thread, so messages from the loader thread are handled on the
	 * UI thread. Every message first dismisses the progress dialog shown during a delete.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			switch (msg.what) {
				case 0:
					queryContacts();
					break;
				case 1:
					ArrayList<PhoneBook> newPhoneBooks = (ArrayList<PhoneBook>) msg.obj;
					int arg1 = msg.arg1;
					// With pageIndex at 0 the new data replaces the list; any other value would
					// append it.
					if (pageIndex == 0) {
						mSourceDateList.clear();
						if (newPhoneBooks != null && newPhoneBooks.size() > 0) {
							mSourceDateList.addAll(newPhoneBooks);
						}
					} else {
						if (newPhoneBooks != null && newPhoneBooks.size() > 0) {
							mSourceDateList.addAll(newPhoneBooks);
						}
					}
					// 根据a-z进行排序源数据
					ArrayList<PhoneBook> sortList = (ArrayList<PhoneBook>) filledData(mSourceDateList);
					mSourceDateList.clear();
					mSourceDateList.addAll(sortList);

					Collections.sort(mSourceDateList, pinyinComparator);
					mAdapter.updateListView(mSourceDateList);
					break;
			}
		}
	};

	@Override
	public void onItemClick(PhoneBook phoneBook) {
		// In catalog mode a click opens the edit page; the result comes back through request code
		// 2.
		if (isCatalog) {
			// 当前是类目点击
			Intent intent1 = new Intent(PAContactActivity.this,PAXinzengContactActivity.class);
			intent1.putExtra("PhoneBook", phoneBook);
			intent1.putExtra("isEdit", true);
			intent1.putExtra("type",type); // type 0欠款人，1债主
			startActivityForResult(intent1, 2);
			this.overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);

		} else {
			// In selection mode the chosen record is returned to the caller together with the
			// current type.
			Toast.makeText(getApplication(), phoneBook.getUsername(),
					Toast.LENGTH_SHORT).show();
			// 本界面点击各种跳转
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.putExtra("PhoneBook", phoneBook);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void onCallClick(String phoneNumber) {
		LogTool.e(getClass().getSimpleName(), "Click msg phoneNumber"
				+ phoneNumber);
		if (phoneNumber != null) {
			// ACTION_CALL dials at once rather than opening the dialer; a null number does
			// nothing.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			startActivity(callIntent);
		}
	}

	@Override
	public void onMsgClick(String phoneNumber) {
		LogTool.e(getClass().getSimpleName(), "Click msg phoneNumber"
				+ phoneNumber);
		if (phoneNumber != null) {
			Uri uri = Uri.parse("smsto:" + phoneNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			// Opens an SMS composer addressed to the number with an empty body.
			it.putExtra("sms_body", "");
			startActivity(it);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onDeleteClick(final Long phoneBookId) {
		// The progress dialog shown on confirm is cancelled by the handler when the reload message
		// arrives. The message is sent whether or not the delete throws, so the list always
		// reloads.
		Utils.showDialog(PAContactActivity.this, null,"确认删除该联系人吗？删除后，与该联系人相关的记录将全部被删除", "确认", "取消", new OnCusDialogInterface() {

			@Override
			public void onConfirmClick() {
				mProgressDialog = Utils.showProgressDialog(PAContactActivity.this);
				try {
					SqliteUtils.deletePhoneBook(PAContactActivity.this, phoneBookId);
					handler.sendEmptyMessage(0);
				} catch (SQLException e) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancelClick() {

			}
		});
		LogTool.e(getClass().getSimpleName(), "Click delete position: phoneBookId" + phoneBookId);
	}

}
