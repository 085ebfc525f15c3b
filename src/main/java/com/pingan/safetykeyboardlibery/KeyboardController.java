/*
 * Builds and drives a custom on-screen keyboard shown through a KeyBoardView. setInputMethod
 * inflates either a three-page letter/digit/sign layout held in a ViewFlipper or a lone digit
 * layout, and wires the view's key, exit, confirm and page-switch callbacks. Key presses become
 * strings, cased by the isBigLetter flag that shift toggles, and go to the KeyBoardEvent.
 * showKeyboard hides the system input method, shows the view at the bottom of the parent's root
 * view, and after a delay scrolls the root's first child up if the keyboard would cover the given
 * y position; hideKeyBoard and dimissKeyboard undo that scroll.
 */
package com.pingan.safetykeyboardlibery;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewFlipper;

public class KeyboardController {

	static final String TAG = KeyboardController.class.getSimpleName();

	private int[] editLocations = new int[2];
	private KeyBoardView keyBoardView;
	/**
	 * Last mode passed to setInputMethod, after clamping; showKeyboard reads the values 0 and 1 to
	 * set whether the getBtnpoint() button is enabled.
	 */
	private int inputMethod = -1;

	/**
	 * Type values handed to KeyBoardView: KEYBOARD for the digit-only layout; LETTERKEYBOARD is
	 * both a mode here and the flipper layout's view type.
	 */
	public final static int KEYBOARD = -1;
	public final static int LETTERKEYBOARD = 2;

	private LayoutInflater inflater;
	/**
	 * Holds letters at child 0, digits at child 1 and signs at child 2; onSwitchKeyBoard relies on
	 * that order.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Two sign pages at indices 0 and 1, switched by onSwitchCharKeyBoard.
	 */
	private ViewFlipper charViewFlipper;
	/**
	 * Display height in pixels, read once in the constructor; calculateLayout measures the
	 * keyboard top against it.
	 */
	private int screenHeight;
	/**
	 * Set once calculateLayout scrolls the root content, so the hide methods know to scroll it
	 * back.
	 */
	private boolean isMove = false;
	private InputMethodManager imm;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the delayed layout
	 * check in showKeyboard runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Shift state, flipped by KEYCODE_SHIFT_LEFT and read by the letter and sign lookups to pick
	 * the shifted form.
	 */
	private boolean isBigLetter = false;

	private Context mContext;
	private View mParent;
	private KeyBoardEvent mKeyBoardEvent;

	/**
	 * Takes the input-method service, the window service and an inflater from the context, then
	 * builds a non-random letter keyboard, so keyBoardView is set before any show or hide call.
	 */
	public KeyboardController(Context context, View parent, KeyBoardEvent keyBoardEvent) {
		mContext = context;
		mParent = parent;
		mKeyBoardEvent = keyBoardEvent;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		inflater = LayoutInflater.from(mContext);
		setInputMethod(LETTERKEYBOARD, false);

	}

	/**
	 * Swaps only the context, parent and event sink; the built keyboard, inflater, imm and
	 * screenHeight keep coming from the constructor's context, even when setInputMethod later
	 * rebuilds.
	 */
	public void setKeyboardData(Context context, View parent, KeyBoardEvent keyBoardEvent){
		mContext = context;
		mParent = parent;
		mKeyBoardEvent = keyBoardEvent;
	}
	public boolean isKeyboardShowing() {
		return keyBoardView == null ? false : keyBoardView.isShowing();
	}

