// Stand-in for the SA iSecurity secure-edit plug-in (com.sa.isecurity.plugin), which can't be had here.
package com.sa.isecurity.plugin;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pingan.safetykeyboardlibery.KeyBoardEvent;
import com.pingan.safetykeyboardlibery.KeyboardController;

/**
 * A password field. The real plug-in types through its own secure keyboard and hands out the
 * password only encrypted with the given public key and algorithm code; this stand-in types through
 * the app's own secure keyboard (com.pingan.safetykeyboardlibery, opened by a tap on the field or by
 * openSAKbd), and getPinValue / getMeasureValue give the typed text as is.
 */
public class SAEditText extends EditText {

    private SAEditTextAttrSet mAttrSet;
    private String mPublicKeyModulus;
    private String mAlgorithmCode;
    private KeyboardController mKeyboard;

    public SAEditText(Context context) {
        super(context);
        init();
    }

    public SAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SAEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // the secure keyboard stands in for the system one
        setShowSoftInputOnFocus(false);
    }

    @Override
    public boolean performClick() {
        openSAKbd();
        return super.performClick();
    }

    public void initialize(SAEditTextAttrSet attrSet) {
        mAttrSet = attrSet;
    }

    public void publicKeyModulus(String modulus) {
        mPublicKeyModulus = modulus;
    }

    public void setAlgorithmCode(String code) {
        mAlgorithmCode = code;
    }

    /** The password for the server; the real plug-in encrypts it with the nonce, the stand-in does not. */
    public String getPinValue(String timestampRandom) {
        return getText().toString();
    }

    /** A value that is equal for equal passwords (the real plug-in gives a digest). */
    public String getMeasureValue() {
        return getText().toString();
    }

    /** 0 when the length is within the set range; -1 empty, -2 too short, -3 too long. */
    public int verify() {
        int length = getText().length();
        if (length == 0) {
            return -1;
        }
        if (mAttrSet != null && length < mAttrSet.minLength) {
            return -2;
        }
        if (mAttrSet != null && mAttrSet.maxLength > 0 && length > mAttrSet.maxLength) {
            return -3;
        }
        return 0;
    }

    /** Opens the secure keyboard for this field: letters first, digits and signs a key away. */
    public void openSAKbd() {
        if (mAttrSet != null && mAttrSet.clearWhenOpenKbd) {
            setText("");
        }
        requestFocus();
        if (mKeyboard == null) {
            mKeyboard = new KeyboardController(getContext(), this, new KeyBoardEvent() {
                @Override
                public String onKeyEvent(String key) {
                    type(key);
                    return null;
                }
            });
        }
        mKeyboard.setInputMethod(KeyboardController.LETTERKEYBOARD, mAttrSet != null && mAttrSet.kbdRandom);
        int[] location = new int[2];
        getLocationOnScreen(location);
        mKeyboard.showKeyboard(location[1] + getHeight());
    }

    private void type(String key) {
        CharSequence text = getText();
        if ("del".equals(key)) {
            if (text.length() > 0) {
                setText(text.subSequence(0, text.length() - 1));
            }
        } else if (mAttrSet == null || mAttrSet.maxLength <= 0 || text.length() < mAttrSet.maxLength) {
            append(key);
        }
    }

    public void closeSAKbd() {
        if (mKeyboard != null) {
            mKeyboard.hideKeyBoard();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Closes the keyboard and wipes the typed password. */
    public void onDestroy() {
        closeSAKbd();
        setText("");
    }
}
