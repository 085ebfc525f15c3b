/*
 * Drives the app's login flows end to end under Robolectric, clicking real views and waiting
 * through until for SERVER replies to land on the main looper. The tests cover log in and out for
 * 橙e网 and 一账通 users, registration by SMS code, changing a password and setting a first one,
 * binding and unbinding the two account kinds, and the avatar from the album or the camera. Login
 * state is read from the BridgingEngine.getBE() singleton, which each test checks across several
 * screens. Captchas are answered by reading the shown picture's id from the fragment's private
 * _vImgTokenId field and asking SERVER for that picture's text.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.listrow.CommonInputListRow;
import com.melvitix.common.listrow.CommonSpinnerInputListRow;
import com.melvitix.common.listrow.CommonTextListRow;
import com.pingan.bank.apps.cejmodule.business.ui.PAJinHuoSearchResultActivity;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UnBindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UnBindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.widget.CommonSAEdittextListRow;
import com.pingan.bank.apps.loan.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Log in / out, register, bind / unbind, my profile. */
public class LoginTest extends AppTest {

    @Test
    public void demoUserLogsInAndOut() throws Exception {
        // After login the right title label reads 退出; after logout it reads 登录, so the label is
        // checked on both sides of the state change.
        Activity main = login(launch());
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        assertEquals("退出", text(main, R.id.common_tv_setting));

        main.findViewById(R.id.common_ll_right).performClick();
        // The exit confirmation is a CommonDialog, not an AlertDialog, so it is fetched through
        // ShadowDialog and its wording is found by walking its views with texts.
        CommonDialog sure = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(sure), texts(sure).contains("您确认要退出应用吗"));
        sure.findViewById(R.id.common_btn_sure).performClick();
        // Logout completes asynchronously: until polls the engine, then idle lets the title bar
        // redraw before its label is read.
        until(() -> !BridgingEngine.getBE().isLogined());
        idle();
        assertEquals("登录", text(main, R.id.common_tv_setting));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // Tab 0 is the 橙e网用户 tab, which has no captcha; idling the looper lets the tab switch
        // settle before typing.
        Activity biz = openLogin(launch());
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        type(biz, R.id.input_user, "demo");
        type(biz, R.id.input_pwd, "wrong123");
        // A wrong password must leave the login screen open and the engine logged out, with the
        // server's message as the latest toast.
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
        // Prefixing "x" makes the typed code differ from the picture's text whatever that text is,
        // so the captcha-error path is forced.
        type(biz, R.id.input_vcode, "x" + SERVER.captchaText(first));
        biz.findViewById(R.id.login).performClick();
        until(() -> "图形验证码错误，请重新输入".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // idle lets the refreshed picture and the cleared field land before they are read.
        idle();
        // a new picture comes and the typed code is cleared
        String second = captchaId(tab);
        assertFalse(first.equals(second));
        assertEquals("", text(biz, R.id.input_vcode));

        // The code typed now is the text of the second picture, the one the screen shows after the
        // refresh.
        type(biz, R.id.input_vcode, SERVER.captchaText(second));
        biz.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined());
        // isOneAccountUserLogined(true) tells this login apart from a 橙e网 one, and a successful
        // login finishes the login activity.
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
        // With true, register first types a wrong SMS code and waits for its error, then types the
        // right one and returns it once the success dialog shows.
        String code = register(biz, mobile, true);
        CommonDialog done = (CommonDialog) ShadowDialog.getLatestDialog();
        // The success dialog names the mobile as username and the SMS code as initial password,
        // which is why code is used below as the old password.
        assertTrue(texts(done), texts(done).contains("您的橙E网用户名是:" + mobile + "，初始密码是:" + code));
        done.findViewById(R.id.common_btn_sure).performClick();
        idle();
        assertTrue(biz.isFinishing());
        // Confirming the dialog finishes the login screen with the new user logged in as a 橙e网
        // user whose id is the mobile.
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        assertEquals(mobile, BridgingEngine.getBE().getUser().getUserId());