	/**
	 * Dismisses and drops any current keyboard, then rebuilds it from freshly inflated layouts.
	 * Values outside 0..2 become 1, so -1 or 5 gives the digit-only keyboard. isRandom goes
	 * straight to the new KeyBoardView.
	 */
	public void setInputMethod(int inputMethod, boolean isRandom) {
		if (inputMethod < 0 || inputMethod > 2)
			inputMethod = 1;
		if (this.keyBoardView != null) {
			this.keyBoardView.dismiss();
			this.keyBoardView = null;
		}
		this.inputMethod = inputMethod;
		// Inflated in both modes: it is either page 1 of the flipper or the whole keyboard.
		View digitKeyBoardView = inflater.inflate(R.layout.keyboard_digit, null);
		KeyBoardView curKeyboardView = null;
		if (inputMethod == LETTERKEYBOARD) {// 字母

			viewFlipper = new ViewFlipper(mContext);
			View abcKeyBoardView = inflater.inflate(R.layout.keyboard_letter, null);
			viewFlipper.addView(abcKeyBoardView, 0);

			// On the letter keyboard's digit page, hide one last-row layout and show the other in
			// its place.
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

			// Type 2 tells the view it hosts the flipper layout; the field and the local both
			// point at the same new instance.
			curKeyboardView = keyBoardView = new KeyBoardView(viewFlipper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2, mContext, isRandom);

		} else {
			curKeyboardView = keyBoardView = new KeyBoardView(digitKeyBoardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, KEYBOARD, mContext, isRandom);
		}

		// Shift only flips isBigLetter and emits nothing. Any other key sends the event's
		// characters when present, else the code lookup result, which can also be "del" or
		// "unknow". The value onKeyEvent returns is not read.
		curKeyboardView.setOnKeyDownBtnListener(new KeyBoardView.OnKeyDownBtnListener() {

			public void onKeyDownBtn(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT)
					isBigLetter = !isBigLetter;
				else {
					String value = event.getCharacters();
					if (value == null) {
						value = getKeyStrByCode(event.getKeyCode());
					}
					if (mKeyBoardEvent != null) {
						mKeyBoardEvent.onKeyEvent(value);
					} else {
						Log.e("KeyBoard", "EXCEPTION: No KeyBoardEvent!!!");
					}

				}
			}

		});

		curKeyboardView.setOnKeyExitBtnListener(new KeyBoardView.OnKeyExitBtnListener() {

			@Override
			public void onKeyExitBtn() {
				hideKeyBoard();
			}
		});

		// The confirm callback runs before hiding, while the keyboard is still on screen.
		curKeyboardView.setOnKeySureBtnListener(new KeyBoardView.OnKeySureBtnListener() {
			@Override
			public void onKeySureBtn() {
				if (onBtnSureClickListener != null)
					onBtnSureClickListener.onBtnSureClick();
				hideKeyBoard();
			}
		});

		// Maps view types to flipper pages: 1 shows digits, 2 shows letters, 3 shows signs; any
		// other value changes nothing.
		curKeyboardView.setOnSwitchKeyBoardListenter(new KeyBoardView.OnSwitchKeyBoardListenter() {

			public void onSwitchKeyBoard(int _type) {
				if (_type == 1) {
					keyBoardView.setKeyBoradType(1);
					viewFlipper.setDisplayedChild(1);
				} else if (_type == 2) {
					keyBoardView.setKeyBoradType(2);
					viewFlipper.setDisplayedChild(0);
				} else if (_type == 3) {
					keyBoardView.setKeyBoradType(3);
					viewFlipper.setDisplayedChild(2);
				}

			}
		});

		// charType 1 slides up to sign page 0 and charType 2 slides down to page 1; the animations
		// are set before each switch so their direction matches.
		curKeyboardView.setOnSwitchCharKeyBoardListener(new KeyBoardView.OnSwitchCharKeyBoardListener() {

			public void onSwitchCharKeyBoard(int charType) {
				if (charType == 1) {
					charViewFlipper.setInAnimation(mContext, R.anim.push_up_in);
					charViewFlipper.setOutAnimation(mContext, R.anim.push_up_out);
					charViewFlipper.setDisplayedChild(0);
				} else if (charType == 2) {
					charViewFlipper.setInAnimation(mContext, R.anim.push_down_in);
					charViewFlipper.setOutAnimation(mContext, R.anim.push_down_out);
					charViewFlipper.setDisplayedChild(1);

				}

			}
		});

