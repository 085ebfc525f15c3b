/*
 * Builds a styled dialog from a title, an optional message, an optional custom view and up to four
 * stacked buttons. Builder gathers settings into a CommonDialogParams holder; create() makes the
 * dialog, sets cancel and key behaviour, then passes the holder to apply(), which fills the views
 * through initView. Each button's clicks go through InnerOnClickListener, which dismisses the
 * dialog only when the caller's DialogOnClickListener returns true.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;

public class BaseDialog extends Dialog {

    private CommonDialogParams params;
    private LinearLayout dialogFrame;
    private LinearLayout dialogContent;
    private TextView dialog_title;
    private TextView content_text;

    /**
     * Inflates the layout, finds the views that initView fills later, and sizes the window to 95%
     * of screen width with wrapped height; a 1080-pixel-wide screen gives a 1026-pixel dialog.
     */
    public BaseDialog(Context context) {
        super(context, R.style.c2c_Theme_Base_Dialog_Common);
        setContentView(R.layout.c2c_common_dialog);
        dialogFrame = (LinearLayout) findViewById(R.id.dialog_frame);
        dialogContent = (LinearLayout) findViewById(R.id.dialog_content);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        content_text = (TextView) findViewById(R.id.content_text);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (dm.widthPixels * 0.95);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().getDecorView().requestLayout();
    }


    public static class Builder {

        private final CommonDialogParams p;

        public Builder(Context context) {
            p = new CommonDialogParams(context);
        }

        public Builder setTitle(int titleId) {
            p.mTitle = p.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(String string) {
            p.mTitle = string;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            p.mCancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View content) {
            p.mContentView = content;
            return this;
        }

        public Builder setContent(int stringResId) {
            p.mContent = p.mContext.getText(stringResId);
            return this;
        }

        public Builder setContent(String string) {
            p.mContent = string;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            p.mOnKeyListener = onKeyListener;
            return this;
        }

        /**
         * The text is resolved from the resource at once; a fifth button makes the holder throw.
         */
        public Builder addButton(int resId, DialogOnClickListener listener) {
            p.addButton(p.mContext.getText(resId), listener);
            return this;
        }

        /**
         * Only a cancelable dialog is set to close on an outside touch, and the key listener is
         * set only when one was given. Params are applied last, after the views exist.
         */
        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(p.mContext);
            dialog.setCancelable(p.mCancelable);
            if (p.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            if (p.mOnKeyListener != null) {
                dialog.setOnKeyListener(p.mOnKeyListener);
            }
            dialog.apply(p);
            return dialog;
        }


        /**
         * Creates and shows in one step, returning the dialog so the caller can dismiss it.
         */
        public BaseDialog show() {
            final BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Stores the params for initView, which reads them at once.
     */
    public void apply(CommonDialogParams p) {
        this.params = p;
        initView();
    }

    private void initView() {
        dialog_title.setText(params.mTitle);
        // Only a null message hides the text view; an empty string still leaves it visible.
        if (params.mContent != null) {
            content_text.setVisibility(View.VISIBLE);
            content_text.setText(params.mContent);
        } else {
            content_text.setVisibility(View.GONE);
        }
        if (params.mContentView != null) {
            dialogContent.addView(params.mContentView);
        }
        {
            // All buttons but the last use the middle layout. With three buttons, indexes 0 and 1
            // get it and index 2 gets the last layout; with none, lastIndex is -1, the loop never
            // runs and the count check skips the final button.
            int lastIndex = params.buttonCount - 1;
            for (int i = 0; i < lastIndex; i++) {
                Button mButton = (Button) getLayoutInflater().inflate(R.layout.c2c_common_dialog_button_middle, null);
                setButton(mButton, params.buttonText[i], params.buttonListener[i]);
            }
            if (params.buttonCount != 0) {
                Button mButton = (Button) getLayoutInflater().inflate(R.layout.c2c_common_dialog_button_last, null);
                setButton(mButton, params.buttonText[lastIndex], params.buttonListener[lastIndex]);
            }
        }
    }


    /**
     * A null text leaves the button out entirely; a null listener adds it without a click handler,
     * so tapping it neither calls back nor dismisses.
     */
    public void setButton(Button mButton, CharSequence text, final DialogOnClickListener listener) {
        if (text != null) {
            mButton.setText(text);
            if (listener != null) {
                mButton.setOnClickListener(new InnerOnClickListener(listener, this));
            }
            dialogFrame.addView(mButton);
        }
    }

    public class InnerOnClickListener implements View.OnClickListener {

        private DialogOnClickListener listener;

        private BaseDialog dialog;

        public InnerOnClickListener(DialogOnClickListener listener, BaseDialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // A false return keeps the dialog open.
            if (listener.onClick(v)) {
                dialog.dismiss();
            }
        }

    }


    /**
     * Holds builder settings in fixed arrays of four; buttonCount is both the next free slot and
     * the number of buttons initView renders.
     */
    private static class CommonDialogParams {


        protected boolean mCancelable;
        protected CharSequence mTitle;
        public CharSequence mContent;
        public View mContentView;
        protected Context mContext;
        protected DialogInterface.OnKeyListener mOnKeyListener;
        protected CharSequence[] buttonText;
        protected DialogOnClickListener[] buttonListener;
        protected int buttonCount;

        protected CommonDialogParams(Context context) {
            mContext = context;
            buttonText = new CharSequence[4];
            buttonListener = new DialogOnClickListener[4];
            buttonCount = 0;
        }

        protected void addButton(CharSequence buttonText, DialogOnClickListener listener) {
            // A fifth add throws instead of writing past the arrays.
            if (buttonCount >= 4) {
                throw new RuntimeException("you add to much button");
            }
            this.buttonText[buttonCount] = buttonText;
            this.buttonListener[buttonCount] = listener;
            buttonCount++;
        }

    }

}
