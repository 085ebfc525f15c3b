/*
 * Enables a set of buttons only while every watched EditText holds text and the subclass's onCheck
 * agrees. The constructor attaches an afterTextChanged watcher to each EditText that reruns
 * innerCheck, then runs innerCheck once for the initial state. Views are held through
 * SoftReferences, and a cleared reference is skipped both when testing for emptiness and when
 * setting buttons.
 */
package com.pingan.bank.apps.loan.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * ClassName:EditTextManager <br/>
 * Description: EditText输入框监听管理类，控制对应按钮可否点击
 *
 */
public abstract class EditTextManager {
    /**
     * Soft references, so a field that has been collected no longer counts as empty.
     */
    private ArrayList<SoftReference<EditText>> mEditTexts = new ArrayList<SoftReference<EditText>>();
    private ArrayList<SoftReference<Button>> mButtons;


    public EditTextManager(EditText[] editTextArr, Button[] buttonArr) {
        for (EditText edittext : editTextArr) {
            mEditTexts.add(new SoftReference<EditText>(edittext));
        }

        mButtons = new ArrayList<SoftReference<Button>>();
        for (Button button : buttonArr) {
            mButtons.add(new SoftReference<Button>(button));
        }
        for (int i = 0; i < editTextArr.length; i++) {

            TextWatcher mTextWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    innerCheck();
                }
            };
            editTextArr[i].addTextChangedListener(mTextWatcher);
        }
        // This first check runs inside this constructor, before subclass field initializers, so
        // onCheck must not depend on subclass fields.
        innerCheck();
    }


    /**
     * Can be called directly to re-evaluate after changes the text watchers don't see.
     */
    public void innerCheck() {
        if (isEditTextEmpty()) {
            setButton(false);
        } else {
            if (onCheck()) {
                setButton(true);
            } else {
                setButton(false);
            }
        }
    }


    private void setButton(boolean isEnabled) {
        for (SoftReference<Button> softbutton : mButtons) {
            Button button = softbutton.get();
            if (button != null) {
                button.setEnabled(isEnabled);
            }
        }
    }


    private boolean isEditTextEmpty() {
        for (SoftReference<EditText> softedittext : mEditTexts) {
            EditText edittext = softedittext.get();
            if (edittext != null) {
                if (TextUtils.isEmpty(edittext.getText())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Extra validation, consulted only when no live field is empty.
     */
    protected abstract boolean onCheck();


    /**
     * Reports the first button's enabled state; needs at least one button, and a collected first
     * button reads as false.
     */
    public boolean isAviable() {
        Button button = mButtons.get(0).get();
        if (button != null) {
            return button.isEnabled();
        }
        return false;
    }

}
