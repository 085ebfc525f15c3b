package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.listrow.CommonInputListRow;
import com.melvitix.common.listrow.CommonSpinnerInputListRow;
import com.pingan.bank.apps.cejmodule.business.ui.PAJinHuoSearchResultActivity;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Log in / out, register, bind / unbind, my profile (jobs J4–J7). */
public class LoginTest extends AppTest {

    @Test
    public void demoUserLogsInAndOut() throws Exception {
        Activity main = login(launch());
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        assertEquals("退出", text(main, R.id.common_tv_setting));

        main.findViewById(R.id.common_ll_right).performClick();
        CommonDialog sure = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(sure), texts(sure).contains("您确认要退出应用吗"));
        sure.findViewById(R.id.common_btn_sure).performClick();
        until(() -> !BridgingEngine.getBE().isLogined());
        idle();
        assertEquals("登录", text(main, R.id.common_tv_setting));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity biz = openLogin(launch());
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        type(biz, R.id.input_user, "demo");
        type(biz, R.id.input_pwd, "wrong123");
        biz.findViewById(R.id.login).performClick();
        until(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(biz.isFinishing());
        assertFalse(BridgingEngine.getBE().isLogined());
    }

    @Test
    public void oneAccountLoginChecksTheCaptcha() throws Exception {
        Activity biz = openLogin(launch());
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        OneAccountUserFragment tab = fragment(biz, OneAccountUserFragment.class);
        String first = captchaId(tab);
        type(biz, R.id.input_user, "demo");
        type(biz, R.id.input_pwd, "demo1234");
        type(biz, R.id.input_vcode, "x" + SERVER.captchaText(first));
        biz.findViewById(R.id.login).performClick();
        until(() -> "图形验证码错误，请重新输入".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        idle();
        // a new picture comes and the typed code is cleared
        String second = captchaId(tab);
        assertFalse(first.equals(second));
        assertEquals("", text(biz, R.id.input_vcode));

        type(biz, R.id.input_vcode, SERVER.captchaText(second));
        biz.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined());
        assertTrue(BridgingEngine.getBE().isOneAccountUserLogined(true));
        assertTrue(biz.isFinishing());
    }

    @Test
    public void newUserRegistersThenChangesThePassword() throws Exception {
        Activity main = launch();
        Activity biz = openLogin(main);
        biz.findViewById(R.id.common_ll_right).performClick(); // 注册
        idle();
        String mobile = "13612340001";
        String code = register(biz, mobile);
        CommonDialog done = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(done), texts(done).contains("您的橙E网用户名是:" + mobile + "，初始密码是:" + code));
        done.findViewById(R.id.common_btn_sure).performClick();
        idle();
        assertTrue(biz.isFinishing());
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        assertEquals(mobile, BridgingEngine.getBE().getUser().getUserId());

