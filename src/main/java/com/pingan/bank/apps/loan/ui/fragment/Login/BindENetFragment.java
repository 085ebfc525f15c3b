/*
 * Lets a user bind an existing account by user id and password, then closes the hosting activity.
 * Submitting can come from the button's click or from a touch relayed by the secure keyboard's
 * close broadcast. Either way it first checks the form, then fetches a timestamp-random value from
 * TimestampRandom.do and hands it to bind, which derives the password value from it and posts to
 * EBind.do. The user spinner is filled from ids cached in shared preferences. A receiver
 * registered in onCreate and unregistered in onDestroy maps the relayed touch points onto the
 * three controls.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.Type;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.dialog.CommonWheelDialog;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonSpinnerInputListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.EUser;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.receiver.SAKbdReceiver;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class BindENetFragment extends BaseFragment {
	private CommonSpinnerInputListRow input_user;
	private CommonSAEdittextListRow input_pwd;
	private Button bind;
	/**
	 * Raw JSON text of the cached users, read in initData; it is an empty string when nothing is
	 * stored.
	 */
	private String listStr;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_bind_enet;
	}

	@Override
	public void initView() {
		super.initView();
		input_user = (CommonSpinnerInputListRow) findViewById(R.id.input_user);
		input_pwd = (CommonSAEdittextListRow) findViewById(R.id.input_pwd);
		bind = (Button) findViewById(R.id.bind);
	}

	@Override
	public void initData() {
		super.initData();

		// The cached user list lives under key data in the ddno preference file, with an empty
		// string as the default.
		listStr = (new SharedPrefUtils(getActivity(), "ddno")).getString("data", "");

		if (listStr != null) {
			List<EUser> euserList = GsonUtils.toList(listStr, EUser.class);
			List<Type> typeList = new ArrayList<Type>();
			if (euserList != null && euserList.size() > 0) {
				for (EUser item : euserList) {
					// Each user id serves as both the id and the shown value of a spinner entry.
					Type type = new Type(item.getUserId(), item.getUserId());
					typeList.add(type);
				}
			}
			// With no ids the spinner is hidden and the user must type the id; otherwise choosing
			// an entry writes its value into the input.
			if (typeList.size() == 0) {
				input_user.setSpinnerVisibility(View.GONE);
			} else {
				input_user.setTypeItems(typeList);
				input_user.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {
					@Override
					public void onSelected(int which, String id, String value) {
						input_user.setValueText(value);
					}
				});
			}

		} else {
			input_user.setSpinnerVisibility(View.GONE);
		}

		input_user.setTitleText("用户名");
		input_pwd.setTitleText("密码");
		input_user.setBg(R.drawable.shape_white_normal);
		input_pwd.setBg(R.drawable.shape_white_normal);
		input_pwd.setSAEditText_2Encrypt();

	}

	@Override
	public void initListener() {
		super.initListener();
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A passing check starts the two-request chain: timestamp first, then bind.
				if (checkForms()) {
					getTimeStamp();
				}

			}
		});

	}

	/**
	 * Fills the spinner from the server's List field instead of the cache. When that list is empty
	 * or null, three fixed ids are used instead, and on error the spinner is hidden.
	 */
	private void queryEusrByddNo() {
		HashMap<String, String> map = new HashMap<String, String>();
		NetWorkUtils.execHttpLockScreen(getActivity(), "", "QueryEusrByddNo.do", map, new NetWorkUtils.NetWorkCallBack() {
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				String listStr = json.optString("List");
				List<EUser> euserList = GsonUtils.toList(listStr, EUser.class);
				List<Type> typeList = new ArrayList<Type>();
				if (euserList != null && euserList.size() > 0) {
					for (EUser item : euserList) {
						Type type = new Type(item.getUserId(), item.getUserId());
						typeList.add(type);
					}
				} else {
					Type type1 = new Type("demo_user_a", "demo_user_a");
					Type type2 = new Type("demo_user_b", "demo_user_b");
					Type type3 = new Type("demo_user_c", "demo_user_c");
					typeList.add(type1);
					typeList.add(type2);
					typeList.add(type3);

				}
				if (typeList.size() == 0) {
					input_user.setSpinnerVisibility(View.GONE);
				} else {
					input_user.setTypeItems(typeList);
					input_user.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {
						@Override
						public void onSelected(int which, String id, String value) {
							input_user.setValueText(value);
						}
					});
				}
			}

			@Override
			public boolean onError(String code, String message) throws Exception {
				input_user.setSpinnerVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle(getString(R.string.login_bind_enet));
		actionBar.setSettingTxt("注册");
		actionBar.setOnSettingListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BizActivity.class);
				// BizActivity picks the fragment to host from the className extra; finishing here
				// replaces this screen with registration instead of stacking it.
				intent.putExtra("className", RegisterFragment.class.getName());
				startActivity(intent);
				getActivity().finish();

			}

		});

	}

	/**
	 * 判断表单是否填写完成
	 * 
	 * @return
	 */
	private boolean checkForms() {
		boolean b = false;
		// An empty user id shows a toast and returns false without checking the password;
		// otherwise the result is whatever the password check returns.
		if (StringUtils.isEmpty(input_user.getValueText())) {
			CommonToastUtils.showToastInCenter(getActivity(), "请输入用户名", Toast.LENGTH_SHORT);
		} else {
			b = SAEditTextUtils.check(input_pwd.getSAEditText(), getActivity());
		}
		return b;
	}

	/**
	 * 获取时间戳随机数后绑定e网
	 */
	private void getTimeStamp() {
		NetWorkUtils.execHttpLockScreen(getActivity(), "", "TimestampRandom.do", null, new NetWorkUtils.NetWorkCallBack() {
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				// getString throws when TimestampRandom is absent, so bind only runs once a value
				// has arrived.
				String timeRandom = json.getString("TimestampRandom");
				bind(timeRandom);
			}

			@Override
			public boolean onError(String code, String message) throws Exception {
				// On failure the progress dialog is dismissed explicitly.
				NetWorkUtils.dismissProgressDialog(getActivity());
				return false;
			}
		}, false);

	}

	public void bind(String timeRandom) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", input_user.getValueText());
		// The password row yields its value only with the timestamp-random from getTimeStamp,
		// which is why bind must follow that request.
		map.put("MHPassword", input_pwd.getSAEditText().getPinValue(timeRandom));
		map.put("BindType", "01");
		NetWorkUtils.execHttpLockScreen(getActivity(), "", "EBind.do", map, new NetWorkUtils.NetWorkCallBack() {

			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				CommonToastUtils.showToastInCenter(getActivity(), "绑定成功！", Toast.LENGTH_SHORT);

				// Updates the application's current user with the returned LoanFlag and the bound
				// id, stores it back, then closes the activity.
				User user = BaseApplication.getInstance().getUser_2();
				String loanFlag = json.optString("LoanFlag");
				user.setLoanFlag(loanFlag);
				user.setUserName(input_user.getValueText());
				BaseApplication.getInstance().setUser(user);

				getActivity().finish();
			}

			@Override
			public boolean onError(String code, String message) throws Exception {
				return false;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the password row run its own teardown when the view hierarchy goes away.
		input_pwd.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sakReceiver = new SAKbdReceiver(0);
		sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClose(int requestCode, float downX, float downY) {
				// Touch points from the keyboard-close event are tested against each control in
				// turn. Before initView runs the fields are null, and isTouchView returns false
				// for them.
				if (isTouchView(input_user, downX, downY)) {
					showInput(input_user.getEditText());
				} else if (isTouchView(input_pwd, downX, downY)) {
					// Closing and then reopening the secure keyboard, then requesting focus, moves
					// input to the password field.
					input_pwd.getEditText().closeSAKbd();
					input_pwd.getEditText().openSAKbd();
					input_pwd.getEditText().requestFocus();
				}else if (isTouchView(bind, downX, downY)) {
					if(checkForms()){
						getTimeStamp();
					}
				}
			}
		});

		// Listens for broadcasts with this action; the matching unregister is in onDestroy.
		IntentFilter intentFilter = new IntentFilter("com.sa.isecurity.plugin.sakbd");
		this.getActivity().registerReceiver(sakReceiver, intentFilter);
	}

	private SAKbdReceiver sakReceiver = null;
	private Handler mHandler = new Handler();

	/**
	 * Builds the view's screen rectangle in mRect, shifts it up by stautsHeight and tests the
	 * rounded touch point against it. Example: a 300×50 view at screen (0, 200) gives left 0, top
	 * 162, right 300, bottom 212, so a touch at (100.4, 180.6) rounds to (100, 181) and is inside.
	 * The method is synchronized because mRect is one shared object reused on every call.
	 */
	public synchronized boolean isTouchView(View view, float downx, float downy) {

		boolean b = false;
		if (view != null) {
			if (mRect == null)
				mRect = new Rect();
			view.getDrawingRect(mRect);

			int[] location = new int[2];
			view.getLocationOnScreen(location);
			mRect.left = location[0];
			mRect.top = location[1];
			mRect.right += location[0];
			mRect.bottom += location[1];

			// 扣除状态栏高度
			mRect.top -= stautsHeight;
			mRect.bottom -= stautsHeight;

			int x = (int) Math.rint(downx);
			int y = (int) Math.rint(downy);
			b = mRect.contains(x, y);
		}
		return b;
	}

	/**
	 * Fixed pixel amount subtracted from both the top and the bottom of the hit rectangle.
	 */
	private int stautsHeight = 38;
	private Rect mRect;

	private void showInput(final EditText et) {
		// Focus and the soft-keyboard request run 40 ms later through mHandler rather than at
		// once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				et.requestFocus();
				InputMethodManager m = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(et, 0);
			}
		}, 40);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when onCreate created the receiver, pairing with registerReceiver
		// there.
		if (sakReceiver != null) {
			getActivity().unregisterReceiver(sakReceiver);
		}
	}

}
