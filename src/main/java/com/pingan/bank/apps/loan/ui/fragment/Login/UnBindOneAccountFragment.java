/*
 * Screen that removes the account binding: it shows the current user's name and id as read-only
 * rows and collects a password from a security-keyboard field plus a picture captcha. initData
 * fills the rows and loads the captcha through GenTokenImg.do, keeping its token id in
 * _vImgTokenId. A submit runs checkForms, then getTimeStamp fetches TimestampRandom.do, and only
 * its success callback calls unbind, which derives the password PIN from that value and posts
 * UnEBind.do. On success the shared user gets the returned LoanFlag and an empty user name, and
 * the activity finishes. A receiver registered in onCreate reports where the security keyboard was
 * closed, and isTouchView maps that point onto a field or button.
 */
package com.pingan.bank.apps.loan.ui.fragment.Login;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.melvitix.common.listrow.CommonTextListRow;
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

import org.json.JSONObject;

/**
 * 解除一账通绑定
 */
public class UnBindOneAccountFragment extends BaseFragment {

    private CommonTextListRow input_user_one;
    private CommonTextListRow input_user_enet;
    /**
     * Password row backed by the security keyboard; its value leaves this screen only through
     * getPinValue, keyed by the server's timestamp-random value.
     */
    private CommonSAEdittextListRow input_pwd;
    private EditText input_vcode;
    private Button refresh_vcode;
    private Button unbind;

