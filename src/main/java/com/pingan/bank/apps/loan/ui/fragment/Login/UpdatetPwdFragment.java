/*
 * Password-change screen with three security-keyboard rows for the old, new and confirming
 * password. A submit runs checkForms, which validates each row and requires the new and confirming
 * values to match. getTimeStamp then fetches TimestampRandom.do, and only its success callback
 * calls setPwd. setPwd derives all three PINs from that one value and posts ModifyPwd.do. On
 * success it sends broadcast code 2, shows a toast and finishes. As on the unbind screen, a
 * receiver registered in onCreate turns the keyboard's close point into a tap on a row or the
 * button.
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
import com.pingan.bank.apps.loan.receiver.SAKbdReceiver;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.SAEditTextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatetPwdFragment extends BaseFragment {

    private CommonSAEdittextListRow input_old_pwd;
    private CommonSAEdittextListRow input_pwd1;
    private CommonSAEdittextListRow input_pwd2;

    private Button sure_btn;

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_update_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        input_old_pwd = (CommonSAEdittextListRow) findViewById(R.id.input_old_pwd);
        input_pwd1 = (CommonSAEdittextListRow) findViewById(R.id.input_pwd1);
        input_pwd2 = (CommonSAEdittextListRow) findViewById(R.id.input_pwd2);

        sure_btn = (Button) findViewById(R.id.sure_btn);
    }

    @Override
    public void initData() {
        super.initData();

        input_old_pwd.setTitleText("原密码");
        input_pwd1.setTitleText("新密码");
        input_pwd2.setTitleText("确认密码");

        input_old_pwd.setBg(R.drawable.shape_white_normal);
        // All three rows use setSAEditText_2Encrypt, a different setup from the one the unbind
        // screen's password row uses.
        input_old_pwd.setSAEditText_2Encrypt();

        input_pwd1.setBg(R.drawable.shape_white_normal);
        input_pwd1.setSAEditText_2Encrypt();

        input_pwd2.setBg(R.drawable.shape_white_normal);
        input_pwd2.setSAEditText_2Encrypt();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Submit is a chain: checkForms gates it, then getTimeStamp fetches the value that setPwd
        // needs to read the PINs.
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交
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
     * 校验所有表单
     */
    private boolean checkForms() {
        // 原密码
        if (SAEditTextUtils.check(input_old_pwd.getSAEditText(), getActivity())) {

        } else {
            return false;
        }

        // 新密码
        if (SAEditTextUtils.check(input_pwd1.getSAEditText(), getActivity())) {

        } else {
            return false;
        }

        // 确认密码
        if (SAEditTextUtils.check(input_pwd2.getSAEditText(), getActivity())) {

        } else {
            return false;
        }

        // 是否一致
        if (!input_pwd1.getSAEditText().getMeasureValue().equals(
                input_pwd2.getSAEditText().getMeasureValue())) {
            // Equality is judged on getMeasureValue of the new and confirming rows, not on their
            // PIN output; a mismatch shows a toast and stops before any request.
            CommonToastUtils.showToastInCenter(getActivity(), "两个密码输入不一致", Toast.LENGTH_SHORT);
            return false;
        }

        // Checks run old, new, confirm, then equality, and the first failure returns false, so
        // each tap reports at most one problem.
        return true;
    }

    /**
     * @details 获取时间戳随机数
     */
    private void getTimeStamp() {
        // Fetches the TimestampRandom value; setPwd runs only in the success callback, so no PIN
        // is read without it.
        NetWorkUtils.execHttpLockScreen(getActivity(), "", "TimestampRandom.do", null,
                new NetWorkUtils.NetWorkCallBack() {

                    @Override
                    public void onSuccess(String retStr, final JSONObject json) throws Exception {
                        String timeRandom = json.getString("TimestampRandom");
                        setPwd(timeRandom);
                    }

                    @Override
                    public boolean onError(String code, String message) throws Exception {
                        // On failure the progress dialog is closed here and setPwd is not called.
                        NetWorkUtils.dismissProgressDialog(getActivity());
                        return false;
                    }
                }, false);

    }

    /**
     * @details 修改密码
     */
    private void setPwd(String timeStamp) {
        // All three PINs are derived from the same timeStamp of a single TimestampRandom.do reply.
        HashMap<String, String> map = new HashMap<>();
        map.put("OldPassword", input_old_pwd.getSAEditText().getPinValue(timeStamp));
        map.put("MHPassword", input_pwd1.getSAEditText().getPinValue(timeStamp));
        map.put("RePassword", input_pwd2.getSAEditText().getPinValue(timeStamp));
        NetWorkUtils.execHttpLockScreen(getActivity(), "", "ModifyPwd.do", map, new NetWorkUtils.NetWorkCallBack() {
            @Override
            public void onSuccess(String retStr, JSONObject json) throws Exception {
                // The code-2 broadcast goes out first, then the toast, then finish closes the
                // screen.
                CommonMethod.sendReceiver(getActivity(), 2);
                CommonToastUtils.showToastInCenter(getActivity(), "密码修改成功", Toast.LENGTH_SHORT);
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
        // Each row's security field is released separately through getSAEditText(), unlike the
        // unbind screen, which calls onDestroy on the row itself.
        input_old_pwd.getSAEditText().onDestroy();
        input_pwd1.getSAEditText().onDestroy();
        input_pwd2.getSAEditText().onDestroy();
    }

    private Rect mRect;
    private int stautsHeight = 38;// 通知状态栏的高度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sakReceiver = new SAKbdReceiver(0);
        sakReceiver.setOnCloseListener(new SAKbdReceiver.OnColseListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClose(int closeScene, float x, float y) {
                // Whichever row holds the close point, all three keyboards are closed first, each
                // inside its own try, so one failing close does not skip the others. Then only the
                // touched row's keyboard opens and takes focus.
                if (isTouchView(input_old_pwd, x, y)) {
                    try {
                        input_old_pwd.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    try {
                        input_pwd1.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    try {
                        input_pwd2.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    input_old_pwd.getEditText().openSAKbd();
                    input_old_pwd.getEditText().requestFocus();
                } else if (isTouchView(input_pwd1, x, y)) {
                    try {
                        input_old_pwd.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    try {
                        input_pwd1.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    try {
                        input_pwd2.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    input_pwd1.getEditText().openSAKbd();
                    input_pwd1.getEditText().requestFocus();
                } else if (isTouchView(input_pwd2, x, y)) {
                    try {
                        input_old_pwd.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    try {
                        input_pwd1.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    try {
                        input_pwd2.getEditText().closeSAKbd();
                    } catch (Exception e) {
                    }
                    input_pwd2.getEditText().openSAKbd();
                    input_pwd2.getEditText().requestFocus();
                } else if (isTouchView(sure_btn, x, y)) {
                    // 提交
                    if (checkForms()) {
                        getTimeStamp();
                    }
                }
            }
        });

        // Registered on the activity here and unregistered in onDestroy, so it lives for the whole
        // fragment, not just its view.
        getActivity().registerReceiver(sakReceiver,
                new IntentFilter("com.sa.isecurity.plugin.sakbd"));
    }

    /**
     * 用来标识View有没有被点中
     */
    public synchronized boolean isTouchView(View view, float x, float y) {
        // Same hit test as the unbind screen: the on-screen rectangle is shifted up by
        // stautsHeight and the rounded point is tested. E.g. a 300x60 view at (0,400) with no
        // scroll spans (0,362)-(300,422), so y=421.4 rounds to 421 and hits, while y=422 misses.
        boolean result = false;
        if (view == null)
            return result;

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
        // soft keyboard.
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
