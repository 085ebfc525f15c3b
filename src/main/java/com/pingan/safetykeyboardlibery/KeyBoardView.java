/*
 * Builds a popup keyboard by walking the given view tree once at construction, recognising keys by
 * id, wiring clicks (and, for character keys, touches) to itself, and keeping the views it later
 * rewrites. A click on a character key sends that key's current face text, delete sends a key
 * code, and shift rewrites the letter faces in place. Exit, confirm, page-switch and symbol-page
 * keys go to their listeners, and exit and confirm fall back to dismiss when no listener is set.
 * Touching a character key shows a reused preview popup above it, anchored to the parent given to
 * showAtLocation, so previews appear only once the keyboard is shown.
 */
package com.pingan.safetykeyboardlibery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.widget.keyboard.LetterKeyBoardFirstLineContainer;
import com.pingan.widget.keyboard.LetterKeyBoardNormalLineContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 安全键盘弹窗。contentView 是数字键盘（keyboard_digit），或是字母、数字、符号三页的 ViewFlipper
 * （KeyboardController / PAKeyBoardEditText 拼好后传入）。
 * <p>
 * 字母、数字和符号键把键面上的字符放进 KeyEvent 的 getCharacters() 交给 OnKeyDownBtnListener，
 * 删除键是 KEYCODE_DEL 的按下事件；输入框直接 dispatchKeyEvent 就能打字，KeyboardController
 * 取 getCharacters()，删除键由它译成 "del"。大小写由本键盘自己切换（键面随之变），不再发 Shift 键。
 * 收起、确定、切换键盘、符号翻页各走自己的监听器；切换后由监听器回调 setKeyBoradType。
 */
