/*
 * Robolectric tests that drive the gesture-lock, PIN and secure-keyboard screens through their
 * real views and check what those screens show and how they finish. Each test starts from
 * launch(). Most tests store a pattern and a PIN through setGestureAndPin, which opens the create
 * screen with openCreate. Patterns are entered by draw, which turns grid cell indices into one
 * synthetic touch gesture. The @Before method clears two static flags in Constancts so that login
 * or lock state cannot carry over from one test to the next.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pingan.safetykeyboardlibery.R.id.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvitix.common.listrow.CommonInputListRow;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.CreateGesturePasswordActivity;
import com.pingan.bank.apps.loan.ui.activity.PinResetActivity;
import com.pingan.bank.apps.loan.ui.activity.PinSetActivity;
import com.pingan.bank.apps.loan.ui.activity.UnlockGesturePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 手势密码与PIN码（设置 → 手势密码），安全键盘（网页里的见 WebTest）。 */
@Config(shadows = ViewAnimatorShadow.class)
public class LockTest extends AppTest {

    /** 每个测试是一次新的启动：进程里的静态状态回到初值。 */
    @Before
    public void newProcess() {
        // Static fields are not reset when a new activity is launched, so without these two
        // assignments an earlier test's login or lock-screen flag would still be set.
        Constancts.isLogin = false;
        Constancts.isLockScreen = false;
    }

    /**
     * The pattern runs across the top row and then down the right column. At five cells it is
     * longer than the two-cell drawing that the lockout test shows being rejected with the "至少"
     * message.
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    /** 设置里绘制两次手势，接着设PIN码；熄屏后回到应用要求解锁，错的被拒，对的放行。 */
    @Test
    public void gestureSetFromSettingsLocksTheAppAfterTheScreenWentOff() throws Exception {
        Activity main = launch();
        setGestureAndPin(main, "123456");
        assertTrue(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());

        // 应用退到后台，熄屏，再回来
        Instrumentation in = new Instrumentation();
        // The lifecycle calls follow Android's order: pause and stop, then the screen-off
        // broadcast, then restart, start and resume. The broadcast sits between stop and restart,
        // so it arrives while the app is in the background.
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        UnlockGesturePasswordActivity unlock = next(main);

        // This drawing has four cells, so it is long enough to count as an attempt but does not
        // match the stored pattern. The message therefore says four tries are left, which means
        // five are allowed in all.
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7);
        assertTrue(texts(unlock), texts(unlock).contains("图案错误，请重试，还可以再绘制4次"));
        assertFalse(unlock.isFinishing());

