/*
 * Limits an EditText to amount input: a decimal number keyboard, plus a filter that rejects any
 * edit whose resulting text is not digits with at most one point and two decimals.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框: 只能输入数字和一个小数点, 小数点后最多两位。
 */
public class AmountInputEditText extends EditText {

    public AmountInputEditText(Context context) {
        super(context);
        init();
    }

    public AmountInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmountInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 布局里的其它过滤器 (如 maxLength) 保留
        InputFilter[] old = getFilters();
        // Copies the current filters into an array one slot longer and puts the amount filter in
        // the last slot.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new AmountFilter();
        setFilters(filters);
    }

    private static class AmountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Splices the insert into the current text to test the whole result. "12.3" plus "4"
            // gives "12.34", and returning null accepts it; a further "5" gives "12.345", and
            // returning "" drops it. Empty text passes, so clearing the field is allowed.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // 空, 或 数字 [. 至多两位数字]
            return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
        }
    }
}