		// Uses the platform's input-method window animation for showing and hiding.
		curKeyboardView.setAnimationStyle(android.R.style.Animation_InputMethod);

	}

	/**
	 * Tries the letter table, then digits, then signs, stopping at the first result other than
	 * "unknow". Example: KEYCODE_PERIOD matches the digit table, so it yields "." even with shift
	 * on, and the sign table's ">" is not reached.
	 */
	public String getKeyStrByCode(int code) {
		String value = getABCKeyStrByCode(code);
		if ("unknow".equals(value))
			value = getNumberByCode(code);
		if ("unknow".equals(value))
			value = getSwiCharByCode(code);

		return value;

	}

	/**
	 * Returns the letter for key codes Q through M, upper case when isBigLetter is set, " " for
	 * space and "del" for delete, else "unknow". For example, KEYCODE_A gives "A" after one shift
	 * press and "a" after two.
	 */
	public String getABCKeyStrByCode(int code) {
		return code == KeyEvent.KEYCODE_Q ? (isBigLetter ? "Q" : "q") :
				(code == KeyEvent.KEYCODE_W ? (isBigLetter ? "W" : "w") :
						(code == KeyEvent.KEYCODE_E ? (isBigLetter ? "E" : "e") :
								(code == KeyEvent.KEYCODE_R ? (isBigLetter ? "R" : "r") :
										(code == KeyEvent.KEYCODE_T ? (isBigLetter ? "T" : "t") :
												(code == KeyEvent.KEYCODE_Y ? (isBigLetter ? "Y" : "y") :
														(code == KeyEvent.KEYCODE_U ? (isBigLetter ? "U" : "u") :
																(code == KeyEvent.KEYCODE_I ? (isBigLetter ? "I" : "i") :
																		(code == KeyEvent.KEYCODE_O ? (isBigLetter ? "O" : "o") :
																				(code == KeyEvent.KEYCODE_P ? (isBigLetter ? "P" : "p") :
																						(code == KeyEvent.KEYCODE_A ? (isBigLetter ? "A" : "a") :
																								(code == KeyEvent.KEYCODE_S ? (isBigLetter ? "S" : "s") :
																										(code == KeyEvent.KEYCODE_D ? (isBigLetter ? "D" : "d") :
																												(code == KeyEvent.KEYCODE_F ? (isBigLetter ? "F" : "f") :
																														(code == KeyEvent.KEYCODE_G ? (isBigLetter ? "G" : "g") :
																																				(code == KeyEvent.KEYCODE_H ? (isBigLetter ? "H" : "h") :
																																						(code == KeyEvent.KEYCODE_J ? (isBigLetter ? "J" : "j") :
																																								(code == KeyEvent.KEYCODE_K ? (isBigLetter ? "K" : "k") :
																																										(code == KeyEvent.KEYCODE_L ? (isBigLetter ? "L" : "l") :
																																												(code == KeyEvent.KEYCODE_Z ? (isBigLetter ? "Z" : "z") :
																																														(code == KeyEvent.KEYCODE_X ? (isBigLetter ? "X" : "x") :
																																																(code == KeyEvent.KEYCODE_C ? (isBigLetter ? "C" : "c") :
																																																		(code == KeyEvent.KEYCODE_V ? (isBigLetter ? "V" : "v") :
																																																				(code == KeyEvent.KEYCODE_B ? (isBigLetter ? "B" : "b") :
																																																						(code == KeyEvent.KEYCODE_N ? (isBigLetter ? "N"
																																																								: "n")
																																																								: (code == KeyEvent.KEYCODE_M ? (isBigLetter ? "M" : "m")
																																																										:
																																																										(code == KeyEvent.KEYCODE_SPACE ? " " :
																																																												(code == KeyEvent.KEYCODE_DEL ? "del" :
																																																														"unknow")))))))))))))))))))))))))));
	}

	/**
	 * Digits and period only, with no dependence on shift; any other code gives "unknow".
	 */
	public String getNumberByCode(int code) {

		return code == KeyEvent.KEYCODE_1 ? "1" :
				(code == KeyEvent.KEYCODE_2 ? "2" :
						(code == KeyEvent.KEYCODE_3 ? "3" :
								(code == KeyEvent.KEYCODE_4 ? "4" :
										(code == KeyEvent.KEYCODE_5 ? "5" :
												(code == KeyEvent.KEYCODE_6 ? "6" :
														(code == KeyEvent.KEYCODE_7 ? "7" :
																(code == KeyEvent.KEYCODE_8 ? "8" :
																		(code == KeyEvent.KEYCODE_9 ? "9" :
																				(code == KeyEvent.KEYCODE_PERIOD ? "." :
																						(code == KeyEvent.KEYCODE_0 ? "0" :
																								"unknow"))))))))));
	}

	/**
	 * Keys with a shifted form, such as [ to { or - to _, follow isBigLetter; =, @, #, * and + are
	 * fixed; any other code gives "unknow".
	 */
	public String getSwiCharByCode(int code) {
		return code == KeyEvent.KEYCODE_LEFT_BRACKET ? (isBigLetter ? "{" : "[") :
				(code == KeyEvent.KEYCODE_RIGHT_BRACKET ? (isBigLetter ? "}" : "]") :
						(code == KeyEvent.KEYCODE_EQUALS ? ("=") :
								(code == KeyEvent.KEYCODE_BACKSLASH ? (isBigLetter ? "|" : "\\") :
										(code == KeyEvent.KEYCODE_GRAVE ? (isBigLetter ? "~" : "`") :
												(code == KeyEvent.KEYCODE_COMMA ? (isBigLetter ? "<" : ",") :
														(code == KeyEvent.KEYCODE_PERIOD ? (isBigLetter ? ">" : ".") :
																(code == KeyEvent.KEYCODE_SLASH ? (isBigLetter ? "?" : "/") :
																		(code == KeyEvent.KEYCODE_SEMICOLON ? (isBigLetter ? ":" : ";") :
																				(code == KeyEvent.KEYCODE_AT ? ("@") :
																						(code == KeyEvent.KEYCODE_MINUS ? (isBigLetter ? "_" : "-") :
																								(code == KeyEvent.KEYCODE_APOSTROPHE ? (isBigLetter ? "\"" : "'") :
																										(code == KeyEvent.KEYCODE_POUND ? ("#") :
																												(code == KeyEvent.KEYCODE_STAR ? ("*") :
																														(code == KeyEvent.KEYCODE_PLUS ? ("+") :
																														"unknow"))))))))))))));
	}

	public int getInputMethod() {
		return inputMethod;
	}

	/**
	 * inputYPos is compared in calculateLayout against the keyboard's top edge, measured from
	 * screenHeight.
	 */
	public void showKeyboard(final int inputYPos) {
		// Dismisses any showing keyboard and undoes an earlier scroll before showing again.
		hideKeyBoard();
		boolean isHide = imm.hideSoftInputFromWindow(mParent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 600 ms when the system keyboard was open and is now being hidden, otherwise 200 ms,
		// before measuring.
		int time = isHide == true ? 600 : 200;
		final ViewGroup view = (ViewGroup) mParent.getRootView();
		// Deferred because the content height is only known after the shown view is laid out;
		// skipped if the keyboard was hidden in the meantime.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (keyBoardView.isShowing())
					calculateLayout(view, inputYPos, keyBoardView);
			}
		}, time);

		// Anchored to the root view at bottom centre with no offset.
		keyBoardView.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Only modes 0 and 1 change the point button; mode 2 leaves its state as it was.
		if (inputMethod == 0) {
			keyBoardView.getBtnpoint().setEnabled(false);
		} else if (inputMethod == 1) {
			keyBoardView.getBtnpoint().setEnabled(true);
		}

	}

	/**
	 * Unlike hideKeyBoard, this restores an earlier scroll even when nothing was showing, does not
	 * call onHideKeyBoardListener, and returns whether it dismissed.
	 */
	public boolean dimissKeyboard() {
		boolean result = false;
		if (keyBoardView.isShowing()) {
			keyBoardView.dismiss();
			result = true;
		}
		if (isMove) {
			ViewGroup view = (ViewGroup) mParent.getRootView();
			resumeLayout(view);
		}
		return result;
	}

	/**
	 * Returns whether the system input method was hidden for the parent's window.
	 */
	public boolean dimissSystemKeyboard() {

		return imm.hideSoftInputFromWindow(mParent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Scrolls when yPos plus a fixed 45 and the head height passes the keyboard top. Example:
	 * screen 1920, keyboard 600, yPos 1500, no head: 1500 - 1320 + 45 = 225, so the content
	 * scrolls 225; the demo's yPos 10 gives a negative value and no scroll.
	 */
	private void calculateLayout(ViewGroup view, int yPos, KeyBoardView keyBoardView) {
		final int keyBoardHeight = keyBoardView.getContentView().getHeight();

		int headHeight = 0;
		// The head view is only looked up when the context is the demo activity; otherwise
		// headHeight stays 0.
		if (mContext instanceof KBMainActivity) {
			View headView = ((Activity) mContext).findViewById(R.id.layout_head);
			if (headView != null) {
				headHeight = headView.getHeight();
			}

		}

		int movePosition = yPos - (screenHeight - keyBoardHeight) + 45 + headHeight;

		if (movePosition > 0) {
			scrollLayout(view, movePosition);
			isMove = true;
		}

	}

	/**
	 * Scrolls the root's first child back to the top; the content is moved, not resized.
	 */
	private void resumeLayout(ViewGroup view) {
		view.getChildAt(0).scrollTo(0, 0);

	}

	/**
	 * postInvalidate asks for a redraw and can also be called off the UI thread.
	 */
	private void scrollLayout(ViewGroup view, int position) {
		view.getChildAt(0).scrollTo(0, position);
		view.postInvalidate();
	}

	private OnBtnShowStateListener onBtnShowStateListener;

	public void setOnBtnShowStateListener(OnBtnShowStateListener onBtnShowStateListener) {
		this.onBtnShowStateListener = onBtnShowStateListener;
	}

	public OnBtnShowStateListener getOnBtnShowStateListener() {
		return this.onBtnShowStateListener;
	}

	public interface OnBtnShowStateListener {
		void onBtnShowState(boolean state);
	}

	private OnEditFocusListener onEditFocusListener;

	public void setOnEditFocusListener(OnEditFocusListener onEditFocusListener) {
		this.onEditFocusListener = onEditFocusListener;
	}

	public OnEditFocusListener getOnEditFocusListener() {
		return this.onEditFocusListener;
	}

	public interface OnEditFocusListener {
		void onEditFocus(boolean state);
	}

	/**
	 * Acts only if the keyboard is showing: it dismisses it, reports true to the hide listener,
	 * then restores any scroll.
	 */
	public void hideKeyBoard() {
		ViewGroup view = (ViewGroup) mParent.getRootView();

		if (keyBoardView.isShowing()) {
			keyBoardView.dismiss();
			if (onHideKeyBoardListener != null)
				onHideKeyBoardListener.onHideKeyBoard(true);

			if (isMove)
				resumeLayout(view);

		}
	}

	private OnEditOnClickListener onEditOnClickListener;

	public void setOnEditOnClickListener(OnEditOnClickListener onEditOnClickListener) {
		this.onEditOnClickListener = onEditOnClickListener;
	}

	public interface OnEditOnClickListener {
		void onEditOnClick();
	}

	/**
	 * Told true each time hideKeyBoard closes a showing keyboard, including through the exit and
	 * confirm keys.
	 */
	private OnHideKeyBoardListener onHideKeyBoardListener;

	public void setOnHideKeyBoardListener(OnHideKeyBoardListener onHideKeyBoardListener) {
		this.onHideKeyBoardListener = onHideKeyBoardListener;
	}

	public interface OnHideKeyBoardListener {
		void onHideKeyBoard(boolean state);
	}

	/**
	 * Called by the confirm key before the keyboard hides.
	 */
	private OnBtnSureClickListener onBtnSureClickListener;

	public void setOnBtnSureClickListener(OnBtnSureClickListener onBtnSureClickListener) {
		this.onBtnSureClickListener = onBtnSureClickListener;
	}

	public OnBtnSureClickListener getOnBtnSureClickListener() {
		return this.onBtnSureClickListener;
	}

	public interface OnBtnSureClickListener {
		void onBtnSureClick();
	}

}
