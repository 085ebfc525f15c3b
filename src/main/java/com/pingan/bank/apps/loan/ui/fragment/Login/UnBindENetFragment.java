/*
 * Removes the link between the current user and the bound account. The screen shows both user
 * names read-only from the application's user and takes a password in a field that uses a separate
 * secure keyboard. Tapping the remove button, or a tap on it reported by that keyboard's
 * broadcast, runs checkForms and then getTimeStamp. getTimeStamp fetches a timestamp value that
 * unbind uses to encrypt the password before posting UnEBind.do. On success the stored user gets
 * the response's loan flag and an empty user name, and the activity finishes.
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
import com.melvitix.common.listrow.CommonTextListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.receiver.SAKbdReceiver;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 解绑橙e网
 */

public class UnBindENetFragment extends BaseFragment{
	private CommonTextListRow input_user_one;
	private CommonTextListRow input_user_enet;
	private CommonSAEdittextListRow input_pwd;
	private Button remove;
	
	/**
	 * A fixed pixel offset, not measured from the device, that isTouchView subtracts to line up
	 * screen coordinates with the keyboard's touch coordinates.
	 */
	private int stautsHeight = 38;//状态栏的高度
	/**
	 * Created and registered in onCreate and unregistered in onDestroy.
	 */
	private SAKbdReceiver sakReceiver = null;
	private Handler mHandler=new Handler();

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_unbind_enet;
	}

	@Override
	public void initView() {
		super.initView();
		input_user_one = (CommonTextListRow) findViewById(R.id.input_user_one);
		input_user_enet = (CommonTextListRow) findViewById(R.id.input_user_enet);
		input_pwd = (CommonSAEdittextListRow) findViewById(R.id.input_pwd);
		remove = (Button) findViewById(R.id.remove);
	}

	@Override
	public void initData() {
		super.initData();
		input_user_one.setTitleText("一账通用户名");
		input_pwd.setTitleText("密码");
		input_user_enet.setTitleText("橙e网用户名");
		input_user_one.setBg(R.drawable.shape_white_normal);
		input_pwd.setBg(R.drawable.shape_white_normal);
		
		// Switches the password field to its encrypting mode, so its value is later read through
		// getPinValue rather than as plain text.
		input_pwd.setSAEditText_2Encrypt();
		input_pwd.getSAEditText().setHint("请输入橙E网用户密码");
		input_user_one.setValueText(BaseApplication.getInstance().getUser_2().getUserId());
		input_user_enet.setValueText(BaseApplication.getInstance().getUser_2().getUserName());
		// Both name rows are display-only, so the password is the only user input.
		input_user_one.setEnable(false);
		input_user_enet.setEnable(false);
		
	}

	@Override
	public void initListener() {
		super.initListener();
		remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkForms())
					getTimeStamp();
				
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle(getString(R.string.login_unbind_enet));
	}
	
	private boolean checkForms(){
		return SAEditTextUtils.check(input_pwd.getSAEditText(), getActivity());
	}
	
	//获取时间戳
	private void getTimeStamp(){
		// Sends no parameters. On error the progress dialog is dismissed explicitly before
		// returning.
		NetWorkUtils.execHttpLockScreen(getActivity(),"","TimestampRandom.do", null, new NetWorkUtils.NetWorkCallBack() {
			public boolean onError(String code, String message) throws Exception {
				NetWorkUtils.dismissProgressDialog(getActivity());
				return false;
			}
			public void onSuccess(String retStr,JSONObject json) throws Exception {
				// org.json's getString throws if the key is absent, so unbind is not called
				// without a timestamp value.
				String timeRandom = json.getString("TimestampRandom");
				unbind(timeRandom);
			}
		},false);
	}
	
	public void unbind(String timeRandom) {//解绑
		HashMap<String, String> param = new HashMap<String, String>();
		// The request uses the second displayed name (the value of getUserName), not the user id
		// shown in the first row.
		param.put("UserId",input_user_enet.getValueText()); //橙e网用户名
		// The password is encrypted with the freshly fetched timestamp value, so each unbind needs
		// its own getTimeStamp call first.
		param.put("MHPassword",input_pwd.getSAEditText().getPinValue(timeRandom)); //密码
		param.put("UnBindType","01");
		NetWorkUtils.execHttpLockScreen(getActivity(),"","UnEBind.do", param, new NetWorkUtils.NetWorkCallBack() {
			@Override
			public boolean onError(String code, String message) throws Exception {
				return false;
			}
			
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				CommonToastUtils.showToastInCenter(getActivity(), "解绑成功！", Toast.LENGTH_SHORT);
				User user = BaseApplication.getInstance().getUser_2();
				// optString yields an empty string if LoanFlag is absent, so the stored flag is
				// then cleared rather than left unchanged.
				String loanFlag = json.optString("LoanFlag");
				user.setLoanFlag(loanFlag);
				user.setUserName("");
				BaseApplication.getInstance().setUser(user);
				getActivity().finish();
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the secure password row release its resources together with the view.
		input_pwd.onDestroy();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sakReceiver = new SAKbdReceiver(0);
		sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClose(int flag, float x, float y) {

				// The keyboard reports where the user tapped outside it. A tap on the password row
				// reopens the keyboard and refocuses the field. A tap on the remove button runs
				// the same path as its click listener.
				if(isTouchView(input_pwd, x, y)){//换键盘
					input_pwd.getEditText().closeSAKbd();
					input_pwd.getEditText().openSAKbd();
					input_pwd.getEditText().requestFocus();
					
				}else if(isTouchView(remove, x, y)){
					if(checkForms())
						getTimeStamp();
				}
			}
		});
		// Listens on the activity for the secure keyboard's broadcast action. This must be paired
		// with the unregister call in onDestroy.
		getActivity().registerReceiver(sakReceiver, new IntentFilter("com.sa.isecurity.plugin.sakbd"));
	}
	
	//判断手指是否触摸到 某控件
	private Rect mRect;
	/**
	 * Builds the view's rectangle in screen coordinates, shifts it up by the status bar offset and
	 * tests the rounded point. For example, with a drawing rect of (0,0,200,50) at screen
	 * (100,400): left=100, top=400, right=300, bottom=450, shifted to top 362 and bottom 412. Then
	 * (150.4, 380.6) rounds to (150, 381), which is inside.
	 */
	public synchronized boolean isTouchView(View view, float x, float y) {

		boolean rect = false;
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
			
			mRect.top = mRect.top - stautsHeight;	//屏蔽状态栏的高度
			mRect.bottom = mRect.bottom - stautsHeight;
			
			// Math.rint rounds to the nearest integer and sends exact halves to the even
			// neighbour, so 2.5 gives 2.
			int xint = (int) Math.rint(x);
			int yint = (int) Math.rint(y);
			rect = mRect.contains(xint, yint);	
		}
		return rect;
	}
	
	/**
	 * Waits 40 ms before requesting focus and the system soft keyboard for the given field.
	 */
	private void showInput(final EditText et) {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				et.requestFocus();
				InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(et, 0);
			}
		}, 40);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when onCreate has created the receiver, matching the registration made
		// there.
		if(sakReceiver!=null){
			getActivity().unregisterReceiver(sakReceiver);
		}
	}
}
