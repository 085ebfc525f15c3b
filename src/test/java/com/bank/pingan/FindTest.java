/*
 * Exercises the services on the main screen's 发现 tab and the screens they open: the calculators,
 * points rules, recommended apps, message centre, online chat, settings, help, feedback and the
 * external app link. Each test starts from launch, reaches a screen through find or settings, and
 * reads results from fragment views, dialogs, toasts or started intents. Fragments shown in
 * BizActivity are located with top, list rows with listIn and indexOf, and clicks go through
 * clickItem, which adds the header count back. The customer-service desk is driven over HTTP with
 * desk, while the app's view of the same chat is checked on screen.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.bank.apps.cejmodule.business.ui.PABianMinFuWuActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PADaikuanJsuanqiActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAJifenRuleActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PATouziJsuanqiActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAWodeJifenActivity;
import com.pingan.bank.apps.cejmodule.ui.PAHelpInfoDetailActivity;
import com.pingan.bank.apps.cejmodule.ui.PAHelpInfoListActivity;
import com.pingan.bank.apps.cejmodule.ui.PAYiJianFanKuiActivity;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.AppRecommendationFragment;
import com.pingan.bank.apps.loan.ui.fragment.InfromCoreDetailsFragment;
import com.pingan.bank.apps.loan.ui.fragment.MessageCoreFragment;
import com.pingan.bank.apps.loan.ui.fragment.SystemNoticeDetailsFragment;
import com.pingan.bank.apps.loan.ui.fragment.SystemNoticeFragment;
import com.pingan.bank.apps.loan.ui.fragment.more.AboutFragment;
import com.pingan.bank.apps.loan.ui.fragment.more.AccountManageFragment;
import com.pingan.bank.apps.loan.ui.fragment.more.MoreFragment;
import com.pingan.bank.apps.loan.ui.fragment.more.ServeClauseFragment;
import com.pingan.bank.apps.loan.ui.fragment.more.SystemMessageFragment;
import com.pingan.bank.apps.loan.ui.fragment.online.OnlineServiceFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * The 发现 tab's services: calculators and points, app recommendations, the
 * message centre, notices and online service, settings (account, share, about and updates, terms), help and
 * feedback, and the external link. Each starts from the app's launcher.
 */
public class FindTest extends AppTest {

    // ------------------------------------------------------------------ 便民服务, 我的积分

    @Test
    public void loanCalculatorGivesTheInstalmentsAndRefusesAnEmptyRate() {
        // 便民服务 lists the calculators: row 0 is the loan calculator and row 1 the investment one.
        PABianMinFuWuActivity services = open(find(), R.id.lr_7);
        PADaikuanJsuanqiActivity calc = next(clickItem(services, R.id.shangquan_list, 0));
        type(calc, R.id.daikuan_zonge, "100000");
        type(calc, R.id.daikuan_qixian, "12");
        // With no rate the calculator refuses the input with an alert and leaves the monthly
        // figure at zero.
        calc.findViewById(R.id.touzi_caculator).performClick();
        assertEquals("年利率不得为空", alertMessage());
        assertEquals("¥ 0.00", text(calc, R.id.daikuan_meiyue_huanxi));

        type(calc, R.id.daikuan_lv, "6");
        calc.findViewById(R.id.touzi_caculator).performClick();
        // With 100 000 over 12 months at 6 %, the monthly rate is 0.005 and 100000 × 0.005 ×
        // 1.005^12 / (1.005^12 − 1) ≈ 8606.64; twelve of the unrounded payments total 103 279.72,
        // which leaves 3 279.72 of interest.
        assertEquals("¥ 8,606.64", text(calc, R.id.daikuan_meiyue_huanxi));
        assertEquals("¥ 103,279.72", text(calc, R.id.daikuan_benxi_zongji));
        assertEquals("¥ 3,279.72", text(calc, R.id.daikuan_lixi_zongji));

        // a lone "." as 贷款总额 is refused with a dialog (after 确定 closes the first one)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        type(calc, R.id.daikuan_zonge, ".");
        type(calc, R.id.daikuan_lv, "5");
        calc.findViewById(R.id.touzi_caculator).performClick();
        assertEquals("请输入有效的数字", alertMessage());
    }

