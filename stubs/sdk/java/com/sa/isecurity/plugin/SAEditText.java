// Stand-in for the SA iSecurity secure-edit plug-in (com.sa.isecurity.plugin), which can't be had here.
package com.sa.isecurity.plugin;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A password field. The real plug-in types through its own keyboard and hands out the password
 * only encrypted with the given public key and algorithm code; this stand-in is a plain password
 * EditText on the system keyboard, and getPinValue / getMeasureValue give the typed text as is.
 */
public class SAEditText extends EditText {

    private SAEditTextAttrSet mAttrSet;
    private String mPublicKeyModulus;
    private String mAlgorithmCode;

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

    /** Opens the keyboard for this field (here the system one). */
    public void openSAKbd() {
        if (mAttrSet != null && mAttrSet.clearWhenOpenKbd) {
            setText("");
        }
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void closeSAKbd() {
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
