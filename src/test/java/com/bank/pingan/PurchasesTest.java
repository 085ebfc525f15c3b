package com.bank.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Purchase orders, online ordering, order payment, to-pay (jobs J10, J11, J12, J19). */
public class PurchasesTest extends AppTest {

    // ------------------------------------------------------------------ steps shared with FundsTest

    /** Opens the 管生意 tab and taps the grid cell at position; returns the screen it starts. */
    static <T extends Activity> T business(Activity main, int position) {
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(null, position, position);
        idle();
        return next(main);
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

    /** Taps the row of the list whose item's toString / fields contain text (XListView: header at 0). */
    static void tapRow(Activity a, int listId, String text) {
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
        throw new AssertionError("no row with " + text + " in\n" + texts(a));
    }

    static String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textsOf(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Hands the result the picker set back to the screen that started it. */
    static void returnTo(Activity caller, Activity picker) {
        Intent started = Shadows.shadowOf(caller).getNextStartedActivityForResult() == null ? null : null;
        Shadows.shadowOf(caller).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        idle();
    }

    /** The message of the alert dialog on top. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    /** Taps a button of the alert on top (BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    static void answer(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        idle();
    }

    static String token() {
        return BridgingEngine.getBE().getLoginPayload().getReturn_code();
    }

    /** Calls the server stand-in's gateway directly (fixtures: suppliers, goods). */
    static JsonObject api(String token, String path, String payloadJson) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.base() + "router.doapi/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(("{\"token\":\"" + token + "\",\"payload\":" + payloadJson + "}").getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            }
            JsonObject r = JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
            if (!"Successful".equals(r.get("status").getAsString())) throw new AssertionError(path + ": " + r);
            return r.getAsJsonObject("payload");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String supplier(String name) {
        return api(token(), "trade/newCustomer", "{\"customer_name\":\"" + name + "\",\"customer_type\":\"1\"}")
                .get("customer_no").getAsString();
    }

    static void goods(String name, String number) {
        api(token(), "trade/productEdit", "{\"name\":\"" + name + "\",\"number\":\"" + number + "\",\"spustr\":\"箱\"}");
    }

    static final String RUN = Long.toString(System.nanoTime() % 1000000, 36);

    @Test
    public void exploreX() throws Exception {
        Activity main = login(launch());
        String sup = "进货供应商" + RUN;
        supplier(sup);
        goods("矿泉水" + RUN, "W" + RUN);
        goods("方便面" + RUN, "M" + RUN);
        Activity list = business(main, 0);
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        System.out.println("FORM:\n" + texts(form));
        click(form, R.id.gys);
        Activity pick = next(form);
        System.out.println("PICK:\n" + texts(pick));
        tapRow(pick, R.id.lv_sign_card_list, sup);
        returnTo(form, pick);
        System.out.println("FORM2:\n" + texts(form));
        click(form, R.id.add_shangpin);
        Activity goodsList = next(form);
        System.out.println("GOODS:\n" + texts(goodsList));
        tapRow(goodsList, R.id.lv_collection_report_list, "矿泉水" + RUN);
        fill(ShadowDialog.getLatestDialog(), "3", "2.5", R.id.re_layout_btn_go);
        System.out.println("ALERT1 " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        tapRow(goodsList, R.id.lv_collection_report_list, "方便面" + RUN);
        fill(ShadowDialog.getLatestDialog(), "10", "4", R.id.re_layout_btn_ok);
        System.out.println("ALERT2 " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        System.out.println("finishing " + goodsList.isFinishing());
        System.out.println("FORM3:\n" + shown(form));
        right(form);
        System.out.println("ALERT3 " + alert());
        answer(DialogInterface.BUTTON_NEGATIVE);
        Activity result = next(form);
        System.out.println("RESULT:\n" + shown(result));
        tapRow(result, R.id.lv_sign_card_list, "进货供应商" + RUN);
        Activity detail = next(result);
        System.out.println("DETAIL:\n" + shown(detail));
        right(detail);
        click(detail, R.id.tv_update);
        System.out.println("ALERT4 " + alert());
        Activity edit = next(detail);
        System.out.println("EDIT:\n" + shown(edit));
        tapRow(edit, R.id.xinzaixian, "方便面" + RUN);
        fill(ShadowDialog.getLatestDialog(), "12", "4", R.id.re_layout_btn_ok);
        System.out.println("ALERT5 " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        right(edit);
        System.out.println("ALERT6 " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(detail, edit);
        System.out.println("DETAIL2:\n" + shown(detail));
        snapshot(detail, "p-detail");
        snapshot(result, "p-result");
    }

    /** Saves a purchase order over the gateway (fixture); returns its order number. */
    static String order(String supplierNo, String goodsNo, String qty, String price) {
        String id = api(token(), "trade/product", "{\"product_no\":\"" + goodsNo + "\"}").get("productid").getAsString();
        api(token(), "purchase/save", "{\"supplier_no\":\"" + supplierNo + "\",\"order_lines\":[{\"product_no\":\"" + id
                + "\",\"product_name\":\"" + goodsNo + "\",\"quantity\":\"" + qty + "\",\"price\":\"" + price + "\"}]}");
        com.google.gson.JsonArray l = api(token(), "purchase/query", "{\"validation_status\":\"-1\",\"customer_no\":\"" + supplierNo + "\"}").getAsJsonArray("order_list");
        return l.get(0).getAsJsonObject().get("billno").getAsString();
    }

    /** Fragment's captcha id (the user reads the picture; the test asks the stand-in). */
    static String captcha(Activity biz) throws Exception {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) biz).getSupportFragmentManager().getFragments()) {
            collectFragments(f);
        }
        for (android.support.v4.app.Fragment f : FRAGS) {
            try {
                java.lang.reflect.Field id = f.getClass().getDeclaredField("_vImgTokenId");
                id.setAccessible(true);
                if (id.get(f) != null) return SERVER.captchaText((String) id.get(f));
            } catch (NoSuchFieldException e) {
                // not the login tab
            }
        }
        throw new AssertionError("no captcha");
    }
    static final java.util.List<android.support.v4.app.Fragment> FRAGS = new java.util.ArrayList<>();
    static void collectFragments(android.support.v4.app.Fragment f) {
        if (f == null) return;
        FRAGS.add(f);
        if (f.getChildFragmentManager().getFragments() != null)
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) collectFragments(c);
    }

    /** Posts a form to a .do transaction of the stand-in (fixtures). */
    static JsonObject csii(String trans, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.base() + trans + ".do").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            }
            return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers another 橙e网 user (a supplier who uses the app too); returns its gateway token. */
    static String otherUser(String mobile) {
        csii("GenSMSToken", "Mobile=" + mobile);
        String code = SERVER.lastSmsCode(mobile);
        csii("OnlineRegister", "Mobile=" + mobile + "&UserId=" + mobile + "&VerifyCode=" + code);
        return api("", "user/login", "{\"username\":\"" + mobile + "\",\"password\":\"" + code + "\"}")
                .get("return_code").getAsString();
    }

