/*
 * Lets the user set a new password in two secure-keyboard rows and submit it. The confirm button,
 * or a tap reported through the keyboard broadcast, runs checkForms. getTimeStamp then asks the
 * server for a TimestampRandom value, and only after that does setPwd encode both rows with it and
 * post them with the stored user's id. A receiver registered in onCreate and unregistered in
 * onDestroy delivers keyboard-close events with touch coordinates, and isTouchView maps these onto
 * the two rows and the button.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.receiver.SAKbdReceiver;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class InitPwdFragment extends BaseFragment {

	/**
	 * Vertical offset that isTouchView subtracts from each view's screen rectangle before
	 * comparing it with the broadcast touch coordinates.
	 */
	private int stautsHeight = 38;

	private CommonSAEdittextListRow input_pwd1;
	private CommonSAEdittextListRow input_pwd2;
	private Button sure_btn;

	/**
	 * Created and registered in onCreate, and stays non-null until onDestroy unregisters it.
	 */
	private SAKbdReceiver sakReceiver = null;

	private Handler mHandler = new Handler();

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_init_pwd;
	}

	@Override
	public void initView() {
		super.initView();

		input_pwd1 = (CommonSAEdittextListRow) findViewById(R.id.input_pwd1);
		input_pwd2 = (CommonSAEdittextListRow) findViewById(R.id.input_pwd2);
		sure_btn = (Button) findViewById(R.id.sure_btn);
	}

	@Override
	public void initData() {
		super.initData();

		input_pwd1.setTitleText("密码");

		input_pwd2.setTitleText("确认密码");

		input_pwd1.setBg(R.drawable.shape_white_normal);
		input_pwd1.setSAEditText_2Encrypt();

		input_pwd2.setBg(R.drawable.shape_white_normal);
		input_pwd2.setSAEditText_2Encrypt();
	}

	@Override
	public void initListener() {
		super.initListener();

		sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs before any network call, so an invalid or mismatched entry never
				// reaches getTimeStamp.
				if (checkForms()) {
					getTimeStamp();
				}
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle(getString(R.string.login_setpwd));
	}

	/**
	 * Returns true only when both rows pass SAEditTextUtils.check and their measure values are
	 * equal. The second row is not checked if the first fails, and a mismatch shows a toast and
	 * returns false.
	 */
	private boolean checkForms() {
		boolean result = false;

		if (SAEditTextUtils.check(input_pwd1.getSAEditText(), getActivity())
				&& SAEditTextUtils.check(input_pwd2.getSAEditText(),
						getActivity())) {
			if (!input_pwd1.getSAEditText().getMeasureValue()
					.equals(input_pwd2.getSAEditText().getMeasureValue())) {
				CommonToastUtils.showToastInCenter(getActivity(), "两个密码输入不一致",
						Toast.LENGTH_SHORT);
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * This is the first of two chained requests: setPwd needs the TimestampRandom value it returns
	 * to produce the pin values, so setPwd is called only from this success callback.
	 */
	private void getTimeStamp() {
		NetWorkUtils.execHttpLockScreen(getActivity(), "",
				"TimestampRandom.do", null, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						// getString throws if the reply lacks the key, and in that case setPwd is
						// not reached.
						String timeRandom = json.getString("TimestampRandom");
						setPwd(timeRandom);
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						// Closes the progress dialog on failure, since no second request follows.
						NetWorkUtils.dismissProgressDialog(getActivity());
						return false;
					}
				}, false);
	}

	/**
	 * Both pin values come from the same timeStamp, so the password and its confirmation are
	 * encoded against one server value. The user id is read from the application's stored user.
	 */
	private void setPwd(String timeStamp) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", BaseApplication.getInstance().getUser_2().getUserId());
		map.put("MHPassword", input_pwd1.getSAEditText()
				.getPinValue(timeStamp));
		map.put("RePassword", input_pwd2.getSAEditText()
				.getPinValue(timeStamp));

		NetWorkUtils.execHttpLockScreen(getActivity(), "",
				"InitPwd.do", map, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						// On success it broadcasts with code 2 through CommonMethod, shows a toast
						// and finishes the host activity, which ends the flow.
						CommonMethod.sendReceiver(getActivity(), 2);
						CommonToastUtils.showToastInCenter(getActivity(),
								"密码修改成功", Toast.LENGTH_SHORT);
						getActivity().finish();
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						return false;
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the secure-edit widgets together with the view. The receiver is unregistered
		// later, in onDestroy.
		input_pwd1.getSAEditText().onDestroy();
		input_pwd2.getSAEditText().onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before initView has found the rows. isTouchView returns false for a null
		// view, so rows that do not exist yet never match.
		sakReceiver = new SAKbdReceiver(0);
		sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClose(int flag, float x, float y) {
				if (isTouchView(input_pwd1, x, y)) {
					// Closing and then reopening the secure keyboard on the touched row, and
					// focusing it, moves input to that row.
					input_pwd1.getEditText().closeSAKbd();
					input_pwd1.getEditText().openSAKbd();
					input_pwd1.getEditText().requestFocus();
				} else if (isTouchView(input_pwd2, x, y)) {
					input_pwd2.getEditText().closeSAKbd();
					input_pwd2.getEditText().openSAKbd();
					input_pwd2.getEditText().requestFocus();
				} else if (isTouchView(sure_btn, x, y)) {
					if (checkForms()) {
						getTimeStamp();
					}
				}
			}
		});
		getActivity().registerReceiver(sakReceiver,
				new IntentFilter("com.sa.isecurity.plugin.sakbd"));
	}

	private Rect mRect;

	/**
	 * Builds the view's screen rectangle, shifted up by stautsHeight, and tests the rounded touch
	 * point against it; Rect.contains includes the left and top edges but not the right and
	 * bottom. Example: an unscrolled 200x50 view at screen (10,100) gives the rect
	 * (10,62,210,112). A touch at (50.4,80.6) rounds to (50,81) and falls inside. The method is
	 * synchronized because mRect is reused between calls.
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
			// Left and top are replaced by the screen position. Right and bottom, which hold the
			// width and height for an unscrolled view, are offset by that position.
			mRect.left = location[0];
			mRect.top = location[1];
			mRect.right += location[0];
			mRect.bottom += location[1];
			mRect.top -= stautsHeight;
			mRect.bottom -= stautsHeight;
			// Math.rint rounds halves to even, so 80.5 becomes 80 and 81.5 becomes 82.
			int xint = (int) Math.rint(x);
			int yint = (int) Math.rint(y);
			result = mRect.contains(xint, yint);
		}
		return result;
	}

	private void showInput(final EditText et) {
		// The Runnable runs after 40 ms on mHandler, and getActivity() must still be non-null at
		// that point.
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

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The null check covers the case where onCreate never assigned the receiver.
		if (sakReceiver != null) {
			getActivity().unregisterReceiver(sakReceiver);
		}
	}
}
