/*
 * Binds an account by user name, password and image verification code. initData loads the first
 * code image. The bind button, or a matching point from the registered SAKbdReceiver, validates
 * the form, fetches a timestamp random from TimestampRandom.do, derives the password value with it
 * and posts everything to EBind.do. The field _vImgTokenId ties the image request to the bind
 * request, and a failed bind clears the typed code and loads a new image. On success the cached
 * User gets the returned LoanFlag and user name, and the host activity finishes.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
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
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonInputListRow;
import com.melvitix.common.utils.Base64;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.receiver.SAKbdReceiver;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 约定绑定
 */
public class BindOneAccountFragment extends BaseFragment {
	
	private CommonInputListRow input_user;//用户名
	private CommonSAEdittextListRow input_pwd;//用户密码
	private EditText input_vcode;//验证码输入
	private Button refresh_vcode;//刷新验证码
	private Button bind;//约定绑定
	
	/**
	 * Token id from the latest GenTokenImg.do response; bind sends it next to the typed code, and
	 * each newly loaded image replaces it.
	 */
	String _vImgTokenId;
	/**
	 * Pixels subtracted from the top and bottom of every hit rectangle in isTouchView.
	 */
	private int stautsHeight = 38;
	/**
	 * Reused by every isTouchView call instead of allocating a Rect per point.
	 */
	private Rect mRect;
	/**
	 * Created and registered in onCreate; onDestroy unregisters it.
	 */
	private SAKbdReceiver sakReceiver = null;
	/**
	 * Built with the thread that creates the fragment, so showInput's delayed posts run on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
   
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_bind_one_account;
	}

	@Override
	public void initView() {
		super.initView();
		input_user = (CommonInputListRow) findViewById(R.id.input_user);
		input_pwd = (CommonSAEdittextListRow) findViewById(R.id.input_pwd);
		input_vcode = (EditText) findViewById(R.id.input_vcode);
		refresh_vcode = (Button) findViewById(R.id.refresh_vcode);
		bind = (Button) findViewById(R.id.bind);
	}

	@Override
	public void initData() {
		super.initData();
		input_user.setTitleText("用户名");
		input_pwd.setTitleText("密码");
		input_user.setValueText("");
		input_user.setHintText("请输入一账通用户名");
		input_pwd.getSAEditText().setHint("请输入一账通用户密码");		
		input_user.setBg(R.drawable.shape_white_normal);
		input_pwd.setBg(R.drawable.shape_white_normal);
		// Switches the password row to its encrypting mode before the user types.
		input_pwd.setSAEditText_1Encrypt();//加密
		// Loads the first image at once, so a code and its _vImgTokenId can exist before the first
		// bind.
		getTokenImg();//获取验证码
	}

	@Override
	public void initListener() {
		super.initListener();
		//.确认绑定一账通
		bind.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(checkForms()){
					getTimeStamp();
				}	
			}
		});
		//.刷新验证码
		refresh_vcode.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getTokenImg();
			}
		});
	}
	
	//.获取图片验证码
	private void getTokenImg() {
		NetWorkUtils.execHttpLockScreen(getActivity(), "","GenTokenImg.do",null, new NetWorkUtils.NetWorkCallBack() {	
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {	
				// getString throws if either key is missing, which skips every UI update below.
				String token = json.getString("PICTURE");
				_vImgTokenId = json.getString("_vImgTokenId");
				// The token id is kept even when PICTURE is empty; then the button falls back to
				// refresh text with no background.
				if (!TextUtils.isEmpty(token)) {
					// PICTURE is Base64 image data, decoded and drawn as the button background;
					// the text is cleared so it does not cover the image.
					ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(token,0));
					refresh_vcode.setText("");	
					refresh_vcode.setBackgroundDrawable(Drawable.createFromStream(bis, "token"));
				}else{
					refresh_vcode.setText(getString(R.string.common_refresh));
					refresh_vcode.setBackgroundResource(0);
				}
			}
			@Override
			public boolean onError(String code, String message) throws Exception {
				// On failure the button shows refresh text, so tapping it retries.
				refresh_vcode.setText(getString(R.string.common_refresh));				
				refresh_vcode.setBackgroundResource(0);
				return false;
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle(getString(R.string.login_bind_one));
	}
	
	/**
	 * True only when the user name is non-empty and SAEditTextUtils.check accepts the password; an
	 * empty name shows a toast and skips the password check.
	 */
	private boolean checkForms() {
		boolean result = false;
		if (StringUtils.isEmpty(input_user.getValueText())) {
			CommonToastUtils.showToastInCenter(getActivity(), "请输入用户名",Toast.LENGTH_SHORT);
		}else if(SAEditTextUtils.check(input_pwd.getSAEditText(), getActivity())){
			result = true;
		}
		return result;
	}
	
