/*
 * Checks each drawn pattern against the stored one and counts wrong attempts of four points or
 * more. A correct pattern either unlocks (default mode, returning RESULT_OK) or, in check mode,
 * opens the create screen; reaching the limit disables drawing and opens PIN reset. A successful
 * PIN reset clears the stored pattern and sends the user on to draw a new one. The attempt count
 * survives recreation through the saved instance state.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.other.LockPatternView;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;

import java.util.List;

/**
 * 手势密码解锁。
 * MODE=0（默认）：锁屏，由NewMainActivity在熄屏后或后台超过18分钟时打开，手势正确才回到应用；
 * MODE=1：设置里修改手势前的验证，手势正确后打开CreateGesturePasswordActivity重新设置。
 * 连续输错5次后只能用PIN码（PinResetActivity）重置手势。
 */
public class UnlockGesturePasswordActivity extends BaseActivity {

	/** 设置里验证手势 **/
	public static final int MODE_CHECK = 1;

	/** 最多可输错的次数 **/
	private static final int MAX_FAILED_ATTEMPTS = 5;

	/** 少于4个点的手势不计入错误次数 **/
	private static final int MIN_PATTERN_SIZE = 4;

	private static final long CLEAR_DELAY = 2000L;

	private static final int REQUEST_PIN_RESET = 1;

	private TextView gesturepwd_unlock_text;
	private LockPatternView gesturepwd_unlock_lockview;
	private TextView gesturepwd_unlock_forget;

	/**
	 * Read from the "MODE" extra; any value other than MODE_CHECK behaves as the lock screen.
	 */
	private int mode;
	/**
	 * Reset only by a correct pattern or a successful PIN reset; a newly created instance starts
	 * from 0.
	 */
	private int failedAttempts = 0;

	private final Runnable clearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			gesturepwd_unlock_lockview.clearPattern();
		}
	};

	@Override
	public int getLayoutResId() {
		return R.layout.gesturepassword_unlock;
	}

	@Override
	public void initView() {
		super.initView();
		gesturepwd_unlock_text = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		gesturepwd_unlock_lockview = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		gesturepwd_unlock_forget = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
	}

	@Override
	public void initData() {
		super.initData();
		mode = getIntent().getIntExtra("MODE", 0);
		gesturepwd_unlock_text.setText(com.melvitix.common.R.string.lockpattern_recording_intro_header);
	}

	@Override
	public void initListener() {
		super.initListener();
		gesturepwd_unlock_lockview.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				gesturepwd_unlock_lockview.removeCallbacks(clearPatternRunnable);
				gesturepwd_unlock_text.setText(com.melvitix.common.R.string.lockpattern_recording_inprogress);
			}

			@Override
			public void onPatternCleared() {
				gesturepwd_unlock_lockview.removeCallbacks(clearPatternRunnable);
				gesturepwd_unlock_text.setText(com.melvitix.common.R.string.lockpattern_recording_intro_header);
			}

			@Override
			public void onPatternCellAdded(List<Integer> pattern) {
			}

			@Override
			public void onPatternDetected(List<Integer> pattern) {
				// The stored-pattern check runs first, so the size test below sorts only wrong
				// drawings: short ones get a hint but cost no attempt.
				if (BaseApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
					unlocked();
				} else if (pattern.size() < MIN_PATTERN_SIZE) {
					gesturepwd_unlock_text.setText(com.melvitix.common.R.string.lockpattern_recording_incorrect_too_short);
					showWrongThenClear();
				} else {
					failedAttempts++;
					showWrongThenClear();
					// Example: after three wrong drawings the prompt says 2 remain; the fifth
					// calls tooManyFailedAttempts.
					if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
						tooManyFailedAttempts();
					} else {
						gesturepwd_unlock_text.setText(getString(com.melvitix.common.R.string.lockpattern_need_to_unlock_wrong)
								+ "，还可以再绘制" + (MAX_FAILED_ATTEMPTS - failedAttempts) + "次");
					}
				}
			}
		});

		// 忘记手势密码：用PIN码重置
		gesturepwd_unlock_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPinReset();
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		if (mode == MODE_CHECK) {
			actionBar.setBackImage(R.drawable.dd_icon_l_04);
			actionBar.setTitle("验证手势密码");
		} else {
			// 锁屏时不能返回应用
			actionBar.setBackVisible(false);
			actionBar.setTitle("手势密码解锁");
		}
	}

	private void showWrongThenClear() {
		gesturepwd_unlock_lockview.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		gesturepwd_unlock_lockview.removeCallbacks(clearPatternRunnable);
		gesturepwd_unlock_lockview.postDelayed(clearPatternRunnable, CLEAR_DELAY);
	}

	/**
	 * 连续输错5次：不再接受手势，只能用PIN码重置
	 */
	private void tooManyFailedAttempts() {
		// Drawing stays disabled until this screen finishes; a cancelled PIN reset leaves it
		// disabled, with only the forget link left to use.
		gesturepwd_unlock_lockview.setInputEnabled(false);
		gesturepwd_unlock_text.setText("手势密码已连续输错" + MAX_FAILED_ATTEMPTS + "次，请用PIN码重置手势");
		startPinReset();
	}

	private void startPinReset() {
		startActivityForResult(new Intent(getActivity(), PinResetActivity.class), REQUEST_PIN_RESET);
	}

	/**
	 * 手势正确
	 */
	private void unlocked() {
		failedAttempts = 0;
		// Check mode sets no result; it only hands over to the create screen.
		if (mode == MODE_CHECK) {
			startActivity(new Intent(getActivity(), CreateGesturePasswordActivity.class));
		} else {
			// Lock-screen mode: clears the shared lock flag and reports RESULT_OK to whoever
			// started this screen.
			Constancts.isLockScreen = false;
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled PIN screen, leaves this screen and its attempt
		// count unchanged.
		if (requestCode == REQUEST_PIN_RESET && resultCode == RESULT_OK) {
			// PIN码正确：清除旧手势，重新设置
			BaseApplication.getInstance().getLockPatternUtils().clearLock();
			failedAttempts = 0;
			Constancts.isLockScreen = false;
			setResult(RESULT_OK);
			startActivity(new Intent(getActivity(), CreateGesturePasswordActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mode == MODE_CHECK) {
			super.onBackPressed();
		} else {
			// 锁屏时返回键把应用退到后台，解锁界面仍在最上面
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a rotation or a restored process does not hand back fresh attempts.
		outState.putInt("failedAttempts", failedAttempts);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		failedAttempts = savedInstanceState.getInt("failedAttempts", 0);
		// Only the count is saved here, so the lockout text and disabled drawing are reapplied
		// from it when the limit was reached.
		if (failedAttempts >= MAX_FAILED_ATTEMPTS) {
			gesturepwd_unlock_lockview.setInputEnabled(false);
			gesturepwd_unlock_text.setText("手势密码已连续输错" + MAX_FAILED_ATTEMPTS + "次，请用PIN码重置手势");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending clear so it cannot run after destruction.
		gesturepwd_unlock_lockview.removeCallbacks(clearPatternRunnable);
		super.onDestroy();
	}
}
