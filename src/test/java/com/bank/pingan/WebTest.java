package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.ui.c2c.payer.ActivityChoosePayer;
import com.pingan.bank.apps.loan.ui.fragment.LoanWebFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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

/** J3 应用内网页与错误页，J8 管贷款/管财富（SSO 与 JavaScript 桥），J39 C2C 协议收款，J46 安全键盘。 */
public class WebTest extends AppTest {

    /** 每个测试是一次新的启动：进程里的静态状态（登录标志等）回到初值。 */
    @Before
    public void newProcess() {
        Constancts.isLogin = false;
        Constancts.isLockScreen = false;
        ActivityChoosePayer.hasGetData = false;
    }

    /** 登录、验证一账通后点管贷款：SSO 取 sec_data，网页打开替身页，页面经桥读到 SSO 数据。 */
    @Test
    public void loanTabOpensTheBankPageWhichReadsTheSsoDataThroughTheBridge() throws Exception {
        Activity main = login(launch());
        verifyOneAccount(main, R.id.img2);

        main.findViewById(R.id.img2).performClick();
        idle();
        WebView web = shownWebView(main);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        Matcher m = Pattern.compile(Pattern.quote(SERVER.base() + "ibp/WAPEBank/DDbank/www/DDApp.html"
                + "#outlogin/DDVerify/index/navigatorurl=loanmn&gomenu=1&userId=demo&sec_data=") + "(\\w+)").matcher(url);
        assertTrue(url, m.matches());
        String page = get(url.substring(0, url.indexOf('#')));
        assertTrue(page, page.contains("android.getSSOData('onSSO','fail')"));

        // 页面做的调用
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");
        call(bridge, "getSSOData", "onSSO", "fail");
        idle();
        String js = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.matches("javascript:onSSO\\('\\{\"userId\":\"demo\", \"sec_data\":\"\\w+\"\\}'\\);"));

        call(bridge, "getData", "onData", "fail", "lastVisit");
        idle();
        assertEquals("javascript:onData(\"\");", Shadows.shadowOf(web).getLastLoadedUrl());
        call(bridge, "saveData", "done", "fail", "lastVisit", "loanmn 今天");
        call(bridge, "getData", "onData", "fail", "lastVisit");
        idle();
        assertEquals("javascript:onData(\"loanmn 今天\");", Shadows.shadowOf(web).getLastLoadedUrl());
        call(bridge, "remove", "done", "fail", "lastVisit");
        call(bridge, "getData", "onData", "fail", "lastVisit");
        idle();
        assertEquals("javascript:onData(\"\");", Shadows.shadowOf(web).getLastLoadedUrl());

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
        call(bridge, "saveData", "done", "fail", "k", "v");
        call(bridge, "loginTimeOut");
        idle();
        assertEquals("会话超时", ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("jolo", 0).getAll().isEmpty());
        assertTrue(isShown(main, com.pingan.bank.apps.loan.ui.fragment.MainFragment.class));
    }

    /** 首页的活动图：地址打不开（占位主机查不到）时显示错误页。 */
    @Test
    public void aPageThatFailsToLoadShowsTheErrorPage() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.imageView1).performClick();
        Activity simple = next(main);
        WebView web = (WebView) simple.findViewById(R.id.webView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertEquals("http://m.portal.example/c3/yinhang/huodong/shangwuka.html", url);

        // WebView 查不到主机时这样回调
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", url);
        String error = Shadows.shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/error/error_host_lookup.html", error);
        assertTrue(asset(error).contains("<html"));
    }

    // ------------------------------------------------------------------

    /**
     * 橙e网用户点管贷款/管财富时先要验证一账通：提示后打开验证页，输入一账通密码和图形验证码。
     */
    static void verifyOneAccount(Activity main, int tab) throws Exception {
        main.findViewById(tab).performClick();
        idle();
        assertEquals("请验证一账通密码", ShadowToast.getTextOfLatestToast());
        Activity biz = next(main);
        OneAccountUserFragment f = fragment(biz, OneAccountUserFragment.class);
        assertEquals("demo", ((TextView) biz.findViewById(R.id.input_user)).getText().toString());
        ((TextView) biz.findViewById(R.id.input_pwd)).setText("demo1234");
        Field token = OneAccountUserFragment.class.getDeclaredField("_vImgTokenId");
        token.setAccessible(true);
        ((TextView) biz.findViewById(R.id.input_vcode)).setText(SERVER.captchaText((String) token.get(f)));
        biz.findViewById(R.id.login).performClick();
        idle();
        assertTrue(texts(biz), biz.isFinishing());
    }

    static WebView shownWebView(Activity main) {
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
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in\n" + texts(a));
    }

    /** 像网页里的 JavaScript 那样调用桥的方法。 */
    static Object call(Object bridge, String name, String... args) throws Exception {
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
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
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