        idle();
        draw(unlock, R.id.gesturepwd_unlock_lockview, PATTERN);
        // Drawing the stored pattern both finishes the unlock screen and sets RESULT_OK.
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(unlock).getResultCode());

        // 解锁后马上回来不再要求
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** 忘记手势密码：错的PIN码有提示，对的PIN码清除手势并重新设置。 */
    @Test
    public void forgottenGestureIsResetWithThePin() throws Exception {
        Activity main = launch();
        setGestureAndPin(main, "246810");
        Intent lock = new Intent(main, UnlockGesturePasswordActivity.class);
        // The unlock screen is built directly from an explicit intent rather than reached through
        // the lock flow.
        UnlockGesturePasswordActivity unlock = settle(
                org.robolectric.Robolectric.buildActivity(UnlockGesturePasswordActivity.class, lock).setup()).get();

        unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
        PinResetActivity reset = next(unlock);
        ((CommonInputListRow) reset.findViewById(R.id.input_pwd)).setValueText("135790");
        reset.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的PIN码", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        ((CommonInputListRow) reset.findViewById(R.id.input_pwd)).setValueText("246810");
        reset.findViewById(R.id.next_btn).performClick();
        assertTrue(reset.isFinishing());
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // reset screen's result code to unlock's onActivityResult, and only after that are the
        // stored pattern cleared and the create screen started.
        Shadows.shadowOf(unlock).receiveResult(new Intent(unlock, PinResetActivity.class),
                Shadows.shadowOf(reset).getResultCode(), null);
        assertFalse(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());
        assertEquals(CreateGesturePasswordActivity.class.getName(),
                Shadows.shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    /** 连续错5次只能用PIN码重置；少于4个点的手势不计次数。 */
    @Test
    public void fiveWrongPatternsLeadToThePinReset() throws Exception {
        Activity main = launch();
        setGestureAndPin(main, "123456");
        UnlockGesturePasswordActivity unlock = settle(org.robolectric.Robolectric
                .buildActivity(UnlockGesturePasswordActivity.class).setup()).get();

        // Two cells are below the minimum. The five failures that follow are enough on their own
        // to reach "已连续输错5次", which shows this short drawing is not counted.
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1);
        assertTrue(texts(unlock).contains("至少"));
        for (int i = 0; i < 5; i++) {
            idle();
            // Each pass draws a four-cell wrong pattern, so five passes use up the five allowed
            // attempts.
            draw(unlock, R.id.gesturepwd_unlock_lockview, 6, 7, 8, 5);
        }
        assertTrue(texts(unlock), texts(unlock).contains("已连续输错5次"));
        assertEquals(PinResetActivity.class.getName(),
                Shadows.shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        // After the lockout, the lock view must not be both enabled and accepting input.
        assertFalse(unlock.findViewById(R.id.gesturepwd_unlock_lockview).isEnabled()
                && ((com.melvitix.common.other.LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview)).isInputEnabled());
    }

    /** 第二次画得不一样不能确认；PIN码两次不一致不保存。 */
    @Test
    public void aDifferentConfirmationAndMismatchedPinsAreRefused() throws Exception {
        Activity main = launch();
        CreateGesturePasswordActivity create = openCreate(main);
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        create.findViewById(R.id.gesturepwd_create_next).performClick();
        // This confirmation drawing differs from the first one, so Next stays disabled.
        draw(create, R.id.gesturepwd_create_lockview, 2, 4, 6, 7);
        assertTrue(texts(create).contains("图案错误，请重试"));
        assertFalse(create.findViewById(R.id.gesturepwd_create_next).isEnabled());

        idle();
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        create.findViewById(R.id.gesturepwd_create_next).performClick();
        PinSetActivity pin = next(create);
        ((CommonInputListRow) pin.findViewById(R.id.input_pwd1)).setValueText("123456");
        ((CommonInputListRow) pin.findViewById(R.id.input_pwd2)).setValueText("123457");
        pin.findViewById(R.id.sure_btn).performClick();
        assertEquals("两个密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        // 不设PIN码就返回：手势被清除
        pin.findViewById(R.id.common_ll_left).performClick();
        assertFalse(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists());
    }

    /** 安全键盘：点登录页的密码框弹出安全键盘，字母、数字键打进密码框，再登录。 */
    @Test
    public void theSecureKeyboardTypesThePasswordIntoTheLoginField() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.common_ll_right).performClick();
        Activity biz = next(main);
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        ((TextView) biz.findViewById(R.id.input_user)).setText("demo");
        TextView pwd = (TextView) biz.findViewById(R.id.input_pwd);
        pwd.performClick();
        idle();
        // The keyboard is taken as the most recent popup shown by the application after the
        // password field was clicked.
        PopupWindow kb = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(kb.isShowing());

        // Trace of the keys: d, e, m, o, x give "demox". Delete removes the x. The 123 key
        // switches to digits, and 1 2 3 4 then give "demo1234".
        press(kb, btnd, btne, btnm, btno, btnx, lineardel, btn123, btn1, btn2, btn3, btn4);
        assertEquals("demo1234", pwd.getText().toString());
        // The ABC key switches back to the letter layout before the sure key, and pressing sure
        // dismisses the popup.
        press(kb, btnABC, btnsure);
        assertFalse(kb.isShowing());

        biz.findViewById(R.id.login).performClick();
        // Login does not finish right away, so the loop gives it up to ten idle rounds and then
        // asserts the final state.
        for (int i = 0; i < 10 && !BridgingEngine.getBE().isLogined(); i++) {
            idle();
        }
        assertTrue(texts(biz), BridgingEngine.getBE().isLogined());
    }

    // ------------------------------------------------------------------

    /** 按安全键盘上的键。 */
    static void press(PopupWindow kb, int... keys) {
        for (int key : keys) {
            View v = kb.getContentView().findViewById(key);
            // The isShown check makes a key from the layout that is not displayed (letters or
            // digits) fail at once instead of being clicked while hidden.
            assertTrue("key " + key + " not shown", v.isShown());
            v.performClick();
        }
    }

    private static CreateGesturePasswordActivity openCreate(Activity main) {
        // The navigation path is img5, then the header's right button to reach settings, then the
        // lr_2 row, which opens the create screen.
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        Activity settings = next(main);
        assertTrue(texts(settings), texts(settings).contains("手势密码"));
        settings.findViewById(R.id.lr_2).performClick();
        return next(settings);
    }

    /**
     * The pattern is drawn twice, first to record it and then to confirm it, and each drawing is
     * followed by a Next click. The same PIN goes into both fields, so the PIN screen accepts it
     * and finishes.
     */
    private static void setGestureAndPin(Activity main, String pinCode) {
        CreateGesturePasswordActivity create = openCreate(main);
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        assertTrue(texts(create), texts(create).contains("图案已记录"));
        create.findViewById(R.id.gesturepwd_create_next).performClick();
        draw(create, R.id.gesturepwd_create_lockview, PATTERN);
        assertTrue(texts(create), texts(create).contains("新的解锁图案"));
        create.findViewById(R.id.gesturepwd_create_next).performClick();
        assertTrue(create.isFinishing());

        PinSetActivity pin = next(create);
        ((CommonInputListRow) pin.findViewById(R.id.input_pwd1)).setValueText(pinCode);
        ((CommonInputListRow) pin.findViewById(R.id.input_pwd2)).setValueText(pinCode);
        pin.findViewById(R.id.sure_btn).performClick();
        assertTrue(pin.isFinishing());
    }

    /** 用手指依次划过九宫格的格子（0-8，从左上起按行）。 */
    private static void draw(Activity a, int viewId, int... cells) {
        View v = a.findViewById(viewId);
        // The cell size comes from the view's measured size, so the view must already be laid out
        // or every coordinate would be zero.
        assertTrue("lock view not laid out", v.getWidth() > 0 && v.getHeight() > 0);
        float cw = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float ch = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        // Every event shares the down time t, so the whole sequence is read as one gesture, with
        // events spaced 50 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Cells are numbered row by row. For example, with a 300×300 view and no padding, cw
            // is 100, so cell 5 lands at x = (2 + 0.5) × 100 = 250 and y = (1 + 0.5) × 100 = 150,
            // the centre of the right cell in the middle row.
            x = v.getPaddingLeft() + (cells[i] % 3 + 0.5f) * cw;
            y = v.getPaddingTop() + (cells[i] / 3 + 0.5f) * ch;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the last cell's centre, which ends the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
