/*
 * Drives the loan app's screens under Robolectric and checks what the web pages and native screens
 * see. Each test launches the app, usually logs in and passes the one-account check, then clicks
 * tabs, menus or banners. It reads the URL the WebView last loaded and calls methods on the page's
 * "android" JavaScript interface by reflection, as page script would. The app answers such calls
 * by loading javascript: URLs, so the next last-loaded URL shows the callback. Pages are fetched
 * from SERVER over HTTP to check their content. Static login flags are reset before each test, and
 * ViewAnimatorShadow wraps flipper indexes so the secure keyboard's key pages stay visible.
 */
package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.common.refresh.PullToRefreshExpandableListView;
import com.melvitix.common.wheelview.WheelView;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.entity.MobAddInit;
import com.pingan.bank.apps.loan.entity.Payer;
import com.pingan.bank.apps.loan.ui.activity.AdaptWebViewActivity;
import com.pingan.bank.apps.loan.ui.activity.PayWebViewActivity;
import com.pingan.bank.apps.loan.ui.activity.SimpleWebViewActivity;
import com.pingan.bank.apps.loan.ui.c2c.ActivityTreatyGather;
import com.pingan.bank.apps.loan.ui.c2c.payer.ActivityAddPayer;
import com.pingan.bank.apps.loan.ui.c2c.payer.ActivityChooseBank;
import com.pingan.bank.apps.loan.ui.c2c.payer.ActivityChoosePayer;
import com.pingan.bank.apps.loan.ui.fragment.LoanWebFragment;
import com.pingan.bank.apps.loan.ui.fragment.MainFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 应用内网页与错误页，管贷款/管财富（SSO 与 JavaScript 桥），C2C 协议收款，安全键盘。 */
@Config(shadows = ViewAnimatorShadow.class)
public class WebTest extends AppTest {

    /** 每个测试是一次新的启动：进程里的静态状态（登录标志等）回到初值。 */
    @Before
    public void newProcess() {
        // These static fields outlive a test within one JVM; without the reset a test could start
        // logged in or lock-screened, or inherit ActivityChoosePayer.hasGetData from an earlier
        // test.
        Constancts.isLogin = false;
        Constancts.isLockScreen = false;
        ActivityChoosePayer.hasGetData = false;
    }

    /** 登录、验证一账通后点管贷款：SSO 取 sec_data，网页打开替身页，页面经桥读到 SSO 数据。 */
    @Test
    public void loanTabOpensTheBankPageWhichReadsTheSsoDataThroughTheBridge() throws Exception {
        // verifyOneAccount clicks the tab once and ends on the finished verify page, so the second
        // click on R.id.img2 below is what opens the web tab.
        Activity main = login(launch());
        verifyOneAccount(main, R.id.img2);

        main.findViewById(R.id.img2).performClick();
        idle();
        WebView web = shownWebView(main);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // Pattern.quote makes '.', '#', '?' and '=' in the fixed prefix literal, and the group
        // captures sec_data as word characters; matches() needs the whole URL, so nothing may
        // follow sec_data.
        Matcher m = Pattern.compile(Pattern.quote(SERVER.base() + "ibp/WAPEBank/DDbank/www/DDApp.html"
                + "#outlogin/DDVerify/index/navigatorurl=loanmn&gomenu=1&userId=demo&sec_data=") + "(\\w+)").matcher(url);
        assertTrue(url, m.matches());
        // Everything from '#' on is the page's client-side route and is not sent to the server, so
        // only the part before it is fetched.
        String page = get(url.substring(0, url.indexOf('#')));
        assertTrue(page, page.contains("android.getSSOData('onSSO','fail')"));

        // 页面做的调用
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");
        call(bridge, "getSSOData", "onSSO", "fail");
        idle();
        String js = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.matches("javascript:onSSO\\('\\{\"userId\":\"demo\", \"sec_data\":\"\\w+\"\\}'\\);"));