public class KeyBoardView extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

	/** 键盘页：数字 / 字母 / 符号，与 OnSwitchKeyBoardListenter 的参数一致 */
	private static final int TYPE_DIGIT = 1;
	/**
	 * Only TYPE_LETTER is compared against in the constructor; the three values are what
	 * switchKeyBoard passes on to the listener.
	 */
	private static final int TYPE_LETTER = 2;
	private static final int TYPE_SIGN = 3;

	/**
	 * Order matters: slot i here fills slot i of mDigitKeys, and the last entry (btn0) is the one
	 * whose face the other layout's zero key copies after shuffling.
	 */
	private static final int[] DIGIT_KEY_IDS = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
			R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn0 };

	private static final int[] LETTER_KEY_IDS = { R.id.btna, R.id.btnb, R.id.btnc, R.id.btnd, R.id.btne,
			R.id.btnf, R.id.btng, R.id.btnh, R.id.btni, R.id.btnj, R.id.btnk, R.id.btnl, R.id.btnm, R.id.btnn,
			R.id.btno, R.id.btnp, R.id.btnq, R.id.btnr, R.id.btns, R.id.btnt, R.id.btnu, R.id.btnv, R.id.btnw,
			R.id.btnx, R.id.btny, R.id.btnz };

	/** 其余输入字符的键：数字页的 0 和小数点（两种末行）以及两页符号；键值就是键面文字 */
	private static final int[] OTHER_CHAR_KEY_IDS = { R.id.linear_btn0, R.id.btnpoint, R.id.linear_btnpoint,
			R.id.grave, R.id.graveshift, R.id.exclamationmark, R.id.at, R.id.pound, R.id.dol, R.id.remainder,
			R.id.topsharp, R.id.with, R.id.star, R.id.sleftbracket, R.id.srightbracket, R.id.middleline,
			R.id.bottomline, R.id.equals, R.id.plus, R.id.leftbracket, R.id.rightbracket, R.id.leftbracketshift,
			R.id.rightbracketshift, R.id.backslash, R.id.backslashshift, R.id.semicolon, R.id.semicolonshift,
			R.id.apos, R.id.quot, R.id.comma, R.id.period, R.id.lt, R.id.gt, R.id.slash, R.id.slashshift };

	/**
	 * Function keys get only a click listener, so touching them shows no preview.
	 */
	private static final int[] FUNCTION_KEY_IDS = { R.id.exit_key, R.id.letter_exit_key, R.id.char_exit_key,
			R.id.btnsure, R.id.lineardel, R.id.linear_lineardel, R.id.linearchardel, R.id.linearspace,
			R.id.linearshift, R.id.btn123, R.id.btnABC, R.id.btnReturn, R.id.linearSwiChar, R.id.linearUp,
			R.id.linearDown };

	private final Context mContext;
	/**
	 * Fixed at construction; switchKeyBoard reads it to refuse page switches on a digit-only
	 * keyboard.
	 */
	private final int mKeyBoardMode;
	private int mKeyBoardType;
	/**
	 * Starts false, so the constructor's showShiftState call lowercases every letter face.
	 */
	private boolean mBigLetter = false;

	/**
	 * The union of the letter, digit and other character ids; onClick uses it to send the face
	 * text of any of these keys.
	 */
	private final Set<Integer> mCharKeyIds = new HashSet<Integer>();
	private final Set<Integer> mFunctionKeyIds = new HashSet<Integer>();
	private final List<TextView> mLetterKeys = new ArrayList<TextView>();
	/**
	 * A slot stays null when the layout lacks that key, which is why shuffleDigits checks each
	 * slot.
	 */
	private final TextView[] mDigitKeys = new TextView[DIGIT_KEY_IDS.length];
	private TextView mLinearZeroKey;
	private Button mBtnPoint;
	private View mShiftBox;
	private TextView mShiftView;
	private View mShiftDot;
	private View mUpView;
	private View mDownView;
	private LetterKeyBoardFirstLineContainer mFirstLine;
	/**
	 * Filled in depth-first traversal order and then attached to mFirstLine in that same order.
	 */
	private final List<LetterKeyBoardNormalLineContainer> mNormalLines = new ArrayList<LetterKeyBoardNormalLineContainer>();

	private PAKeyBoardEditText mEditText;
	private View mParent;
	private PopupWindow mPreview;
	private TextView mPreviewText;

	private OnKeyDownBtnListener onKeyDownBtnListener;
	private OnKeyExitBtnListener onKeyExitBtnListener;
	private OnKeySureBtnListener onKeySureBtnListener;
	private OnSwitchKeyBoardListenter onSwitchKeyBoardListenter;
	private OnSwitchCharKeyBoardListener onSwitchCharKeyBoardListener;

	/**
	 * @param keyboardType KeyboardController.KEYBOARD（-1，只有数字页）或 LETTERKEYBOARD（2，字母页在前）
	 * @param random 为 true 时数字键的位置打乱
	 */
	public KeyBoardView(View contentView, int width, int height, int keyboardType, Context context, boolean random) {
		super(contentView, width, height);
		mContext = context;
		mKeyBoardMode = keyboardType;
		// Any mode other than LETTERKEYBOARD, -1 included, starts on the digit page.
		mKeyBoardType = keyboardType == KeyboardController.LETTERKEYBOARD ? TYPE_LETTER : TYPE_DIGIT;
		// 不抢输入框的焦点，键盘外的触摸照常交给下面的窗口
		setFocusable(false);
		// Together with the transparent background, this leaves the popup with no focus or
		// outside-touch handling of its own.
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The id sets must be filled before bindKeys, because bindKeys decides how to wire each
		// view by looking it up in them.
		for (int id : LETTER_KEY_IDS) {
			mCharKeyIds.add(id);
		}
		for (int id : DIGIT_KEY_IDS) {
			mCharKeyIds.add(id);
		}
		for (int id : OTHER_CHAR_KEY_IDS) {
			mCharKeyIds.add(id);
		}
		for (int id : FUNCTION_KEY_IDS) {
			mFunctionKeyIds.add(id);
		}
		bindKeys(contentView);
		// Rows are attached only after the whole tree has been walked, so rows that come after the
		// first line in the tree are still included; with no first-line container, the rows are
		// left unattached.
		if (mFirstLine != null) {
			for (LetterKeyBoardNormalLineContainer line : mNormalLines) {
				mFirstLine.addLine(line);
			}
		}
		if (random) {
			shuffleDigits();
		}
		// Applies the initial lowercase state and the shift label and dot, for example turning a
		// face of "A" into "a".
		showShiftState();
		// The symbol pages open on page 1, so the up key starts disabled and the down key enabled.
		showCharPage(1);
	}

	// 遍历整棵键盘视图，按 id 认出各个键
	private void bindKeys(View view) {
		int id = view.getId();
		if (mCharKeyIds.contains(id)) {
			view.setOnClickListener(this);
			view.setOnTouchListener(this);
			// Any view with a character-key id must be a TextView, or this cast throws.
			TextView key = (TextView) view;
			for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
				if (DIGIT_KEY_IDS[i] == id) {
					mDigitKeys[i] = key;
				}
			}
			for (int letterId : LETTER_KEY_IDS) {
				if (letterId == id) {
					mLetterKeys.add(key);
				}
			}
			// Only the first btnpoint met in depth-first order is kept for getBtnpoint; the zero
			// key of the other last row is kept for shuffleDigits.
			if (id == R.id.linear_btn0) {
				mLinearZeroKey = key;
			} else if (id == R.id.btnpoint && mBtnPoint == null) {
				mBtnPoint = (Button) view;
			}
		} else if (mFunctionKeyIds.contains(id)) {
			view.setOnClickListener(this);
			if (id == R.id.linearshift) {
				mShiftBox = view;
			} else if (id == R.id.linearUp) {
				mUpView = view;
			} else if (id == R.id.linearDown) {
				mDownView = view;
			}
		} else if (id == R.id.keyboard_shift) {
			// The shift label and dot are not in either id set, so they get no listeners; they
			// only show the shift state.
			mShiftView = (TextView) view;
		} else if (id == R.id.keyboard_dot) {
			// Traversal continues below, so a key nested inside a row container is found as well.
			mShiftDot = view;
		}

		if (view instanceof LetterKeyBoardFirstLineContainer) {
			mFirstLine = (LetterKeyBoardFirstLineContainer) view;
		} else if (view instanceof LetterKeyBoardNormalLineContainer) {
			mNormalLines.add((LetterKeyBoardNormalLineContainer) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindKeys(group.getChildAt(i));
			}
		}
	}

	// 乱序：0~9 随机排到 1~9、0 这十个键上；另一种末行的 0 键跟着 btn0 走
	private void shuffleDigits() {
		// Ten faces, "0" to "9", one for each entry of DIGIT_KEY_IDS.
		List<String> digits = new ArrayList<String>();
		for (int i = 0; i <= 9; i++) {
			digits.add(String.valueOf(i));
		}
		// Shuffles with Collections' default random source, so the layout changes each time a
		// keyboard is built with random set.
		Collections.shuffle(digits);
		for (int i = 0; i < mDigitKeys.length; i++) {
			if (mDigitKeys[i] != null) {
				// Key i gets digits.get(i); if the shuffle yields [7, 2, …, 4], btn1 shows 7 and
				// btn0 shows 4.
				mDigitKeys[i].setText(digits.get(i));
			}
		}
		// Copying btn0's face makes both possible last rows type the same digit for their zero
		// position.
		if (mLinearZeroKey != null && mDigitKeys[mDigitKeys.length - 1] != null) {
			mLinearZeroKey.setText(mDigitKeys[mDigitKeys.length - 1].getText());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Sends the face as it reads now, so shuffled digits and uppercased letters are what gets
		// typed.
		if (mCharKeyIds.contains(id)) {
			sendText(((TextView) v).getText().toString());
			return;
		}
		switch (id) {
		case R.id.exit_key:
		case R.id.letter_exit_key:
		case R.id.char_exit_key:
			if (onKeyExitBtnListener != null) {
				onKeyExitBtnListener.onKeyExitBtn();
			} else {
				dismiss();
			}
			break;
		case R.id.btnsure:
			if (onKeySureBtnListener != null) {
				onKeySureBtnListener.onKeySureBtn();
			} else {
				dismiss();
			}
			break;
		case R.id.lineardel:
		case R.id.linear_lineardel:
		case R.id.linearchardel:
			// All three delete keys, one per page, send the same KEYCODE_DEL event.
			sendKeyCode(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.linearspace:
			sendText(" ");
			break;
		case R.id.linearshift:
			// Shift changes only this keyboard's own faces; no shift event reaches the listener.
			mBigLetter = !mBigLetter;
			showShiftState();
			break;
		case R.id.btn123:
			switchKeyBoard(TYPE_DIGIT);
			break;
		case R.id.btnABC:
		// btnABC and btnReturn both lead back to the letter page.
		case R.id.btnReturn:
			switchKeyBoard(TYPE_LETTER);
			break;
		case R.id.linearSwiChar:
			switchKeyBoard(TYPE_SIGN);
			break;
		case R.id.linearUp:
			// The page-key states change here first, and the listener is told afterwards.
			showCharPage(1);
			if (onSwitchCharKeyBoardListener != null) {
				onSwitchCharKeyBoardListener.onSwitchCharKeyBoard(1);
			}
			break;
		case R.id.linearDown:
			showCharPage(2);
			if (onSwitchCharKeyBoardListener != null) {
				onSwitchCharKeyBoardListener.onSwitchCharKeyBoard(2);
			}
			break;
		default:
			break;
		}
	}

	// 字符键：ACTION_MULTIPLE / KEYCODE_UNKNOWN 的事件，getCharacters() 就是键值
	private void sendText(String text) {
		// A key with an empty face sends nothing.
		if (onKeyDownBtnListener != null && text.length() > 0) {
			// This KeyEvent constructor builds the ACTION_MULTIPLE event described above, with the
			// virtual-keyboard device id and no flags.
			onKeyDownBtnListener.onKeyDownBtn(new KeyEvent(SystemClock.uptimeMillis(), text,
					KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
		}
	}

	private void sendKeyCode(int keyCode) {
		if (onKeyDownBtnListener != null) {
			long now = SystemClock.uptimeMillis();
			// Only an ACTION_DOWN event is built, with the same time as both down time and event
			// time and a repeat count of 0.
			onKeyDownBtnListener.onKeyDownBtn(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		}
	}

	private void switchKeyBoard(int type) {
		// In digit-only mode, the switching keys do nothing.
		if (mKeyBoardMode != KeyboardController.LETTERKEYBOARD) {
			// 纯数字键盘只有一页
			return;
		}
		// The switch itself is left to the listener, which is expected to call setKeyBoradType
		// back; nothing changes here.
		if (onSwitchKeyBoardListenter != null) {
			onSwitchKeyBoardListenter.onSwitchKeyBoard(type);
		}
	}

	// 大小写：字母键面跟着变，Shift 键和它的圆点标出当前状态
	private void showShiftState() {
		for (TextView key : mLetterKeys) {
			String text = key.getText().toString();
			// toUpperCase and toLowerCase use the default locale, so each face is rewritten in
			// place, for example "q" to "Q" and back.
			key.setText(mBigLetter ? text.toUpperCase() : text.toLowerCase());
		}
		if (mShiftView != null) {
			mShiftView.setText(mBigLetter ? "大写" : "小写");
		}
		if (mShiftBox != null) {
			// 键面文字随父视图的状态变色，选中即大写
			mShiftBox.setSelected(mBigLetter);
		}
		if (mShiftDot != null) {
			// A yellow dot marks uppercase and a white dot marks lowercase.
			mShiftDot.setBackgroundResource(mBigLetter ? R.drawable.keyboard_yellow_dot : R.drawable.keyboard_white_dot);
		}
	}

	// 符号页翻页键：第一页不能再上翻，第二页不能再下翻
	private void showCharPage(int page) {
		// For example, page 2 leaves the up key enabled and disables the down key.
		if (mUpView != null) {
			setEnabledDeep(mUpView, page != 1);
		}
		if (mDownView != null) {
			setEnabledDeep(mDownView, page != 2);
		}
	}

	private static void setEnabledDeep(View view, boolean enabled) {
		// The state is pushed down to every descendant so that child icons and text also draw as
		// disabled.
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledDeep(group.getChildAt(i), enabled);
			}
		}
	}

	/** 按下字符键时在键上方放大显示该字符（密码框不显示） */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The cast holds because bindKeys gives a touch listener only to character keys, which
			// it has already cast to TextView.
			showPreview((TextView) v);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			hidePreview();
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the key still gets its click and sends
		// its text.
		return false;
	}

	private void showPreview(TextView key) {
		if (mEditText != null && mEditText.isPassword()) {
			return;
		}
		// 预览窗挂在键盘所依附的窗口上（弹窗不能再做子窗口的父窗口）
		if (mParent == null || mParent.getWindowToken() == null || !isShowing() || !key.isEnabled()) {
			// Skips the preview until the keyboard has been shown over a parent that is attached
			// to a window, and also skips it for a disabled key.
			return;
		}
		// The preview popup is built on first use and then reused for every later key.
		if (mPreview == null) {
			View previewView = LayoutInflater.from(mContext).inflate(R.layout.pop_key, null);
			mPreviewText = (TextView) previewView.findViewById(R.id.key_text);
			mPreview = new PopupWindow(previewView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPreview.setTouchable(false);
			mPreview.setFocusable(false);
			// With clipping off, the preview can sit partly off-screen, for example above a key in
			// the top row.
			mPreview.setClippingEnabled(false);
		}
		mPreviewText.setText(key.getText());
		View previewView = mPreview.getContentView();
		// An UNSPECIFIED measure gives the layout's natural size for the current text.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		previewView.measure(spec, spec);
		// The preview is never narrower than the key it covers.
		int w = Math.max(previewView.getMeasuredWidth(), key.getWidth());
		int h = previewView.getMeasuredHeight();
		int[] location = new int[2];
		key.getLocationOnScreen(location);
		// Centred over the key and placed just above it: a key at x=100 with width 60 and a
		// preview 80 wide gives x = 100 + (60 − 80) / 2 = 90.
		int x = location[0] + (key.getWidth() - w) / 2;
		int y = location[1] - h;
		// A preview that is already showing is moved and resized in place rather than shown again.
		if (mPreview.isShowing()) {
			mPreview.update(x, y, w, h);
		} else {
			mPreview.setWidth(w);
			mPreview.setHeight(h);
			mPreview.showAtLocation(mParent, Gravity.NO_GRAVITY, x, y);
		}
	}

	private void hidePreview() {
		if (mPreview != null && mPreview.isShowing()) {
			mPreview.dismiss();
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The parent is kept so that showPreview can anchor the preview to it.
		mParent = parent;
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		// The preview is hidden first so it does not stay on screen after the keyboard closes.
		hidePreview();
		super.dismiss();
	}

	/** 当前显示的键盘页：1 数字，2 字母，3 符号 */
	public void setKeyBoradType(int type) {
		mKeyBoardType = type;
	}

	/** 数字页的小数点键（数字键盘末行的那个） */
	public Button getBtnpoint() {
		// Null when the layout has no btnpoint key.
		return mBtnPoint;
	}

	public void setEditText(PAKeyBoardEditText editText) {
		mEditText = editText;
	}

	public void setOnKeyDownBtnListener(OnKeyDownBtnListener listener) {
		this.onKeyDownBtnListener = listener;
	}

	public void setOnKeyExitBtnListener(OnKeyExitBtnListener listener) {
		this.onKeyExitBtnListener = listener;
	}

	public void setOnKeySureBtnListener(OnKeySureBtnListener listener) {
		this.onKeySureBtnListener = listener;
	}

	public void setOnSwitchKeyBoardListenter(OnSwitchKeyBoardListenter listener) {
		this.onSwitchKeyBoardListenter = listener;
	}

	public void setOnSwitchCharKeyBoardListener(OnSwitchCharKeyBoardListener listener) {
		this.onSwitchCharKeyBoardListener = listener;
	}

	public interface OnKeyDownBtnListener {
		/**
		 * Receives both kinds of event: text events from character and space keys, and KEYCODE_DEL
		 * down events from delete keys.
		 */
		void onKeyDownBtn(KeyEvent event);
	}

	public interface OnKeyExitBtnListener {
		void onKeyExitBtn();
	}

	public interface OnKeySureBtnListener {
		void onKeySureBtn();
	}

	public interface OnSwitchKeyBoardListenter {
		/**
		 * type is TYPE_DIGIT (1), TYPE_LETTER (2) or TYPE_SIGN (3).
		 */
		void onSwitchKeyBoard(int type);
	}

	public interface OnSwitchCharKeyBoardListener {
		/**
		 * charType is the symbol page just shown, either 1 or 2.
		 */
		void onSwitchCharKeyBoard(int charType);
	}
}
