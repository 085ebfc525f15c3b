/*
 * Shows payers in letter-sorted, expandable groups, with a "常用" group of usual payers listed
 * first. In select mode the user picks a payment account, which is returned to the caller. In
 * manage mode a tap opens payer details, and the action bar can open the add-payer screen. Each
 * entry point goes through requestUser, which checks login and agreement state and then dispatches
 * on a request code: 512 for the first load, 256 for a server fetch, 1024 to add a payer. Fetched
 * data is saved to the database, and the list is always rebuilt from database queries.
 */
package com.pingan.bank.apps.loan.ui.c2c.payer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.edittext.ClearEditText;
import com.melvitix.common.refresh.PullToRefreshBase;
import com.melvitix.common.refresh.PullToRefreshExpandableListView;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.adapter.PayerAdapter;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.db.DatabaseHelper;
import com.pingan.bank.apps.loan.entity.MobCltAgreement;
import com.pingan.bank.apps.loan.entity.MobCltPaymentQuery;
import com.pingan.bank.apps.loan.entity.Payer;
import com.pingan.bank.apps.loan.entity.PaymentAccount;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BaseActivityForC2C;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.widget.PickWheelDialog;
import com.pingan.bank.apps.loan.ui.widget.SideBar;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityChoosePayer extends BaseActivityForC2C {
	/**
	 * Values of the "mode" intent extra; when the extra is absent, onCreate falls back to
	 * MODE_MANAGE.
	 */
	public static final int MODE_SELECTE = 1;
	public static final int MODE_MANAGE = 2;
	private static final int REQUEST_PAYER_DETAIL = 7788;
	private static final int REQUEST_ADD_PAYER = 89757;
	private ClearEditText mClearEditText;

	private PayerAdapter adapter;
	private SideBar sideBar;
	private PullToRefreshExpandableListView sortListView;
	private TextView emptyTextView;

	private int mode;
	private MobCltAgreement data;
	/**
	 * Static, so the flag outlives this activity within the process. Once a fetch has succeeded, a
	 * later launch reads straight from the database and makes no network call.
	 */
	public static boolean hasGetData = false;
	private int requestOpenGather = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestOpenGather(2);
		// The default is MODE_MANAGE, so a launch without the extra shows the management screen.
		mode = getIntent().getIntExtra("mode", MODE_MANAGE);
		if (mode == MODE_SELECTE) {
			// The agreement is read only in select mode. In manage mode it stays null, and
			// initViewAfterGetData then loads payers without an account filter.
			data = (MobCltAgreement) getIntent().getSerializableExtra("data");
		}
		// initView must run before requestUser, because the 512 path can reach
		// initViewAfterGetData, which uses adapter, sideBar and sortListView.
		initTitle();
		initView();
		requestUser(512);
	}

	/**
	 * The code is stored in the inherited REQUEST_LOGIN field before any branch. A missing user
	 * goes to login. An agreement state of "0" dispatches the code, and any other state closes the
	 * screen.
	 */
	public void requestUser(int requestCode) {
		User user = BridgingEngine.getBE().getUser();
		REQUEST_LOGIN = requestCode;
		if (user == null) {
			goLogin();
		} else {
			if ("0".equals(user.getAgmtState())) {
				onGetuser(REQUEST_LOGIN, user);
			} else {
				onNotOpen(REQUEST_LOGIN, 2);
			}
		}
	}

	/**
	 * Codes other than 512, 256 and 1024 are ignored.
	 */
	public void onGetuser(int requestCode, User user) {
		switch (requestCode) {
		case 512:
			initData();
			break;
		case 256:
			getData(user);
			break;
		case 1024:
			Intent intent = new Intent(ActivityChoosePayer.this,
					ActivityAddPayer.class);
			startActivityForResult(intent, REQUEST_ADD_PAYER);
			break;
		}
	}

	private void initData() {
		if (hasGetData) {
			initViewAfterGetData();
		} else {
			requestUser(256);
		}
	}

	/**
	 * Joins every agreement number with commas; for example, "A1" and "A2" build "A1,A2," and the
	 * trailing comma is then dropped.
	 */
	private void getData(User user) {
		HashMap<String, String> map = new HashMap<>();
		List<MobCltAgreement> mAgrees = user.getAgmtList();
		StringBuilder agreeNo = new StringBuilder();
		for (MobCltAgreement agree : mAgrees) {
			agreeNo.append(agree.getAgree_no());
			agreeNo.append(",");
		}
		// For an empty agreement list the builder stays empty, and "" is sent as AGREE_NO.
		if (agreeNo.length() > 1) {
			agreeNo.deleteCharAt(agreeNo.length() - 1);
		}
		map.put("AGREE_NO", agreeNo.toString());
		NetWorkUtils.execHttpLockScreen(ActivityChoosePayer.this, "",
				"MobCltPaymentQuery.do", map,
				new NetWorkUtils.NetWorkCallBack() {
					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						hasGetData = true;
						MobCltPaymentQuery response = GsonUtils
								.toMobCltPaymentQuery(retStr);
						// Stores the response so initViewAfterGetData can query it; the list is
						// never filled directly from the response.
						DatabaseHelper.getHelper().saveData(response);
						initViewAfterGetData();
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						// Stops the pull-to-refresh spinner when the fetch fails; otherwise it
						// would keep spinning.
						if (sortListView.isRefreshing()) {
							sortListView.onRefreshComplete();
						}
						return false;
					}
				});
	}

	@Override
	public void onBackPressed() {
		if (mode == MODE_SELECTE) {
			// Only callers in select mode wait for a result, so only they receive RESULT_CANCELED.
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void initTitle() {
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Select mode gets no add button, so payers can be added only while managing.
		if (mode == MODE_SELECTE) {
			actionBar.setTitle(R.string.c2c_choose_payer);
		} else {
			actionBar.setTitle(R.string.c2c_payer);
			actionBar.setSettingImg(R.drawable.c2c_add_payer);
			actionBar.setOnSettingListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routed through requestUser so that login and agreement state are checked
					// again before the add screen opens.
					requestUser(1024);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only on RESULT_OK. A new payer triggers a server fetch, while a
		// return from the detail screen just re-reads the database.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADD_PAYER) {
				requestUser(256);
			}
			if (requestCode == REQUEST_PAYER_DETAIL) {
				initViewAfterGetData();
			}
		}
	}

	private void initView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (PullToRefreshExpandableListView) findViewById(R.id.country_lvcountry);
		sortListView.getRefreshableView().setHeaderDividersEnabled(false);
		sortListView.getRefreshableView().setFooterDividersEnabled(false);
		emptyTextView = (TextView) findViewById(R.id.empty);
		sortListView.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group clicks, so groups cannot be collapsed by
						// tapping.
						return true;
					}
				});
		sortListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sortListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Pulling down always fetches from the server, whether or not hasGetData
						// is already set.
						requestUser(256);
					}
				});
		adapter = new PayerAdapter();
		sortListView.getRefreshableView().setAdapter(adapter);
	}

	/**
	 * A payer with exactly one account returns it at once. Any other count goes to the picker
	 * dialog, so an empty list shows a picker with no entries.
	 */
	protected void onSelected(int groupPosition, int childPosition) {
		Payer payer = ((Payer) adapter.getChild(groupPosition, childPosition));
		if (payer.getList().size() == 1) {
			for (PaymentAccount account : payer.getList()) {
				setResult(account);
			}
		} else {
			chooseAccount(payer.getList());
		}
	}

	private void setResult(PaymentAccount account) {
		Intent intent = new Intent();
		intent.putExtra("data", account);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Usual payers are loaded first with onRefersh, then the others are appended with onLoadMore.
	 * When an agreement is present, both queries are limited to its account number.
	 */
	private void initViewAfterGetData() {
		List<Payer> payers;
		List<Payer> usualPayers;
		if (data != null) {
			payers = DatabaseHelper.getHelper().get(data.getAcct_no(), false);
			usualPayers = DatabaseHelper.getHelper().get(data.getAcct_no(),
					true);
		} else {
			payers = DatabaseHelper.getHelper().get(false);
			usualPayers = DatabaseHelper.getHelper().get(true);
		}
		for (Payer payer : usualPayers) {
			// Relabelling the usual payers puts them in their own "常用" group; the click handler
			// later tests the same label.
			payer.setSortLetters("常用");
		}
		adapter.onRefersh(usualPayers);
		adapter.onLoadMore(payers);

		// Every call adds another TextWatcher and re-registers the side-bar and child-click
		// listeners.
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used. A position of -1 means
				// the adapter has no matching group, so the selection stays unchanged.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.getRefreshableView().setSelectedGroup(
							position);
				}
			}
		});
		// The side bar is given the adapter's group sort letters.
		sideBar.setDefault_group(adapter.getGroupSort());
		sortListView.getRefreshableView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						if (mode == MODE_SELECTE) {
							onSelected(groupPosition, childPosition);
						} else {
							Payer payer = (Payer) adapter.getChild(
									groupPosition, childPosition);
							Intent intent = new Intent(
									ActivityChoosePayer.this,
									ActivityPayerDetail.class);
							intent.putExtra("data", payer);
							// The "常用" label becomes the boolean "mode" extra, which tells the
							// detail screen whether this is a usual payer.
							if (payer.getSortLetters().equals("常用")) {
								intent.putExtra("mode", true);
							} else {
								intent.putExtra("mode", false);
							}
							startActivityForResult(intent,
									REQUEST_PAYER_DETAIL);
						}
						return true;
					}
				});
		// Groups are expanded one by one because group clicks are consumed, so the user has no
		// other way to open them.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			sortListView.getRefreshableView().expandGroup(i);
		}
		// Ends a pull-to-refresh that started this reload.
		if(sortListView.isRefreshing()){
			sortListView.onRefreshComplete();
		}
		sortListView.setEmptyView(emptyTextView);
	}

	private void filterData(String filterStr) {
		adapter.filterData(filterStr);
		// Filtering rebuilds the groups, so they are expanded again afterwards.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			sortListView.getRefreshableView().expandGroup(i);
		}
	}

	/**
	 * The dialog shows account numbers only. On a pick, the number is matched back to its account;
	 * if numbers repeat, the last match in iteration order is returned.
	 */
	private void chooseAccount(final Collection<PaymentAccount> list) {
		final ArrayList<String> accountsArrayList = new ArrayList<String>();
		for (PaymentAccount account : list) {
			accountsArrayList.add(account.getPAYER_ACCT_NO());
		}
		PickWheelDialog mCommonSpinnerDialog = new PickWheelDialog(this,
				accountsArrayList);
		mCommonSpinnerDialog
				.setOnSelectedListener(new PickWheelDialog.OnSelectedListener() {
					@Override
					public void onSelected(int position) {
						String no = accountsArrayList.get(position);
						PaymentAccount temp = null;
						for (PaymentAccount account : list) {
							if (account.getPAYER_ACCT_NO().equals(no)) {
								temp = account;
							}
						}
						setResult(temp);
					}
				});
		mCommonSpinnerDialog.show();
	}

	public void onNotOpen(int requestCode, int code) {
		// Shows the "agreement not open" toast and closes, whatever the arguments are.
		CommonToastUtils.showToast(ActivityChoosePayer.this,
				R.string.c2c_not_open_agree, Toast.LENGTH_SHORT);
		finish();
	}

	public void setRequestOpenGather(int requestOpenGather) {
		this.requestOpenGather = requestOpenGather;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.c2c_activity_payer_choose;
	}

	private void goLogin() {
		Intent intent = new Intent(this, BizActivity.class);
		intent.putExtra("className", LoginMainFragment.class.getName());
		// The flag is set because the activity is started through the application context rather
		// than this activity; this screen then finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BridgingEngine.getBE().getContext().startActivity(intent);
		overridePendingTransition(R.anim.ce_anim_activity_out,
				R.anim.ce_anim_activity_in);
		finish();
	}
}
