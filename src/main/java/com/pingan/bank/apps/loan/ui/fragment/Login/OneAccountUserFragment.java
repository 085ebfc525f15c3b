/*
 * Runs an image-verified login form with a user id, a secure-keyboard password and a verification
 * code. Opening the form fetches a verification image and stores its token id in _vImgTokenId. The
 * login button validates the fields, fetches a TimestampRandom value, encodes the password with it
 * and posts everything to login.do along with the token id. A successful login stores the parsed
 * user, opens its database, saves this tab and the user id in preferences, runs any pending
 * dispatch and finishes the activity. A failed login clears the code and fetches a fresh image.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.edittext.ClearEditText;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.Base64;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.db.DatabaseHelper;
import com.pingan.bank.apps.loan.entity.Dispatch;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;
import com.sa.isecurity.plugin.SAEditText;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class OneAccountUserFragment extends BaseFragment {

	/**
	 * Pending dispatch taken from the "object" argument. It stays null when that argument is
	 * absent, and login then skips dispatchFunc.
	 */
	private Dispatch data;

	private ClearEditText input_user;
	private SAEditText input_pwd;
	private EditText input_vcode;
	private Button login;
	private Button refresh_vcode;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_login_one_account;
	}

	@Override
	public void initView() {
		super.initView();
		input_user = (ClearEditText) findViewById(R.id.input_user);
		input_pwd = (SAEditText) findViewById(R.id.input_pwd);
		input_vcode = (EditText) findViewById(R.id.input_vcode);
		login = (Button) findViewById(R.id.login);
		refresh_vcode = (Button) findViewById(R.id.refresh_vcode);
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("object")) {
			data = (Dispatch) bundle.getSerializable("object");
		}
		
		// A "message" argument prefills the user id. Otherwise the id saved by the last successful
		// login here is used, or an empty string.
		if(bundle != null && bundle.containsKey("message")){
			String userId = bundle.getString("message");
			input_user.setText(userId);
		}else{
			String userid = new SharedPrefUtils(getActivity(), "login_file").getString(
					"oneaccount_userid", "");
			input_user.setText(userid);
		}
		
		
		// The returned widget replaces the field, so every later read of input_pwd uses the
		// initialized instance.
		input_pwd = SAEditTextUtils.initSAEditText_1Encrypt(input_pwd);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkForms()) {
					getTimeStamp();
				}
			}
		});

		refresh_vcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTokenImg();
			}
		});

		// Fetched on every initData call, so an image and token are requested before the user can
		// submit.
		getTokenImg();
	}

	/**
	 * Checks the user id, then the password, then the code, stopping at the first failure and
	 * focusing that field. Returns true only when all three checks pass.
	 */
	private boolean checkForms() {
		boolean result = false;

		if (TextUtils.isEmpty(input_user.getText())) {
			CommonToastUtils.showToastInCenter(getActivity(), "请输入用户名",
					Toast.LENGTH_SHORT);
			input_user.requestFocus();
		} else if (!SAEditTextUtils.check(input_pwd, getActivity())) {
			input_pwd.requestFocus();
		} else if (TextUtils.isEmpty(input_vcode.getText())) {
			CommonToastUtils.showToastInCenter(getActivity(), "请输入验证码",
					Toast.LENGTH_SHORT);
			input_vcode.requestFocus();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Token id of the image currently shown, sent with the typed code in login. It is null until
	 * the first image request succeeds and is overwritten by each later one.
	 */
	String _vImgTokenId;

	private void getTokenImg() {
		NetWorkUtils.execHttpLockScreen(getActivity(), "",
				"GenTokenImg.do", null, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						String token = json.getString("PICTURE");
						// The token id is stored even when the picture is empty.
						_vImgTokenId = json.getString("_vImgTokenId");
						if (!TextUtils.isEmpty(token)) {
							// The picture arrives as Base64 text and is decoded into a drawable
							// for the refresh button's background; the button text is cleared so
							// that only the image shows.
							ByteArrayInputStream bis = new ByteArrayInputStream(
									Base64.decode(token, 0));
							refresh_vcode.setText("");
							refresh_vcode.setBackgroundDrawable(Drawable
									.createFromStream(bis, "token"));
						} else {
							// Without a picture, the button falls back to refresh text with no
							// background, so tapping it retries.
							refresh_vcode.setText(getString(R.string.common_refresh));
							refresh_vcode.setBackgroundResource(0);
						}
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						refresh_vcode.setText(getString(R.string.common_refresh));
						refresh_vcode.setBackgroundResource(0);
						return false;
					}
				});
	}

	/**
	 * Uses the same two-step order as the password form: the server random must arrive before the
	 * password can be encoded, so login runs only from this callback.
	 */
	private void getTimeStamp() {
		NetWorkUtils.execHttpLockScreen(getActivity(), "",
				"TimestampRandom.do", null, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						String timeRandom = json.getString("TimestampRandom");
						login(timeRandom);
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						NetWorkUtils.dismissProgressDialog(getActivity());
						return false;
					}
				}, false);
	}

	/**
	 * Called only with the random value from getTimeStamp. The map carries the user id, the
	 * encoded password, the image token id, the typed code and loginType "01".
	 */
	private void login(String timestampRandom) {
		String user = input_user.getText().toString();
		String pswd = input_pwd.getPinValue(timestampRandom);
		String vcode = input_vcode.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", user);
		map.put("Password", pswd);
		map.put("_vImgTokenId", _vImgTokenId);
		map.put("_vImgTokenName", vcode);
		map.put("loginType", "01");

		NetWorkUtils.execHttpLockScreen(getActivity(), "",
				"login.do", map, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						Constancts.isLogin = true;

						CommonMethod.sendReceiver(getActivity(), 2);
						// The whole reply text, not just json, is parsed into User by Gson, and
						// that user's id names the database opened next.
						User user = GsonUtils.toObj(retStr, User.class);
						BaseApplication.getInstance().setUser(user);
						DatabaseHelper.init(
								getActivity().getApplicationContext(),
								user.getUserId());// 打开数据库

						CommonToastUtils.showToastInCenter(getActivity(),
								"登录成功！", Toast.LENGTH_SHORT);
						SharedPrefUtils spu = new SharedPrefUtils(
								getActivity(), "login_file");
						// Index 1 is the one-account tab, which LoginMainFragment reads back when
						// no flag is given.
						spu.putInt("last_login_tab", 1);

						// Dispatch runs before finish, using this fragment's original arguments.
						if (data != null) {
							CommonMethod.dispatchFunc(getActivity(), data,
									getArguments());
						}

						spu.putString("oneaccount_userid",
								input_user.getText().toString());
						getActivity().finish();
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						// After a failed attempt the code is cleared and a new image and token are
						// fetched, so the next submission pairs a fresh token with a newly typed
						// code.
						input_vcode.setText("");
						getTokenImg();
						return false;
					}
				});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the secure-edit widget together with the view.
		input_pwd.onDestroy();
	}

	/**
	 * Receives keyboard-close coordinates from LoginMainFragment and treats the touched control as
	 * tapped. Text fields get focus and the soft keyboard, and the password field gets its secure
	 * keyboard reopened. The refresh button fetches a new image, and the login button validates
	 * and submits. Controls are tested in order, and the first match wins.
	 */
	public void onClose(float x, float y) {
		if (isTouchView(input_user, x, y)) {
			showInput(input_user);
		} else if (isTouchView(input_pwd, x, y)) {
			input_pwd.closeSAKbd();
			input_pwd.openSAKbd();
			input_pwd.requestFocus();
		} else if (isTouchView(input_vcode, x, y)) {
			showInput(input_vcode);
		} else if (isTouchView(refresh_vcode, x, y)) {
			getTokenImg();
		} else if (isTouchView(login, x, y)) {
			if (checkForms()) {
				getTimeStamp();
			}
		}
	}

	private int stautsHeight = 38;

	private Rect mRect;

	/**
	 * Uses the same hit test as the password-setup form: the screen rectangle is shifted up by
	 * stautsHeight, the touch point is rounded with Math.rint, and the right and bottom edges are
	 * excluded.
	 */
	public synchronized boolean isTouchView(View view, float x, float y) {
		boolean result = false;
		if (view != null) {
			if (mRect == null) {
				mRect = new Rect();
			}
			view.getDrawingRect(mRect);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			mRect.left = location[0];
			mRect.top = location[1];
			mRect.right += location[0];
			mRect.bottom += location[1];
			mRect.top -= stautsHeight;
			mRect.bottom -= stautsHeight;
			int xint = (int) Math.rint(x);
			int yint = (int) Math.rint(y);
			result = mRect.contains(xint, yint);
		}
		return result;
	}

	private Handler mHandler = new Handler();

	/**
	 * Focus and the soft keyboard are requested after 40 ms through mHandler, and getActivity()
	 * must still be non-null at that time.
	 */
	private void showInput(final EditText et) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				et.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0);
			}
		}, 40);
	}
}
