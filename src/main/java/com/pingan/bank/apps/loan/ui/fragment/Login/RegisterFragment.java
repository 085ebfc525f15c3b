/*
 * Registers a new account from a mobile number, an SMS verification code and an optional invite
 * code. Tapping the resend button sends the number to GenSMSToken.do through refreshVerify. On
 * success the button is disabled and againSendVcode starts a countdown that re-enables it, and
 * onDestroy cancels that countdown through the shared autoTimer field. The next button runs
 * checkForms and then register, which posts OnlineRegister.do. On success register stores the
 * parsed User in the application and shows a dialog whose buttons depend on the user's loan flag.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonInputListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.WebViewFragment;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment{
	private TextView tv_register;
	private CommonInputListRow input_mobile,input_verify,input_invitecode;
	private CheckBox cb_agree;
	private Button btn_refresh_verify;
	private TextView tv_provision;
	/**
	 * Countdown length in milliseconds: 120 seconds. With the one-second interval used in
	 * againSendVcode, the button counts down from about 120 to 1.
	 */
	private static final long TIMEOUT=120*1000;
	/**
	 * Set on each successful SMS request. The resend button stays disabled until onFinish, so a
	 * new timer is only created after the previous one has run out.
	 */
	private CountDownTimer autoTimer;
	private Button next;
	private Button btn_change;
	
	/**
	 * Read from the "source" argument. When true, the button that switches to the binding flow is
	 * hidden.
	 */
	private boolean source = false;	//标记来源

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_register;
	}

	@Override
	public void initView() {
		super.initView();
		tv_register = (TextView) findViewById(R.id.tv_register);
		input_mobile = (CommonInputListRow) findViewById(R.id.input_mobile);
		input_verify = (CommonInputListRow) findViewById(R.id.input_verify);
		input_invitecode = (CommonInputListRow) findViewById(R.id.input_invitecode);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		btn_refresh_verify = (Button) findViewById(R.id.btn_refresh_verify);
		tv_provision = (TextView) findViewById(R.id.tv_provision);
		next = (Button) findViewById(R.id.next);
		btn_change = (Button) findViewById(R.id.btn_change);
	}

	@Override
	public void initData() {
		super.initData();
		
		// Requires the fragment to be created with an arguments Bundle, because getArguments() is
		// dereferenced directly. A missing "source" key leaves the flag false.
		if(getArguments().containsKey("source")){
			source = getArguments().getBoolean("source");
		}
		
		if(source){
			btn_change.setVisibility(View.GONE);
		}
		
		input_mobile.setTitleText("手机号");
		input_verify.setTitleText("验证码");
		input_invitecode.setTitleText("邀请码");
		input_mobile.setBg(R.drawable.shape_white_normal);
		input_verify.setBg(R.drawable.shape_white_normal);
		input_invitecode.setBg(R.drawable.shape_white_normal);
		// The agreement starts checked, so checkForms only rejects it if the user unchecks it.
		cb_agree.setChecked(true);
	}

	@Override
	public void initListener() {
		super.initListener();
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		tv_provision.setOnClickListener(new View.OnClickListener() {//注册协议
			
			@Override
			public void onClick(View v) {
				WebViewFragment fragment = new WebViewFragment();
				// Shows the registration terms in the container, on top of this fragment.
				addFragment(R.id.container, fragment);
			}
		});
		
		btn_refresh_verify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshVerify();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkForms()){
					register();
				}
			}
		});
		btn_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the binding flow in a new BizActivity, named by the className extra,
				// and closes the current activity.
				Intent intent = new Intent(getActivity(), BizActivity.class);
				intent.putExtra("className",BindENetFragment.class.getName());
				startActivity(intent);
				getActivity().finish();
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar=getCommonActionBar();
		actionBar.setTitle(getString(R.string.login_register));
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
	}
	
	/**
	 * With an empty mobile field only a toast is shown and no request is sent. The button is
	 * disabled only after the server reports success, so a failed request leaves it tappable with
	 * a retry label.
	 */
	private void refreshVerify(){
		if(TextUtils.isEmpty(input_mobile.getValueText())){
			CommonToastUtils.showToastInCenter(getActivity(), "请输入手机号", Toast.LENGTH_SHORT);
		}else{
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("Mobile", input_mobile.getValueText());
			param.put("MessageType", "001");
			NetWorkUtils.execHttpLockScreen(getActivity(), "", "GenSMSToken.do", param,
				new NetWorkUtils.NetWorkCallBack() {
					@Override
					public void onSuccess(String retStr,JSONObject json) throws Exception {
						btn_refresh_verify.setEnabled(false);
						againSendVcode();
					}
					@Override
					public boolean onError(String code, String message)throws Exception {
						// The button stays enabled here, so the user can tap it again to retry at
						// once.
						btn_refresh_verify.setText("发送失败，点击重试");
						return false;
					}
			});
		}
	}
	
	/**
	 * Checks run in order and only the first failure is reported. For example, an empty mobile and
	 * an empty code produce only the mobile toast. The invite code is never checked, so it may be
	 * empty.
	 */
	private boolean checkForms(){
		boolean f = false;
		if(TextUtils.isEmpty(input_mobile.getValueText())){
			CommonToastUtils.showToastInCenter(getActivity(), "请输入手机号", Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(input_verify.getValueText())){
			CommonToastUtils.showToastInCenter(getActivity(), "请输入验证码", Toast.LENGTH_SHORT);
		}else if(!cb_agree.isChecked()){
			CommonToastUtils.showToastInCenter(getActivity(), "请确认认证条款", Toast.LENGTH_SHORT);
		}else{
			f = true;
		}
		return f;
	}
	
	private void register(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The login user id is the mobile number itself.
		map.put("UserId", input_mobile.getValueText());//登陆用户名与手机号一致
		map.put("Mobile", input_mobile.getValueText());
		map.put("VerifyCode", input_verify.getValueText());
		map.put("PasswordType","01");
		map.put("InviteCode", input_invitecode.getValueText());
	
		NetWorkUtils.execHttpLockScreen(getActivity(), "", "OnlineRegister.do", map, new NetWorkUtils.NetWorkCallBack() {
			
			@Override
			public void onSuccess(String retStr,JSONObject json) throws Exception {
				// The login flag is set before the user is parsed and stored, whichever dialog
				// follows.
				com.pingan.bank.apps.loan.Constancts.isLogin = true;
				User user = GsonUtils.toObj(retStr, User.class);
				BaseApplication.getInstance().setUser(user);
				
				// A loan flag of "1" means registration also counts as binding. This branch offers
				// a password change, while any other value takes the else branch with only a
				// confirm button.
				if(user.getLoanFlag().equals("1")){//1一账通 注册等于绑定
	                final CommonDialog dialog = new CommonDialog(getActivity());
	                dialog.setTitle(getString(R.string.common_tip));
	                // The dialog reports the mobile number as the user name and the SMS code as
	                // the initial password, both read again from the input fields.
	                dialog.setContentTxt("注册绑定成功，您的橙E网用户名是:"+input_mobile.getValueText()+"，初始密码是:"+input_verify.getValueText()+"（手机短信验证码），是否现在修改？");
	                dialog.setOnCancelListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        dialog.dismiss();
	                        Constancts.isLogin = true;
	                        // Both buttons send the same CommonMethod.sendReceiver notification
	                        // with 2 before the activity closes.
	                        CommonMethod.sendReceiver(getActivity(), 2);
	    	                getActivity().finish();
	                    }
	                });
	               
	                // Confirming opens InitPwdFragment in a new BizActivity so the initial
	                // password can be changed, then closes this activity.
	                dialog.setOnSureListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        dialog.dismiss();
	                        CommonMethod.sendReceiver(getActivity(), 2);
	                        //修改登录密码
	                        Intent intent = new Intent(getActivity(),BizActivity.class);
	                        intent.putExtra("menuName", getActivity().getString(R.string.login));
	                        intent.putExtra("className", InitPwdFragment.class.getName());
	                        startActivity(intent);
	                        getActivity().finish();
	                    }
	                });
	                dialog.show();
					
				}else {//其他账通
					final CommonDialog dialog = new CommonDialog(getActivity());
	                dialog.setTitle(getString(R.string.common_tip));
	                dialog.setContentTxt("您的橙E网用户名是:"+input_mobile.getValueText()+"，初始密码是:"+input_verify.getValueText()+"（手机短信验证码）");
	                // Only the confirm button is shown, so the dialog can only be dismissed
	                // through that button's handler.
	                dialog.hideCancel(true);
	                dialog.setOnSureListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        dialog.dismiss();
	                        Constancts.isLogin = true;
	                        CommonMethod.sendReceiver(getActivity(), 2);
	    	                getActivity().finish();
	                    }
	                });
	                dialog.show();
				}
			}
			
			@Override
			public boolean onError(String code, String message) throws Exception {
				return false;
			}
		});
	}
	
	
	private void againSendVcode(){
		// Ticks once per second and shows whole remaining seconds by integer division. For
		// example, 45300 ms left gives 45300/1000 = 45, shown as "45秒后重发".
		autoTimer = new CountDownTimer(TIMEOUT, 1000) {
			public void onTick(long millisUntilFinished) {
				// Exceptions while updating the button are caught and ignored, so a tick does not
				// crash if the view can no longer be updated.
				try {
					btn_refresh_verify.setText((millisUntilFinished/1000)+"秒后重发");
				} catch (Exception e) {
				}
			}
			public void onFinish() {
				try {
					// Re-enables resending once the full 120 seconds have passed.
					btn_refresh_verify.setEnabled(true);
					btn_refresh_verify.setText("点击重发");
				} catch (Exception e) {
				}
			}
		};
		autoTimer.start(); // 开始执行
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no ticks or finish callback reach the button after the fragment
		// is destroyed.
		if (autoTimer != null) {
			autoTimer.cancel();
		}
	}
}