        // A key never saved comes back as an empty string, and a value saved with saveData comes
        // back through getData with no idle in between.
        call(bridge, "getData", "onData", "fail", "lastVisit");
        idle();
        assertEquals("javascript:onData(\"\");", Shadows.shadowOf(web).getLastLoadedUrl());
        call(bridge, "saveData", "done", "fail", "lastVisit", "loanmn 今天");
        call(bridge, "getData", "onData", "fail", "lastVisit");
        idle();
        assertEquals("javascript:onData(\"loanmn 今天\");", Shadows.shadowOf(web).getLastLoadedUrl());
        call(bridge, "saveData", "done", "fail", "form", "{\"a\":\"b\"}");
        call(bridge, "getData", "onData", "fail", "form");
        idle();
        // Quotes inside a saved value are escaped in the JavaScript string literal: {"a":"b"} is
        // delivered as "{\"a\":\"b\"}".
        assertEquals("javascript:onData(\"{\\\"a\\\":\\\"b\\\"}\");", Shadows.shadowOf(web).getLastLoadedUrl());
        call(bridge, "remove", "done", "fail", "lastVisit");
        call(bridge, "getData", "onData", "fail", "lastVisit");
        idle();
        assertEquals("javascript:onData(\"\");", Shadows.shadowOf(web).getLastLoadedUrl());

        // 交易密码框：安全键盘的键经回调交给页面
        call(bridge, "showSafeKeyboard", "onKey", "fail", "2", "300", "false");
        idle();
        PopupWindow kb = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(kb.isShowing());
        LockTest.press(kb, com.pingan.safetykeyboardlibery.R.id.btnq);
        assertEquals("javascript:onKey(\"q\");", Shadows.shadowOf(web).getLastLoadedUrl());
        // btn123 switches to the digit page and btn7 is then pressed; only the last callback, for
        // "7", is checked.
        LockTest.press(kb, com.pingan.safetykeyboardlibery.R.id.btn123, com.pingan.safetykeyboardlibery.R.id.btn7);
        assertEquals("javascript:onKey(\"7\");", Shadows.shadowOf(web).getLastLoadedUrl());
        call(bridge, "hideSafeKeyboard", "done", "fail");
        idle();
        assertFalse(kb.isShowing());

        // 页面的 协议收款 按钮打开应用的 C2C 页
        call(bridge, "startAppModel", "ydsk");
        idle();
        assertEquals(ActivityTreatyGather.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 管财富打开同一替身页的财富页
        main.findViewById(R.id.img4).performClick();
        idle();
        String wealth = Shadows.shadowOf(shownWebView(main)).getLastLoadedUrl();
        assertTrue(wealth, wealth.startsWith(SERVER.base() + "ibp/WAPEBank/DDbank/www/DDApp.html"
                + "#outlogin/DDVerify/index/navigatorurl=fortunemn&gomenu=1&userId=demo&sec_data="));
    }

    /** 网页会话超时：页面调 loginTimeOut，应用提示、清掉网页保存的数据并回到首页。 */
    @Test
    public void loginTimeOutFromThePageReturnsToHome() throws Exception {
        Activity main = login(launch());
        verifyOneAccount(main, R.id.img2);
        main.findViewById(R.id.img2).performClick();
        idle();
        WebView web = shownWebView(main);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");
        // The value saved here is what the empty "jolo" preferences check below covers.
        call(bridge, "saveData", "done", "fail", "k", "v");
        call(bridge, "loginTimeOut");
        idle();
        assertEquals("会话超时", ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("jolo", 0).getAll().isEmpty());
        assertTrue(isShown(main, com.pingan.bank.apps.loan.ui.fragment.MainFragment.class));
    }

