/*
 * Runs a five-stage state machine: the lock view's callbacks and the two buttons move the stage,
 * and updateStage alone redraws the prompt, the button states and whether drawing is accepted. The
 * first valid drawing is kept in chosenPattern and compared with the second; a match enables
 * saving, which stores the pattern, clears the lock-screen flag and may chain to PIN setup. One
 * delayed Runnable clears wrong drawings after two seconds and is cancelled when a new drawing
 * starts, a clear happens or the screen is destroyed.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.other.LockPatternView;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;

import java.util.List;

/**
 * 设置手势密码：绘制两次（至少连接4个点），两次一致后确认保存。
 * 还没有PIN码时接着打开PinSetActivity设置PIN码（不设PIN码则手势会被清除，见BaseApplication）。
 */
public class CreateGesturePasswordActivity extends BaseActivity {

	/** 最少连接的点数 **/
	private static final int MIN_PATTERN_SIZE = 4;

	/** 错误提示显示多久后清除手势 **/
	private static final long CLEAR_DELAY = 2000L;

	private enum Stage {
		/** 第一次绘制 **/
		Introduction,
		/** 第一次绘制完成，等待"继续" **/
		FirstChoiceValid,
		/** 再次绘制确认 **/
		NeedToConfirm,
		/** 两次不一致 **/
		ConfirmWrong,
		/** 两次一致，等待"确认" **/
		ChoiceConfirmed
	}

	private TextView gesturepwd_create_text;
	private LockPatternView gesturepwd_create_lockview;
	private Button gesturepwd_create_retry;
	private Button gesturepwd_create_next;

	/**
	 * Current stage; only updateStage assigns it, so this value and the screen stay in step.
	 */
	private Stage stage = Stage.Introduction;
	/**
	 * Null until a first drawing of at least four points, and set back to null by the retry
	 * button.
	 */
	private List<Integer> chosenPattern;

