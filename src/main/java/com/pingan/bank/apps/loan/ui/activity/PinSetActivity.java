/*
 * Lets the user choose a PIN by typing it twice, and saves it for PinResetActivity to check later.
 * initView binds two input rows and the confirm button, initData gives them titles, hints, numeric
 * input and a 20-character limit, and initListener wires the button, so initView must run first.
 * The button runs checkForms and, only if it passes, set, which Base64-encodes the first entry
 * into the "pin" preferences under "pinpwd" and closes. Leaving by the action bar back icon or the
 * hardware back key clears the gesture lock through BaseApplication and saves nothing.
 */
package com.pingan.bank.apps.loan.ui.activity;

import Decoder.BASE64Encoder;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.listrow.CommonInputListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.pingan.bank.apps.loan.application.BaseApplication;

import org.apache.commons.lang.StringUtils;

/**
 *设置PIN码
 */
public class PinSetActivity extends BaseActivity {

    private CommonInputListRow input_pwd1,input_pwd2;
    private Button sure_btn;


    @Override
    public int getLayoutResId() {
        return R.layout.dd_pin_set;
    }

    @Override
    public void initView() {
        super.initView();
        input_pwd1 = (CommonInputListRow) findViewById(R.id.input_pwd1);
        input_pwd2 = (CommonInputListRow) findViewById(R.id.input_pwd2);
        sure_btn = (Button) findViewById(R.id.sure_btn);
    }

    @Override
    public void initData() {
        super.initData();


        input_pwd1.setTitleText("新设PIN码");

        input_pwd2.setTitleText("确认PIN码");
        input_pwd1.setHintText("请输入最少六位数");
        input_pwd2.setHintText("请再次输入PIN码");
        input_pwd1.setMaxLength(20);
        input_pwd2.setMaxLength(20);
        input_pwd1.setInputType(InputType.TYPE_CLASS_NUMBER);
        input_pwd2.setInputType(InputType.TYPE_CLASS_NUMBER);
        //样式
        input_pwd1.setBg(R.drawable.shape_white_normal);
        input_pwd2.setBg(R.drawable.shape_white_normal);

    }

    @Override
    public void initListener() {
        super.initListener();
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForms()) {
                    set();
                }
            }
        });
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        // Replaces the back icon's click handling: the gesture lock is cleared first, then the
        // screen closes, and no PIN is written on this path.
        actionBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除手势锁
                BaseApplication.getInstance().getLockPatternUtils().clearLock();
                finish();
            }
        });
        actionBar.setTitle("设置PIN码");

    }

    /**
     * 检查表单合法性
     */
    private boolean checkForms(){
        // Checks run in order and stop at the first failure: both fields filled, each at least six
        // characters, then equal; e.g. "123456" and "123457" pass the length checks and fail only
        // on the equality test.
        boolean result = false;
        if(StringUtils.isEmpty(input_pwd1.getValueText())){
            CommonToastUtils.showToastInCenter(getActivity(), "请输入PIN码", Toast.LENGTH_SHORT);

        }else if(StringUtils.isEmpty(input_pwd2.getValueText())){
            CommonToastUtils.showToastInCenter(getActivity(), "请输入确认PIN码", Toast.LENGTH_SHORT);
        }else if (input_pwd1.getValueText().length()<6){
            CommonToastUtils.showToastInCenter(getActivity(), "请输入PIN码长度大于6位", Toast.LENGTH_SHORT);
        } else if (input_pwd2.getValueText().length()<6){
            CommonToastUtils.showToastInCenter(getActivity(), "请输入PIN码长度大于6位", Toast.LENGTH_SHORT);
        }else if (!input_pwd1.getValueText().equals(input_pwd2.getValueText())){
            CommonToastUtils.showToastInCenter(getActivity(), "两个密码输入不一致", Toast.LENGTH_SHORT);
        }else
            result = true;

        return result;
    }

    private void set(){

        SharedPrefUtils spu = new SharedPrefUtils(getActivity(),"pin");
        // Only the first field is stored, because checkForms has already required the second to
        // equal it.
        String pinpwd = input_pwd1.getValueText().toString();
        BASE64Encoder encoder = new BASE64Encoder();
        // Base64 of the platform-default bytes, e.g. "123456" becomes "MTIzNDU2"; PinResetActivity
        // decodes the same way before comparing.
        String pin = encoder.encode(pinpwd.getBytes());
        // Overwrites any earlier PIN under the same key.
        spu.putString("pinpwd", pin);

        finish();
    }

    /**
     * The hardware back key also clears the gesture lock. Returning super's result keeps the
     * normal back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            BaseApplication.getInstance().getLockPatternUtils().clearLock();
        }
        return super.onKeyDown(keyCode, event);
    }
}