    /**
     * Captcha token id from the latest GenTokenImg.do reply, sent with the typed captcha text;
     * each refresh overwrites it, so the text must match the image shown last.
     */
    String _vImgTokenId;

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_unbind_one_account;
    }

    @Override
    public void initView() {
        super.initView();
        input_user_one = (CommonTextListRow) findViewById(R.id.input_user_one);
        input_user_enet = (CommonTextListRow) findViewById(R.id.input_user_enet);
        input_pwd = (CommonSAEdittextListRow) findViewById(R.id.input_pwd);
        input_vcode = (EditText) findViewById(R.id.input_vcode);
        refresh_vcode = (Button) findViewById(R.id.refresh_vcode);
        unbind = (Button) findViewById(R.id.unbind);

    }

    @Override
    public void initData() {
        super.initData();
        input_user_one.setTitleText("一账通用户名");
        input_pwd.setTitleText("密码");
        input_user_enet.setTitleText("橙e网用户名");

        input_user_one.setBg(R.drawable.shape_white_normal);
        input_pwd.setBg(R.drawable.shape_white_normal);

        // 密码加密方案
        input_pwd.setSAEditText_1Encrypt();

        input_user_one.setValueHint("请输入一账通用户名");
        input_pwd.getSAEditText().setHint("请输入一账通用户密码");

        // 自动填充
        input_user_one.setValueText(BaseApplication.getInstance().getUser_2().getUserName());
        input_user_enet.setValueText(BaseApplication.getInstance().getUser_2().getUserId());

        // 不可填
        input_user_one.setEnable(false);
        // Both prefilled rows are disabled, so unbind sends the stored user name as UserId rather
        // than anything typed.
        input_user_enet.setEnable(false);

        // Loads the first captcha as soon as the form is filled, so a token id is normally present
        // before the first submit.
        getTokenImg();
    }

    @Override
    public void initListener() {
        super.initListener();

        // Submitting is a chain: checkForms gates it, then getTimeStamp fetches the value that
        // unbind needs to read the password.
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交
                if (checkForms()) {
                    getTimeStamp();
                }
            }
        });
        // The captcha image is drawn as this button's background, so tapping the image requests a
        // new one.
        refresh_vcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTokenImg();
            }
        });

    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        actionBar.setTitle(getString(R.string.login_unbind_one));

    }

    /**
     * @details 获取验证码图片
     */
    private void getTokenImg() {
        NetWorkUtils.execHttpLockScreen(getActivity(), "", "GenTokenImg.do", null,
                new NetWorkUtils.NetWorkCallBack() {

                    @Override
                    public void onSuccess(String retStr, final JSONObject json) throws Exception {

                        // PICTURE holds Base64 image data, decoded into a drawable that replaces
                        // the button's text; the token id is saved whether or not a picture came
                        // back.
                        String token = json.getString("PICTURE");
                        _vImgTokenId = json.getString("_vImgTokenId");

                        if (!TextUtils.isEmpty(token)) {
                            ByteArrayInputStream bis = new ByteArrayInputStream(
                                    Base64.decode(token, 0));
                            refresh_vcode.setText("");
                            refresh_vcode.setBackgroundDrawable(Drawable.createFromStream(bis,
                                    "token"));
                        } else {
                            // With no picture, or on an error below, the button falls back to a
                            // text label with no background, so the user can still tap it to
                            // retry.
                            refresh_vcode.setText(getString(R.string.common_refresh));
                            refresh_vcode.setBackgroundResource(0);
                        }

                    }

                    @Override
                    public boolean onError(String code, String message) throws Exception {
                        refresh_vcode.setText(getString(R.string.common_refresh));
                        refresh_vcode.setBackgroundResource(0);
                        return false;
                    }
                });
    }

    /**
     * 校验所有表单
     */
    private boolean checkForms() {
        // 密码
        if (SAEditTextUtils.check(input_pwd.getSAEditText(), getActivity())) {

        } else {
            return false;
        }

        // Reached only when the password check passed; the read-only rows and the captcha text are
        // not validated before sending.
        return true;
    }

    /**
     * @details 获取时间戳随机数
     */
    private void getTimeStamp() {
        // Fetches the TimestampRandom value; unbind runs only inside the success callback, so the
        // PIN is always derived from a value from this reply.
        NetWorkUtils.execHttpLockScreen(getActivity(), "", "TimestampRandom.do", null,
                new NetWorkUtils.NetWorkCallBack() {

                    @Override
                    public void onSuccess(String retStr, final JSONObject json) throws Exception {
                        String timeRandom = json.getString("TimestampRandom");
                        unbind(timeRandom);
                    }

                    @Override
                    public boolean onError(String code, String message) throws Exception {
                        // On failure the progress dialog is closed here and the chain stops
                        // without calling unbind.
                        NetWorkUtils.dismissProgressDialog(getActivity());
                        return false;
                    }
                }, false);

    }

    /**
     * @details 解除绑定
     */
    public void unbind(String timeRandom) {
        // Builds the UnEBind.do form: the displayed user name, the password PIN, the stored
        // captcha token id with the typed captcha text, and two fixed codes sent as given.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserId", input_user_one.getValueText());
        map.put("Password", input_pwd.getSAEditText().getPinValue(timeRandom));
        map.put("UnBindType", "02");
        map.put("_vImgTokenId", _vImgTokenId);
        map.put("_vImgTokenName", input_vcode.getText().toString());
        map.put("SYSId", "10001");
        NetWorkUtils.execHttpLockScreen(getActivity(), "", "UnEBind.do", map, new NetWorkUtils.NetWorkCallBack() {
            @Override
            public void onSuccess(String retStr, JSONObject json) throws Exception {
                CommonToastUtils.showToastInCenter(getActivity(), "解绑成功！", Toast.LENGTH_SHORT);

                // The shared user object is changed in place: LoanFlag comes from the reply (an
                // empty string when absent, since optString is used), the user name is emptied,
                // then it is stored back through setUser before the screen closes.
                User user = BaseApplication.getInstance().getUser_2();
                String loanFlag = json.optString("LoanFlag");
                user.setLoanFlag(loanFlag);
                user.setUserName("");

                BaseApplication.getInstance().setUser(user);
                getActivity().finish();
            }

            @Override
            public boolean onError(String code, String message) throws Exception {
                return false;
            }
        });
    }



    /****************************SAPINEditText 键盘关闭监听Start**************************************/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the security password field when the view goes away; the receiver stays until
        // onDestroy.
        input_pwd.onDestroy();
    }

    private Rect mRect;
    /**
     * Fixed pixel offset by which isTouchView shifts every hit rectangle upward before testing the
     * keyboard's close point.
     */
    private int stautsHeight = 38;// 通知状态栏的高度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receiver for the security keyboard's close broadcast; its listener receives the close
        // scene and the screen x, y where the close happened.
        sakReceiver = new SAKbdReceiver(0);
        sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClose(int closeScene, float x, float y) {
                // The close point is handled as a tap: on the password row the keyboard is closed
                // and reopened with focus, on the captcha field the system keyboard is shown, and
                // on a button that button's action runs. Checks run in this order, so the first
                // matching view wins.
                if (isTouchView(input_pwd, x, y)) {
                    input_pwd.getEditText().closeSAKbd();

                    input_pwd.getEditText().openSAKbd();
                    input_pwd.getEditText().requestFocus();

                }else if(isTouchView(input_vcode,x,y)){
                    showInput(input_vcode);
                } else if (isTouchView(refresh_vcode, x, y)) {
                    getTokenImg();
                } else if (isTouchView(unbind, x, y)) {
                    // 提交
                    if (checkForms()) {
                        getTimeStamp();
                    }
                }
            }
        });

        // Registered on the activity in onCreate and unregistered in onDestroy, so it lives as
        // long as the fragment, not just its view.
        getActivity().registerReceiver(sakReceiver,
                new IntentFilter("com.sa.isecurity.plugin.sakbd"));
    }

    /**
     * 用来标识View有没有被点中
     */
    public synchronized boolean isTouchView(View view, float x, float y) {
        // Returns false for a null view. Otherwise getDrawingRect gives the size, the on-screen
        // location replaces left and top and shifts right and bottom, then the rectangle moves up
        // by stautsHeight. Example, no scroll: a 200x50 view at (40,300) becomes
        // (40,262)-(240,312); a point at (100.6,280.2) rounds to (101,280) and is inside. Right
        // and bottom edges are excluded by Rect.contains.
        boolean result = false;
        if (view == null)
            return result;

        // mRect is reused across calls; synchronized keeps two callers from overwriting it during
        // one check.
        if (mRect == null)
            mRect = new Rect();

        view.getDrawingRect(mRect);

        int location[] = new int[2];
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
     * 延时弹出键盘
     */
    private void showInput(final EditText et) {
        // After 40 ms on mHandler, focuses the field and asks the input method service to show the
        // soft keyboard for it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                et.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 40);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if onCreate created the receiver.
        if (sakReceiver != null)
            getActivity().unregisterReceiver(sakReceiver);
    }

    private Handler mHandler = new Handler();
    private SAKbdReceiver sakReceiver = null;
    /****************************SAPINEditText 键盘关闭监听End**************************************/

}