	private final Runnable clearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			gesturepwd_create_lockview.clearPattern();
		}
	};

	@Override
	public int getLayoutResId() {
		return R.layout.gesturepassword_create;
	}

	@Override
	public void initView() {
		super.initView();
		gesturepwd_create_text = (TextView) findViewById(R.id.gesturepwd_create_text);
		gesturepwd_create_lockview = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		gesturepwd_create_retry = (Button) findViewById(R.id.gesturepwd_create_retry);
		gesturepwd_create_next = (Button) findViewById(R.id.gesturepwd_create_next);
	}

	@Override
	public void initData() {
		super.initData();
		updateStage(Stage.Introduction);
	}

	@Override
	public void initListener() {
		super.initListener();
		gesturepwd_create_lockview.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				// Cancels a pending clear so it cannot wipe the drawing the user has just started.
				gesturepwd_create_lockview.removeCallbacks(clearPatternRunnable);
				gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_recording_inprogress);
			}

			@Override
			public void onPatternCleared() {
				gesturepwd_create_lockview.removeCallbacks(clearPatternRunnable);
				// When the clear follows a failed confirmation, the stage drops back to
				// NeedToConfirm so the wrong-pattern message is replaced; in any other stage the
				// current texts are simply redrawn.
				updateStage(stage == Stage.ConfirmWrong ? Stage.NeedToConfirm : stage);
			}

			@Override
			public void onPatternCellAdded(List<Integer> pattern) {
			}

			@Override
			public void onPatternDetected(List<Integer> pattern) {
				// While confirming, size is not checked: any drawing that differs from the first,
				// short ones included, counts as a mismatch. List.equals needs the same cells in
				// the same order, so the same points drawn in reverse fail.
				if (stage == Stage.NeedToConfirm || stage == Stage.ConfirmWrong) {
					if (chosenPattern != null && chosenPattern.equals(pattern)) {
						updateStage(Stage.ChoiceConfirmed);
					} else {
						updateStage(Stage.ConfirmWrong);
					}
				} else if (pattern.size() < MIN_PATTERN_SIZE) {
					updateStage(Stage.Introduction);
					gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_recording_incorrect_too_short);
					showWrongThenClear();
				} else {
					// Four or more points: this drawing becomes the reference for the
					// confirmation.
					chosenPattern = pattern;
					updateStage(Stage.FirstChoiceValid);
				}
			}
		});

		// 重新绘制：回到第一次绘制
		gesturepwd_create_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosenPattern = null;
				gesturepwd_create_lockview.clearPattern();
				updateStage(Stage.Introduction);
			}
		});

		// 继续 / 确认
		gesturepwd_create_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks in any other stage fall through both checks and do nothing.
				if (stage == Stage.FirstChoiceValid) {
					gesturepwd_create_lockview.clearPattern();
					updateStage(Stage.NeedToConfirm);
				} else if (stage == Stage.ChoiceConfirmed) {
					saveChosenPatternAndFinish();
				}
			}
		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("设置手势密码");
	}

	/**
	 * Each case sets the same five things: prompt text, retry enabled, next label, next enabled
	 * and whether drawing is accepted. Example: FirstChoiceValid enables both buttons, labels next
	 * as continue and locks the grid until continue is pressed.
	 */
	private void updateStage(Stage stage) {
		this.stage = stage;
		switch (stage) {
		case Introduction:
			gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_recording_intro_header);
			gesturepwd_create_retry.setEnabled(false);
			gesturepwd_create_next.setText(com.melvitix.common.R.string.lockpattern_continue_button_text);
			gesturepwd_create_next.setEnabled(false);
			gesturepwd_create_lockview.setInputEnabled(true);
			break;
		case FirstChoiceValid:
			gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_pattern_entered_header);
			gesturepwd_create_retry.setEnabled(true);
			gesturepwd_create_next.setText(com.melvitix.common.R.string.lockpattern_continue_button_text);
			gesturepwd_create_next.setEnabled(true);
			gesturepwd_create_lockview.setInputEnabled(false);
			break;
		case NeedToConfirm:
			gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_need_to_confirm);
			gesturepwd_create_retry.setEnabled(true);
			gesturepwd_create_next.setText(com.melvitix.common.R.string.lockpattern_confirm_button_text);
			gesturepwd_create_next.setEnabled(false);
			gesturepwd_create_lockview.setInputEnabled(true);
			break;
		case ConfirmWrong:
			gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_need_to_unlock_wrong);
			gesturepwd_create_retry.setEnabled(true);
			gesturepwd_create_next.setText(com.melvitix.common.R.string.lockpattern_confirm_button_text);
			gesturepwd_create_next.setEnabled(false);
			gesturepwd_create_lockview.setInputEnabled(true);
			// Only this stage schedules the delayed clear here; if the view reports that clear
			// through onPatternCleared, the stage returns to NeedToConfirm.
			showWrongThenClear();
			break;
		case ChoiceConfirmed:
			gesturepwd_create_text.setText(com.melvitix.common.R.string.lockpattern_pattern_confirmed_header);
			gesturepwd_create_retry.setEnabled(true);
			gesturepwd_create_next.setText(com.melvitix.common.R.string.lockpattern_confirm_button_text);
			gesturepwd_create_next.setEnabled(true);
			gesturepwd_create_lockview.setInputEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Removing before posting keeps at most one clear pending, so each wrong drawing stays visible
	 * for the full two seconds.
	 */
	private void showWrongThenClear() {
		gesturepwd_create_lockview.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		gesturepwd_create_lockview.removeCallbacks(clearPatternRunnable);
		gesturepwd_create_lockview.postDelayed(clearPatternRunnable, CLEAR_DELAY);
	}

	private void saveChosenPatternAndFinish() {
		// Reached only from ChoiceConfirmed, so the pattern saved here is the one confirmed by the
		// second drawing.
		BaseApplication.getInstance().getLockPatternUtils().saveLockPattern(chosenPattern);
		// 刚设置好的手势不应马上再要求解锁
		Constancts.isLockScreen = false;
		CommonToastUtils.showToastInCenter(getActivity(), "手势密码设置成功", Toast.LENGTH_SHORT);

		// 没有PIN码时手势在下次启动会被清除，所以接着设置PIN码；在PIN码界面返回则清除手势
		SharedPrefUtils spu = new SharedPrefUtils(getActivity(), "pin");
		// A missing key falls back to the given default, so either an absent or an empty stored
		// value opens PinSetActivity.
		if (TextUtils.isEmpty(spu.getString("pinpwd", ""))) {
			startActivity(new Intent(getActivity(), PinSetActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending clear so it cannot run after the view is gone.
		gesturepwd_create_lockview.removeCallbacks(clearPatternRunnable);
		super.onDestroy();
	}
}
