/*
 * Asks the user to re-enter the stored PIN and tells the caller whether it matched. initView binds
 * the input row and the button, initData makes the row a numeric field of up to 20 characters, and
 * initListener wires the button, so initView must run before the other two. A tap runs checkForms
 * and, only when it passes, next, which decodes the Base64 text saved by PinSetActivity and
 * compares it with the input. A match returns RESULT_OK and closes the screen; every other outcome
 * keeps it open.
 */
package com.pingan.bank.apps.loan.ui.activity;

import Decoder.BASE64Decoder;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.listrow.CommonInputListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;

import org.apache.commons.lang.StringUtils;

/**
 * pin码重置页面
 */
public class PinResetActivity extends BaseActivity {

    private CommonInputListRow input_pwd;
    private Button next_btn;

    @Override
    public int getLayoutResId() {
        return R.layout.dd_pin_reset;
    }

    @Override
    public void initView() {
        super.initView();
        input_pwd = (CommonInputListRow) findViewById(R.id.input_pwd);
        next_btn = (Button) findViewById(R.id.next_btn);
    }

    @Override
    public void initData() {
        super.initData();

        input_pwd.setHintText("请输入最少六位数PIN码");
        input_pwd.setMaxLength(20);
        input_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        //样式
        input_pwd.setBg(R.drawable.shape_white_normal);

    }

    @Override
    public void initListener() {
        super.initListener();
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForms()) {
                    next();
                }
            }
        });
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        actionBar.setTitle("PIN码重置手势");

    }

    /**
     * 检查表单合法性
     */
    private boolean checkForms(){
        // Returns true only for a non-empty value of at least six characters; six digits pass,
        // five digits show the length toast and return false.
        boolean result = false;
        if(StringUtils.isEmpty(input_pwd.getValueText())){
            CommonToastUtils.showToastInCenter(getActivity(), "请输入PIN码", Toast.LENGTH_SHORT);

        }else if (input_pwd.getValueText().length()<6){
            CommonToastUtils.showToastInCenter(getActivity(), "请输入PIN码长度大于6位", Toast.LENGTH_SHORT);
        }else
            result = true;

        return result;
    }

    private void next(){

        // Reads the same "pin" preferences file and "pinpwd" key that PinSetActivity writes, with
        // an empty default when no PIN was ever saved.
        SharedPrefUtils spu = new SharedPrefUtils(getActivity(),"pin");
        String pinpwd = spu.getString("pinpwd","");
        if (!TextUtils.isEmpty(pinpwd)){

            BASE64Decoder decoder = new BASE64Decoder();
            try {
                // Reverses the Base64 step in PinSetActivity, e.g. stored "MTIzNDU2" decodes to
                // "123456"; both sides use the platform default charset.
                String pin = new String(decoder.decodeBuffer(pinpwd));
                if (input_pwd.getValueText().toString().equals(pin)){
                    // 允许手势设置
                    setResult(RESULT_OK);

                    finish();
                } else {
                    CommonToastUtils.showToastInCenter(getActivity(), "请输入正确的PIN码", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // A decode failure is only logged: no toast, no result, and the screen stays open.
                e.printStackTrace();
            }


        }else {
            // With no stored PIN, any input is treated as wrong, so the caller never gets
            // RESULT_OK on this path.
            CommonToastUtils.showToastInCenter(getActivity(), "请输入正确的PIN码", Toast.LENGTH_SHORT);
        }

    }

}