    @Test
    public void investmentCalculatorGivesTheReturnAndNoDailyFigureForZeroDays() {
        PABianMinFuWuActivity services = open(find(), R.id.lr_7);
        PATouziJsuanqiActivity calc = next(clickItem(services, R.id.shangquan_list, 1));
        type(calc, R.id.touzi_zonge, "10000");
        type(calc, R.id.touzi_qixian, "365");
        type(calc, R.id.touzi_lv, "5");
        calc.findViewById(R.id.touzi_caculator).performClick();
        // 10 000 at 5 % for 365 days returns 500.00; the daily figure is 500 / 365 ≈ 1.37.
        assertEquals("¥ 500.00", text(calc, R.id.touzi_shouyi));
        assertEquals("¥ 1.37", text(calc, R.id.touzi_rijun_shouyi));

        type(calc, R.id.touzi_qixian, "0");
        calc.findViewById(R.id.touzi_caculator).performClick();
        // With zero days both figures read 0.00 rather than a division by zero.
        assertEquals("¥ 0.00", text(calc, R.id.touzi_shouyi));
        assertEquals("¥ 0.00", text(calc, R.id.touzi_rijun_shouyi));
    }

    @Test
    public void pointsRulesShowTheRulesTheServerHolds() {
        PAWodeJifenActivity points = open(find(), R.id.lr_10);
        // Row 1 of 我的积分 opens the rules screen, which shows the texts the server returns.
        PAJifenRuleActivity rules = next(clickItem(points, R.id.shangquan_list, 1));
        String shown = texts(rules);
        assertTrue(shown, shown.contains("每日登录") && shown.contains("首次开通商圈店铺获得100积分"));
    }

    // ------------------------------------------------------------------ 应用推荐

    @Test
    public void recommendedAppsListAndTheDownloadOpensTheirAddress() {
        BizActivity biz = open(find(), R.id.lr_8);
        // The recommendations are shown as a fragment inside BizActivity rather than as a separate
        // activity.
        Fragment f = top(biz);
        assertTrue(f instanceof AppRecommendationFragment);
        String shown = texts(f.getView());
        assertTrue(shown, shown.contains("橙e记账") && shown.contains("平安口袋银行") && shown.contains("橙e商圈"));

        // The download button starts an ACTION_VIEW intent for the app's download page; the test
        // reads that intent instead of opening it.
        f.getView().findViewById(R.id.bt_open).performClick();
        Intent view = Shadows.shadowOf(biz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.mobile-bank.example/app.html", view.getDataString());
    }

    // ------------------------------------------------------------------ 消息中心

    @Test
    public void aNoticeOpensFromTheMessageCentre() {
        Activity main = launch();
        // The left title button on the main screen opens the message centre in BizActivity.
        main.findViewById(R.id.common_ll_left).performClick();
        BizActivity biz = next(main);
        assertTrue(top(biz) instanceof MessageCoreFragment);
        biz.findViewById(R.id.lr_4).performClick();
        idle();
        Fragment notices = top(biz);
        assertTrue(notices instanceof SystemNoticeFragment);
        String shown = texts(notices.getView());
        // 系统公告 lists the pushed notices only
        assertTrue(shown, shown.contains("新客专享贷款优惠") && !shown.contains("系统升级公告"));

        // indexOf gives the row without headers, and clickItem adds them back before clicking.
        clickItem(notices.getView(), R.id.message, indexOf(notices.getView(), R.id.message, "新客专享贷款优惠"));
        idle();
        Fragment details = top(biz);
        assertTrue(details instanceof SystemNoticeDetailsFragment);
        assertTrue(texts(details.getView()).contains("新注册商户申请经营贷可享利率优惠"));
    }

    @Test
    public void systemMessagesListFromSettingsAndADeletedOneStaysHidden() {
        // In settings, lr_3 opens the system messages; a row opens its details, and a row's
        // right-hand button deletes the message.
        BizActivity biz = settings();
        biz.findViewById(R.id.lr_3).performClick();
        idle();
        Fragment messages = top(biz);
        assertTrue(messages instanceof SystemMessageFragment);
        String shown = texts(messages.getView());
        assertTrue(shown, shown.contains("系统升级公告") && shown.contains("商圈功能上线") && !shown.contains("收款到账提醒"));

        clickItem(messages.getView(), R.id.message, indexOf(messages.getView(), R.id.message, "商圈功能上线"));
        idle();
        Fragment details = top(biz);
        assertTrue(details instanceof InfromCoreDetailsFragment);
        assertTrue(texts(details.getView()).contains("开通店铺即可展示商品"));
        // Back returns to the same message list fragment, so messages still refers to the view on
        // screen.
        biz.onBackPressed();
        idle();

        // 删除 hides the message here and in the next list the server sends
        ListView list = listIn(messages.getView(), R.id.message);
        int row = indexOf(messages.getView(), R.id.message, "系统升级公告");
        // getView needs the adapter position, so the header count is added to the row found by
        // indexOf.
        list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.item_right).performClick();
        idle();
        assertFalse(texts(messages.getView()).contains("系统升级公告"));
        biz.onBackPressed();
        idle();
        assertTrue(top(biz) instanceof MoreFragment);
        // Opening the list again fetches a fresh one; the deleted message must still be missing
        // from it.
        biz.findViewById(R.id.lr_3).performClick();
        idle();
        shown = texts(top(biz).getView());
        assertTrue(shown, shown.contains("商圈功能上线") && !shown.contains("系统升级公告"));
    }

