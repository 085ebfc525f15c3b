package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.bank.apps.cejmodule.business.ui.PAJinHuoEditDetailActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAXinJinHuoActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAXinZaiXianDingHuoActivity;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.PayWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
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

/** Purchase orders, online ordering, order payment, to-pay (jobs J10, J11, J12, J19). */
public class PurchasesTest extends AppTest {

    /** 管生意 grid cells. */
    static final int JHDD = 0, ZXDH = 1, DDFK = 2, DFK = 10;

    @Before
    public void freshForms() {
        // the order forms keep their lines in static lists that their onDestroy clears
        PAXinJinHuoActivity.storageInfos.clear();
        PAXinZaiXianDingHuoActivity.storageInfos.clear();
        PAJinHuoEditDetailActivity.storageInfos.clear();
    }

    @Test
    public void purchaseOrdersAreCreatedFoundEditedAndDeleted() throws Exception {
        Activity main = login(launch());
        String run = run();
        String sup = "进货商" + run;
        supplier(sup);
        goods("矿泉水" + run, "W" + run);
        goods("方便面" + run, "M" + run);

        Activity list = business(main, JHDD);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, sup);
        addGoods(form, new String[][] {{"矿泉水" + run, "3", "2.5"}, {"方便面" + run, "10", "4"}});
        assertTrue(shown(form), shown(form).contains("¥ 47.50"));
        right(form);
        assertEquals("保存成功，是否继续新增？", alert());
        answer(DialogInterface.BUTTON_POSITIVE); // 是: a second order
        pickSupplier(form, sup);
        addGoods(form, new String[][] {{"矿泉水" + run, "6", "2.5"}});
        right(form);
        answer(DialogInterface.BUTTON_NEGATIVE); // 否: the day's orders of that supplier
        Activity saved = next(form);
        List<String> nos = orderNos(shown(saved));
        assertEquals(shown(saved), 2, nos.size());
        String second = nos.get(0), first = nos.get(1);
        assertTrue(shown(saved).contains("¥ 47.50") && shown(saved).contains("¥ 15.00"));

        // 操作 → 搜索 by the first order's number
        right(saved);
        click(saved, R.id.tv_search);
        Activity search = next(saved);
        type(search, R.id.et_xiaoshouding, first);
        click(search, R.id.ll_reset_btn_container);
        Activity found = next(search);
        assertEquals(java.util.Collections.singletonList(first), orderNos(shown(found)));

