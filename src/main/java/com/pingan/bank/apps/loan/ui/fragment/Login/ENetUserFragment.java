/*
 * Logs a user in with name and password. initData fills the name from the arguments or the last
 * saved name and reads an optional Dispatch target. The login button or onClose validates the
 * form, gets a timestamp random from TimestampRandom.do and posts the name and the password value
 * derived with it to login.do. On success it marks the app logged in, stores the parsed User,
 * records the tab and name in login_file preferences, runs the dispatch if one was given and
 * finishes the activity.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.app.Activity;
import android.graphics.Rect;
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
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.Dispatch;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;
import com.sa.isecurity.plugin.SAEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 橙网用户登录
 *
 */
public class ENetUserFragment extends BaseFragment {
	
	private ClearEditText input_user;
	private SAEditText input_pwd;
	private Button login;
	/**
	 * Pixels subtracted from both vertical edges of every hit rectangle in isTouchView.
	 */
	private int stautsHeight = 38;
	private Rect mRect;
	
	private Handler mHandler = new Handler();
	/**
	 * Optional target from the "object" argument; while null, the dispatch after login is skipped.
	 */
	private Dispatch data;
	
	
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_login_enet;
	}
	
	@Override
	public void initView() {
		super.initView();
		input_user = (ClearEditText) findViewById(R.id.input_user);
		input_pwd = (SAEditText) findViewById(R.id.input_pwd);
		login = (Button) findViewById(R.id.login);
	}
	
	@Override
	public void initData() {
		super.initData();
		Bundle b = getArguments();
		if(b!=null && b.containsKey("object")){
			data = (Dispatch) b.getSerializable("object");
		}
		// A "message" argument wins over the name saved by the last successful login; with
		// neither, the field starts empty.
		if(b!=null && b.containsKey("message")){
			String userId = b.getString("message");
			input_user.setText(userId);
		} else {
			String userid = new SharedPrefUtils(getActivity(), "login_file").getString("enet_userid", "");
			input_user.setText(userid);
		}
		// The returned view replaces the field, so all later calls use it.
		input_pwd = SAEditTextUtils.initSAEditText_2Encrypt(input_pwd);
		login.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(checkForms()){
					getTimeStamp();
				}
			}
		});
	}
	
	/**
	 * True only when the name is non-empty and SAEditTextUtils.check accepts the password; an
	 * empty name shows a toast and skips the password check.
	 */
	private boolean checkForms() {
		boolean result = false;
		if (TextUtils.isEmpty(input_user.getText())) {
			CommonToastUtils.showToastInCenter(getActivity(), "请输入橙网用户",Toast.LENGTH_SHORT);
		}else if(SAEditTextUtils.check(input_pwd, getActivity())){
			result = true;
		}
		return result;
	}
	
	//.获取时间戳随机数
	private void getTimeStamp() {
		// login runs only from this success callback; on failure the progress dialog is closed,
		// since no login call follows.
		NetWorkUtils.execHttpLockScreen(getActivity(), "","TimestampRandom.do",null, new NetWorkUtils.NetWorkCallBack() {	
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {	
				String timeRandom = json.getString("TimestampRandom");
				login(timeRandom);
			}	
			@Override
			public boolean onError(String code, String message) throws Exception {
				NetWorkUtils.dismissProgressDialog(getActivity());
				return false;
			}
		}, false);
	}
	
	private void login(String timestampRandom) {
		String user = input_user.getText().toString();
		// Derived with this request's timestamp random, so each attempt fetches a new one first.
		String pswd = input_pwd.getPinValue(timestampRandom);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", user);
		map.put("MHPassword", pswd);
		map.put("loginType","02");
		NetWorkUtils.execHttpLockScreen(getActivity(), "","login.do", map,new NetWorkUtils.NetWorkCallBack() {			
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				// The flag and sendReceiver(2) come before the User parsed from the whole response
				// is stored.
				Constancts.isLogin = true;
				CommonMethod.sendReceiver(getActivity(), 2);
				User user = GsonUtils.toObj(retStr, User.class);
				BaseApplication.getInstance().setUser(user);			
				CommonToastUtils.showToastInCenter(getActivity(), "登录成功！",Toast.LENGTH_SHORT);
				SharedPrefUtils spu = new SharedPrefUtils(getActivity(), "login_file");
				// Records tab 0 as the last login tab in login_file.
				spu.putInt("last_login_tab", 0);
				//.添加跳转
				if(data!=null){
					// The dispatch gets the fragment's own arguments and runs before finish closes
					// this activity.
					CommonMethod.dispatchFunc(getActivity(), data, getArguments());
				}
				spu.putString("enet_userid", input_user.getText().toString());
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
        // Tears down the password field together with the view it belongs to.
        input_pwd.onDestroy();
    }
    
    /**
     * Routes a screen point to the first view containing it, checked as user, password, then
     * login; the password field restarts its secure keyboard and login repeats the button's click
     * path.
     */
    public void onClose(float x, float y) {
		if(isTouchView(input_user, x, y)){
			showInput(input_user);
		}else if(isTouchView(input_pwd, x, y)){
			input_pwd.closeSAKbd();
			input_pwd.openSAKbd();
			input_pwd.requestFocus();	
		}else if(isTouchView(login, x, y)){
			if(checkForms()){
				getTimeStamp();
			}
		}			
	}
	
	/**
	 * Screen bounds shifted up by stautsHeight: a 300x90 view at (40, 200) gives (40, 162)-(340,
	 * 252); (339.4, 251.6) rounds to (339, 252) and is outside, as contains excludes the bottom
	 * edge.
	 */
	public synchronized boolean isTouchView(View view,float x, float y) {
		boolean result = false;
		if (view == null) {
			return result;
		}
		if (mRect == null) {
			mRect = new Rect();
		}
		view.getDrawingRect(mRect);
		int[] location = new int[2];
		view.getLocationOnScreen(location);	
		mRect.left = location[0];
		mRect.top = location[1];
		mRect.right = mRect.right + location[0];
		mRect.bottom = mRect.bottom + location[1];
		mRect.top = mRect.top - stautsHeight;
		mRect.bottom = mRect.bottom - stautsHeight;
		int xint = (int) Math.rint(x);
		int yint = (int) Math.rint(y);
		result = mRect.contains(xint, yint);
		return result;
	}
    
    /**
     * Focuses the field and shows the system keyboard 40 ms later through mHandler.
     */
    private void showInput(final EditText et){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				et.requestFocus();
				InputMethodManager m = (InputMethodManager) getActivity()
		          .getSystemService(Activity.INPUT_METHOD_SERVICE);
		        m.showSoftInput(et,0);
			}
		}, 40);
	}
    
    
}