    /** 首页的快捷菜单 贷款查询：SSO 后在付款网页里打开贷款查询页；页面退出时关闭。 */
    @Test
    public void homeShortcutOpensTheLoanQueryPage() throws Exception {
        Activity main = login(launch());
        verifyOneAccount(main, R.id.img2);
        clickMenu(main, "贷款查询");
        idle();
        PayWebViewActivity pay = next(main);
        WebView web = (WebView) pay.findViewById(R.id.webView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SERVER.base() + "ibp/WAPEBank/DDbank/www/DDApp.html"
                + "#outlogin/DDVerify/index/navigatorurl=loanqrymn&gomenu=1&userId=demo&sec_data="));
        // quit finishes the activity directly; the assertion follows with no idle.
        call(Shadows.shadowOf(web).getJavascriptInterface("android"), "quit");
        assertTrue(pay.isFinishing());
    }

    /** 发现 → 社区：SynchroH5PageLogin.do 给出社区页地址，在应用内网页里打开替身的社区页。 */
    @Test
    public void communityOpensInTheInAppWebPage() throws Exception {
        Activity main = login(launch());
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_6).performClick();
        idle();
        Activity biz = next(main);
        String url = Shadows.shadowOf((WebView) biz.findViewById(R.id.webView)).getLastLoadedUrl();
        // SERVER supplies the community page address; the test fetches it and checks that the
        // content matches.
        assertEquals(SERVER.base() + "pages/community-01.html", url);
        assertTrue(get(url).contains("community-01"));
    }

    /** 首页横幅：第一张直接打开替身的页；第二张未登录时要求登录，登录后经 CSII 交易得到为该用户生成的 DynamicUrl.do 页。 */
    @Test
    public void homeBannersOpenTheirPagesTheSecondAfterLogin() throws Exception {
        Activity main = launch();
        banner(main, 0).performClick();
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The first banner needs no login and passes its target in the "url" extra.
        assertEquals(SERVER.base() + "pages/appcecf.html", page.getStringExtra("url"));

        banner(main, 1).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Without a login the second banner opens the login screen, named by the "className"
        // extra, in place of its page.
        assertEquals(LoginMainFragment.class.getName(), login.getStringExtra("className"));

        login(main);
        banner(main, 1).performClick();
        idle();
        AdaptWebViewActivity adapt = next(main);
        String url = Shadows.shadowOf((WebView) adapt.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page's address carries a token, and its content names user demo, so it depends on
        // who is logged in.
        assertTrue(url, url.startsWith(SERVER.base() + "DynamicUrl.do?token="));
        assertTrue(get(url).contains("为用户 demo 生成的页面"));
    }

    /**
     * advViewList is private in MainFragment and is read by reflection; i counts from 0, and an
     * index past the list's end throws.
     */
    @SuppressWarnings("unchecked")
    private static View banner(Activity main, int i) throws Exception {
        Field views = MainFragment.class.getDeclaredField("advViewList");
        views.setAccessible(true);
        return ((java.util.List<View>) views.get(fragment(main, MainFragment.class))).get(i);
    }

    /** 首页的活动图：地址打不开（占位主机查不到）时显示错误页。 */
    @Test
    public void aPageThatFailsToLoadShowsTheErrorPage() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.imageView1).performClick();
        Activity simple = next(main);
        WebView web = (WebView) simple.findViewById(R.id.webView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The host in this address cannot be resolved, but the test does not wait for a real
        // failure: it calls the client's onReceivedError itself.
        assertEquals("http://m.portal.example/c3/yinhang/huodong/shangwuka.html", url);

        // WebView 查不到主机时这样回调
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", url);
        String error = Shadows.shadowOf(web).getLastLoadedUrl();
        // The client picks an error page among the app assets according to the error code; asset()
        // reads it to confirm it is HTML.
        assertEquals("file:///android_asset/error/error_host_lookup.html", error);
        assertTrue(asset(error).contains("<html"));

        // 页面经 android 桥的退出命令关闭网页
        call(Shadows.shadowOf(web).getJavascriptInterface("android"), "quit");
        assertTrue(simple.isFinishing());
    }

    /**
     * 发现 → 发货好帮手 → 移动收款：付款人管理里添加付款人（发授权短信，付款人回复授权码后开通），
     * 再在协议收款里选他、输入金额，确认替身算出的手续费后收款，结果页显示收款成功。
     */
    @Test
    public void c2cAddsAPayerAndCollectsFromIt() throws Exception {
        Activity main = login(launch());
        verifyOneAccount(main, R.id.img2);
        main.findViewById(R.id.img5).performClick();
        idle();
        main.findViewById(R.id.lr_3).performClick();
        Activity c2c = next(main);
        // texts joins the visible texts in layout order, so this checks both the three entries and
        // their order.
        assertTrue(texts(c2c), texts(c2c).contains("协议收款\n付款人管理\n收支明细"));

        // 付款人管理 → 添加付款人
        c2c.findViewById(R.id.lr_2).performClick();
        ActivityChoosePayer payers = next(c2c);
        payers.findViewById(R.id.common_ll_right).performClick();
        ActivityAddPayer add = next(payers);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_papers, "110101199203030033");
        type(add, R.id.et_mobile, "13911112222");
        type(add, R.id.et_account_no, "6222020000001234");
        add.findViewById(R.id.tv_select_gather_account).performClick();
        pick(0);
        add.findViewById(R.id.tv_select_type).performClick();
        pick(0);
        add.findViewById(R.id.tv_select_id_type).performClick();
        idle();
        pick(0);
        add.findViewById(R.id.tv_select_bank).performClick();
        idle();
        ActivityChooseBank banks = next(add);
        // 银行列表的字母栏没有字母，触摸它不崩溃
        assertTrue(banks.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        clickChild(((PullToRefreshExpandableListView) banks.findViewById(R.id.country_lvcountry)).getRefreshableView(), "工商银行");
        // Robolectric does not pass an activity's result to the one that started it, so the test
        // hands the bank screen's result code and intent to add itself.
        Shadows.shadowOf(add).receiveResult(new Intent(add, ActivityChooseBank.class),
                Shadows.shadowOf(banks).getResultCode(), Shadows.shadowOf(banks).getResultIntent());
        assertTrue(texts(add).contains("工商银行"));
        add.findViewById(R.id.bt_submit).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog(), "发送");
        clickText(ShadowDialog.getLatestDialog(), "继续");
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("授权短信已发送给付款人张三"));
        clickText(ShadowDialog.getLatestDialog(), "取消");
        Shadows.shadowOf(payers).receiveResult(new Intent(payers, ActivityAddPayer.class),
                Shadows.shadowOf(add).getResultCode(), null);
        idle();
        assertTrue(texts(payers), texts(payers).contains("张三") && texts(payers).contains("添加中"));

        // 付款人回复短信里的授权码；下拉刷新后付款账户开通
        assertEquals(1, SERVER.payerReplies("13911112222", SERVER.lastSmsCode("13911112222")));
        ((PullToRefreshExpandableListView) payers.findViewById(R.id.country_lvcountry)).setRefreshing(false);
        idle();
        assertTrue(texts(payers), texts(payers).contains("张三") && !texts(payers).contains("添加中"));
        clickChild(((PullToRefreshExpandableListView) payers.findViewById(R.id.country_lvcountry)).getRefreshableView(), "张三");
        Activity detail = next(payers);
        assertTrue(texts(detail), texts(detail).contains("工商银行") && texts(detail).contains("收款帐号尾号（0001）"));
        detail.finish();
        payers.onBackPressed();

        // 协议收款：选付款人，输入金额
        c2c.findViewById(R.id.lr_1).performClick();
        ActivityTreatyGather gather = next(c2c);
        // 打开即显示第一份协议的收款账户；未选付款人时输入金额不能请求收款
        assertEquals("演示商户(尾号0001)", ((TextView) gather.findViewById(R.id.chooseAccount)).getText().toString());
        type(gather, R.id.editText1, "100");
        assertFalse(gather.findViewById(R.id.button1).isEnabled());
        gather.findViewById(R.id.imageView1).performClick();
        ActivityChoosePayer choose = next(gather);
        clickChild(((PullToRefreshExpandableListView) choose.findViewById(R.id.country_lvcountry)).getRefreshableView(), "张三");
        Shadows.shadowOf(gather).receiveResult(new Intent(gather, ActivityChoosePayer.class),
                Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());
        assertTrue(texts(gather), texts(gather).contains("张三\n6222020000001234"));
        type(gather, R.id.editText1, "12345");
        gather.findViewById(R.id.button1).performClick();
        idle();
        String fee = texts(ShadowDialog.getLatestDialog());
        // The expected fee 12.35 is 12,345 × 0.001 = 12.345 rounded to cents, and 尾号1234 is the
        // last four digits of 6222020000001234.
        assertTrue(fee, fee.contains("向张三（尾号1234）发起收款12,345.00元，本次收取手续费12.35元，是否确认发起？"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        idle();
        Activity result = next(gather);
        assertTrue(texts(result), texts(result).contains("12345元收款成功"));
        assertTrue(texts(result), texts(result).contains("收到来自张三12345付款"));
    }

    // ------------------------------------------------------------------

    /** 点首页快捷菜单里名为 name 的格子。 */
    static void clickMenu(Activity main, String name) {
        // Scans every page of the menu pager. A page with no R.id.grid makes the loop condition
        // false and is skipped. The first Menu whose name matches is clicked, passing its position
        // as the item id.
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.menuPager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = (GridView) pager.getChildAt(p).findViewById(R.id.grid);
            for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof Menu && name.equals(((Menu) item).getName())) {
                    grid.performItemClick(grid, i, i);
                    return;
                }
            }
        }
        // The activity's visible texts are added to the error to show what the screen held.
        throw new AssertionError("no menu " + name + " in\n" + texts(main));
    }

    /**
     * setText runs the view's TextWatchers, so screens that react to input, such as the gather
     * button's enabled state, update as if the user typed.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** 在最近弹出的滚轮选择框里选第 index 项并确定。 */
    static void pick(int index) {
        // Acts on whatever dialog opened last, so it must be called right after the click that
        // opens the wheel; common_btn_right confirms the choice.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheelView)).setCurrentItem(index);
        d.findViewById(R.id.common_btn_right).performClick();
    }

    static void clickText(Dialog d, String text) {
        // Searches depth-first from the dialog's decor view; the first matching view in child
        // order wins.
        View v = withText(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + texts(d));
        v.performClick();
    }

    private static View withText(View v, String text) {
        // isShown also needs every ancestor to be visible, so hidden buttons with the same label
        // are passed over; the text must match exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree. Each non-empty text is followed by
        // '\n', so the result ends with a newline and keeps depth-first layout order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** 点分组列表里名字（银行名或付款人名）相符的那一项。 */
    static void clickChild(ExpandableListView list, String name) {
        // Each child's name is taken by type: a Payer gives its user name, a BankList gives its
        // bank name, anything else gives String.valueOf. The first match across all groups is
        // clicked.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object child = adapter.getChild(g, c);
                String shown = child instanceof Payer ? ((Payer) child).getUsername()
                        : child instanceof MobAddInit.BankList ? ((MobAddInit.BankList) child).getBankName() : String.valueOf(child);
                if (name.equals(shown)) {
                    // performItemClick takes a flat list position, so the (group, child) pair is
                    // packed and converted first; a blank View stands for the clicked row.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(new View(list.getContext()), flat, adapter.getChildId(g, c));
                    return;
                }
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /**
     * 橙e网用户点管贷款/管财富时先要验证一账通：提示后打开验证页，输入一账通密码和图形验证码。
     */
    static void verifyOneAccount(Activity main, int tab) throws Exception {
        // The tab click does not open the web tab yet: it shows a toast and starts the verify
        // screen, which hosts OneAccountUserFragment.
        main.findViewById(tab).performClick();
        idle();
        assertEquals("请验证一账通密码", ShadowToast.getTextOfLatestToast());
        Activity biz = next(main);
        OneAccountUserFragment f = fragment(biz, OneAccountUserFragment.class);
        assertEquals("demo", ((TextView) biz.findViewById(R.id.input_user)).getText().toString());
        ((TextView) biz.findViewById(R.id.input_pwd)).setText("demo1234");
        // The captcha answer is obtained from SERVER with the token the fragment holds in its
        // private field _vImgTokenId.
        Field token = OneAccountUserFragment.class.getDeclaredField("_vImgTokenId");
        token.setAccessible(true);
        ((TextView) biz.findViewById(R.id.input_vcode)).setText(SERVER.captchaText((String) token.get(f)));
        biz.findViewById(R.id.login).performClick();
        idle();
        // A finishing activity means verification succeeded; on failure the message shows the
        // screen's texts.
        assertTrue(texts(biz), biz.isFinishing());
    }

    static WebView shownWebView(Activity main) {
        // Returns the WebView of the first visible LoanWebFragment, which hosts both the loan tab
        // and the wealth tab.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof LoanWebFragment && f.isVisible()) {
                return (WebView) f.getView().findViewById(R.id.loanWebView);
            }
        }
        throw new AssertionError("no web tab shown");
    }

    static boolean isShown(Activity a, Class<?> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Unlike isShown, this returns the first fragment of the type whether or not it is
        // visible.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in\n" + texts(a));
    }

    /** 像网页里的 JavaScript 那样调用桥的方法。 */
    static Object call(Object bridge, String name, String... args) throws Exception {
        // Methods are matched by name and argument count only, and every argument is passed as a
        // String. setAccessible allows methods that are not public. The return value is the
        // method's result, or null for a void method.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, (Object[]) args);
            }
        }
        throw new AssertionError("bridge has no " + name);
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The response code must be 200 before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    static String asset(String fileUrl) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open(fileUrl.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