        // its detail → 操作 → 修改: 12 packs of noodles instead of 10
        tapRow(found, R.id.lv_sign_card_list, first);
        Activity detail = next(found);
        assertTrue(shown(detail), shown(detail).contains(sup));
        right(detail);
        click(detail, R.id.tv_update);
        Activity edit = next(detail);
        tapRow(edit, R.id.xinzaixian, "方便面" + run);
        fill(ShadowDialog.getLatestDialog(), "12", "4", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(edit);
        assertEquals("修改成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(detail, edit);
        assertTrue(shown(detail), shown(detail).contains("¥ 55.50"));

        // the second order: detail → 操作 → 删除
        tapRow(saved, R.id.lv_sign_card_list, second);
        Activity other = next(saved);
        right(other);
        click(other, R.id.tv_delete);
        assertEquals("您确定删除吗？", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(saved, other);
        assertEquals(java.util.Collections.singletonList(first), orderNos(shown(saved)));
        assertTrue(shown(saved), shown(saved).contains("¥ 55.50"));
    }

    @Test
    public void anOrderNeedsASupplierAndGoodsWithAQuantity() throws Exception {
        Activity main = login(launch());
        String run = run();
        String supNo = supplier("空单商" + run);
        goods("饼干" + run, "B" + run);
        Activity list = business(main, JHDD);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);

        right(form);
        assertEquals("请先选择供应商，是否现在选择？", alert());
        answer(DialogInterface.BUTTON_NEGATIVE);
        pickSupplier(form, "空单商" + run);
        right(form);
        assertEquals("请先添加商品，是否现在添加？", alert());
        answer(DialogInterface.BUTTON_POSITIVE); // 是 opens the goods list
        Activity goodsList = next(form);
        tapRow(goodsList, R.id.lv_collection_report_list, "饼干" + run);
        fill(ShadowDialog.getLatestDialog(), "0", "5", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(form);
        assertEquals("商品数量不能为0", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(queryOrders(supNo), queryOrders(supNo).contains("billno"));
    }

    @Test
    public void scanningABarcodeAddsThatGoods() throws Exception {
        Activity main = login(launch());
        String run = run();
        supplier("扫码商" + run);
        goods("牛奶" + run, "N" + run);
        Activity list = business(main, JHDD);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, "扫码商" + run);

        scan(form, "N" + run);
        assertEquals("牛奶" + run + "添加成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        scan(form, "N" + run); // the same code again: one more
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, PAXinJinHuoActivity.storageInfos.size());
        assertEquals("2", PAXinJinHuoActivity.storageInfos.get(0).getQuantity());
        assertTrue(shown(form), shown(form).contains("牛奶" + run));

        scan(form, "X" + run);
        assertEquals("未找到该商品", alert());
    }

    @Test
    public void onlineOrderReachesTheSupplierWhoRejectsThenConfirmsIt() throws Exception {
        Activity main = login(launch());
        String run = run();
        // the supplier uses the app too: each side has the other under its fortune number
        String b = otherUser();
        api(b, "trade/newCustomer", "{\"customer_name\":\"演示商行\",\"customer_type\":\"0\",\"fortune_num\":\"" + fortune(token()) + "\"}");
        api(b, "trade/productEdit", "{\"name\":\"红茶" + run + "\",\"number\":\"H" + run + "\",\"spustr\":\"箱\"}");
        String sup = "茶厂" + run;
        api(token(), "trade/newCustomer", "{\"customer_name\":\"" + sup + "\",\"customer_type\":\"1\",\"fortune_num\":\"" + fortune(b) + "\"}");

        Activity list = business(main, ZXDH);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        pickSupplier(form, sup);
        addGoods(form, new String[][] {{"红茶" + run, "20", "8"}}); // the supplier's goods
        right(form);
        assertEquals("保存成功，是否立即发送给供应商？", alert());
        answer(DialogInterface.BUTTON_POSITIVE); // 立即发送
        assertEquals("发送成功，是否继续新增？", alert());
        answer(DialogInterface.BUTTON_NEGATIVE);
        Activity sent = next(form);
        String no = orderNos(shown(sent)).get(0);

        // it is in the supplier's 在线确认订单; the supplier rejects it
        JsonObject incoming = api(b, "purchase/customer", "{}").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(no, incoming.get("billno").getAsString());
        assertEquals("160", incoming.get("amount").getAsString());
        api(b, "purchase/reject", "{\"id_no\":\"" + incoming.get("billid").getAsString() + "\",\"func_type\":\"N\",\"reject_detail\":\"红茶缺货，请改订10箱\"}");

        Activity detail = onlineDetail(main, no);
        assertEquals(R.drawable.ce_pa_refuse, badge(detail));
        detail.findViewById(R.id.re_layout_zd_status).performClick();
        idle();
        Activity reason = next(detail);
        assertTrue(shown(reason), shown(reason).contains("红茶缺货，请改订10箱"));

        // 操作 → 修改: 10 boxes, 立即发送
        right(detail);
        click(detail, R.id.tv_update);
        Activity edit = next(detail);
        tapRow(edit, R.id.xinzaixian, "红茶" + run);
        fill(ShadowDialog.getLatestDialog(), "10", "8", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(edit);
        assertEquals("保存成功，是否立即发送给供应商？", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("订单发送成功", alert());
        answer(DialogInterface.BUTTON_POSITIVE);

        incoming = api(b, "purchase/customer", "{}").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("80", incoming.get("amount").getAsString());
        api(b, "purchase/reject", "{\"id_no\":\"" + incoming.get("billid").getAsString() + "\",\"func_type\":\"Y\"}");
        detail = onlineDetail(main, no);
        assertEquals(R.drawable.ce_pa_yique_ren, badge(detail));
        assertTrue(shown(detail), shown(detail).contains("¥ 80.00"));

        // confirmed and unpaid: 待付款 lists it, also under 操作 → 查在线订货
        Activity toPay = business(main, DFK);
        assertTrue(shown(toPay), orderNos(shown(toPay)).contains(no));
        right(toPay);
        click(toPay, R.id.tv_search_zaixian);
        Activity search = next(toPay);
        click(search, R.id.ll_reset_btn_container);
        Activity found = next(search);
        assertTrue(shown(found), orderNos(shown(found)).contains(no));
    }

    @Test
    public void anOrderPaidOnlineIsPaidAndLeavesToPay() throws Exception {
        Activity main = login(launch());
        String run = run();
        String sup = "付款商" + run;
        String supNo = supplier(sup);
        goods("白糖" + run, "T" + run);
        String no = order(supNo, "T" + run, "5", "6");

        // 待付款 lists it, also when searched for by its number (操作 → 进货)
        Activity toPay = business(main, DFK);
        assertTrue(shown(toPay), orderNos(shown(toPay)).contains(no));
        right(toPay);
        click(toPay, R.id.tv_search_jinhuo);
        Activity search = next(toPay);
        type(search, R.id.et_xiaoshouding, no);
        click(search, R.id.ll_reset_btn_container);
        Activity found = next(search);
        assertEquals(java.util.Collections.singletonList(no), orderNos(shown(found)));

        // 订单付款: the 一账通 password first, then order, payer account, a new payee account, amount
        Activity pay = payment(main);
        click(pay, R.id.layout_choose_order);
        Activity orders = next(pay);
        tapRow(orders, R.id.lv_sign_card_list, no);
        returnTo(pay, orders);
        assertTrue(shown(pay), shown(pay).contains("¥ 30.00"));
        click(pay, R.id.re_layout_pay_online);
        Activity payers = next(pay);
        tapRow(payers, R.id.lv_sign_card_list, "6230580000000001");
        returnTo(pay, payers);
        click(pay, R.id.re_layout_receipt_online);
        Activity payees = next(pay);
        right(payees);
        Activity add = next(payees);
        type(add, R.id.et_accont_name, sup);
        type(add, R.id.et_bank_account, "6222000011112222");
        type(add, R.id.et_open_bank, "工商银行深圳分行");
        click(add, R.id.layout_account_type);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 借记卡
        idle();
        right(add);
        assertEquals("新增成功！", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(payees, add);
        tapRow(payees, R.id.lv_sign_card_list, "6222000011112222");
        returnTo(pay, payees);
        type(pay, R.id.et_transfer_amount, "30");
        click(pay, R.id.tv_next_btn);
        Intent web = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("toAccountNumber=6222000011112222&transferAmount=30"));
        assertTrue(pay.isFinishing());

        // paid: the order says so and 待付款 no longer lists it
        Activity all = business(main, JHDD);
        assertTrue(shown(all), rowOf(all, no).contains("已付款"));
        toPay = business(main, DFK);
        assertFalse(shown(toPay), orderNos(shown(toPay)).contains(no));
    }

    @Test
    public void paymentRefusesMoreThanIsOwedAndCashPayeeAccounts() throws Exception {
        Activity main = login(launch());
        String run = run();
        String sup = "现金商" + run;
        String supNo = supplier(sup);
        goods("红糖" + run, "R" + run);
        String no = order(supNo, "R" + run, "2", "10");
        api(token(), "fund/editaccount", "{\"id\":\"" + supNo + "\",\"oper_type\":\"A\",\"list\":[{\"name\":\"" + sup
                + "\",\"bank_no\":\"CASH" + run + "\",\"bank_name\":\"柜台\",\"bank_type\":\"0\",\"fid\":\"0\"}]}");

        Activity pay = payment(main);
        click(pay, R.id.re_layout_receipt_online);
        assertEquals("请先择支付订单！", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        click(pay, R.id.layout_choose_order);
        Activity orders = next(pay);
        tapRow(orders, R.id.lv_sign_card_list, no);
        returnTo(pay, orders);
        type(pay, R.id.et_transfer_amount, "20.01");
        click(pay, R.id.tv_next_btn);
        assertEquals("本次付款不能大于应付金额！", alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        click(pay, R.id.re_layout_receipt_online);
        Activity payees = next(pay);
        tapRow(payees, R.id.lv_sign_card_list, "CASH" + run);
        assertEquals("现金账户不可以网络支付!", alert());
        assertFalse(payees.isFinishing());
    }

    // ------------------------------------------------------------------ steps (also used by FundsTest)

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
    static void scan(Activity form, String code) {
        click(form, R.id.add_saomiao);
        Activity capture = next(form);
        ((TextView) capture.getWindow().getDecorView().findViewWithTag("capture_code")).setText(code);
        capture.getWindow().getDecorView().findViewWithTag("capture_ok").performClick();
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