	//.获取时间戳随机数
	private void getTimeStamp() {
		// First step of binding: bind runs only from this success callback, because the password
		// value needs the server's timestamp random.
		NetWorkUtils.execHttpLockScreen(getActivity(), "","TimestampRandom.do",null, new NetWorkUtils.NetWorkCallBack() {	
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {	
				String timeRandom = json.getString("TimestampRandom");
				bind(timeRandom);
			}
			@Override
			public boolean onError(String code, String message) throws Exception {
				// Closes the progress dialog here, since no bind call follows a failure.
				NetWorkUtils.dismissProgressDialog(getActivity());
				return false;
			}
		}, false);
	}
	
	/**
	 * @des 约定绑定
	 * */
	public void bind(String timeRandom) {
		String user = input_user.getValueText();
		// The password value is derived with this request's timestamp random, so each attempt
		// fetches a new one first.
		String pswd = input_pwd.getSAEditText().getPinValue(timeRandom);
		String vcode = input_vcode.getText().toString();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserId", user);
		map.put("Password", pswd);
		map.put("_vImgTokenId", _vImgTokenId);
		map.put("_vImgTokenName", vcode);
		map.put("BindType", "02");
		map.put("SYSId", "10001");
		NetWorkUtils.execHttpLockScreen(getActivity(), "","EBind.do",map,new NetWorkUtils.NetWorkCallBack(){
			@Override
			public void onSuccess(String retStr, JSONObject json) throws Exception {
				//.绑定一账通成功
				CommonToastUtils.showToastInCenter(getActivity(), "绑定成功！",Toast.LENGTH_SHORT);
				//.更新当前用户信息
				User user = BaseApplication.getInstance().getUser_2();	
				// optString yields an empty string when LoanFlag is absent, so the flag is
				// overwritten either way.
				String loanFlag = json.optString("LoanFlag");
				user.setLoanFlag(loanFlag);
				// The name is read from the field again at response time and stored with the flag
				// through setUser.
				user.setUserName(input_user.getValueText());
				BaseApplication.getInstance().setUser(user);
				getActivity().finish();
		}
			@Override
			public boolean onError(String code, String message) throws Exception {
				// A failed bind clears the typed code and loads a new image, so the next attempt
				// pairs a fresh token id with a newly typed code.
				input_vcode.setText("");
				getTokenImg();
				return false;
			}
		});
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        input_pwd.onDestroy();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		sakReceiver = new SAKbdReceiver(0);
		// Each onClose carries a screen point; the checks run in order, so the first view
		// containing it wins. The text fields get the system keyboard, the password row restarts
		// its secure keyboard, and the two buttons repeat their click actions.
		sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {			
			@SuppressLint("NewApi")
			@Override
			public void onClose(int flag,float x,float y) {
				if(isTouchView(input_user, x, y)){
					showInput(input_user.getEditText());
				}else if(isTouchView(input_pwd, x, y)){
					// Closing before opening restarts the secure keyboard for the password row
					// before it takes focus.
					input_pwd.getEditText().closeSAKbd();
					input_pwd.getEditText().openSAKbd();
					input_pwd.getEditText().requestFocus();
				}else if(isTouchView(input_vcode, x, y)){
					showInput(input_vcode);
				}else if(isTouchView(refresh_vcode,x,y)){
					getTokenImg();
				}else if(isTouchView(bind,x,y)){
					if(checkForms()){
						getTimeStamp();
					}
				}
					
			}
		});
		// Registered here and unregistered in onDestroy, so callbacks can arrive for the whole
		// fragment lifetime.
		getActivity().registerReceiver(sakReceiver, new IntentFilter("com.sa.isecurity.plugin.sakbd"));	
	}
	
	public synchronized boolean isTouchView(View view,float x, float y) {
		boolean result = false;
		if (view == null) {
			return result;
		}
		if (mRect == null) {
			mRect = new Rect();
		}
		// getDrawingRect supplies the size; left and top are then replaced by the screen location,
		// while right and bottom are shifted by it.
		view.getDrawingRect(mRect);
		int[] location = new int[2];
		view.getLocationOnScreen(location);	
		mRect.left = location[0];
		mRect.top = location[1];
		mRect.right = mRect.right + location[0];
		mRect.bottom = mRect.bottom + location[1];
		// Both edges move up by stautsHeight. Example with no scroll: a 200x80 view at screen
		// (100, 500) gives (100, 462)-(300, 542); point (150.6, 470.2) rounds to (151, 470) and is
		// inside, while y 542 is outside because contains excludes the right and bottom edges.
		mRect.top = mRect.top - stautsHeight;
		mRect.bottom = mRect.bottom - stautsHeight;
		// Math.rint rounds to the nearest integer with ties to even, so 150.5 becomes 150.
		int xint = (int) Math.rint(x);
		int yint = (int) Math.rint(y);
		result = mRect.contains(xint, yint);
		return result;
	}
	
	/**
	 * Focuses the field and asks the input method to show the keyboard 40 ms later on mHandler,
	 * not inside the calling callback.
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if onCreate created the receiver.
		if(sakReceiver != null)
			getActivity().unregisterReceiver(sakReceiver);
	}
	
}
