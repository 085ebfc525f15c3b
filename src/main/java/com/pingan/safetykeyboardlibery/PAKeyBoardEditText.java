/*
 * A numeric and text field that keeps the system soft keyboard closed and shows its own on-screen
 * keyboard instead. setInputMethod builds that keyboard and wires its buttons back into the field:
 * key presses arrive as key events, and the exit and confirm buttons dismiss it. Focus and click
 * show the keyboard at the bottom of the root view, then after a short delay scroll the root's
 * first child up if the field would be covered. Back, hideKeyBoard and loss of focus dismiss it
 * and scroll back. Because the input type is TYPE_NULL, the field draws its own blinking cursor.
 * Its TextWatcher callbacks trim digits-and-dot input for input methods 0 and 1.
 */
package com.pingan.safetykeyboardlibery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ViewFlipper;

/**
 * The field is its own focus, click and text listener, so all three callbacks below share the flag
 * fields and keyBoardView.
 */
public class PAKeyBoardEditText extends EditText implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    /**
     * Only created in setInputMethod; focus, click, back key and hideKeyBoard all dereference it,
     * so setInputMethod must run before any of them.
     */
    KeyBoardView keyBoardView;
    /**
     * viewFlipper holds the letter, digit and sign pages at indexes 0, 1 and 2; charViewFlipper
     * holds the two sign pages; both exist only in LETTERKEYBOARD mode.
     */
    ViewFlipper viewFlipper, charViewFlipper;
    private LayoutInflater inflater = null;
    private Context context;

    /**
     * Full display height in pixels, compared with the field's window position in calculateLayout.
     */
    private int screenHeight;
    private int[] editLocations = new int[2];
    /**
     * Set once the root content has been scrolled, so that dismissing the keyboard knows to scroll
     * it back.
     */
    private boolean isMove = false;

    private InputMethodManager imm;

    /**
     * KEYBOARD (-1) never shows the custom keyboard on focus or click; 0 and 1 are the values that
     * turn on numeric filtering in onTextChanged and set the point button's state.
     */
    private int inputMethod = PAKeyBoardEditText.KEYBOARD;
    public static final int KEYBOARD = -1;
    public static final int LETTERKEYBOARD = 2;

    private OnBtnShowStateListener onBtnShowStateListener;
    private OnEditFocusListener onEditFocusListener;
    private OnEditOnClickListener onEditOnClickListener;
    private OnHideKeyBoardListener onHideKeyBoardListener;
    private OnBtnSureClickListener onBtnSureClickListener;

    private int sdkVersion;
    private boolean isOnClick = false;
    private boolean isStartZero = true;
    private boolean isStartPoint = false;
    private boolean isDecimal = false;
    private int decimalLength = 2;
    /**
     * Records that a lone "0" was already turned into "0." so it happens once; reset only when the
     * text becomes empty.
     */
    private boolean deciamlStartZero = false;
    /**
     * Stays 0 until set, and while it is 0 the length filters in onTextChanged are never
     * installed.
     */
    private int intergerLength;
    private boolean isPassword = false;
    /**
     * Bullet character used only to measure the width of masked text when placing the cursor.
     */
    private static final char DOT = '\u2022';

    public PAKeyBoardEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PAKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PAKeyBoardEditText(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {

        // TYPE_NULL keeps the system input method from opening when the field is touched; the
        // custom keyboard supplies all input.
        setInputType(InputType.TYPE_NULL);
        Selection.selectAll(getText());
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Read once at construction, so a later rotation is not reflected in calculateLayout.
        screenHeight = wm.getDefaultDisplay().getHeight();
        inflater = LayoutInflater.from(context);
        setOnFocusChangeListener(this);
        setOnClickListener(this);

        sdkVersion = Build.VERSION.SDK_INT;

    }

    public int getIntergerLength() {
        return intergerLength;
    }

    public void setIntergerLength(int integerLength) {
        this.intergerLength = integerLength;
    }

    public boolean isDecimal() {
        return isDecimal;
    }

    public void setDecimal(boolean isDecimal) {
        this.isDecimal = isDecimal;
    }

    public int getDecimalLength() {
        return decimalLength;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public boolean isPassword() {
        return isPassword;
    }

    public void setPassword(boolean isPassword) {
        this.isPassword = isPassword;

        // Only true installs the password transformation; passing false leaves whatever
        // transformation was already set.
        if (isPassword) {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Inflates the keyboard for the chosen mode, then registers every keyboard callback and
     * attaches the keyboard to this field. Any value other than LETTERKEYBOARD builds the
     * digit-only keyboard, and isRandom is handed to KeyBoardView unchanged.
     */
    public void setInputMethod(final int inputMethod, boolean isRandom) {

        this.inputMethod = inputMethod;
        // The digit layout is inflated in both modes: it is the whole keyboard for numeric modes
        // and page 1 of the flipper in letter mode.
        View digitKeyBoardView = inflater.inflate(R.layout.keyboard_digit, null);

        if (inputMethod == PAKeyBoardEditText.LETTERKEYBOARD) {
            viewFlipper = new ViewFlipper(context);

            View letterKeyBoardView = inflater.inflate(R.layout.keyboard_letter, null);
            viewFlipper.addView(letterKeyBoardView, 0);

            // Inside the letter keyboard the digit page swaps its bottom row, hiding the relative
            // layout row and showing the linear one.
            digitKeyBoardView.findViewById(R.id.relative_last_line).setVisibility(View.GONE);
            digitKeyBoardView.findViewById(R.id.linear_last_line).setVisibility(View.VISIBLE);

            viewFlipper.addView(digitKeyBoardView, 1);

            View charView = inflater.inflate(R.layout.keyboard_sign, null);
            charViewFlipper = (ViewFlipper) charView.findViewById(R.id.charViewFlipper);

            View charKeyBoardView1 = inflater.inflate(R.layout.keyboard_sign_page1, null);
            View charKeyBoardView2 = inflater.inflate(R.layout.keyboard_sign_page2, null);
            charViewFlipper.addView(charKeyBoardView1, 0);
            charViewFlipper.addView(charKeyBoardView2, 1);

            viewFlipper.addView(charView, 2);
            // Only the two constants are passed as the keyboard type, so input methods 0 and 1
            // both reach KeyBoardView as KEYBOARD.
            keyBoardView = new KeyBoardView(viewFlipper, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, PAKeyBoardEditText.LETTERKEYBOARD, context, isRandom);
        } else {
            keyBoardView = new KeyBoardView(digitKeyBoardView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, PAKeyBoardEditText.KEYBOARD, context, isRandom);
        }

        keyBoardView.setOnKeyDownBtnListener(new KeyBoardView.OnKeyDownBtnListener() {

            @Override
            public void onKeyDownBtn(KeyEvent keyEvent1) {
                // A down event with key code 0 is dispatched first, then the event the keyboard
                // supplied, both through this view's dispatchKeyEvent so the back-key handling
                // below also applies.
                KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_DOWN, 0);
                dispatchKeyEvent(keyEvent2);
                dispatchKeyEvent(keyEvent1);
            }
        });

        keyBoardView.setOnKeyExitBtnListener(new KeyBoardView.OnKeyExitBtnListener() {

            @Override
            public void onKeyExitBtn() {
                hideKeyBoard();
            }
        });

        keyBoardView.setOnKeySureBtnListener(new KeyBoardView.OnKeySureBtnListener() {

            @Override
            public void onKeySureBtn() {
                if (onBtnSureClickListener != null) {
                    onBtnSureClickListener.onBtnSureClick();
                }
                hideKeyBoard();
            }
        });

        keyBoardView.setOnSwitchKeyBoardListenter(new KeyBoardView.OnSwitchKeyBoardListenter() {

            @Override
            public void onSwitchKeyBoard(int inputMethod) {
                // Maps keyboard type to flipper page: 1 shows digits (page 1), 2 letters (page 0),
                // 3 signs (page 2). viewFlipper is set only in letter mode, so these calls rely on
                // that mode.
                if (inputMethod == 1) {
                    keyBoardView.setKeyBoradType(1);
                    viewFlipper.setDisplayedChild(1);
                } else if (inputMethod == 2) {
                    keyBoardView.setKeyBoradType(2);
                    viewFlipper.setDisplayedChild(0);
                } else if (inputMethod == 3) {
                    keyBoardView.setKeyBoradType(3);
                    viewFlipper.setDisplayedChild(2);
                }
            }
        });

        keyBoardView.setOnSwitchCharKeyBoardListener(new KeyBoardView.OnSwitchCharKeyBoardListener() {

            @Override
            public void onSwitchCharKeyBoard(int inputMethod) {
                // Type 1 slides up to sign page 0 and type 2 slides down to sign page 1; other
                // values leave the page unchanged.
                if (inputMethod == 1) {
                    charViewFlipper.setInAnimation(context, R.anim.push_up_in);
                    charViewFlipper.setOutAnimation(context, R.anim.push_up_out);
                    charViewFlipper.setDisplayedChild(0);
                } else if (inputMethod == 2) {
                    charViewFlipper.setInAnimation(context, R.anim.push_down_in);
                    charViewFlipper.setOutAnimation(context, R.anim.push_down_out);
                    charViewFlipper.setDisplayedChild(1);
                }
            }
        });

        keyBoardView.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Hands this field to the keyboard after all listeners are set.
        keyBoardView.setEditText(this);
    }

    public int getInputMethod() {
        return inputMethod;
    }

    public boolean isOnClick() {
        return isOnClick;
    }

    public void setOnClick(boolean isOnClick) {
        this.isOnClick = isOnClick;
    }

    public boolean isStartZero() {
        return isStartZero;
    }

    public void setStartZero(boolean isStartZero) {
        this.isStartZero = isStartZero;
    }

    public boolean isStartPoint() {
        return isStartPoint;
    }

    public void setStartPoint(boolean isStartPoint) {
        this.isStartPoint = isStartPoint;
    }

    /**
     * Schedules both the cursor blink and the delayed layout check on the thread that created the
     * view.
     */
    private Handler handler = new Handler();;

    /**
     * Parity of onDraw calls, 0 or 1, used to blink the cursor.
     */
    private int count;

    // Draws a blinking cursor by hand, since the input type is cleared
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hand-drawn cursor is only used on SDK levels above 10.
        if (sdkVersion > 10) {
            Paint p = getPaint();
            String text = getText().toString();
            float text_width = getCompoundPaddingLeft();
            if (text != null && !"".equals(text) && text.length() > 0) {
                if (isPassword) {
                    // A masked field is measured as one bullet per character, which puts the
                    // cursor at the end. For example, 4 characters give the left padding plus
                    // 4 × bullet width.
                    text_width += p.measureText(String.valueOf(DOT)) * text.length();
                } else {
                    // Otherwise the cursor x is the layout position of the selection start, after
                    // the left padding. For "12|3" that is just after "12".
                    text_width += getLayout().getPrimaryHorizontal(getSelectionStart());
                }
            }
            // Each redraw flips count between 0 and 1 and the line is drawn only on 0; with
            // drawCursorTask redrawing every 500 ms, the cursor is visible for one tick and hidden
            // for the next. Forcing 1 when unfocused hides it.
            count++;
            count %= 2;
            if (!isFocused()) {
                count = 1;
            }
            if (count == 0) {
                canvas.drawLine(text_width, 0, text_width, getHeight(), p);
            }
        }
        else{
            // On SDK 10 and below no line is drawn here; each draw while focused just schedules
            // another invalidate 500 ms later.
            if (isFocused()) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 500);
            }
        }
    }

    /**
     * Self-repeating redraw every 500 ms for as long as the view is focusable; it is stopped only
     * by removeCallbacks on focus loss or detach.
     */
    private Runnable drawCursorTask = new Runnable() {

        @Override
        public void run() {
            if (isFocusable()) {
                invalidate();
                handler.postDelayed(drawCursorTask, 500);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sdkVersion > 10 && isFocused()) {
            // Removing before posting keeps a single chain of the task, so the blink does not
            // speed up when the view is reattached.
            handler.removeCallbacks(drawCursorTask);
            handler.post(drawCursorTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating task so it no longer keeps redrawing a view that is no longer
        // attached.
        handler.removeCallbacks(drawCursorTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only while the custom keyboard is showing; otherwise it passes to the
        // superclass and reaches the activity as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ViewGroup view = (ViewGroup) getRootView();
            if (keyBoardView.isShowing()) {
                keyBoardView.dismiss();
                if (isMove) {
                    resumeLayout(view);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((EditText) v).setInputType(InputType.TYPE_NULL);
        // Returns true when the system keyboard was actually hidden; that choice lengthens the
        // delay before the layout check below.
        boolean isHide = imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if(sdkVersion > 10){
            if(hasFocus){
                handler.post(drawCursorTask);
            }else{
                handler.removeCallbacks(drawCursorTask);
            }
        }
        // In KEYBOARD mode the focus listener is not called and the custom keyboard is neither
        // shown nor dismissed here.
        if (inputMethod != PAKeyBoardEditText.KEYBOARD) {
            if (onEditFocusListener != null) {
                onEditFocusListener.onEditFocus(hasFocus);
            }
            final ViewGroup view = (ViewGroup) getRootView();

            // Showing also requires window focus, so a focus change while the window is in the
            // background does not open the keyboard.
            if (hasFocus && hasWindowFocus()) {
                if (onEditOnClickListener != null) {
                    onEditOnClickListener.onEditOnClick();
                }

                // Waits 200 ms, or 600 ms if the system keyboard was just hidden, before
                // measuring; the check runs only if the keyboard is still showing then.
                int time = 200;
                if (isHide) {
                    time = 600;
                }
                Log.i("zbkc", "time:" + time);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (keyBoardView.isShowing()) {
                            calculateLayout(view, keyBoardView);
                        }

                    }
                }, time);
                keyBoardView.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Input method 0 disables the keyboard's point button and 1 enables it; other
                // modes leave it as it was.
                if (inputMethod == 0) {
                    keyBoardView.getBtnpoint().setEnabled(false);
                } else if (inputMethod == 1) {
                    keyBoardView.getBtnpoint().setEnabled(true);
                }
            } else {
                // On focus loss the keyboard closes and any scroll applied by calculateLayout is
                // reset.
                if (keyBoardView.isShowing()) {
                    keyBoardView.dismiss();
                }
                if (isMove) {
                    resumeLayout(view);
                }
            }
        }
    }

    // Scrolls the root content up when the keyboard would cover this field
    private void calculateLayout(ViewGroup view, KeyBoardView keyBoardView) {

        // The keyboard content height is 0 until it has been laid out, which is why this runs from
        // a delayed task after showAtLocation.
        int keyBoardHeight = keyBoardView.getContentView().getHeight();
        this.getLocationInWindow(editLocations);
        // Distance the field's bottom edge sits below the keyboard's top edge. Example: screen
        // 1920, keyboard 600, field top 1500, height 100 gives 1500 - 1320 + 100 = 280, so content
        // scrolls up 280; field top 1000 gives -220 and nothing moves.
        int movePosition = editLocations[1] - (screenHeight - keyBoardHeight) + getHeight();
        if (movePosition > 0) {
            scrollLayout(view, movePosition);
            isMove = true;
        }
    }

    private void resumeLayout(ViewGroup view) {
        // Returns the root's first child to its unscrolled position, undoing scrollLayout.
        view.getChildAt(0).scrollTo(0, 0);
        view.postInvalidate();

    }

    private void scrollLayout(ViewGroup view, int movePosition) {
        // Scrolls the root's first child rather than moving any window, so the keyboard stays at
        // the bottom while the content shifts up.
        view.getChildAt(0).scrollTo(0, movePosition);
        view.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        ((EditText) v).setInputType(InputType.TYPE_NULL);
        imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (onEditOnClickListener != null) {
            onEditOnClickListener.onEditOnClick();
        }
        // Click shows the keyboard only if it is not already showing, with a fixed 200 ms delay
        // before the layout check.
        if (inputMethod != PAKeyBoardEditText.KEYBOARD) {

            Log.i("zbkc", "onClick event!!!");
            final ViewGroup view = (ViewGroup) getRootView();
            if (!keyBoardView.isShowing()) {
                imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (keyBoardView.isShowing()) {
                            calculateLayout(view, keyBoardView);
                        }

                    }
                }, 200);
                keyBoardView.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                if (inputMethod == 0) {
                    keyBoardView.getBtnpoint().setEnabled(false);
                } else if (inputMethod == 1) {
                    keyBoardView.getBtnpoint().setEnabled(true);
                }

            }
        } else {
            // In KEYBOARD mode a click switches the field to plain text input, so the system
            // keyboard can be used instead.
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For input methods 0 and 1 with non-empty text in a focused field, rejects the latest
        // input by dropping the last character. Each setText here calls back into this method with
        // the shortened text, and setSelection moves the cursor to the end afterwards.
        String temp = s.toString();
        if (onBtnShowStateListener != null) {
            onBtnShowStateListener.onBtnShowState(true);
        }
        if (getText().toString().length() > 0 && isFocused()) {
            if (inputMethod == 0 || inputMethod == 1) {
                // matches() needs the whole string to be either digits only or digits, one dot,
                // digits; anything else, such as a letter, loses its last character at the else
                // branch.
                if (temp.matches("^[0-9]*|[0-9]*\\.[0-9]*$")) {

                    // With leading zero disallowed, a lone "0" is cleared and any text holding a
                    // dot loses its last character, so no dot can be kept. With it allowed, a dot
                    // is trimmed the same way unless decimal mode is on.
                    if (!isStartZero) {
                        if ("0".equals(temp)) {
                            setText("");
                        }
                        if (temp.contains(".")) {
                            setText(temp.subSequence(0, temp.length() - 1));
                            setSelection(getText().toString().length());
                        }
                    } else {
                        if (!isDecimal) {
                            if (temp.contains(".")) {
                                setText(temp.subSequence(0, temp.length() - 1));
                                setSelection(getText().toString().length());
                            }
                        }
                    }
                    // A lone "." is cleared unless the field may start with a point.
                    if (!isStartPoint) {
                        if (".".equals(temp)) {
                            setText("");
                        }
                    }

                    if (isDecimal) {
                        // Both caps apply only when both lengths are positive. With a dot, the
                        // limit is integer + decimal + 1; example 6 and 2 give 9 characters,
                        // "123456.78".
                        if (getIntergerLength() > 0 && getDecimalLength() > 0) {
                            if (temp.contains(".")) {
                                setFilters(new InputFilter[] { new InputFilter.LengthFilter(getIntergerLength() + getDecimalLength() + 1) });
                            } else if (!temp.contains(".")) {
                                setFilters(new InputFilter[] { new InputFilter.LengthFilter(getIntergerLength() + 1) });
                                // This branch has no dot, so the checked character is always a
                                // digit and a digit past the integer length is cut. Example with
                                // length 6: "1234567" becomes "123456", and the 7-character filter
                                // still leaves room to type the dot.
                                if (temp.length() == getIntergerLength() + 1) {
                                    if (!".".equals(String.valueOf(temp.charAt(getIntergerLength() - 1)))) {
                                        setText(temp.subSequence(0, temp.length() - 1));
                                        setSelection(getText().toString().length());
                                        return;
                                    }
                                }
                            }
                        }

                        // In decimal mode a lone "." is always cleared, whatever isStartPoint
                        // says.
                        if (".".equals(temp)) {
                            setText("");
                        } else if (temp.contains(".")) {
                            char[] chars = temp.toCharArray();
                            // Text with a second dot or too many digits after the dot loses its
                            // last character, e.g. "3.1." becomes "3.1".
                            if (!isContainsPoint(chars, ".")) {
                                setText(temp.subSequence(0, temp.length() - 1));
                                setSelection(getText().toString().length());
                            }
                        } else {
                            // A lone "0" is completed to "0." once; after the user deletes back to
                            // "0", the flag stays set and no dot is added again until the field is
                            // emptied.
                            if (("0".equals(String.valueOf(temp.charAt(0))) && !deciamlStartZero && isStartZero)) {
                                if ("0".equals(temp)) {
                                    setText(temp + ".");
                                    setSelection(getText().toString().length());
                                    deciamlStartZero = true;
                                }
                            }
                        }
                        // A leading zero may only be followed by a dot: "05" is reset to "0".
                        if (temp.length() == 2 && "0".equals(String.valueOf(temp.charAt(0)))
                                && !".".equals(String.valueOf(temp.charAt(1)))) {
                            setText("0");
                            setSelection(getText().toString().length());
                        }
                    }
                } else {
                    // Text outside the allowed pattern loses its last character, which is only the
                    // new input when typing happens at the end.
                    setText(temp.subSequence(0, temp.length() - 1));
                    setSelection(getText().toString().length());
                }
            }
        } else if ("".equals(temp)|| temp == null) {
            deciamlStartZero = false;
            if (onBtnShowStateListener != null) {
                onBtnShowStateListener.onBtnShowState(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Counts single-character matches of data and remembers the index just after the last one.
     * Returns false for more than one match or, with one match, for more than decimalLength
     * characters after it; text without a match returns true.
     */
    private boolean isContainsPoint(char[] chars, String data) {
        int length = 0;
        int count = 0;
        for (int i = 0; i < chars.length; i++) {

            if (data.equals(String.valueOf(chars[i]))) {
                count++;
                length = i + 1;
            }
        }
        if (count > 1) {
            return false;
        } else if (count == 1 && (chars.length - length) > this.decimalLength) {
            return false;
        }
        return true;
    }

    public void setOnBtnShowStateListener(OnBtnShowStateListener onBtnShowStateListener) {
        this.onBtnShowStateListener = onBtnShowStateListener;
    }

    public interface OnBtnShowStateListener {

        public void onBtnShowState(boolean show);
    }

    public OnBtnShowStateListener getOnBtnShowStateListener() {
        return this.onBtnShowStateListener;
    }

    public void setOnEditFocusListener(OnEditFocusListener onEditFocusListener) {
        this.onEditFocusListener = onEditFocusListener;
    }

    public interface OnEditFocusListener {

        public void onEditFocus(boolean focus);
    }

    public OnEditFocusListener getOnEditFocusListener() {
        return this.onEditFocusListener;
    }

    /**
     * Does nothing unless the keyboard is showing; otherwise it dismisses it, tells the hide
     * listener, and restores any scrolled content.
     */
    public void hideKeyBoard() {
        final ViewGroup view = (ViewGroup) getRootView();
        if (keyBoardView.isShowing()) {
            keyBoardView.dismiss();
            if (onHideKeyBoardListener != null) {
                onHideKeyBoardListener.onHideKeyBoard(true);
            }
            if (isMove) {
                resumeLayout(view);
            }
        }
    }

    public void setOnEditOnClickListener(OnEditOnClickListener onEditOnClickListener) {
        this.onEditOnClickListener = onEditOnClickListener;
    }

    public void setOnHideKeyBoardListener(OnHideKeyBoardListener onHideKeyBoardListener) {
        this.onHideKeyBoardListener = onHideKeyBoardListener;
    }

    public interface OnEditOnClickListener {
        public void onEditOnClick();
    }

    public interface OnHideKeyBoardListener {
        public void onHideKeyBoard(boolean hideKeyBoard);
    }

    public void setOnBtnSureClickListener(OnBtnSureClickListener onBtnSureClickListener) {
        this.onBtnSureClickListener = onBtnSureClickListener;
    }

    public interface OnBtnSureClickListener {
        public void onBtnSureClick();
    }

    public OnBtnSureClickListener getOnBtnSureClickListener() {

        return this.onBtnSureClickListener;
    }
}
