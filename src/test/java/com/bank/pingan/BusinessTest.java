package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps and fixtures of the 管生意 tests (PurchasesTest, FundsTest): the screens are driven as a user
 * does; suppliers, goods and orders the job under test does not create are made over the stand-in's
 * own channels. idle() and next() wait until the app's HTTP calls have landed instead of a fixed second.
 */
public abstract class BusinessTest extends AppTest {

    /** 管生意 grid cells. */
    static final int JHDD = 0, ZXDH = 1, DDFK = 2, JHBB = 3, XSBB = 5, KCBB = 9, DFK = 10, SKD = 13, QKD = 15;

    /** Lets the app's calls land: runs the main looper until it and the HTTP threads have been quiet for a while. */
    protected static void idle() {
        for (int round = 0; round < 4; round++) {
            int quiet = 0;
            for (int i = 0; i < 400 && quiet < 4; i++) {
                ShadowLooper.idleMainLooper();
                quiet = Shadows.shadowOf(Looper.getMainLooper()).isIdle() && !httpBusy() ? quiet + 1 : 0;
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // delayed work (search boxes, timers)
            if (Shadows.shadowOf(Looper.getMainLooper()).isIdle() && !httpBusy()) return;
        }
    }

    private static boolean httpBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AsyncHttpClient-") && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Starts the activity that the last startActivity call asked for (as AppTest.next, with this idle). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError("no activity was started");
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A suffix that keeps this test's names apart from the other tests' (they share the demo user). */
    static String run() {
        return Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** Opens the 管生意 tab and taps the grid cell at position; returns the screen it starts. */
    static <T extends Activity> T business(Activity main, int position) {
        tapCell(main, position);
        return next(main);
    }

    static void tapCell(Activity main, int position) {
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** 订单付款 as the 橙e网 user: the dispatch asks for the bound 一账通's password (and captcha) first. */
    static Activity payment(Activity main) throws Exception {
        tapCell(main, DDFK);
        assertEquals("请验证一账通密码", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity biz = next(main);
        type(biz, R.id.input_pwd, "demo1234");
        type(biz, R.id.input_vcode, captcha(biz));
        click(biz, R.id.login);
        for (int i = 0; i < 20 && !BridgingEngine.getBE().isOneAccountUserLogined(true); i++) idle();
        return next(biz);
    }

    /** Taps the title bar's right button. */
    static void right(Activity a) {
        a.findViewById(R.id.title_right_txt).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the row of the list that shows text (header rows count, as on a device). */
    static void tapRow(Activity a, int listId, String text) {
        for (int attempt = 0; attempt < 2; attempt++) {
            AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
            Adapter ad = list.getAdapter();
            for (int i = 0; i < ad.getCount(); i++) {
                View row = ad.getView(i, null, list);
                if (textsOf(row).contains(text)) {
                    list.performItemClick(row, i, ad.getItemId(i));
                    idle();
                    return;
                }
            }
            // not on the first page: the user types it into the list's search box
            TextView box = (TextView) a.findViewById(R.id.filter_edit);
            if (box == null) break;
            box.setText(text);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            idle();
        }
        throw new AssertionError("no row with " + text + " in\n" + shown(a));
    }

    /** The texts of the list row that shows text. */
    static String rowOf(Activity a, String text) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lv_sign_card_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String t = textsOf(list.getAdapter().getView(i, null, list));
            if (t.contains(text)) return t;
        }
        return "";
    }

    static String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textsOf(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** The texts on screen after a layout pass (lists lay out their rows then). */
    static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return texts(a);
    }

    /** The order numbers (JH…) the screen shows, top first. */
    static List<String> orderNos(String shown) {
        List<String> r = new ArrayList<String>();
        Matcher m = Pattern.compile("JH\\d{12}").matcher(shown);
        while (m.find()) if (!r.contains(m.group())) r.add(m.group());
        return r;
    }

    /** Hands the result the picker set back to the screen that started it. */
    static void returnTo(Activity caller, Activity picker) {
        Shadows.shadowOf(caller).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        idle();
    }

    /** The message of the alert dialog on top ("" when none shows). */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    /** Taps a button of the alert on top (BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    static void answer(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no alert shows", d != null && d.isShowing());
        d.getButton(which).performClick();
        idle();
    }

    /** In the goods dialog: quantity, unit price, then the button. */
    static void fill(Dialog d, String qty, String price, int button) {
        View v = d.getWindow().getDecorView();
        ((TextView) v.findViewById(R.id.ed_num)).setText(qty);
        ((TextView) v.findViewById(R.id.ed_danjia)).setText(price);
        v.findViewById(button).performClick();
        idle();
    }

    /** On an order form: 供应商 → the supplier list → the supplier. */
    static void pickSupplier(Activity form, String name) {
        click(form, R.id.gys);
        Activity pick = next(form);
        tapRow(pick, R.id.lv_sign_card_list, name);
        returnTo(form, pick);
    }

    /** On an order form: 添加商品 → each {name, qty, price}: 继续添加, the last one 确定. */
    static void addGoods(Activity form, String[][] lines) {
        click(form, R.id.add_shangpin);
        Activity goodsList = next(form);
        for (int i = 0; i < lines.length; i++) {
            tapRow(goodsList, R.id.lv_collection_report_list, lines[i][0]);
            boolean last = i == lines.length - 1;
            fill(ShadowDialog.getLatestDialog(), lines[i][1], lines[i][2], last ? R.id.re_layout_btn_ok : R.id.re_layout_btn_go);
            assertEquals(lines[i][0] + "/箱添加成功", alert());
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(goodsList.isFinishing());
    }

    /** On an order form: 扫一扫, the scanner reads code. */
    static void scan(Activity form, String code) throws Exception {
        click(form, R.id.add_saomiao);
        Activity capture = next(form);
        // the scanner stand-in reads the code from a picture of its barcode
        capture.getWindow().getDecorView().findViewWithTag("capture_pick").performClick();
        Intent pick = Shadows.shadowOf(capture).getNextStartedActivity();
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 120);
        Bitmap bm = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bm.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File picture = new File(capture.getCacheDir(), "barcode.png");
        try (OutputStream o = new FileOutputStream(picture)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Shadows.shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        returnTo(form, capture);
    }

    /** 在线订货 → the order's detail. */
    static Activity onlineDetail(Activity main, String no) {
        Activity list = business(main, ZXDH);
        tapRow(list, R.id.lv_sign_card_list, no);
        return next(list);
    }

    /** The status stamp an online order's detail shows. */
    static int badge(Activity detail) {
        shown(detail);
        View v = detail.findViewById(R.id.re_layout_zd_status);
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The purchase orders the stand-in lists for this month (all kinds). */
    static String queryOrders(String supplierNo) {
        return api(token(), "purchase/query", "{\"validation_status\":\"-1\",\"customer_no\":\"" + supplierNo
                + "\",\"page_info\":{\"max_result\":100}}").toString();
    }

    /** The captcha the login screen shows (the user reads the picture; the test asks the stand-in). */
    static String captcha(Activity biz) throws Exception {
        List<Fragment> all = new ArrayList<Fragment>();
        for (Fragment f : ((FragmentActivity) biz).getSupportFragmentManager().getFragments()) collect(f, all);
        for (Fragment f : all) {
            try {
                java.lang.reflect.Field id = f.getClass().getDeclaredField("_vImgTokenId");
                id.setAccessible(true);
                if (f.isVisible() && id.get(f) != null) return SERVER.captchaText((String) id.get(f));
            } catch (NoSuchFieldException e) {
                // not a tab with a captcha
            }
        }
        throw new AssertionError("no captcha shown");
    }

    private static void collect(Fragment f, List<Fragment> all) {
        if (f == null) return;
        all.add(f);
        if (f.getChildFragmentManager().getFragments() != null) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) collect(c, all);
        }
    }

    // ------------------------------------------------------------------ fixtures over the stand-in's own channels

    static String token() {
        return BridgingEngine.getBE().getLoginPayload().getReturn_code();
    }

    /** Calls the stand-in's gateway (router.do) with a token. */
    static JsonObject api(String token, String path, String payloadJson) {
        JsonObject r = JsonParser.parseString(post(SERVER.base() + "router.doapi/" + path, "application/json; charset=UTF-8",
                "{\"token\":\"" + token + "\",\"payload\":" + payloadJson + "}")).getAsJsonObject();
        if (!"Successful".equals(r.get("status").getAsString())) throw new AssertionError(path + ": " + r);
        return r.getAsJsonObject("payload");
    }

    private static String post(String url, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            }
            return b.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String supplier(String name) {
        return api(token(), "trade/newCustomer", "{\"customer_name\":\"" + name + "\",\"customer_type\":\"1\"}")
                .get("customer_no").getAsString();
    }

    static String customer(String name) {
        return api(token(), "trade/newCustomer", "{\"customer_name\":\"" + name + "\",\"customer_type\":\"0\"}")
                .get("customer_no").getAsString();
    }

    static void goods(String name, String number) {
        api(token(), "trade/productEdit", "{\"name\":\"" + name + "\",\"number\":\"" + number + "\",\"spustr\":\"箱\"}");
    }

    /** A purchase order of one line (the app sends the goods' id as product_no); returns its number. */
    static String order(String supplierNo, String goodsNo, String qty, String price) {
        JsonObject goods = api(token(), "trade/product", "{\"product_no\":\"" + goodsNo + "\"}");
        api(token(), "purchase/save", "{\"supplier_no\":\"" + supplierNo + "\",\"order_lines\":[{\"product_no\":\""
                + goods.get("productid").getAsString() + "\",\"product_name\":\"" + goods.get("name").getAsString() + "\",\"quantity\":\"" + qty + "\",\"price\":\"" + price + "\"}]}");
        JsonArray l = api(token(), "purchase/query", "{\"validation_status\":\"-1\",\"customer_no\":\"" + supplierNo + "\"}")
                .getAsJsonArray("order_list");
        return l.get(0).getAsJsonObject().get("billno").getAsString();
    }

    /** A sale of one line; returns its number. */
    static String sale(String customerNo, String goodsNo, String qty, String price) {
        String name = api(token(), "trade/product", "{\"product_no\":\"" + goodsNo + "\"}").get("name").getAsString();
        return api(token(), "sale/save", "{\"customer_no\":\"" + customerNo + "\",\"details\":[{\"product_no\":\"" + goodsNo
                + "\",\"product_name\":\"" + name + "\",\"quantity\":\"" + qty + "\",\"price\":\"" + price + "\"}]}")
                .get("billid").getAsString();
    }

    /** Registers another 橙e网 user (a supplier who uses the app too); returns its gateway token. */
    static String otherUser() {
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        post(SERVER.base() + "GenSMSToken.do", "application/x-www-form-urlencoded", "Mobile=" + mobile);
        String code = SERVER.lastSmsCode(mobile);
        post(SERVER.base() + "OnlineRegister.do", "application/x-www-form-urlencoded",
                "Mobile=" + mobile + "&UserId=" + mobile + "&VerifyCode=" + code);
        return api("", "user/login", "{\"username\":\"" + mobile + "\",\"password\":\"" + code + "\"}")
                .get("return_code").getAsString();
    }

    static String fortune(String token) {
        return api(token, "trade/synchronize", "{}").get("fortune_num").getAsString();
    }
}