    static String fortune(String token) {
        return api(token, "trade/synchronize", "{}").get("fortune_num").getAsString();
    }

    @Test
    public void exploreOnline() throws Exception {
        Activity main = login(launch());
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        String b = otherUser(mobile);
        api(b, "trade/newCustomer", "{\"customer_name\":\"演示商行\",\"customer_type\":\"0\",\"fortune_num\":\"" + fortune(token()) + "\"}");
        api(b, "trade/productEdit", "{\"name\":\"红茶" + RUN + "\",\"number\":\"H" + RUN + "\",\"spustr\":\"箱\"}");
        String sup = "在线供应商" + RUN;
        api(token(), "trade/newCustomer", "{\"customer_name\":\"" + sup + "\",\"customer_type\":\"1\",\"fortune_num\":\"" + fortune(b) + "\"}");
        Activity list = business(main, 1);
        System.out.println("OLIST:\n" + shown(list));
        right(list);
        click(list, R.id.tv_add);
        Activity form = next(list);
        click(form, R.id.gys);
        Activity pick = next(form);
        System.out.println("OPICK:\n" + shown(pick));
        tapRow(pick, R.id.lv_sign_card_list, sup);
        System.out.println("ALERTO1 " + alert());
        returnTo(form, pick);
        click(form, R.id.add_shangpin);
        Activity goodsList = next(form);
        System.out.println("OGOODS:\n" + shown(goodsList));
        tapRow(goodsList, R.id.lv_collection_report_list, "红茶" + RUN);
        fill(ShadowDialog.getLatestDialog(), "20", "8", R.id.re_layout_btn_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        right(form);
        System.out.println("ALERTO2 " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        System.out.println("ALERTO3 " + alert());
        System.out.println("INCOMING " + api(b, "purchase/customer", "{}"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        Activity res = next(form);
        System.out.println("ORES:\n" + shown(res));
        tapRow(res, R.id.lv_sign_card_list, sup);
        Activity det = next(res);
        System.out.println("ODET:\n" + shown(det));
        String billid = api(b, "purchase/customer", "{}").getAsJsonArray("list").get(0).getAsJsonObject().get("billid").getAsString();
        api(b, "purchase/reject", "{\"id_no\":\"" + billid + "\",\"func_type\":\"N\",\"reject_detail\":\"缺货\"}");
        res.onBackPressed();
        Activity det2 = det;
        snapshot(det, "p-online");
    }

    @Test
    public void explorePay() throws Exception {
        Activity main = login(launch());
        String sup = "付款供应商" + RUN;
        String supNo = supplier(sup);
        goods("白糖" + RUN, "T" + RUN);
        String no = order(supNo, "T" + RUN, "5", "6");
        main.findViewById(R.id.img3).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.business_grid);
        grid.performItemClick(null, 2, 2);
        idle();
        System.out.println("ALERTP " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity biz = next(main);
        System.out.println("BIZ:\n" + shown(biz));
        type(biz, R.id.input_pwd, "demo1234");
        type(biz, R.id.input_vcode, captcha(biz));
        click(biz, R.id.login);
        idle();
        Activity pay = next(biz);
        System.out.println("PAY:\n" + shown(pay));
        click(pay, R.id.layout_choose_order);
        Activity orders = next(pay);
        System.out.println("ORDERS:\n" + shown(orders));
        tapRow(orders, R.id.lv_sign_card_list, no);
        returnTo(pay, orders);
        click(pay, R.id.re_layout_pay_online);
        Activity payers = next(pay);
        System.out.println("PAYERS:\n" + shown(payers));
        tapRow(payers, R.id.lv_sign_card_list, "6230");
        returnTo(pay, payers);
        click(pay, R.id.re_layout_receipt_online);
        Activity payees = next(pay);
        System.out.println("PAYEES:\n" + shown(payees));
        right(payees);
        Activity add = next(payees);
        System.out.println("ADD:\n" + shown(add));
        type(add, R.id.et_accont_name, sup);
        type(add, R.id.et_bank_account, "6222000011112222");
        type(add, R.id.et_open_bank, "工商银行深圳分行");
        click(add, R.id.layout_account_type);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(choice).clickOnItem(1);
        idle();
        right(add);
        System.out.println("ALERTADD " + alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        returnTo(payees, add);
        System.out.println("PAYEES2:\n" + shown(payees));
        tapRow(payees, R.id.lv_sign_card_list, "6222000011112222");
        returnTo(pay, payees);
        System.out.println("PAY2:\n" + shown(pay));
        type(pay, R.id.et_transfer_amount, "30");
        click(pay, R.id.tv_next_btn);
        System.out.println("ALERTPAY " + alert());
        Intent web = Shadows.shadowOf(pay).getNextStartedActivity();
        System.out.println("WEB " + web + " " + (web == null ? "" : web.getStringExtra("url")));
        snapshot(pay, "p-pay");
    }

    static void fill(Dialog d, String qty, String price, int button) {
        View v = d.getWindow().getDecorView();
        ((TextView) v.findViewById(R.id.ed_num)).setText(qty);
        ((TextView) v.findViewById(R.id.ed_danjia)).setText(price);
        v.findViewById(button).performClick();
        idle();
    }

    /** The texts on screen after a layout pass. */
    static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(a);
    }
}