    // ------------------------------------------------------------------ 在线客服

    @Test
    public void onlineServiceTakesTheMessageToTheDeskShowsTheAgentsReplyAndSendsTheRating() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.common_ll_left).performClick();
        BizActivity biz = next(main);
        biz.findViewById(R.id.lr_2).performClick();
        idle();
        Fragment chat = top(biz);
        assertTrue(chat instanceof OnlineServiceFragment);
        ((TextView) chat.getView().findViewById(R.id.chat_edittext)).setText("收款码怎么开通");
        chat.getView().findViewById(R.id.button1).performClick();
        idle();
        // The desk's list is a JSON object keyed by customer; the key whose entry holds the sent
        // text identifies this app's chat.
        JsonObject desk = JsonParser.parseString(desk("list")).getAsJsonObject();
        String customer = null;
        for (String c : desk.keySet()) if (desk.get(c).toString().contains("收款码怎么开通")) customer = c;
        assertTrue(desk.toString(), customer != null);

        desk("reply?customer=" + customer + "&text=" + URLEncoder.encode("在发现里点我的收款码", "UTF-8"));
        idle();
        assertTrue(texts(chat.getView()).contains("在发现里点我的收款码"));
        // The sendEvaluate reply makes the app show a rating popup; pop_ck2 is chosen and
        // btn_right sends the rating.
        desk("reply?customer=" + customer + "&msgType=sendEvaluate");
        idle();
        View rating = Shadows.shadowOf(biz.getApplication()).getLatestPopupWindow().getContentView();
        rating.findViewById(R.id.pop_ck2).performClick();
        rating.findViewById(R.id.btn_right).performClick();
        idle();
        String talk = desk("list?customer=" + customer);
        // The conversation must then hold satisfyTag 4 for the chosen box, together with an
        // acknowledgement message.
        assertTrue(talk, talk.contains("\"satisfyTag\":\"4\"") && talk.contains("extApp_ackMsg"));

        biz.onBackPressed(); // leaves; a reply written meanwhile is kept for the next visit
        idle();
        desk("reply?customer=" + customer + "&text=" + URLEncoder.encode("稍后回电", "UTF-8"));
        biz.findViewById(R.id.lr_2).performClick();
        idle();
        assertTrue(texts(top(biz).getView()).contains("稍后回电"));
        talk = desk("list?customer=" + customer);
        // Counts occurrences as the number of parts minus one; the limit of -1 keeps trailing
        // empty parts, so an occurrence at the very end still counts ("aXbX" gives three parts and
        // two occurrences). Two acknowledgements means the reply written while away was
        // acknowledged on return.
        assertEquals(talk, 2, talk.split("extApp_ackMsg", -1).length - 1);
    }

    // ------------------------------------------------------------------ 设置

    @Test
    public void settingsOpenInBizActivityAndBindingAMicroblogIsRefusedByTheSignInStandIn() {
        // In account management, lr_1 tries to bind a microblog account; the sign-in is refused
        // with the 授权错误 toast and the row still shows 未绑定.
        BizActivity biz = settings();
        assertTrue(top(biz) instanceof MoreFragment);
        biz.findViewById(R.id.lr_1).performClick();
        idle();
        Fragment account = top(biz);
        assertTrue(account instanceof AccountManageFragment);
        assertTrue(texts(account.getView()).contains("未绑定"));
        account.getView().findViewById(R.id.lr_1).performClick();
        idle();
        assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(account.getView()).contains("未绑定"));
    }

    @Test
    public void shareOffersTheRecommendationText() {
        BizActivity biz = settings();
        biz.findViewById(R.id.lr_4).performClick();
        // Share wraps an ACTION_SEND intent in a chooser; the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(biz).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("强烈推荐"));
    }

    @Test
    public void aboutShowsTheTermsAndCheckForUpdatesDownloadsAndInstallsTheNewerVersion() throws Exception {
        // External storage is marked mounted first, since the update is downloaded to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BizActivity biz = settings();
        biz.findViewById(R.id.lr_7).performClick();
        idle();
        Fragment about = top(biz);
        assertTrue(about instanceof AboutFragment);
        assertTrue(texts(about.getView()).contains("Version1.0"));

        about.getView().findViewById(R.id.lr_1).performClick();
        idle();
        Fragment terms = top(biz);
        assertTrue(terms instanceof ServeClauseFragment);
        assertEquals("file:///android_asset/register_license.html",
                Shadows.shadowOf((android.webkit.WebView) terms.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        biz.onBackPressed();
        idle();

        about.getView().findViewById(R.id.lr_2).performClick();
        idle();
        // The update offer is the last dialog still showing; it must list the new version's notes.
        Dialog offer = showing();
        assertTrue(texts(offer), texts(offer).contains("发现最新版本") && texts(offer).contains("商圈支持语音留言"));
        offer.findViewById(R.id.common_btn_sure).performClick();
        // Idles up to 40 times until a dialog offers to install or to download again, so a slow
        // download cannot hang the test.
        for (int i = 0; i < 40 && !texts(showing()).contains("安装") && !texts(showing()).contains("重新下载"); i++) {
            idle();
        }
        Dialog install = showing();
        assertTrue(texts(install), texts(install).contains("文件下载成功，是否立即安装？"));
        install.findViewById(R.id.common_btn_sure).performClick();
        // Installing starts an intent with the APK MIME type; the file it points to is read back
        // and must hold the downloaded content.
        Intent intent = Shadows.shadowOf(biz.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        byte[] apk = Files.readAllBytes(new File(intent.getData().getPath()).toPath());
        assertTrue(new String(apk, "UTF-8").contains("stand-in package"));
    }

    // ------------------------------------------------------------------ 帮助, 意见反馈

    @Test
    public void helpListsTheServersItemsAndOpensOne() {
        BizActivity more = settings();
        more.findViewById(R.id.lr_5).performClick();
        // lr_5 opens the help list; item 2 opens a detail screen with the steps for a forgotten
        // password.
        PAHelpInfoListActivity help = next(more);
        String shown = texts(help);
        assertTrue(shown, shown.contains("如何开通店铺？") && shown.contains("忘记密码怎么办？"));
        PAHelpInfoDetailActivity detail = next(clickItem(help, R.id.lt_help_info, 2));
        assertTrue(texts(detail), texts(detail).contains("按提示用注册手机号接收短信验证码"));
    }

    @Test
    public void feedbackIsSentAndTheServerHoldsIt() {
        // Feedback needs a logged-in user; settings is reached the same way as in settings(), but
        // after login.
        Activity main = login(launch());
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.common_ll_right).performClick();
        BizActivity more = next(main);
        more.findViewById(R.id.lr_6).performClick();
        PAYiJianFanKuiActivity feedback = next(more);
        feedback.findViewById(R.id.yijianfankui_send_txt).performClick();
        // Sending with an empty field is refused with a toast, and the screen stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.yijianfankui_edit, "希望增加按月统计的收款报表");
        // The counter starts with 13, the number of characters in the text typed.
        assertEquals("13/237", text(feedback, R.id.yijianfankui_show_count_txt));
        feedback.findViewById(R.id.yijianfankui_send_txt).performClick();
        idle();
        assertEquals("消息已经发送成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The server keeps the sent text, so it is checked on the server side as well as through
        // the toast.
        assertTrue(SERVER.feedbackMessages().contains("希望增加按月统计的收款报表"));
    }

    @Test
    public void feedbackAsksForALoginAndVoiceInputLeavesTheTextAsItIs() {
        BizActivity more = settings();
        more.findViewById(R.id.lr_6).performClick();
        PAYiJianFanKuiActivity feedback = next(more);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Without a login the screen opens behind a 请先登录 alert; its negative button closes the
        // screen.
        assertEquals("请先登录", Shadows.shadowOf(ask).getMessage().toString());

        // the speech service is a stand-in that has no service: a short press records nothing
        type(feedback, R.id.yijianfankui_edit, "收款");
        View voice = feedback.findViewById(R.id.yijianfankui_txt);
        int[] at = new int[2];
        voice.getLocationInWindow(at);
        // The touch lands five pixels inside the voice button's window position; pressing shows
        // the recording popup.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.rcChat_popup).getVisibility());
        // Releasing after ten milliseconds records nothing, so the typed text must stay exactly as
        // it was.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        idle();
        assertEquals("收款", text(feedback, R.id.yijianfankui_edit));

        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(feedback.isFinishing());
    }

    // ------------------------------------------------------------------ 外部链接

    @Test
    public void orangeWealthOpensTheInstalledAppElseTheBrowser() {
        Activity main = find();
        main.findViewById(R.id.lr_4).performClick();
        Intent browser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Without the app installed, lr_4 opens its web page in the browser.
        assertEquals("http://m.bank.example/appcecf.html", browser.getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.pingan.bank.apps.financialmall";
        // Once the shadow package manager lists the package, the same row launches the app's
        // splash activity instead.
        Shadows.shadowOf(main.getPackageManager()).installPackage(app);
        main.findViewById(R.id.lr_4).performClick();
        Intent launch = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.pingan.bank.apps.financialmall.SplashActivity", launch.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps

    /** The main screen on its 发现 tab. */
    private static Activity find() {
        Activity main = launch();
        main.findViewById(R.id.img5).performClick();
        idle();
        return main;
    }

    /** 发现 → 设置: MoreFragment in BizActivity. */
    private static BizActivity settings() {
        // The right title button on the 发现 tab opens BizActivity with MoreFragment on top.
        Activity main = find();
        main.findViewById(R.id.common_ll_right).performClick();
        return next(main);
    }

    /** An agent's call on the server stand-in's customer-service desk. */
    private static String desk(String call) throws Exception {
        // list calls go out as GET and every other call (reply) as POST, matching what the desk
        // expects.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.base() + "desk/" + call).openConnection();
        c.setRequestMethod(call.startsWith("list") ? "GET" : "POST");
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body; an empty body would throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Taps a row of the screen and starts what it asked for. */
    private static <T extends Activity> T open(Activity from, int row) {
        // Clicks the row and returns the activity it started, typed to what the caller expects.
        from.findViewById(row).performClick();
        return next(from);
    }

    private static <T extends Activity> T clickItem(T a, int listId, int position) {
        clickItem(a.getWindow().getDecorView(), listId, position);
        return a;
    }

    private static void clickItem(View root, int listId, int position) {
        ListView list = listIn(root, listId);
        int p = position + list.getHeaderViewsCount();
        // Uses the adapter's own item id, unlike CustomersTest, for lists whose listener reads the
        // id.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
    }

    private static ListView listIn(View root, int listId) {
        View v = root.findViewById(listId);
        // Pull-to-refresh wrappers hold the real ListView inside, so it is unwrapped before use.
        if (v instanceof com.melvitix.common.refresh.PullToRefreshBase) {
            v = ((com.melvitix.common.refresh.PullToRefreshBase<?>) v).getRefreshableView();
        }
        return (ListView) v;
    }

    /** The row (not counting headers) whose texts contain the given text. */
    private static int indexOf(View root, int listId, String shown) {
        ListView list = listIn(root, listId);
        // Starts after the headers and returns a position without them, the form that clickItem
        // expects.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(shown)) {
                return i - list.getHeaderViewsCount();
            }
        }
        throw new AssertionError(shown + " not listed");
    }

    private static Fragment top(Activity a) {
        Fragment top = null;
        // Keeps the last visible fragment in the manager's list, taken as the one on top; returns
        // null when none is visible.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) top = f;
        }
        return top;
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog shown last that is still on screen. */
    private static Dialog showing() {
        Dialog top = null;
        // Returns the most recently shown dialog that is still open, or null; dismissed dialogs
        // stay in the shown list and are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) top = d;
        }
        return top;
    }

    private static String alertMessage() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String texts(Dialog d) {
        // A null dialog gives empty text, so the polling loop can call it before any dialog
        // exists.
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Skips invisible views and their whole subtree, and leaves out empty texts, so only what
        // is on screen is matched.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