        // 发现 → the user's name → 我的 → 修改密码: the SMS code was the first password
        main.findViewById(R.id.img5).performClick();
        idle();
        assertEquals(mobile + ">", text(main, R.id.textview));
        main.findViewById(R.id.textview).performClick();
        Activity mine = next(main);
        assertTrue(texts(mine), texts(mine).contains(mobile));
        mine.findViewById(R.id.lr_2).performClick();
        Activity pwd = next(mine);
        typePassword(pwd, R.id.input_old_pwd, code);
        typePassword(pwd, R.id.input_pwd1, "newpass66");
        typePassword(pwd, R.id.input_pwd2, "newpass66");
        pwd.findViewById(R.id.sure_btn).performClick();
        until(pwd::isFinishing);
        assertEquals("密码修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // 首页 → 退出, then the new password logs in and the old one no longer does
        main.findViewById(R.id.img1).performClick();
        idle();
        logout(main);
        Activity again = openLogin(main);
        ((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        type(again, R.id.input_user, mobile);
        type(again, R.id.input_pwd, code);
        again.findViewById(R.id.login).performClick();
        until(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(again, R.id.input_pwd, "newpass66");
        again.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined());
        assertEquals(mobile, BridgingEngine.getBE().getUser().getUserId());
    }

    @Test
    public void oneAccountUserRegistersAnENetUserAtTheGateAndSetsItsPassword() throws Exception {
        Activity main = launch();
        loginOneAccount(main, "wang", "wang1234");
        assertFalse(BridgingEngine.getBE().isENetUserLogined());

        // 管生意's 进货订单 asks for a 橙e网 user: 确定 opens the bind page
        Activity bind = businessCell(main, 0);
        assertEquals("请先绑定橙e用户", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        bind = next(main);
        assertTrue(fragment(bind, BindENetFragment.class) != null);
        // a 橙e网 user bound to another 一账通 can't be bound here
        ((CommonSpinnerInputListRow) bind.findViewById(R.id.input_user)).setValueText("demo");
        typePassword(bind, R.id.input_pwd, "demo1234");
        bind.findViewById(R.id.bind).performClick();
        until(() -> "该橙e网用户已绑定其他一账通".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // so the user registers one: 注册 → the new user is bound at once → 是 → set its first password
        bind.findViewById(R.id.common_ll_right).performClick();
        Activity reg = next(bind);
        String mobile = "13612340002";
        String code = register(reg, mobile);
        CommonDialog done = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(done), texts(done).contains("注册绑定成功，您的橙E网用户名是:" + mobile + "，初始密码是:" + code));
        done.findViewById(R.id.common_btn_sure).performClick();
        Activity init = next(reg);
        typePassword(init, R.id.input_pwd1, "first666");
        typePassword(init, R.id.input_pwd2, "first666");
        init.findViewById(R.id.sure_btn).performClick();
        until(init::isFinishing);
        assertEquals("密码修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // the gate now passes
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        Activity orders = businessCell(main, 0);
        assertEquals(PAJinHuoSearchResultActivity.class, orders.getClass());

        // and the new 橙e网 user logs in with that password, bound to wang
        main.findViewById(R.id.img1).performClick();
        idle();
        logout(main);
        Activity login = openLogin(main);
        ((TabHost) login.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        type(login, R.id.input_user, mobile);
        type(login, R.id.input_pwd, "first666");
        login.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined());
        assertTrue(BridgingEngine.getBE().isENetUserBingOneAccount());
        assertEquals("wang", BridgingEngine.getBE().getUser().getUserName());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openLogin(Activity main) {
        main.findViewById(R.id.common_ll_right).performClick();
        return next(main);
    }

    /** On the register screen: mobile, 获取验证码, the code the SMS brought, a look at the terms, 注册. Returns the code. */
    private static String register(Activity biz, String mobile) throws Exception {
        ((CommonInputListRow) biz.findViewById(R.id.input_mobile)).setValueText(mobile);
        biz.findViewById(R.id.btn_refresh_verify).performClick();
        until(() -> SERVER.lastSmsCode(mobile) != null && !biz.findViewById(R.id.btn_refresh_verify).isEnabled());
        String code = SERVER.lastSmsCode(mobile);
        ((CommonInputListRow) biz.findViewById(R.id.input_verify)).setValueText(code);
        biz.findViewById(R.id.tv_provision).performClick();
        idle();
        WebView terms = (WebView) biz.findViewById(R.id.webView);
        assertEquals("file:///android_asset/register_license.html", Shadows.shadowOf(terms).getLastLoadedUrl());
        biz.onBackPressed();
        idle();
        assertTrue(((CheckBox) biz.findViewById(R.id.cb_agree)).isChecked());
        biz.findViewById(R.id.next).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        return code;
    }

    private static void logout(Activity main) throws Exception {
        assertEquals("退出", text(main, R.id.common_tv_setting));
        main.findViewById(R.id.common_ll_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_sure).performClick();
        until(() -> !BridgingEngine.getBE().isLogined());
        idle();
    }

    /** Types into a password row (the secure-input stand-in takes the text as typed). */
    private static void typePassword(Activity a, int row, String s) {
        ((CommonSAEdittextListRow) a.findViewById(row)).getSAEditText().setText(s);
    }

    /** Logs in on the 一账通用户 tab, reading the captcha picture's text from the stand-in. */
    private static void loginOneAccount(Activity main, String user, String password) throws Exception {
        Activity biz = openLogin(main);
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        type(biz, R.id.input_user, user);
        type(biz, R.id.input_pwd, password);
        type(biz, R.id.input_vcode, SERVER.captchaText(captchaId(fragment(biz, OneAccountUserFragment.class))));
        biz.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined() && biz.isFinishing());
        idle();
    }

    /** 管生意 → a cell of its grid; returns the activity it started, or null when none. */
    private static Activity businessCell(Activity main, int position) {
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(null, position, position);
        idle();
        return Shadows.shadowOf(main).peekNextStartedActivity() == null ? null : next(main);
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    private static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(android.view.View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The id of the captcha picture the screen shows (the user reads the picture; the test asks the stand-in). */
    private static String captchaId(Fragment f) throws Exception {
        java.lang.reflect.Field id = f.getClass().getDeclaredField("_vImgTokenId");
        id.setAccessible(true);
        String v = (String) id.get(f);
        assertNotNull("no captcha shown", v);
        return v;
    }

    /** Lets replies land until cond holds (at most 10 s). */
    private static void until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 400 && !cond.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", cond.call());
    }
}