        // 发现 → the user's name → 我的 → 修改密码: the SMS code was the first password
        main.findViewById(R.id.img5).performClick();
        idle();
        // The 发现 tab shows the user's name followed by ">", e.g. "13612340001>", and that text is
        // the link to 我的.
        assertEquals(mobile + ">", text(main, R.id.textview));
        main.findViewById(R.id.textview).performClick();
        Activity mine = next(main);
        assertTrue(texts(mine), texts(mine).contains(mobile));
        mine.findViewById(R.id.lr_2).performClick();
        Activity pwd = next(mine);
        // A wrong old password is tried first; the two new-password fields keep their text, so
        // only the old one is retyped for the second try.
        typePassword(pwd, R.id.input_old_pwd, "notmine1");
        typePassword(pwd, R.id.input_pwd1, "newpass66");
        typePassword(pwd, R.id.input_pwd2, "newpass66");
        pwd.findViewById(R.id.sure_btn).performClick();
        until(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        typePassword(pwd, R.id.input_old_pwd, code);
        pwd.findViewById(R.id.sure_btn).performClick();
        // until(pwd::isFinishing) waits for the server to accept; only then is the success toast
        // the latest.
        until(pwd::isFinishing);
        assertEquals("密码修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // 首页 → 退出, then the new password logs in and the old one no longer does
        main.findViewById(R.id.img1).performClick();
        idle();
        // img1 brings main back to 首页, whose title bar must read 退出 for logout's first assertion.
        logout(main);
        Activity again = openLogin(main);
        ((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        type(again, R.id.input_user, mobile);
        // The SMS code, once the first password, must now be refused.
        type(again, R.id.input_pwd, code);
        again.findViewById(R.id.login).performClick();
        until(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Only the password is retyped; the username field keeps the mobile.
        type(again, R.id.input_pwd, "newpass66");
        again.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined());
        assertEquals(mobile, BridgingEngine.getBE().getUser().getUserId());
    }

    @Test
    public void oneAccountUserRegistersAnENetUserAtTheGateAndSetsItsPassword() throws Exception {
        Activity main = launch();
        // loginOneAccount logs in on the captcha tab, so no 橙e网 user is logged in yet.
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
        // common_ll_right on the bind page opens registration; register gets false, so the right
        // SMS code is typed at once.
        Activity reg = next(bind);
        String mobile = "13612340002";
        String code = register(reg, mobile, false);
        CommonDialog done = (CommonDialog) ShadowDialog.getLatestDialog();
        // Registering from the bind page adds a bind-success prefix to the dialog's wording, and
        // confirming it opens the first-password page.
        assertTrue(texts(done), texts(done).contains("注册绑定成功，您的橙E网用户名是:" + mobile + "，初始密码是:" + code));
        done.findViewById(R.id.common_btn_sure).performClick();
        Activity init = next(reg);
        typePassword(init, R.id.input_pwd1, "first666");
        typePassword(init, R.id.input_pwd2, "first667");
        init.findViewById(R.id.sure_btn).performClick();
        // The mismatch toast is read without until: it is shown on the click itself, with no reply
        // to wait for.
        assertEquals("两个密码输入不一致", String.valueOf(ShadowToast.getTextOfLatestToast()));
        typePassword(init, R.id.input_pwd2, "first666");
        init.findViewById(R.id.sure_btn).performClick();
        until(init::isFinishing);
        assertEquals("密码修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // the gate now passes
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        // With a 橙e网 user now logged in, cell 0 starts PAJinHuoSearchResultActivity instead of the
        // gate alert.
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
        // The registered 橙e网 user logs in bound to a 一账通 whose username is wang, the account it
        // was registered from.
        assertTrue(BridgingEngine.getBE().isENetUserBingOneAccount());
        assertEquals("wang", BridgingEngine.getBE().getUser().getUserName());
    }

    @Test
    public void oneAccountUserUnbindsAndBindsItsENetUser() throws Exception {
        Activity main = launch();
        loginOneAccount(main, "zhao", "zhao1234");
        // mine opens 我的 through the user's name on 发现.
        Activity mine = mine(main);

        // 账号绑定 on a bound 一账通 opens the unbind page: the 橙e网 password undoes the binding
        mine.findViewById(R.id.lr_3).performClick();
        Activity unbind = next(mine);
        assertTrue(fragment(unbind, UnBindENetFragment.class) != null);
        // The unbind page shows the bound 橙e网 username; in these tests zhao1234 is the password of
        // both the 一账通 and the 橙e网 user zhao.
        assertEquals("zhao", ((CommonTextListRow) unbind.findViewById(R.id.input_user_enet)).getValueText());
        typePassword(unbind, R.id.input_pwd, "zhao1234");
        unbind.findViewById(R.id.remove).performClick();
        until(unbind::isFinishing);
        assertEquals("解绑成功！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(BridgingEngine.getBE().isENetUserLogined());

        // now 账号绑定 asks the server for this user's 橙e网 users and offers them on the bind page
        mine.findViewById(R.id.lr_3).performClick();
        // idle lets the server's list of 橙e网 users reach the bind page before it opens.
        idle();
        Activity bind = next(mine);
        ((CommonSpinnerInputListRow) bind.findViewById(R.id.input_user)).findViewById(R.id.spinner_button).performClick();
        // Confirming the wheel dialog without moving it fills the row with zhao, the value
        // asserted next.
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.common_btn_sure).performClick();
        assertEquals("zhao", ((CommonSpinnerInputListRow) bind.findViewById(R.id.input_user)).getValueText());
        typePassword(bind, R.id.input_pwd, "zhao1234");
        bind.findViewById(R.id.bind).performClick();
        until(bind::isFinishing);
        assertEquals("绑定成功！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(BridgingEngine.getBE().isENetUserLogined());
        assertEquals("zhao", BridgingEngine.getBE().getUser().getUserName());
    }

    @Test
    public void eNetUserUnbindsItsOneAccountAndBindsItAtTheGate() throws Exception {
        Activity main = launch();
        // loginENet waits for the engine and for the login screen to finish, so main is in front
        // again.
        loginENet(main, "zhao", "zhao1234");
        assertTrue(BridgingEngine.getBE().isENetUserBingOneAccount());
        Activity mine = mine(main);

        mine.findViewById(R.id.lr_3).performClick();
        Activity unbind = next(mine);
        // The unbind fragment is fetched first because captchaId reads its captcha field.
        UnBindOneAccountFragment page = fragment(unbind, UnBindOneAccountFragment.class);
        assertEquals("zhao", ((CommonTextListRow) unbind.findViewById(R.id.input_user_one)).getValueText());
        typePassword(unbind, R.id.input_pwd, "zhao1234");
        // first keeps the current captcha id, so the refresh can be awaited as a change of id.
        String first = captchaId(page);
        unbind.findViewById(R.id.refresh_vcode).performClick(); // 刷新: a new picture
        // The refresh reply is asynchronous; until idles the looper until the fragment holds a
        // different id.
        until(() -> !first.equals(captchaId(page)));
        type(unbind, R.id.input_vcode, SERVER.captchaText(captchaId(page)));
        unbind.findViewById(R.id.unbind).performClick();
        until(unbind::isFinishing);
        assertEquals("解绑成功！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(BridgingEngine.getBE().isENetUserBingOneAccount());

        // 管生意's 订单付款 needs a 一账通: 确定 opens its bind page
        assertEquals(null, businessCell(main, 2));
        assertEquals("请先绑定一账通账户", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity bind = next(main);
        BindOneAccountFragment bindPage = fragment(bind, BindOneAccountFragment.class);
        ((CommonInputListRow) bind.findViewById(R.id.input_user)).setValueText("zhao");
        typePassword(bind, R.id.input_pwd, "zhao1234");
        type(bind, R.id.input_vcode, SERVER.captchaText(captchaId(bindPage)));
        bind.findViewById(R.id.bind).performClick();
        until(bind::isFinishing);
        assertEquals("绑定成功！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(BridgingEngine.getBE().isENetUserBingOneAccount());
    }

    @Test
    public void avatarFromTheAlbumThenTheCamera() throws Exception {
        Activity main = login(launch());
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.photo).performClick();
        // toMine is peeked before next takes 我的, so the result of 我的 can be handed back to main at
        // the end.
        Intent toMine = Shadows.shadowOf(main).peekNextStartedActivity();
        Activity mine = next(main);
        // saved is the avatar file: the cache dir concatenated with demo.jpg, the logged-in user's
        // id followed by .jpg.
        File saved = new File(FileUtil.getCacheDir(mine) + "demo.jpg");

        // 相册: the picked picture shows and is kept as <userId>.jpg
        mine.findViewById(R.id.user_head).performClick();
        // The neutral button leads to the album and the negative one to the camera, as the intent
        // actions asserted below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = Shadows.shadowOf(mine).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x30 PNG is written and returned as the picked Uri; the widths 40, 30 and 20 tell the
        // three pictures apart.
        File picked = new File(mine.getCacheDir(), "album.png");
        try (FileOutputStream o = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Shadows.shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(40, shownWidth((ImageView) mine.findViewById(R.id.head_picture)));
        // Decoding saved from disk shows the picked image was written to <userId>.jpg, not only
        // displayed.
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // 拍照: the camera writes to that file; with no picture handed back, the file's picture shows
        mine.findViewById(R.id.user_head).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = Shadows.shadowOf(mine).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries saved's Uri as EXTRA_OUTPUT, so the test writes the 30x30
        // picture there before delivering the result.
        assertEquals(Uri.fromFile(saved), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream o = new FileOutputStream(saved)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        // The result Intent has no data extra, so the 30-wide picture shown can only come from the
        // file.
        Shadows.shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(30, shownWidth((ImageView) mine.findViewById(R.id.head_picture)));

        // a camera that hands back a picture has it saved there
        mine.findViewById(R.id.user_head).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        camera = Shadows.shadowOf(mine).peekNextStartedActivityForResult().intent;
        // A 20x20 bitmap in the data extra must be written over saved, as the decoded width 20
        // shows.
        Shadows.shadowOf(mine).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        assertEquals(20, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // back on 发现 the avatar is the new one
        mine.onBackPressed();
        assertTrue(mine.isFinishing());
        Shadows.shadowOf(main).receiveResult(toMine, Shadows.shadowOf(mine).getResultCode(), null);
        assertEquals(20, shownWidth((ImageView) main.findViewById(R.id.photo)));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openLogin(Activity main) {
        // common_ll_right is the right title button: on a logged-out main it opens the login
        // screen.
        main.findViewById(R.id.common_ll_right).performClick();
        return next(main);
    }

    /** On the register screen: mobile, 获取验证码, the code the SMS brought, a look at the terms, 注册. Returns the code. */
    private static String register(Activity biz, String mobile, boolean wrongCodeFirst) throws Exception {
        ((CommonInputListRow) biz.findViewById(R.id.input_mobile)).setValueText(mobile);
        // 获取验证码 makes SERVER send a code; the wait holds until SERVER has a code for this mobile
        // and the button is disabled.
        biz.findViewById(R.id.btn_refresh_verify).performClick();
        until(() -> SERVER.lastSmsCode(mobile) != null && !biz.findViewById(R.id.btn_refresh_verify).isEnabled());
        String code = SERVER.lastSmsCode(mobile);
        if (wrongCodeFirst) {
            ((CommonInputListRow) biz.findViewById(R.id.input_verify)).setValueText(code.equals("000000") ? "111111" : "000000");
            biz.findViewById(R.id.next).performClick();
            until(() -> "短信验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
        ((CommonInputListRow) biz.findViewById(R.id.input_verify)).setValueText(code);
        // tv_provision shows the terms from the asset file in a WebView; after going back,
        // cb_agree must be ticked before 注册.
        biz.findViewById(R.id.tv_provision).performClick();
        idle();
        WebView terms = (WebView) biz.findViewById(R.id.webView);
        assertEquals("file:///android_asset/register_license.html", Shadows.shadowOf(terms).getLastLoadedUrl());
        biz.onBackPressed();
        idle();
        assertTrue(((CheckBox) biz.findViewById(R.id.cb_agree)).isChecked());
        biz.findViewById(R.id.next).performClick();
        // Registration ends when a CommonDialog is showing; the caller reads and confirms it.
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        return code;
    }

    private static void logout(Activity main) throws Exception {
        // logout requires 退出 on the title bar, i.e. a logged-in user and main on a tab that shows
        // it.
        assertEquals("退出", text(main, R.id.common_tv_setting));
        main.findViewById(R.id.common_ll_right).performClick();
        // The latest dialog is the exit confirmation; its sure button starts the logout that until
        // then waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_sure).performClick();
        until(() -> !BridgingEngine.getBE().isLogined());
        idle();
    }

    /** Types into a password row (the secure-input stand-in takes the text as typed). */
    private static void typePassword(Activity a, int row, String s) {
        ((CommonSAEdittextListRow) a.findViewById(row)).getSAEditText().setText(s);
    }

    /** Logs in on the 橙e网用户 tab. */
    private static void loginENet(Activity main, String user, String password) throws Exception {
        Activity biz = openLogin(main);
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        type(biz, R.id.input_user, user);
        type(biz, R.id.input_pwd, password);
        biz.findViewById(R.id.login).performClick();
        // The login screen must also be finishing, so the caller's next clicks reach main.
        until(() -> BridgingEngine.getBE().isLogined() && biz.isFinishing());
        idle();
    }

    /** 发现 → the user's name → 我的. */
    private static Activity mine(Activity main) {
        // img5 switches to 发现; textview is the user's name, which opens 我的.
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.textview).performClick();
        return next(main);
    }

    /** Logs in on the 一账通用户 tab, reading the captcha picture's text from the stand-in. */
    private static void loginOneAccount(Activity main, String user, String password) throws Exception {
        Activity biz = openLogin(main);
        ((TabHost) biz.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        type(biz, R.id.input_user, user);
        type(biz, R.id.input_pwd, password);
        // The captcha id is read only after idle, from the visible OneAccountUserFragment, and
        // SERVER returns that picture's text.
        type(biz, R.id.input_vcode, SERVER.captchaText(captchaId(fragment(biz, OneAccountUserFragment.class))));
        biz.findViewById(R.id.login).performClick();
        until(() -> BridgingEngine.getBE().isLogined() && biz.isFinishing());
        idle();
    }

    /** 管生意 → a cell of its grid; returns the activity it started, or null when none. */
    private static Activity businessCell(Activity main, int position) {
        // img3 switches main to 管生意; performItemClick with the position as id taps that cell.
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(null, position, position);
        idle();
        // peekNextStartedActivity leaves the intent in place for next; when the cell only raised a
        // gate alert nothing was started and null is returned.
        return Shadows.shadowOf(main).peekNextStartedActivity() == null ? null : next(main);
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // An absent or dismissed alert yields "", so the message of a stale dialog is never
        // returned.
        return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    private static void answer(int which) {
        // Clicks a button of the latest alert by its DialogInterface constant, then idles so its
        // effects land.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static int shownWidth(ImageView v) {
        // The ImageView must hold a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * texts flattens every TextView in the dialog's view tree, one per line, so an assertion can
     * find a phrase wherever it sits.
     */
    private static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(android.view.View v, StringBuilder sb) {
        // A view's own text is added before its children are walked, so texts come out in tree
        // order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Only a visible fragment of the type counts, so a fragment that is attached but not shown
        // is skipped.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The id of the captcha picture the screen shows (the user reads the picture; the test asks the stand-in). */
    private static String captchaId(Fragment f) throws Exception {
        // getDeclaredField searches only the fragment's own class, not its superclasses; a missing
        // field throws NoSuchFieldException.
        java.lang.reflect.Field id = f.getClass().getDeclaredField("_vImgTokenId");
        id.setAccessible(true);
        String v = (String) id.get(f);
        // A null id means no captcha picture has been shown yet, and the test fails here.
        assertNotNull("no captcha shown", v);
        return v;
    }

    /** Lets replies land until cond holds (at most 10 s). */
    private static void until(Callable<Boolean> cond) throws Exception {
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 s; the condition
        // is checked before each round, so one already true returns at once.
        for (int i = 0; i < 400 && !cond.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The final check makes a timeout fail with "timed out" instead of returning quietly.
        assertTrue("timed out", cond.call());
    }
}
